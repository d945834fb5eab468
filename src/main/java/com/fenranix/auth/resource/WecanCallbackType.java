/*
 * Defines the string tags that name login and callback types. The sign-in classes pass them to
 * Info.setCallbackType, to SharedPreferencesUtils.setLoginType and to LogEventManager's login and
 * register events, so a value used in one place has to stay the same in all of them.
 */
package com.fenranix.auth.resource;

/**
 * Call Back type
 */

public class WecanCallbackType {

    public static final String WECAN = "Wecan";
    public static final String QUESTIONNAIRE = "Questionnaire";
    public static final String REGISTER = "Register";
    public static final String MOBILE = "Mobile";
    public static final String MOBILE_VERIFIED = "MobileVerified";
    public static final String GUEST_BINDING = "GuestBinding";
    public static final String GUEST = "Guest";
    public static final String FACEBOOK = "Facebook";
    public static final String GOOGLE = "Google";
    public static final String LINE = "Line";
    public static final String LOGOUT = "Logout";
    /**
     * PURCHASE is all lowercase, unlike the other tags, so code comparing it by exact string has
     * to use "purchase".
     */
    public static final String PURCHASE = "purchase";
    public static final String IMAGE_SHARE = "ImageShare";
    public static final String FACEBOOK_SHARE_LINK = "FacebookShareLink";
    public static final String GOOGLE_PLAY_GAME = "GooglePlayGame";

    public WecanCallbackType() {
    }
}
