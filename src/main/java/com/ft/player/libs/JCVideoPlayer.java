/*
 * Abstract FrameLayout registered as click, seek bar change and touch listener; its constructor
 * only passes the context up.
 */
package com.ft.player.libs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public JCVideoPlayer(Context context) {
        super(context);
    }
}
