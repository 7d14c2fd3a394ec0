package com.daldano.video.education.utils;

// Builds styled text piece by piece; setForegroundColor and setClickSpan apply to the
// piece appended last. ClickableNoUnderLineSpan is a click span drawn without underline.

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        builder.setSpan(clickSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    public static abstract class ClickableNoUnderLineSpan extends ClickableSpan {
        /** Colour resource id of the link text (the colour itself is set by setForegroundColor). */
        protected final int colorRes;

        public ClickableNoUnderLineSpan(int colorRes) {
            this.colorRes = colorRes;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
