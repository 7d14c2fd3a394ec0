// Stand-in for the Aliyun VOD SDK's ToastUtil (com.aliyun.vod.common.utils), written from this
// app's calls: a short Toast.
package com.aliyun.vod.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
