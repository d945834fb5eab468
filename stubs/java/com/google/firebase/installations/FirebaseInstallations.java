/*
 * Stand-in for Firebase Installations: the installation id, made once (22 URL-safe characters)
 * and kept per app.
 */
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.StandIn;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private FirebaseInstallations() {
    }

    /**
     * Needs no FirebaseApp, unlike the library, which throws if the default app was never
     * initialized.
     */
    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<String> getId() {
        Context app = StandIn.app();
        if (app == null) return Tasks.forException(new IllegalStateException("No application to keep the installation id for"));
        SharedPreferences prefs = StandIn.prefs(app, "firebase.installations");
        String id = prefs.getString("fid", null);
        if (id == null) {
            id = StandIn.token(16);
            prefs.edit().putString("fid", id).apply();
        }
        return Tasks.forResult(id);
    }
}
