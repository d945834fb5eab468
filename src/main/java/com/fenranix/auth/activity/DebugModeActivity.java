/*
 * A test screen for a game built on SuperSDKManager. onCreate picks a landscape or portrait layout
 * from SuperSDKManager.screenOrientation, binds the views, shows a fixed version label, syncs the
 * log switch with the shared logger and wires one click listener per control. Before calling the
 * SDK, every listener except cancel, log and language calls isLogin, which treats an empty session
 * from SharedPreferencesUtils as logged out and only logs "尚未登入". SDK outcomes are reported only
 * through the logger, so results show up in the log output rather than on screen.
 */
package com.fenranix.auth.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.PurchaseCallback;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;

/**
 * 遊戲端測試頁面
 */
public class DebugModeActivity extends BaseActivity {

    /**
     * 創建角色
     */
    private final String ICAN_CUSTOM_EVENT = "ican_create";

    /**
     * 角色升等
     */
    private final String ICAN_LEVEL = "ican_level";

    /**
     * 結束教學
     */
    private final String ICAN_TUTORIAL = "ican_tutorial";

    // 語系
    // 繁體中文
    private final String TW = "中文";
    // 英文
    private final String EN = "英文";
    // 日文
    private final String JP = "日文";

    /**
     * Set in init; logger is taken later in setLogger from the static SuperSDKManager.mLogger, so
     * this screen toggles the same logger the SDK writes to.
     */
    private SuperSDKManager superSDKManager;
    private Logger logger;
    private SharedPreferencesUtils sharedPreferencesUtils;

    private TextView cancel;
    private TextView showMemberCenter;
    private TextView purchase;
    private TextView guestBinding;
    private TextView productList;
    private TextView events;
    private Switch log;
    private TextView version;
    private TextView changeLanguage;
    private TextView showAnnouncement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be inflated before initView can find views, and
        // setLogger and setClickListener both use the views bound by initView.
        setContentView();
        init();
        initView();
        setVersion();
        setLogger();
        setClickListener();
    }

    /**
     * Only the two orientation values load a layout; for any other value of screenOrientation no
     * content view is set here.
     */
    private void setContentView() {
        // screenOrientation: 0 橫向, 1 直向
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // On API 26 (Build.VERSION_CODES.O) no orientation is requested, but the matching
            // layout is still loaded.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.activity_debug_mode_landscape);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_debug_mode_portrait);
        }
    }

    private void init() {
        superSDKManager = SuperSDKManager.instance(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
    }

    private void initView() {
        cancel = findViewById(R.id.tv_cancel);
        showAnnouncement = findViewById(R.id.tv_show_announcement);
        productList = findViewById(R.id.tv_product_list);
        showMemberCenter = findViewById(R.id.tv_member_center);
        events = findViewById(R.id.tv_events);
        purchase = findViewById(R.id.tv_purchase);
        changeLanguage = findViewById(R.id.tv_change_language);
        guestBinding = findViewById(R.id.tv_guest_binding);
        log = findViewById(R.id.tv_log);
        version = findViewById(R.id.tv_version);
    }

    private void setVersion() {
        // The version label is a fixed literal that shows as "v1.1.23"; it is not read from the
        // package.
        version.setText(String.format("v%s", "1.1.23"));
    }

    private void setLogger() {
        logger = SuperSDKManager.mLogger;
        // The switch starts from the logger's current flag, so reopening this screen shows the
        // state set last time.
        log.setChecked(logger.isLogEnable());
    }

    private void setClickListener() {
        cancel.setOnClickListener(cancelClick);
        // logClick flips the logger flag from its own value rather than reading the switch, so
        // switch and flag stay in step only while this listener is the one changing them.
        log.setOnClickListener(logClick);
        showMemberCenter.setOnClickListener(showMemberCenterClick);
        purchase.setOnClickListener(purchaseClick);
        guestBinding.setOnClickListener(guestBindingClick);
        productList.setOnClickListener(productListClick);
        events.setOnClickListener(eventsClick);
        changeLanguage.setOnClickListener(changeLanguageClick);
        showAnnouncement.setOnClickListener(showAnnouncementClick);
    }

    /**
     * 取消
     */
    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * log 開關
     */
    private View.OnClickListener logClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (logger.isLogEnable()) {
                logger.setLogEnable(false);
            } else {
                logger.setLogEnable(true);
            }
        }
    };

    /**
     * 會員中心
     */
    private View.OnClickListener showMemberCenterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each SDK action below returns early when isLogin finds no session, so nothing is
            // sent to the SDK.
            if (!isLogin()) {
                return;
            }
            superSDKManager.showMemberCenter(DebugModeActivity.this, new SuperSDKCallback() {
                @Override
                public void onSuccess(Info info) {
                    // A successful return from the member center is logged as a logout ("登出成功").
                    logger.showLog(Log.VERBOSE, "登出成功");
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    logger.showLog(Log.VERBOSE, errorInfo.getErrorMessage());
                }
            });
        }
    };

    /**
     * 內購
     */
    private View.OnClickListener purchaseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 範例商品編號為 item01，其他套件則加上套件名稱前綴
            String productId = "com.ican.sdk.demoapp".equals(getPackageName()) ? "item01" :
                    getPackageName() + ".item01";
            if (!isLogin()) {
                return;
            }

            IabModel iabModel = new IabModel();

            // The purchase uses fixed test values for standalone ("0") and extra ("extra")
            // alongside the product id.
            iabModel.setProductId(productId);

            iabModel.setStandAlone("0");

            iabModel.setExtra("extra");
            superSDKManager.startPurchase(DebugModeActivity.this, iabModel, new PurchaseCallback() {
                @Override
                public void onSuccess() {
                    logger.showLog(Log.VERBOSE, "內購成功");
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    logger.showLog(Log.VERBOSE, errorInfo.getErrorMessage());
                }
            });


        }
    };

    /**
     * 遊客綁定
     */
    private View.OnClickListener guestBindingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin()) {
                return;
            }

            superSDKManager.showGuestBinding(DebugModeActivity.this, new SuperSDKCallback() {
                @Override
                public void onSuccess(Info info) {
                    // Only a success whose callback type is "GuestBinding" is logged; any other
                    // success type is ignored.
                    if ("GuestBinding".equals(info.getCallbackType())) {
                        logger.showLog(Log.VERBOSE, "綁定成功");
                    }
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    logger.showLog(Log.VERBOSE, errorInfo.getErrorMessage());
                }
            });
        }
    };

    /**
     * 商品清單呼叫
     */
    private View.OnClickListener productListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin()) {
                return;
            }
            superSDKManager.getProductList(new SuperSDKCallback() {
                @Override
                public void onSuccess(Info info) {
                    // Only the number of products in info.getData() is logged, not the products
                    // themselves.
                    logger.showLog(Log.VERBOSE, String.valueOf(info.getData().size()));
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    logger.showLog(Log.VERBOSE, errorInfo.getErrorMessage());
                }
            });
        }
    };

    /**
     * Events
     */
    private View.OnClickListener eventsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin()) {
                return;
            }
            // All three events below report the same server value, "2000", as a string.
            String server = "2000";

            // 創建角色
            Bundle createData = new Bundle();

            // 設定伺服器
            createData.putString("server", server);

            // The three events are sent back to back in this order: character creation, level-up
            // (level "10"), then tutorial end.
            superSDKManager.logEvent(DebugModeActivity.this, ICAN_CUSTOM_EVENT, createData);

            // 角色升等
            Bundle levelData = new Bundle();

            // 目前遊戲角色等級，為 10 等
            levelData.putString("ican_level", "10");

            // 設定伺服器
            levelData.putString("server", server);

            superSDKManager.logEvent(DebugModeActivity.this, ICAN_LEVEL, levelData);

            // 教學結束
            Bundle tutorialData = new Bundle();
            // The tutorial event carries an empty Bundle.
            superSDKManager.logEvent(DebugModeActivity.this, ICAN_TUTORIAL, tutorialData);

        }
    };

    /**
     * 變更顯示語系
     */
    private View.OnClickListener changeLanguageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The menu items are titled with the TW, EN and JP constants, and the click listener
            // matches on title text, so titles and case labels must stay the same constants.
            PopupMenu menu = new PopupMenu(DebugModeActivity.this, v);
            menu.getMenu().add(EN);
            menu.getMenu().add(TW);
            menu.getMenu().add(JP);
            // The listener is attached after show(); this works because a selection can only
            // happen after this method returns.
            menu.show();

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String title = item.getTitle().toString();
                    // Titles map to SDK language codes as EN → 1, TW → 0 and JP → 2; any other
                    // title changes nothing.
                    switch (title) {

                        // 英文
                        case EN:
                            superSDKManager.setSdkLanguage(1);
                            break;

                        // 中文
                        case TW:
                            superSDKManager.setSdkLanguage(0);
                            break;

                        // 日文
                        case JP:
                            superSDKManager.setSdkLanguage(2);
                            break;
                        default:
                    }
                    // Returning true marks the menu click as handled for every item, including
                    // unmatched ones.
                    return true;
                }
            });
        }
    };

    /**
     * 顯示遊戲公告頁面
     */
    private View.OnClickListener showAnnouncementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin()) {
                return;
            }

            superSDKManager.showAnnouncement(DebugModeActivity.this, new SuperSDKCallback() {
                @Override
                public void onSuccess(Info info) {
                    logger.showLog(Log.VERBOSE, "遊戲公告關閉");
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    logger.showLog(Log.VERBOSE, errorInfo.getErrorMessage());
                }
            });
        }
    };

    /**
     * 驗證是否登入
     */
    private boolean isLogin() {
        // An empty session string is the only sign of being logged out that this check uses.
        String session = sharedPreferencesUtils.getSession();
        if (session.isEmpty()) {
            logger.showLog(Log.VERBOSE, "尚未登入");
            return false;
        }
        return true;
    }
}
