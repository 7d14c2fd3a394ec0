// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems.styles;

import android.text.style.StrikethroughSpan;

import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/** Struck-through text. */
public class ARE_Style_Strikethrough extends ARE_Style_Span {
    public ARE_Style_Strikethrough(IARE_ToolItem item) {
        super(item);
    }

    @Override
    protected Object newSpan() {
        return new StrikethroughSpan();
    }

    @Override
    protected boolean matches(Object span) {
        return span instanceof StrikethroughSpan;
    }
}
