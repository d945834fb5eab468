/*
 * Shows a vertical list of announcement images fetched when the screen is created. The request
 * carries game id and optional ip, signed last with the verify code; on success each item's image
 * url is appended to the adapter in server order. The close button and the back key both go
 * through close, which reports to the shared callback and finishes, so leaving always reports
 * success, whether or not the list loaded.
 */
package com.fenranix.auth.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.adapter.AnnouncementListAdapter;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.AnnouncementItem;
import com.fenranix.auth.api.response.AnnouncementResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapComponent;

/**
 * The game's announcements: the images the server lists. Closing it reports "Announcement".
 */
public class AnnouncementActivity extends BaseActivity {

    private AnnouncementListAdapter announcementListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        announcementListAdapter = new AnnouncementListAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_announcement);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(announcementListAdapter);
        // Wired before the request starts, so the player can leave even if the call never answers.
        findViewById(R.id.iv_close).setOnClickListener(view -> close());

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        new ApiComponent(this, SuperSDKManager.mLogger).announcementListApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                AnnouncementResponse announcementResponse = (AnnouncementResponse) response;
                // A missing list leaves the screen empty but still closable.
                if (announcementResponse.getAnnouncementItemList() == null) return;
                for (AnnouncementItem announcementItem : announcementResponse.getAnnouncementItemList()) {
                    announcementListAdapter.addAnnouncementUrl(announcementItem.getImageUrl());
                }
            }

            @Override
            public void onFail(String code, String message) {
                SuperSDKManager.mLogger.showLog(0, "Call announcement list api fail : " + message);
                // The log line is written either way (subject to the log switch); the alert
                // appears only if init asked for alerts.
                if (SuperSDKManager.instance(AnnouncementActivity.this).isShowAlert()) {
                    showErrorMessage(new ErrorInfo(code, message, AnnouncementActivity.this).getErrorMessage(), AnnouncementActivity.this, 1);
                }
            }
        });
    }

    private void close() {
        // Relies on the shared callback having been set, as showAnnouncement does before starting
        // this screen.
        SuperSDKManager.mSuperSDKCallback.onSuccess(Info.newBuilder().setCallbackType("Announcement").build());
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
