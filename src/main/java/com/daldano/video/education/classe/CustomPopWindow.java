/*
 * Wraps a platform PopupWindow that is sized to its content and configured once, at construction,
 * from the builder's values. The builder collects the content view and the focus and outside-touch
 * flags, both of which default to true. create() substitutes an empty View when no content was set
 * and then builds the wrapper. showAtLocation returns the same wrapper, so the caller can keep it
 * for a later dissmiss().
 */
package com.daldano.video.education.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small PopupWindow builder, written from how SearchExerciseActivity uses it
 * (PopupWindowBuilder(context).setView().setFocusable().setOutsideTouchable().create().showAtLocation(),
 * then dissmiss()).
 */
public class CustomPopWindow {
    private PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // With WRAP_CONTENT in both directions, the popup takes whatever size its content view
        // measures to, and the builder offers no way to set a fixed size.
        mPopupWindow = new PopupWindow(builder.mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(builder.mFocusable);
        // A background is needed for outside touches to dismiss the window on older platforms.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the transparent background set just above, a true flag lets a tap outside the
        // content close the popup.
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * Calling this twice, or before showAtLocation, does nothing because of the isShowing check.
     */
    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context mContext;
        private View mContentView;
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = true;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View view) {
            mContentView = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindow create() {
            // The popup is always given a non-null content view; when none was set, this
            // placeholder shows nothing.
            if (mContentView == null) {
                mContentView = new View(mContext);
            }
            return new CustomPopWindow(this);
        }
    }
}
