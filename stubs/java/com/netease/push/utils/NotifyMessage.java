/*
 * Stand-in for the push client (com.netease.push.utils.NotifyMessage): a pushed message (title,
 * text, extra data) as carried in the extras of a push broadcast or of the intent a tapped push
 * notification starts.
 */
package com.netease.push.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NotifyMessage {
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_MSG = "push_msg";
    public static final String EXTRA_EXT = "push_ext";

    private final String title;
    private final String msg;
    private final String ext;

    public NotifyMessage(String title, String msg, String ext) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
    }

    /** The message an activity was started with, or null. */
    public static NotifyMessage getFrom(Context context) {
        if (context instanceof Activity) {
            return getFrom(((Activity) context).getIntent());
        }
        return null;
    }

    public static NotifyMessage getFrom(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_MSG)) {
            return null;
        }
        return new NotifyMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MSG), intent.getStringExtra(EXTRA_EXT));
    }

    public Intent putTo(Intent intent) {
        return intent.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MSG, msg).putExtra(EXTRA_EXT, ext);
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + title + ", msg=" + msg + ", ext=" + ext + "}";
    }
}
