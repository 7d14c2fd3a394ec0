package com.daldano.yinghuoai.video.utils;

// Shows or hides the text of a password field (LoginActivity's eye toggle).

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class ActivityUtils {

    /** Shows the password as plain text. */
    public static void showPassword(EditText editText) {
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /** Hides the password behind dots. */
    public static void showNoPassword(EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }
}
