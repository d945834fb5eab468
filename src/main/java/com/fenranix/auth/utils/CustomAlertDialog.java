/*
 * Shows one of three fixed alert layouts, two caution variants with a red title and one success
 * variant with a green title, with a caller-supplied message and a size in dp. The Builder creates
 * a non-cancelable AlertDialog up front and collects the size, style, message and listener, and
 * build() copies them into the dialog object. show() first displays the AlertDialog, then resizes
 * its window and swaps in a custom layout, binding only the views of the chosen style. Every
 * button ends in dismiss(), which closes the dialog and then notifies the listener.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenranix.auth.R;
import com.fenranix.auth.listener.CustomAlertDialogListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自訂義Dialog
 */
public class CustomAlertDialog {
    private final Context context;
    private final AlertDialog alertDialog;
    private final int widthInDp;
    private final int heightInDp;
    private final int customAlertDialogStyle;
    private final String message;
    private final CustomAlertDialogListener customAlertDialogListener;
    /**
     * These view fields are filled only for the chosen style; the ones belonging to the other
     * styles stay null.
     */
    private TextView tvTitle;
    private TextView tvContent;
    private ConstraintLayout clDialogButtonBlockStyleOne;
    private Button btnContactCustomerService;
    private Button btnIUnderstand;
    private ConstraintLayout clDialogButtonBlockStyleTwo;
    private Button btnOkay;
    private ConstraintLayout clDialogButtonBlockStyleThree;
    private Button btnAcknowledge;

    private CustomAlertDialog(Builder builder) {
        context = builder.context;
        alertDialog = builder.alertDialog;
        widthInDp = builder.widthInDp;
        heightInDp = builder.heightInDp;
        customAlertDialogStyle = builder.customAlertDialogStyle;
        message = builder.message;
        customAlertDialogListener = builder.customAlertDialogListener;
    }

    /**
     * The window's size and content are set only after show(), so the content the AlertDialog
     * installs while showing doesn't replace the custom layout.
     */
    public void show() {
        alertDialog.show();
        customAlertDialog();
    }

    private void customAlertDialog() {
        final Window window = alertDialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_layout, null);
        if (window != null) {
            // Converts dp to pixels with the screen density and truncates the result; for example,
            // 300 dp at density 2.0 gives 600 px. A width or height never set on the Builder stays
            // 0 and becomes 0 px.
            window.setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, context.getResources().getDisplayMetrics()));
            window.setContentView(view);
            initAlertDialogView(view);
        } else {
            // Without a window nothing can be laid out, so the dialog is closed at once and the
            // listener still gets onDismiss.
            dismiss();
        }
    }

    private void initAlertDialogView(View view) {
        // Each style binds its views, fills the title and message, then attaches click handlers,
        // in that order, since the later steps use the fields the first step sets.
        switch (customAlertDialogStyle) {
            case CustomAlertDialogStyle.ONE:
                initAlertDialogStyleOne(view);
                setAlertDialogStyleOne();
                setAlertDialogStyleOneListener();
                break;

            case CustomAlertDialogStyle.TWO:
                initAlertDialogStyleTwo(view);
                setAlertDialogStyleTwo();
                setAlertDialogStyleTwoListener();
                break;

            // Covers THREE and every other value, including 0 when setCustomAlertDialogStyle was
            // never called.
            default:
                initAlertDialogStyleThree(view);
                setAlertDialogStyleThree();
                setAlertDialogStyleThreeListener();
        }
    }

    private void initAlertDialogStyleOne(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        clDialogButtonBlockStyleOne = view.findViewById(R.id.cl_dialog_button_block_style_one);
        btnContactCustomerService = view.findViewById(R.id.btn_contact_customer_service);
        btnIUnderstand = view.findViewById(R.id.btn_i_understand);
    }

    private void initAlertDialogStyleTwo(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        clDialogButtonBlockStyleTwo = view.findViewById(R.id.cl_dialog_button_block_style_two);
        btnOkay = view.findViewById(R.id.btn_okay);
    }

    private void initAlertDialogStyleThree(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        clDialogButtonBlockStyleThree = view.findViewById(R.id.cl_dialog_button_block_style_three);
        btnAcknowledge = view.findViewById(R.id.btn_acknowledge);
    }

    private void setAlertDialogStyleOne() {
        // Only this style's button block is made visible here; the other blocks keep whatever
        // visibility the layout gives them.
        clDialogButtonBlockStyleOne.setVisibility(View.VISIBLE);
        // The title text comes from resources localized to the SDK language setting rather than
        // the device locale, while the color is read from the context's own resources.
        tvTitle.setText(LocaleManager.getLocalizedResources(context).getString(R.string.text_custom_alert_dialog_caution));
        tvTitle.setTextColor(context.getResources().getColor(R.color.txt_custom_alert_dialog_title_red));
        tvContent.setText(message);
    }

    private void setAlertDialogStyleTwo() {
        clDialogButtonBlockStyleTwo.setVisibility(View.VISIBLE);
        tvTitle.setText(LocaleManager.getLocalizedResources(context).getString(R.string.text_custom_alert_dialog_caution));
        tvTitle.setTextColor(context.getResources().getColor(R.color.txt_custom_alert_dialog_title_red));
        tvContent.setText(message);
    }

    private void setAlertDialogStyleThree() {
        clDialogButtonBlockStyleThree.setVisibility(View.VISIBLE);
        tvTitle.setText(LocaleManager.getLocalizedResources(context).getString(R.string.text_custom_alert_dialog_success));
        tvTitle.setTextColor(context.getResources().getColor(R.color.txt_custom_alert_dialog_title_green));
        tvContent.setText(message);
    }

    private void setAlertDialogStyleOneListener() {
        // Opens the link first and then dismisses, so the listener fires even when no app can open
        // the link.
        btnContactCustomerService.setOnClickListener(v -> {
            openUrl();
            dismiss();
        });
        btnIUnderstand.setOnClickListener(v -> dismiss());
    }

    private void setAlertDialogStyleTwoListener() {
        btnOkay.setOnClickListener(v -> dismiss());
    }

    private void setAlertDialogStyleThreeListener() {
        btnAcknowledge.setOnClickListener(v -> dismiss());
    }

    /**
     * resolveActivity checks for an activity able to handle the view intent. Without one,
     * startActivity would throw ActivityNotFoundException, so a short toast is shown instead.
     */
    private void openUrl() {
        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
        String url = "https://passport.example/kf";
        openUrlIntent.setData(Uri.parse(url));
        if (openUrlIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(openUrlIntent);
        } else {
            Toast.makeText(context, "沒有應用程序可以處理此請求", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every button path and the missing-window case end here. The dialog is built non-cancelable,
     * so back presses don't close it around this method and skip the listener.
     */
    private void dismiss() {
        alertDialog.dismiss();
        if (customAlertDialogListener != null) {
            customAlertDialogListener.onDismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog alertDialog;
        private int widthInDp;
        private int heightInDp;
        private int customAlertDialogStyle;
        private String message;
        private CustomAlertDialogListener customAlertDialogListener;

        /**
         * The AlertDialog is created once per Builder, so calling build() twice yields two objects
         * that share and show the same dialog.
         */
        public Builder(Context context) {
            this.context = context;
            alertDialog = new AlertDialog.Builder(context, R.style.FullDialogTheme)
                    .setCancelable(false)
                    .create();
        }

        /**
         * 弹窗寬度，單位dp
         *
         * @param widthInDp 弹窗寬度，單位dp
         */
        public Builder setWidthInDp(int widthInDp) {
            this.widthInDp = widthInDp;
            return this;
        }

        /**
         * 弹窗高度，單位dp
         *
         * @param heightInDp 弹窗高度，單位dp
         */
        public Builder setHeightInDp(int heightInDp) {
            this.heightInDp = heightInDp;
            return this;
        }

        /**
         * 弹窗 style
         *
         * @param customAlertDialogStyle 弹窗 style
         */
        public Builder setCustomAlertDialogStyle(@CustomAlertDialogStyle int customAlertDialogStyle) {
            this.customAlertDialogStyle = customAlertDialogStyle;
            return this;
        }

        /**
         * 弹窗 message
         *
         * @param message 弹窗 message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 弹窗狀態監聽
         *
         * @param customAlertDialogListener 弹窗狀態監聽
         */
        public Builder setCustomAlertDialogListener(CustomAlertDialogListener customAlertDialogListener) {
            this.customAlertDialogListener = customAlertDialogListener;
            return this;
        }

        /**
         * Copies the Builder's current values, so later setter calls don't change a dialog that
         * was already built; only the shared AlertDialog stays common to both.
         */
        public CustomAlertDialog build() {
            return new CustomAlertDialog(this);
        }
    }

    /**
     * Source-retention annotation that groups the style constants. It is dropped at compile time,
     * and because it carries no IntDef, any int still compiles where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CustomAlertDialogStyle {
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
    }
}
