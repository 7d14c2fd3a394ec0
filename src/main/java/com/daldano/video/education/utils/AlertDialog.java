/*
 * A Dialog subclass whose Builder stores its options and applies them only in create(): the
 * content view, cancelable (one flag for both back and outside touch), full width, and bottom or
 * centre gravity. Every dialog uses the DialogBottom style. setViewVisible and setOnClickLisenter
 * act on the content view as soon as they are called, so setContentView must come before them.
 * show() is create() followed by show().
 */
package com.daldano.video.education.utils;

// A small dialog over android.app.Dialog with the Builder calls the screens use
// (content view, cancelable, full width, from bottom, view visibility, click listeners by id).

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldano.video.education.R;

public class AlertDialog extends Dialog {

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean cancelable = true;
        private boolean fullWidth;
        private boolean fromBottom;
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setFullWidth() {
            this.fullWidth = true;
            return this;
        }

        public Builder setFromBottom(boolean fromBottom) {
            this.fromBottom = fromBottom;
            return this;
        }

        public Builder setViewVisible(int id, boolean visible) {
            // contentView must already be set, because findViewById on a null view throws; an id
            // that is not found is silently ignored.
            View v = contentView.findViewById(id);
            if (v != null) {
                // GONE rather than INVISIBLE, so a hidden view gives up its space in the layout.
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            return this;
        }

        public Builder setOnClickLisenter(int id, View.OnClickListener listener) {
            View v = contentView.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
            return this;
        }

        public AlertDialog create() {
            // Each call builds a new dialog, always with the DialogBottom style whatever
            // fromBottom says; the field keeps only the latest one.
            dialog = new AlertDialog(context, R.style.DialogBottom);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // The single cancelable flag decides both whether back and whether an outside tap
            // closes the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (fullWidth) {
                    // Width is overridden only when full width was requested; the height stays at
                    // the window's default.
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // Gravity is always set, to centre unless bottom placement was requested.
                lp.gravity = fromBottom ? Gravity.BOTTOM : Gravity.CENTER;
                window.setAttributes(lp);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
