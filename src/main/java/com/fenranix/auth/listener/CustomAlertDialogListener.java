/*
 * Callback run when a custom alert dialog is dismissed; it carries no arguments.
 */
package com.fenranix.auth.listener;

public interface CustomAlertDialogListener {
    void onDismiss();
}
