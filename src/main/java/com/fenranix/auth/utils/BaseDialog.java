/*
 * Builds a simple alert dialog whose theme, layout and view ids are all looked up by resource name
 * through ICanUtil rather than through R constants. The Builder creates and configures the Dialog
 * in its constructor. The text, color and button setters can therefore be chained in any order
 * before show(), and the same Builder later serves as the handle for dismiss(). Each button click
 * dismisses the dialog first and then runs the caller's listener, if one was given. The dialog
 * starts non-cancelable, so unless the cancel setters are called it closes only through a button
 * or dismiss().
 */
package com.fenranix.auth.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 共用的Dialog方法
 */
public class BaseDialog {

    /**
     * Holds the created Dialog, its inflated root view and a ViewHolder over that view. All three
     * are set once in the constructor and reused by every setter.
     */
    public static class Builder {
        private Context mContext;
        private Dialog mDialog;
        private View mView;
        private ViewHolder mViewHolder;

        public Builder(Context context) {
            this.mContext = context;

            // Must run before any setter can be used, since every setter reads mViewHolder or
            // mDialog.
            initView();
        }

        // 設置標題內容
        public Builder setTitle(CharSequence title) {
            mViewHolder.tvTitle.setText(title);
            return this;
        }

        // 設置標題內容與顏色
        public Builder setTitle(CharSequence title, int textColor) {
            mViewHolder.tvTitle.setText(title);
            // textColor is a color resource id resolved against mContext, not an ARGB value;
            // ContextCompat.getColor throws Resources.NotFoundException for an id it cannot find.
            mViewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, textColor));
            return this;
        }

        // 設置標題內容
        public Builder setTitle(int titleId) {
            // titleId is a string resource id; Java picks this int overload over the CharSequence
            // one whenever an int is passed.
            mViewHolder.tvTitle.setText(titleId);
            return this;
        }

        // 設置標題內容與顏色
        public Builder setTitle(int titleId, int textColor) {
            mViewHolder.tvTitle.setText(titleId);
            mViewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, textColor));
            return this;
        }

        // 設置內容
        public Builder setMessage(CharSequence message) {
            mViewHolder.tvMessage.setText(message);
            return this;
        }

        // 設置內容與顏色
        public Builder setMessage(CharSequence message, int textColor) {
            mViewHolder.tvMessage.setText(message);
            mViewHolder.tvMessage.setTextColor(ContextCompat.getColor(mContext, textColor));
            return this;
        }

        // 設置內容
        public Builder setMessage(int messageId) {
            mViewHolder.tvMessage.setText(messageId);
            return this;
        }

        // 設置內容與顏色
        public Builder setMessage(int messageId, int textColor) {
            mViewHolder.tvMessage.setText(messageId);
            mViewHolder.tvMessage.setTextColor(ContextCompat.getColor(mContext, textColor));
            return this;
        }

        // 設置左邊按鈕名稱與監聽
        public Builder setLeftButton(CharSequence leftString, View.OnClickListener listener) {
            mViewHolder.tvLeftButton.setText(leftString);
            // Wraps the listener so the dialog is always dismissed before it runs; a null listener
            // leaves a button that only closes the dialog.
            mViewHolder.tvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            return this;
        }

        // 設置左邊按鈕名稱與監聽
        public Builder setLeftButton(CharSequence leftString, int textColor, View.OnClickListener listener) {
            mViewHolder.tvLeftButton.setText(leftString);
            mViewHolder.tvLeftButton.setTextColor(ContextCompat.getColor(mContext, textColor));
            mViewHolder.tvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            return this;
        }

        // 設置右邊按鈕名稱與監聽
        public Builder setRightButton(CharSequence rightString, View.OnClickListener listener) {
            // The right button is the view found under the id name btn_cancel in ViewHolder, so
            // this sets that button's text and click handling.
            mViewHolder.tvRightButton.setText(rightString);
            mViewHolder.tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            return this;
        }

        // 設置右邊按鈕名稱與監聽
        public Builder setRightButton(CharSequence rightString, int textColor, View.OnClickListener listener) {
            mViewHolder.tvRightButton.setText(rightString);
            mViewHolder.tvRightButton.setTextColor(ContextCompat.getColor(mContext, textColor));
            mViewHolder.tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            return this;
        }

        // 點擊背景與按返回鍵是否可以關閉Dialog
        public Builder setCancelable(boolean cancelable) {
            // Passing false here also stops outside touches from closing the dialog, whatever
            // setCanceledOnTouchOutside was given.
            mDialog.setCancelable(cancelable);
            return this;
        }

        // 點擊背景是否可以關閉Dialog
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            // In the platform Dialog, passing true here also makes the dialog cancelable, which
            // undoes an earlier setCancelable(false).
            mDialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        // 顯示Dialog
        public void show() {
            if (mDialog != null)
                mDialog.show();
        }

        // 關閉Dialog
        public void dismiss() {
            if (mDialog != null)
                mDialog.dismiss();
        }

        // 初始化資料
        private void initView() {
            // Resource ids are found by name at run time. A name absent from the app yields 0, and
            // the Dialog constructor treats a 0 theme as its default dialog theme.
            int style = ICanUtil.getStyle(mContext, "NoTitleTranslucentTheme");
            mDialog = new Dialog(mContext, style);
            // Both flags start false, so the dialog can't be closed by touching outside or
            // pressing back until a caller opts in.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            final int layout = ICanUtil.getLayout(mContext, "alertmessage");
            mView = LayoutInflater.from(mContext).inflate(layout, null);
            mViewHolder = new ViewHolder(mView);
            // mView is inflated without a parent and then set as the whole dialog content.
            mDialog.setContentView(mView);
        }

        /**
         * Looks up the four views by id name once, so the setters reach them without repeated
         * findViewById calls; an id name missing from the layout leaves the matching field null.
         */
        class ViewHolder {
            TextView tvTitle;
            TextView tvMessage;
            Button tvRightButton;
            Button tvLeftButton;

            ViewHolder(View view) {
                tvTitle = view.findViewById(ICanUtil.getID(mContext, "title"));
                tvMessage = view.findViewById(ICanUtil.getID(mContext, "message"));
                tvRightButton = view.findViewById(ICanUtil.getID(mContext, "btn_cancel"));
                tvLeftButton = view.findViewById(ICanUtil.getID(mContext, "btn_leftbtn"));

            }
        }
    }
}
