/*
 * Gson-mapped reply whose "data" JSON array becomes a list of AnnouncementItem, alongside the
 * inherited status and message.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementResponse extends CommonResponse {
    @SerializedName("data")
    private List<AnnouncementItem> announcementItemList;

    /**
     * Null when the JSON has no "data" key.
     */
    public List<AnnouncementItem> getAnnouncementItemList() {
        return this.announcementItemList;
    }
}
