/*
 * Holds an int type and an ImageView, which stays null when built with the one-argument
 * constructor.
 */
package com.ft.player.libs;

import android.widget.ImageView;

public class ClickNotify {
    public int type;
    public ImageView imageView;

    public ClickNotify(int type){
        this.type = type;
    }

    public ClickNotify(int type,ImageView imageView) {
       this.type = type;
       this.imageView = imageView;
    }
}
