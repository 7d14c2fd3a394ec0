// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems.styles;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/** Italic text (written as i by Html.toHtml). */
public class ARE_Style_Italic extends ARE_Style_Span {
    public ARE_Style_Italic(IARE_ToolItem item) {
        super(item);
    }

    @Override
    protected Object newSpan() {
        return new StyleSpan(Typeface.ITALIC);
    }

    @Override
    protected boolean matches(Object span) {
        return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
    }
}
