// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems.styles;

import android.text.style.AbsoluteSizeSpan;

import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/**
 * Text size: each click moves to the next size (18, 24, 30, 14 sp, then back to the editor's
 * normal size) and applies it to the selection, or to newly typed text when nothing is selected.
 */
public class ARE_Style_FontSize extends ARE_Style_Span {

    private static final int[] SIZES = {18, 24, 30, 14, 0};
    private int index = SIZES.length - 1;

    public ARE_Style_FontSize(IARE_ToolItem item) {
        super(item);
    }

    /** Current size in sp, 0 for the editor's normal size. */
    public int getSize() {
        return SIZES[index];
    }

    @Override
    public void onClick() {
        index = (index + 1) % SIZES.length;
        checked = getSize() > 0;
        com.chinalwb.are.AREditText editText = getEditText();
        if (editText == null) return;
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start >= 0 && start < end) applyStyle(editText.getEditableText(), start, end);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The chosen size stays in force until the next click.
    }

    @Override
    protected Object newSpan() {
        return new AbsoluteSizeSpan(getSize(), true);
    }

    @Override
    protected Object copyOf(Object span) {
        AbsoluteSizeSpan s = (AbsoluteSizeSpan) span;
        return new AbsoluteSizeSpan(s.getSize(), s.getDip());
    }

    @Override
    protected boolean matches(Object span) {
        return span instanceof AbsoluteSizeSpan;
    }
}
