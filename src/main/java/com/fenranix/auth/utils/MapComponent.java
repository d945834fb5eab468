/*
 * Builds the parameters of one request as a map from wire key to text value. Each setter stores
 * its value under a fixed key, and getMap returns the map as built so far. A new instance already
 * holds the platform value and the current Unix time in seconds, in the same text form as
 * JsonComponent.getCurrentTime. A later call for the same key replaces the earlier value, so the
 * last call wins, and removeKey drops a key entirely.
 */
package com.fenranix.auth.utils;

import java.util.HashMap;

public class MapComponent {
    /**
     * These constants are the exact key names put in the map, so renaming one changes what the
     * receiver of the map gets.
     */
    private static final String PLATFORM = "platform";
    private static final String CODE = "code";
    private static final String COUNTRY_CODE = "country";
    private static final String MOBILE = "mobile";
    private static final String MID = "mid";
    private static final String GOOGLE_TOKEN = "google_token";
    private static final String FB_TOKEN = "fb_token";
    private static final String UUID = "uuid";
    private static final String FB_ID = "fb_id";
    private static final String GOOGLE_ID = "google_id";
    private static final String TIME = "time";
    private static final String GAME_ID = "game_id";
    private static final String PASSWORD = "password";
    private static final String VERIFY = "verify";
    private static final String TO_ACCOUNT = "to_account";
    private static final String STAND_ALONE = "standalone";
    private static final String SID = "sid";
    private static final String PRODUCT_ID = "product_id";
    private static final String NETWORK = "network";
    private static final String ACCOUNT = "account";
    private static final String IP = "ip";
    private static final String LEN = "len";
    private static final String EMAIL = "email";
    private static final String EXTRA = "extra";
    private static final String PURCHASE_DATA = "inapp_purchase_data";
    private static final String DATA_SIGNATURE = "inapp_data_signature";

    /**
     * This is the value sent under "platform" for every instance; the constructor sets it.
     */
    private static final String GOOGLE = "G";

    /**
     * The map is per instance, starts with two entries and is never cleared, so values from one
     * use remain for the next.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * The time is taken once, at construction, and stays fixed until setTime is called; for
     * example, 1234567 ms gives "1234".
     */
    private String currentTime = String.valueOf(System.currentTimeMillis() / 1000);

    private static final String DEVICE_ID = "device_id";
    private static final String LINE_ID = "line_id";
    private static final String LINE_TOKEN = "line_token";
    private static final String SESSION = "session";
    private static final String TYPE = "type";
    private static final String VALUE = "value";

    private static final String MOBILE_NUMBER = "mobile_number";

    /**
     * The constructor seeds platform and time, so getMap never lacks them unless removeKey drops
     * them.
     */
    public MapComponent() {
        map.put(PLATFORM, GOOGLE);
        map.put(TIME, currentTime);
    }

    /**
     * This refreshes both the field and the map entry; call it when an instance is reused later,
     * or "time" keeps the construction moment.
     */
    public void setTime() {
        currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        map.put(TIME, currentTime);
    }

    /**
     * HashMap accepts null values, so passing null to this or any setter stores null under the key
     * and does not remove it.
     */
    public void setIp(String ip) {
        map.put(IP, ip);
    }

    public void setAccount(String account) {
        map.put(ACCOUNT, account);
    }

    public void setGameId(String gameId) {
        map.put(GAME_ID, gameId);
    }

    public void setNetwork(String network) {
        map.put(NETWORK, network);
    }

    public void setProductId(String productId) {
        map.put(PRODUCT_ID, productId);
    }

    public void setSid(String sid) {
        map.put(SID, sid);
    }

    public void setStandAlone(String standAlone) {
        map.put(STAND_ALONE, standAlone);
    }

    public void setToAccount(String toAccount) {
        map.put(TO_ACCOUNT, toAccount);
    }

    public void setVerify(String verify) {
        map.put(VERIFY, verify);
    }

    public void setPassword(String password) {
        map.put(PASSWORD, password);
    }

    public void setUuid(String uuid) {
        map.put(UUID, uuid);
    }

    public void setFbId(String fbId) {
        map.put(FB_ID, fbId);
    }

    public void setFbToken(String fbToken) {
        map.put(FB_TOKEN, fbToken);
    }

    public void setGoogleId(String googleId) {
        map.put(GOOGLE_ID, googleId);
    }

    public void setGoogleToken(String googleToken) {
        map.put(GOOGLE_TOKEN, googleToken);
    }

    public void setMid(String mid) {
        map.put(MID, mid);
    }

    public void setMobile(String mobile) {
        map.put(MOBILE, mobile);
    }

    public void setEmail(String email) {
        map.put(EMAIL, email);
    }

    public void setLen(String len) {
        map.put(LEN, len);
    }

    public void setCountryCode(String countryCode) {
        map.put(COUNTRY_CODE, countryCode);
    }

    public void setCode(String code) {
        map.put(CODE, code);
    }

    public void setExtra(String extra) {
        map.put(EXTRA, extra);
    }

    public void setDataSignature(String dataSignature) {
        map.put(DATA_SIGNATURE, dataSignature);
    }

    public void setPurchaseData(String purchaseData) {
        map.put(PURCHASE_DATA, purchaseData);
    }

    public void setDeviceId(String deviceId) {
        map.put(DEVICE_ID, deviceId);
    }

    public void setLineId(String lineId) {
        map.put(LINE_ID, lineId);
    }

    public void setLineToken(String lineToken) {
        map.put(LINE_TOKEN, lineToken);
    }

    public void setSession(String session) {
        map.put(SESSION, session);
    }

    public void setType(String type) {
        map.put(TYPE, type);
    }

    public void setValue(String value) {
        map.put(VALUE, value);
    }

    public void setMobileNumber(String mobileNumber) {
        map.put(MOBILE_NUMBER, mobileNumber);
    }

    public String getTime() {
        return map.get(TIME);
    }

    /**
     * A key that is absent is ignored without error; pass the wire name, for example "time", not
     * the setter name.
     */
    public void removeKey(String key) {
        map.remove(key);
    }

    /**
     * This returns the live field rather than a copy, so changes the caller makes to it, or later
     * setter calls, show up in both places.
     */
    public HashMap<String, String> getMap() {
        return map;
    }
}
