/*
 * Keeps the SDK's login and session state in Android SharedPreferences, split over two private
 * files. The main file holds the account, credentials, third-party IDs and tokens, session,
 * mid/sid, purchase model and sign-in type. The second file holds the country code, SDK language
 * and the last login account and mobile. Each setter writes one key and calls apply, so the write
 * reaches disk asynchronously, while getters read with a default of "", false or 0. clear()
 * empties only the main file, so the second file's values outlive it.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SharedPreferencesUtils {

    /**
     * Reader for the main file; every getter except those for country code, language and last
     * login reads from it.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Reader for the second file, whose values clear() leaves untouched.
     */
    private SharedPreferences mPrefForSave;
    /**
     * Editors are created once in the constructor and reused by every setter; each setter ends in
     * apply, so its single change is committed at once.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences.Editor mEditorForSave;

    private final static String SP_NAME = "wecan_sdk";
    /**
     * Name of the second file, which holds the country code, language and last-login values.
     */
    private final static String SP_FIRST_LOGIN = "sp_first_login";

    private final static String IS_AUTO_LOGIN = "is_auto_login";
    private final static String GAME_ACCOUNT = "game_account";
    private final static String LOGIN_TYPE = "login_type";
    private final static String PASSWORD = "password";
    // iCan
    private final static String MOBILE = "mobile";
    private final static String COUNTRY_CODE = "country_code";
    // Facebook
    private final static String FACEBOOK_ID = "facebook_id";
    // Google
    private final static String GOOGLE_TOKEN = "google_token";
    private final static String GOOGLE_ID = "google_id";
    // uuid
    private final static String UUID = "uuid";
    // line
    private final static String LINE_ID = "line_id";
    private final static String LINE_TOKEN = "line_token";
    //session
    private final static String SESSION = "session";
    //mid & sid
    private final static String MID = "mid";
    private final static String SID = "sid";
    //for decrypt ucid
    private final static String DECRYPT_ACCOUNT = "decrypt_account";
    // for language
    private final static String SDK_LANGUAGE = "sdk_language";
    // for LastLoginAccount
    private final static String LAST_LOGIN_MOBILE = "last_login_mobile";
    private final static String LAST_LOGIN_ACCOUNT = "last_login_account";
    // IAB purchase
    private final static String PURCHASE_IAB_MODEL = "purchase_iab_model";
    //facebook
    private final static String FACEBOOK_TOKEN = "facebook_token";
    private final static String SIGN_IN_TYPE = "sign_in_type";
    // GUEST_FIRST
    private final static String GUEST_FIRST = "guest_first";

    /**
     * Values passed to setSignInType; source retention means the annotation only groups the
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignInType {
        String NORMAL = "normal";
        String SINGLE = "single";
    }

    /**
     * Values for setLoginType. The stored text keeps its casing, e.g. "Facebook" but "mobile", so
     * comparisons against getLoginType must use these constants exactly.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
        String MOBILE = "mobile";
        String FACEBOOK = "Facebook";
        String GOOGLE = "Google";
        String LINE = "Line";
        String GUEST = "Guest";
        String WECAN = "wecan";
        String GOOGLE_PLAY_GAME = "google_play_game";
    }

    /**
     * Opens both files in private mode; a null context throws NullPointerException on the first
     * call.
     */
    public SharedPreferencesUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mPrefForSave = context.getSharedPreferences(SP_FIRST_LOGIN, Context.MODE_PRIVATE);

        mEditor = mSharedPreferences.edit();
        mEditorForSave = mPrefForSave.edit();
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mEditor.putBoolean(IS_AUTO_LOGIN, isAutoLogin).apply();
    }

    public boolean isAutoLogin() {
        // Returns false until setIsAutoLogin has stored a value.
        return mSharedPreferences.getBoolean(IS_AUTO_LOGIN, false);
    }

    public void setGameAccount(String gameAccount) {
        mEditor.putString(GAME_ACCOUNT, gameAccount).apply();
    }

    public String getGameAccount() {
        return mSharedPreferences.getString(GAME_ACCOUNT, "");
    }

    public void setLoginType(String type) {
        mEditor.putString(LOGIN_TYPE, type).apply();
    }

    public String getLoginType() {
        return mSharedPreferences.getString(LOGIN_TYPE, "");
    }

    public void setPassword(String password) {
        mEditor.putString(PASSWORD, password).apply();
    }

    public String getPassword() {
        return mSharedPreferences.getString(PASSWORD, "");
    }

    public void setPhone(String phone) {
        mEditor.putString(MOBILE, phone).apply();
    }

    public String getPhone() {
        return mSharedPreferences.getString(MOBILE, "");
    }

    /**
     * The country code is written to the second file, so it survives clear().
     */
    public void setCountryCode(String countryCode) {
        mEditorForSave.putString(COUNTRY_CODE, countryCode).apply();
    }

    public String getCountryCode() {
        return mPrefForSave.getString(COUNTRY_CODE, "");
    }

    public void setGoogleToken(String googleToken) {
        mEditor.putString(GOOGLE_TOKEN, googleToken).apply();
    }

    public void setGoogleId(String googleId) {
        mEditor.putString(GOOGLE_ID, googleId).apply();
    }

    public String getGoogleId() {
        return mSharedPreferences.getString(GOOGLE_ID, "");
    }

    public void setFacebookId(String facebookId) {
        mEditor.putString(FACEBOOK_ID, facebookId).apply();
    }

    public String getFacebookId() {
        return mSharedPreferences.getString(FACEBOOK_ID, "");
    }

    public void setMid(String mid) {
        mEditor.putString(MID, mid).apply();
    }

    public String getMid() {
        return mSharedPreferences.getString(MID, "");
    }

    public void setSid(String sid) {
        mEditor.putString(SID, sid).apply();
    }

    public String getSid() {
        return mSharedPreferences.getString(SID, "");
    }

    /**
     * Stores the given string unchanged under DECRYPT_ACCOUNT; this class does no decryption
     * itself.
     */
    public void setDecryptAccount(String uCid) {
        mEditor.putString(DECRYPT_ACCOUNT, uCid).apply();
    }

    public String getDecryptAccount() {
        return mSharedPreferences.getString(DECRYPT_ACCOUNT, "");
    }

    /**
     * The language is kept as an int in the second file; getSdkLanguage returns 0 when none was
     * stored.
     */
    public void setSdkLanguage(int language) {
        mEditorForSave.putInt(SDK_LANGUAGE, language).apply();
    }

    public int getSdkLanguage() {
        return mPrefForSave.getInt(SDK_LANGUAGE, 0);
    }

    /**
     * The last login account and mobile go to the second file, so they remain after clear() wipes
     * the main one.
     */
    public void setLastLoginAccount(String lastLoginAccount) {
        mEditorForSave.putString(LAST_LOGIN_ACCOUNT, lastLoginAccount).apply();
    }

    public String getLastLoginAccount() {
        return mPrefForSave.getString(LAST_LOGIN_ACCOUNT, "");
    }

    public void setLastLoginMobile(String mobile) {
        mEditorForSave.putString(LAST_LOGIN_MOBILE, mobile).apply();
    }

    public String getLastLoginMobile() {
        return mPrefForSave.getString(LAST_LOGIN_MOBILE, "");
    }

    public void setPurchaseIabModel(String model) {
        mEditor.putString(PURCHASE_IAB_MODEL, model).apply();
    }

    public String getPurchaseIabModel() {
        // The purchase model is stored and returned as one unchanged string.
        return mSharedPreferences.getString(PURCHASE_IAB_MODEL, "");
    }

    public void setFacebookToken(String facebookToken) {
        mEditor.putString(FACEBOOK_TOKEN, facebookToken).apply();
    }

    public String getFacebookToken() {
        return mSharedPreferences.getString(FACEBOOK_TOKEN, "");
    }

    /**
     * Returns "" until setUuid has stored a value; nothing here generates one.
     */
    public String getUuid() {
        return mSharedPreferences.getString(UUID, "");
    }

    public void setUuid(String uuid) {
        mEditor.putString(UUID, uuid).apply();
    }

    public void setLineId(String lineId) {
        mEditor.putString(LINE_ID, lineId).apply();
    }

    public String getLineId() {
        return mSharedPreferences.getString(LINE_ID, "");
    }

    public void setLineToken(String lineToken) {
        mEditor.putString(LINE_TOKEN, lineToken).apply();
    }

    public String getLineToken() {
        return mSharedPreferences.getString(LINE_TOKEN, "");
    }

    public void setSession(String session) {
        mEditor.putString(SESSION, session).apply();
    }

    public String getSession() {
        return mSharedPreferences.getString(SESSION, "");
    }

    /**
     * Expected to be one of the SignInType constants, though any string is accepted.
     */
    public void setSignInType(String signInType) {
        mEditor.putString(SIGN_IN_TYPE, signInType).apply();
    }

    public String getSignInType() {
        return mSharedPreferences.getString(SIGN_IN_TYPE, "");
    }

    /**
     * Stores the given account under GUEST_FIRST in the main file, so clear() removes it.
     */
    public void setGuestFirst(String account) {
        mEditor.putString(GUEST_FIRST, account).apply();
    }

    public String getGuestFirst() {
        return mSharedPreferences.getString(GUEST_FIRST, "");
    }

    /**
     * Removes every key from the main file only; the country code, language and last-login values
     * in the second file stay.
     */
    public void clear() {
        mEditor.clear().apply();
    }

}
