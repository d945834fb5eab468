/*
 * Pairs an error code with a message; for recognized codes, the message is replaced by a localized
 * string. The constructor stores the application context and immediately calls translateCode,
 * which looks up the code and loads text from resources through LocaleManager. Unrecognized codes
 * keep the message passed in. The setters change fields afterwards without translating again.
 */
package com.fenranix.auth.model.callback;

import android.content.Context;

import com.fenranix.auth.R;
import com.fenranix.auth.utils.LocaleManager;

public class ErrorInfo {
    private String errorCode;
    private String errorMessage;
    /**
     * Holds the application context rather than the caller's context, so an Activity passed in is
     * not kept alive by this object.
     */
    private Context mContext;

    /**
     * context must be non-null, because getApplicationContext is called on it. mContext is
     * assigned before translateCode runs because the lookup needs it.
     */
    public ErrorInfo(String errorCode, String errorMessage, Context context) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.mContext = context.getApplicationContext();
        // Translation happens only here. The text is fixed in whatever locale LocaleManager
        // resolves during construction, and a later locale change does not update it.
        translateCode();
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Changes only the code: errorMessage keeps what the constructor or translateCode set, so the
     * two can fall out of step.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Overwrites any localized text produced at construction.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Matches the code as exact text, so "01" or " 1" match no case. Codes 1 to 25, 27 to 30 and
     * 999 each map to their own string resource. "26" and any other value hit no case and leave
     * the caller's message unchanged. For example, new ErrorInfo("3", "x", ctx) ends with the
     * localized error_code_three text, while new ErrorInfo("26", "x", ctx) keeps "x".
     */
    private void translateCode() {
        // A null errorCode throws NullPointerException here, as switching on a null String does in
        // Java, so the constructor fails for null codes.
        switch (this.errorCode) {
            case "1":
                // Each case fetches localized Resources again before reading its string; only one
                // case runs per object, so there is one lookup per construction.
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_one);
                break;
            case "2":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_two);
                break;
            case "3":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_three);
                break;
            case "4":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_four);
                break;
            case "5":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_five);
                break;
            case "6":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_six);
                break;
            case "7":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_seven);
                break;
            case "8":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_eight);
                break;
            case "9":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_nine);
                break;
            case "10":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_ten);
                break;
            case "11":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_eleven);
                break;
            case "12":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twelve);
                break;
            case "13":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_thirteen);
                break;
            case "14":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_fourteen);
                break;
            case "15":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_fifteen);
                break;
            case "16":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_sixteen);
                break;
            case "17":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_seventeen);
                break;
            case "18":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_eighteen);
                break;
            case "19":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_nineteen);
                break;
            case "20":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty);
                break;
            case "21":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_one);
                break;
            case "22":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_two);
                break;
            case "23":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_three);
                break;
            case "24":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_four);
                break;
            case "25":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_five);
                break;
            case "27":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_seven);
                break;
            case "28":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_eight);
                break;
            case "29":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_twenty_nine);
                break;
            case "30":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_thirty);
                break;
            // The switch has no default branch after this case, which is how unlisted codes keep
            // the original message.
            case "999":
                this.errorMessage = LocaleManager.getLocalizedResources(mContext)
                        .getString(R.string.error_code_nine_nine_nine);
                break;
        }

    }
}
