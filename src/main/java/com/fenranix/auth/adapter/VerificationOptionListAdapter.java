/*
 * Dropdown adapter whose first entry acts as a hint: it cannot be selected and shows grey, while
 * all other entries show black.
 */
package com.fenranix.auth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class VerificationOptionListAdapter extends ArrayAdapter<String> {

    public VerificationOptionListAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    // The first entry is a hint and cannot be selected
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View mView = super.getDropDownView(position, convertView, parent);
        // The cast assumes the row layout's root view is a TextView.
        TextView mTextView = (TextView) mView;
        if (position == 0) {
            // Both branches set a colour because recycled drop-down views would otherwise keep the
            // previous row's colour.
            mTextView.setTextColor(Color.GRAY);
        } else {
            mTextView.setTextColor(Color.BLACK);
        }
        return mView;
    }
}
