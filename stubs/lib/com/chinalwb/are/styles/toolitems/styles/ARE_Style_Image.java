// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems.styles;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/** Puts images into the editor; each carries its URL, so getHtml writes img src=URL. */
public class ARE_Style_Image implements IARE_Style {

    private final IARE_ToolItem item;

    public ARE_Style_Image(IARE_ToolItem item) {
        this.item = item;
    }

    /**
     * Inserts the image at the cursor (replacing a selection). It shows as a grey box until Glide
     * has loaded it.
     */
    public void insertImage(Object src, AreImageSpan.ImageType type) {
        final AREditText editText = item.getEditText();
        if (editText == null || src == null) return;
        // The type argument is never read here, so src is always turned into a URL string, unlike
        // the library, which also loads content URIs and drawable resource ids according to the
        // given image type.
        final String url = String.valueOf(src);
        Editable e = editText.getEditableText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = e.length();
            end = start;
        }
        final int width = imageWidth(editText);
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        placeholder.setBounds(0, 0, width, width / 2);
        final AreImageSpan span = new AreImageSpan(placeholder, url);
        editText.setStylingPaused(true);
        try {
            e.replace(start, end, "\uFFFC");
            e.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } finally {
            editText.setStylingPaused(false);
        }
        Glide.with(editText.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Editable text = editText.getEditableText();
                int s = text.getSpanStart(span);
                int en = text.getSpanEnd(span);
                if (s < 0 || resource.getWidth() <= 0) return;
                Drawable d = new BitmapDrawable(editText.getResources(), resource);
                int h = (int) ((long) width * resource.getHeight() / resource.getWidth());
                d.setBounds(0, 0, width, Math.max(1, h));
                text.removeSpan(span);
                text.setSpan(new AreImageSpan(d, url), s, en, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    private static int imageWidth(AREditText editText) {
        int w = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        if (w <= 0) w = editText.getResources().getDisplayMetrics().widthPixels / 2;
        return Math.max(1, w);
    }

    @Override
    public void onClick() {
        // Images come in through insertImage.
    }

    @Override
    public boolean getIsChecked() {
        return false;
    }

    @Override
    public void applyStyle(Editable editable, int start, int end) {
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
    }
}
