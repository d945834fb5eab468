/*
 * Shows announcement images in a RecyclerView. Each URL added becomes one row, loaded by Glide
 * into that row's ImageView, which is clipped to a rounded rectangle.
 */
package com.fenranix.auth.adapter;

import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenranix.auth.R;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Kept in insertion order, so an index in this list equals the row position.
     */
    private List<String> announcementUrl;

    public AnnouncementListAdapter(Activity activity) {
        this.activity = activity;
        announcementUrl = new ArrayList<>();
    }

    /**
     * Add an announcement image url
     *
     * @param url announcement image url
     */
    public void addAnnouncementUrl(String url) {
        announcementUrl.add(url);
        // notifyDataSetChanged rebinds every row, not only the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return announcementUrl.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.announcement_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide.with(activity) ties the request to the activity's lifecycle, so loading pauses and
        // clears along with it.
        Glide.with(activity)
                .load(announcementUrl.get(position))
                .into(holder.announcement);

        setCornerRadius(holder.announcement);
    }

    /**
     * The outline is computed from the view's current width and height, so the corners follow size
     * changes; the radius is 30 pixels. It only clips because setClipToOutline is on.
     */
    private void setCornerRadius(ImageView imageView) {
        imageView.setClipToOutline(true);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0,
                        view.getWidth(), view.getHeight(),
                        30);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView announcement;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            announcement = itemView.findViewById(R.id.iv_announcement);
        }
    }
}
