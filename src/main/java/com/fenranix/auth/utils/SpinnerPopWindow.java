/*
 * Shows a list of items in a drop-down popup window whose layout and view ids are looked up by
 * name through ICanUtil. The constructor keeps the context, an inflater and the list, then init
 * inflates the window, sizes it to its content and binds the list to an adapter. The adapter reads
 * the list given to the constructor directly, so that list must stay valid while the window is
 * shown, and taps go straight to the listener the caller supplied.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * @describe spiner popwindow
 */
public class SpinnerPopWindow<T> extends PopupWindow {

    private LayoutInflater m_inflater;

    private Context m_context;

    private List<T> m_list;

    /**
     * The listener receives the tapped position, which indexes the list passed here.
     */
    public SpinnerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = list;

        init(itemClickListener);
    }

    private void init(AdapterView.OnItemClickListener itemClickListener) {
        View view = m_inflater.inflate(
                ICanUtil.getLayout(m_context, "spiner_window_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the window take touches, so a tap outside it can dismiss it.
        setFocusable(true);
        // A PopupWindow needs a background drawable for an outside tap to dismiss it; this one is
        // fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        ListView listView = view
                .findViewById(ICanUtil.getID(m_context, "listview"));
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The count and items come from m_list on every call, so a change to that list shows only
     * after the list view refreshes.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are stable only while the list order is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in its tag, so the text view is looked up only once
            // per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = m_inflater.inflate(
                        ICanUtil.getLayout(m_context, "spiner_item_layout"), null);
                holder.tvName = convertView.findViewById(ICanUtil.getID(m_context, "tv_name"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the item's toString, so T must give readable text; a null item would
            // throw here.
            holder.tvName.setText(getItem(pos).toString());
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tvName;
    }
}
