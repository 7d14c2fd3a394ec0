// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems.styles;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/** Aligns the paragraphs touched by the selection (written as text-align by Html.toHtml). */
public class ARE_Style_Alignment implements IARE_Style {

    private final IARE_ToolItem item;
    private final Layout.Alignment alignment;
    private boolean checked;

    public ARE_Style_Alignment(IARE_ToolItem item, Layout.Alignment alignment) {
        this.item = item;
        this.alignment = alignment;
    }

    @Override
    public void onClick() {
        AREditText editText = item.getEditText();
        if (editText == null) return;
        Editable e = editText.getEditableText();
        int[] p = paragraph(e, editText.getSelectionStart(), editText.getSelectionEnd());
        for (AlignmentSpan span : e.getSpans(p[0], p[1], AlignmentSpan.class)) {
            int s = e.getSpanStart(span);
            int end = e.getSpanEnd(span);
            if (end < p[0] || s > p[1]) continue;
            e.removeSpan(span);
        }
        int end = p[1] < e.length() ? p[1] + 1 : p[1];
        e.setSpan(new AlignmentSpan.Standard(alignment), p[0], end, Spanned.SPAN_PARAGRAPH);
        checked = true;
    }

    @Override
    public boolean getIsChecked() {
        return checked;
    }

    @Override
    public void applyStyle(Editable editable, int start, int end) {
        // Paragraph spans stretch over typed text by themselves.
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        AREditText editText = item.getEditText();
        if (editText == null || selStart < 0) return;
        Editable e = editText.getEditableText();
        int[] p = paragraph(e, selStart, selEnd);
        AlignmentSpan[] spans = e.getSpans(p[0], p[1], AlignmentSpan.class);
        checked = spans.length > 0 && spans[spans.length - 1].getAlignment() == alignment;
    }

    /** Start and end of the paragraphs that hold [selStart, selEnd). */
    private static int[] paragraph(CharSequence text, int selStart, int selEnd) {
        int len = text.length();
        int start = Math.max(0, Math.min(Math.min(selStart, selEnd), len));
        int end = Math.max(0, Math.min(Math.max(selStart, selEnd), len));
        while (start > 0 && text.charAt(start - 1) != '\n') start--;
        while (end < len && text.charAt(end) != '\n') end++;
        return new int[]{start, end};
    }
}
