package com.daldano.video.education.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that shows HTML (exercise and explanation texts), as the me/ screens
 * use it from their layouts: setRichText(html), setMyRichText(html) and setOnRichTextImageClickListener.
 * Images are loaded with Glide through GlideImageGetter (setRichText) or MyHtml + MyGlideImageGetter
 * (setMyRichText); a tap on an image reports all image URLs of the text and the tapped one's index.
 */
public class RichText extends AppCompatTextView {

    /** Called with the URLs of all images of the text and the position of the tapped one. */
    public interface OnRichTextImageClickListener {
        void imageClicked(List<String> imageUrls, int position);
    }

    private OnRichTextImageClickListener onRichTextImageClickListener;
    private final List<String> bigImages = new ArrayList<>();

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    public void setRichText(String text) {
        Spanned spanned = Html.fromHtml(text == null ? "" : text,
                new GlideImageGetter(getContext(), this), null);
        showSpanned(spanned);
    }

    public void setMyRichText(String text) {
        bigImages.clear();
        Spanned spanned = MyHtml.fromHtml(text, new MyGlideImageGetter(getContext(), this, bigImages));
        showSpanned(spanned);
    }

    public void setOnRichTextImageClickListener(OnRichTextImageClickListener listener) {
        this.onRichTextImageClickListener = listener;
    }

    private void showSpanned(Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        final List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < imageSpans.length; i++) {
            ImageSpan imageSpan = imageSpans[i];
            imageUrls.add(imageSpan.getSource());
            final int position = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onRichTextImageClickListener != null) {
                        onRichTextImageClickListener.imageClicked(imageUrls, position);
                    }
                }
            };
            builder.setSpan(clickableSpan, builder.getSpanStart(imageSpan), builder.getSpanEnd(imageSpan),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (imageSpans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }
}
