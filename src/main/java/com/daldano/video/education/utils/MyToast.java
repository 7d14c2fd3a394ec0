package com.daldano.video.education.utils;

// Short toast helper used by ImagePickerUtils and InfoActivity.

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
