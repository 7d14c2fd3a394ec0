/*
 * Keeps at most one progress dialog in a static field, and the dialog cannot be cancelled by the
 * user. Showing a new dialog first dismisses and drops the previous one. Dismissing clears the
 * field, so a repeated dismiss does nothing.
 */
package com.daldano.yinghuoai.video.utils;

// One shared progress dialog ("登录中...") shown while a login request runs.

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String title, String msg) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the static reference also lets go of the Context the dialog was built with.
            progressDialog = null;
        }
    }
}
