/*
 * A three-step account deletion dialog: an explanation screen, a second warning that asks the user
 * to type a keyword, and a success screen, all in one layout whose views are shown or hidden.
 * Pressing "understand" switches to the warning. Pressing confirm compares the typed text with a
 * localized keyword and, on a match, shows a loading dialog and calls DeleteAccountApiManager with
 * the map from MapComponent. The manager answers through deleteAccountApiManagerListener, which
 * hides the loading dialog and then either shows the success screen or passes the error to
 * DeleteAccountListener and shows an alert. The back key and outside taps do not close the dialog;
 * the cancel and success buttons hand the exit to DeleteAccountListener.
 */
package com.fenranix.auth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.manager.DeleteAccountApiManager;
import com.fenranix.auth.listener.DeleteAccountApiManagerListener;
import com.fenranix.auth.listener.DeleteAccountListener;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;

/**
 * 刪除帳號頁面 UI
 * 分為刪除前說明、刪除前二次詢問與刪除成功等三種畫面
 */
public class DeleteAccountDialogFragment extends DialogFragment {

    /**
     * Constructor context, used for the loading dialog, error strings and alerts; it is null when
     * the no-argument constructor ran.
     */
    private final Context context;
    private final DeleteAccountApiManager deleteAccountApiManager;

    private Button btnDeleteAccountUnderstand;
    private Button btnDeleteAccountConfirm;
    private Button btnSuccessConfirm;
    private Button btnCancel;
    private TextView tvContent;
    private TextView tvTitle;
    private EditText etVerify;

    private String secondWarningContent;
    private String successTitle;
    private String successContent;
    private LoadingDialog loadingDialog;
    private DeleteAccountListener deleteAccountListener;

    /**
     * Supplies the request parameters for the delete call; null marks an instance built by the
     * no-argument constructor, which onCreate dismisses.
     */
    private final MapComponent mapComponent;

    /**
     * 防止快速連點問題
     */
    private long lastClickTime = 0;

    @SuppressLint("ValidFragment")
    public DeleteAccountDialogFragment(Context context, MapComponent mapComponent) {
        this.context = context;
        this.mapComponent = mapComponent;
        // The API manager is built with the same constructor context, and its listener is attached
        // later in setListener.
        deleteAccountApiManager = new DeleteAccountApiManager(context);
    }

    /**
     * Used by the fragment manager when it recreates the activity. Such a dialog has neither map
     * nor listener, so it closes itself in onCreate.
     */
    public DeleteAccountDialogFragment() {
        this(null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mapComponent == null) {
            // Without a map there is nothing to send to the delete API, so a recreated instance
            // closes itself at once.
            dismiss();
        }
    }

    /**
     * Returns this so it can be chained after the constructor. It must be called before the user
     * can reach cancel, success or an API failure, because those paths call the listener without a
     * null check.
     */
    public DeleteAccountDialogFragment setDeleteAccountListener(DeleteAccountListener deleteAccountListener) {
        this.deleteAccountListener = deleteAccountListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog overrides onBackPressed with an empty body, so the back key does nothing;
        // with setCanceledOnTouchOutside(false) below, the dialog cannot be dismissed by back or
        // outside taps.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Disable Back Key
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout holds the views for all three screens; the screen shown depends on which
        // views are visible.
        View rootView = inflater.inflate(R.layout.activity_delete_account, container, false);
        return initView(rootView);
    }

    private View initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
        btnDeleteAccountUnderstand = rootView.findViewById(R.id.btn_delete_account_understand);
        btnDeleteAccountConfirm = rootView.findViewById(R.id.btn_delete_account_confirm);
        btnSuccessConfirm = rootView.findViewById(R.id.btn_success_confirm);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        etVerify = rootView.findViewById(R.id.et_verify);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the view fields are already bound when setListener uses
        // them.
        init();
        initDialog();
        setListener();
    }

    private void init() {
        Context context = getActivity();
        // The screen texts are read through LocaleManager.getLocalizedResources, which is also
        // used for the verify keyword.
        secondWarningContent = LocaleManager.getLocalizedResources(context).getString(R.string.delete_account_second_warning_content);
        successTitle = LocaleManager.getLocalizedResources(context).getString(R.string.delete_account_success_title);
        successContent = LocaleManager.getLocalizedResources(context).getString(R.string.delete_account_success_content);
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {

            // Disable Cancel when clicking on the view outside of the dialog
            dialog.setCanceledOnTouchOutside(false);

            // Set the dialog window size and transparent background
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The window size comes from dimension resources, and the transparent background below
            // leaves only the layout's own shape visible.
            params.width = getResources().getDimensionPixelSize(R.dimen.delete_account_width);
            params.height = getResources().getDimensionPixelSize(R.dimen.delete_account_height);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setListener() {
        // The API listener is attached before any button can start the call, so a quick response
        // is not missed.
        deleteAccountApiManager.setDeleteAccountApiManagerListener(deleteAccountApiManagerListener);

        // 「我了解」按鈕點擊事件
        btnDeleteAccountUnderstand.setOnClickListener(view -> {
            // 防止快速連點
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            setDeleteAccountSecondWarningUI();
            SuperSDKManager.mLogger.showLog(Log.VERBOSE, "delete account confirm");
        });

        // 「確認刪除」按鈕點擊事件
        btnDeleteAccountConfirm.setOnClickListener(view -> {
            // 防止快速連點
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            deleteAccountConfirm();

            SuperSDKManager.mLogger.showLog(Log.VERBOSE, "delete account submit");
        });

        // 「返回」按鈕點擊事件
        btnCancel.setOnClickListener(view -> {
            // 防止快速連點
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Cancel only notifies the listener; this fragment does not dismiss itself here.
            deleteAccountListener.onCancel();

            SuperSDKManager.mLogger.showLog(Log.VERBOSE, "delete account cancel");
        });

        // 刪除成功確認按鈕點擊事件
        btnSuccessConfirm.setOnClickListener(view -> {
            // 防止快速連點
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Success confirm likewise only notifies the listener.
            deleteAccountListener.onComplete();

            SuperSDKManager.mLogger.showLog(Log.VERBOSE, "delete account success");
        });

        // 有輸入內容時才允許按下確認刪除
        etVerify.addTextChangedListener(verifyListener);
    }

    /**
     * 刪除帳號(真實刪除後台資料)
     */
    private void deleteAccountConfirm() {
        // The API is called only when the typed text exactly equals the keyword; otherwise an
        // alert with style 2 is shown and the dialog stays on the warning screen.
        if (isVerify()) {
            loadingDialogShow();
            deleteAccountApiManager.callDeleteAccountApi(mapComponent.getMap());
        } else {
            // The verify error text is read with context.getString, while the keyword itself comes
            // from LocaleManager.
            showErrorMessage(
                    context.getString(R.string.delete_account_verify_error),
                    context,
                    2
            );
        }
    }

    /**
     * 驗證用戶輸入內容是否和指定文字相同
     */
    private boolean isVerify() {
        // String.equals is exact, so case, spacing and extra characters all count; for example, a
        // trailing space makes the check fail.
        return etVerify.getText()
                .toString()
                .equals(LocaleManager.getLocalizedResources(getActivity())
                        .getString(R.string.delete_account_verify_keyword));
    }

    /**
     * 顯示刪除前二次詢問畫面
     */
    private void setDeleteAccountSecondWarningUI() {
        // This is the second-warning screen: the confirm button and text field appear, and the
        // "understand" button is hidden; the title and cancel button stay.
        tvContent.setText(secondWarningContent);
        btnDeleteAccountConfirm.setVisibility(View.VISIBLE);
        etVerify.setVisibility(View.VISIBLE);
        btnDeleteAccountUnderstand.setVisibility(View.GONE);
    }

    /**
     * 刪除成功後更新 UI
     */
    private void setDeleteAccountSuccessUi() {
        // This is the success screen: confirm, text field and cancel are hidden, and the success
        // button becomes the way out.
        tvTitle.setText(successTitle);
        tvContent.setText(successContent);
        btnSuccessConfirm.setVisibility(View.VISIBLE);
        btnDeleteAccountConfirm.setVisibility(View.GONE);
        etVerify.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
    }

    private final TextWatcher verifyListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button is enabled for any non-empty text; the keyword match is checked only on
            // click, so wrong text still reaches the error alert.
            btnDeleteAccountConfirm.setEnabled(charSequence.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void showErrorMessage(String errorMsg, Context context, int alertStyle) {
        SuperSDKManager.mLogger.showLog(Log.DEBUG, "Show error message method");
        // The cast expects the context to be an Activity; the alert is skipped when that activity
        // is finishing.
        if (!((Activity) context).isFinishing()) {
            new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(alertStyle)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(errorMsg)
                    .build()
                    .show();
        }
    }

    private void loadingDialogShow() {
        // Each call builds a new LoadingDialog, and the field keeps the latest one so that dismiss
        // can close it.
        loadingDialog = DialogUtil.getLoadingDialog(context, context.getString(R.string.loading));
        loadingDialog.show();
    }

    private void loadingDialogDismiss() {
        // The null check covers a dismiss before any loading dialog was shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private final DeleteAccountApiManagerListener deleteAccountApiManagerListener = new DeleteAccountApiManagerListener() {

        @Override
        public void onComplete() {
            // Both outcomes close the loading dialog first, so it never stays over the success
            // screen or the error alert.
            loadingDialogDismiss();
            setDeleteAccountSuccessUi();
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            loadingDialogDismiss();
            // On failure the listener is notified before the alert, and the dialog remains on the
            // warning screen so the user can try again.
            deleteAccountListener.onFail(errorInfo);
            showErrorMessage(
                    errorInfo.getErrorMessage(),
                    context,
                    1
            );

            SuperSDKManager.mLogger.showLog(0, "delete account error");
        }
    };
}
