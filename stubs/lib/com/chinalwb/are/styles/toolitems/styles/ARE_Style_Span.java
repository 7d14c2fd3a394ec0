// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems.styles;

import android.text.Editable;
import android.text.Spanned;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/**
 * A character style (bold, italic, ...): on a selection it toggles its span over the selection;
 * with a bare cursor it toggles whether newly typed text gets the span.
 */
public abstract class ARE_Style_Span implements IARE_Style {

    private final IARE_ToolItem item;
    protected boolean checked;

    protected ARE_Style_Span(IARE_ToolItem item) {
        this.item = item;
    }

    /** A new span of this style. */
    protected abstract Object newSpan();

    /** Whether span belongs to this style. */
    protected abstract boolean matches(Object span);

    protected AREditText getEditText() {
        return item.getEditText();
    }

    @Override
    public void onClick() {
        AREditText editText = getEditText();
        if (editText == null) return;
        Editable e = editText.getEditableText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            checked = !checked;
            return;
        }
        if (start == end) {
            checked = !checked;
            return;
        }
        if (covers(e, start, end)) {
            removeRange(e, start, end);
            checked = false;
        } else {
            removeRange(e, start, end);
            e.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            checked = true;
        }
    }

    @Override
    public boolean getIsChecked() {
        return checked;
    }

    @Override
    public void applyStyle(Editable editable, int start, int end) {
        if (end <= start) return;
        removeRange(editable, start, end);
        if (checked) editable.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        AREditText editText = getEditText();
        if (editText == null || selStart < 0) return;
        Editable e = editText.getEditableText();
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);
        if (start < end) {
            checked = covers(e, start, end);
        } else {
            checked = start > 0 && covers(e, start - 1, start);
        }
    }

    /** True when every character of [start, end) lies in a span of this style. */
    protected boolean covers(Spanned text, int start, int end) {
        for (int i = start; i < end; i++) {
            boolean found = false;
            for (Object span : text.getSpans(i, i + 1, Object.class)) {
                if (matches(span) && text.getSpanStart(span) <= i && text.getSpanEnd(span) > i) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /** Takes this style off [start, end), keeping it on the parts of spans outside the range. */
    protected void removeRange(Editable text, int start, int end) {
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!matches(span)) continue;
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            if (e <= start || s >= end) continue;
            text.removeSpan(span);
            if (s < start) text.setSpan(copyOf(span), s, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (e > end) text.setSpan(copyOf(span), end, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /** A span equal to the given one (same style values). */
    protected Object copyOf(Object span) {
        return newSpan();
    }
}
