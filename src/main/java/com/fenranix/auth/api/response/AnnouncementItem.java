package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * One announcement of the "data" list: its image URL.
 */
public class AnnouncementItem {
    @SerializedName("img")
    private String imageUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }
}
