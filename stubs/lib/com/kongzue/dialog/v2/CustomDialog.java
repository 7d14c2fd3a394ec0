// Stand-in for kongzue's CustomDialog (com.kongzue.dialog.v2), written from this app's calls: shows
// a layout in a plain android.app.Dialog and hands its root view to BindView.
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog {
    public interface BindView {
        void onBind(CustomDialog dialog, View rootView);
    }

    private final Dialog dialog;

    private CustomDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static CustomDialog show(Context context, int layoutId, BindView bindView) {
        CustomDialog customDialog = new CustomDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        customDialog.dialog.setContentView(root);
        if (bindView != null) bindView.onBind(customDialog, root);
        customDialog.dialog.show();
        Window window = customDialog.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return customDialog;
    }

    public CustomDialog setCanCancel(boolean canCancel) {
        dialog.setCancelable(canCancel);
        return this;
    }

    public void doDismiss() {
        dialog.dismiss();
    }
}
