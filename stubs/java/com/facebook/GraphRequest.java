/*
 * Stand-in for the Facebook SDK: a Graph API "me" request. No network: it answers from the
 * token's user, the fields asked for among id, name and email.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * This stub answers at once, before returning, with no network call; the SDK answers later. A
     * null token gives a null object and a response that carries no error.
     */
    public void executeAsync() {
        if (accessToken == null) {
            callback.onCompleted(null, new GraphResponse(null));
            return;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", accessToken.getUserId());
                        break;
                    case "name":
                        me.put("name", "User " + accessToken.getUserId());
                        break;
                    case "email":
                        me.put("email", "user" + accessToken.getUserId() + "@example.com");
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(me, new GraphResponse(me));
    }
}
