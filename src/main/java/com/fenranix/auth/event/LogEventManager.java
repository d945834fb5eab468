/*
 * Sends events to the server for one account at a time. Each named event packs its data into a
 * Bundle and passes it to logEvent, which turns the Bundle into JSON and builds the fields in a
 * MapComponent. The fields are then signed with EncryptionUtils.md5VerifyCode2 and sent through
 * ApiComponent.sendLogApi. The account is read once when the object is created and changes only
 * through logUserId.
 */
package com.fenranix.auth.event;

import android.content.Context;
import android.os.Bundle;

import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to the server's send-log call: the event name as "type" and its data as a JSON
 * object in "value", for the stored account unless logUserId names another.
 */
public class LogEventManager {
    private final Context context;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Not final, because logUserId can replace it; a later change to the stored account does not
     * reach an instance that already exists.
     */
    private String account;

    public LogEventManager(Context context) {
        this.context = context;
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
        // Read once here, so an instance created before login sends events with whatever account
        // was stored then.
        account = sharedPreferencesUtils.getDecryptAccount();
    }

    /**
     * The account the following events of this instance are sent for.
     */
    public void logUserId(String account) {
        this.account = account;
    }

    public void loginEvent(String method) {
        Bundle data = new Bundle();
        data.putString("method", method);
        // Event name "login", with the sign-in method as the only data entry.
        logEvent("login", data);
    }

    public void registerEvent(String method) {
        Bundle data = new Bundle();
        data.putString("method", method);
        // A registration is sent with the type "sign_up", not "register".
        logEvent("sign_up", data);
    }

    public void purchaseEvent(double revenue, String currency, String productId, String extra, String sid) {
        Bundle data = new Bundle();
        // The revenue goes under the key "value" inside the JSON, which is itself sent as the
        // field "value".
        data.putDouble("value", revenue);
        data.putString("currency", currency);
        data.putString("product_id", productId);
        data.putString("extra", extra);
        data.putString("sid", sid);
        logEvent("purchase", data);
    }

    public void logEvent(String eventName, Bundle data) {
        JSONObject value = new JSONObject();
        try {
            // The Bundle's key order is not defined, so the order of keys in the JSON text can
            // vary between runs.
            for (String key : data.keySet()) {
                // JSONObject.put throws for a NaN or infinite double. If that happens, the loop
                // stops, the keys after it are left out, and the event is still sent with the
                // partial object.
                value.put(key, data.get(key));
            }
        } catch (JSONException e) {
            SuperSDKManager.mLogger.showLog(0, "event data error = " + e.getMessage());
        }

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setAccount(account);
        mapComponent.setSid(sharedPreferencesUtils.getSid());
        mapComponent.setType(eventName);
        mapComponent.setValue(value.toString());
        // The ip field is added only when it is known, so it is also left out of the signed
        // content.
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        // The verify code covers the fields set above. It has to be computed after all of them are
        // set, and a field added after this line would not be covered by it.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        // The outcome is only logged; nothing is retried, and the caller is never told.
        new ApiComponent(context, SuperSDKManager.mLogger).sendLogApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                SuperSDKManager.mLogger.showLog(2, "send log success : " + eventName);
            }

            @Override
            public void onFail(String code, String message) {
                SuperSDKManager.mLogger.showLog(0, "send log fail : " + eventName + " " + message);
            }
        });
    }
}
