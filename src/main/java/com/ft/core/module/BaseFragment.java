/*
 * Base fragment that inflates the layout a subclass names, binds ButterKnife views to it and then
 * hands the view to the subclass for setup. The host activity is cached on attach, and the
 * bindings are released in onDestroy. Two helpers hide or toggle the soft keyboard through the
 * current activity's input method service.
 */
package com.ft.core.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

/**
 * Fragment 基类
 */

public abstract class BaseFragment extends Fragment {
    /**
     * Host activity captured in onAttach for subclasses to use.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        // Binding runs before initChildView so that annotated fields are already filled when the
        // subclass touches them.
        ButterKnife.bind(this, view);
        initChildView(view);
        return view;
    }

    /**
     * 获取当前布局文件的ID
     *
     * @return 返回当前布局的ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化子控件
     *
     * @param view 当前布局的视图
     */
    protected abstract void initChildView(View view);


    /**
     * Returns quietly when the fragment is detached. Otherwise it hides the keyboard only if the
     * input method is active and a focused view with a window token exists, because hiding needs
     * that token.
     */
    protected void hintKeyboard() {
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive() && currentActivity.getCurrentFocus() != null && currentActivity.getCurrentFocus().getWindowToken() != null) {
            inputMgr.hideSoftInputFromWindow(currentActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboard() {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // shown hides it.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
