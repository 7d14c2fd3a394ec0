// Stand-in for the zzhoujay RichText library (com.zzhoujay.richtext), written from this app's calls.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;

/** Renders HTML into a TextView via android.text.Html; images load through Glide. */
public class RichText {

    private final String html;
    private OnImageClickListener imageClickListener;

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    /** Shows the HTML in textView (nothing happens for a null view). */
    public void into(final TextView textView) {
        if (textView == null) return;
        final int width = Math.max(1, textView.getResources().getDisplayMetrics().widthPixels
                - textView.getPaddingLeft() - textView.getPaddingRight());
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                final Holder holder = new Holder();
                holder.setBounds(0, 0, width, width / 2);
                if (source != null && !source.isEmpty()) {
                    Glide.with(textView.getContext()).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource.getWidth() <= 0) return;
                            // The size comes only from the bitmap, capped at the text width and at
                            // twice the bitmap width; the img tag's width and height attributes
                            // are ignored, unlike RichText, which reads them.
                            int w = Math.min(width, resource.getWidth() * 2);
                            int h = Math.max(1, (int) ((long) w * resource.getHeight() / resource.getWidth()));
                            holder.inner = new BitmapDrawable(textView.getResources(), resource);
                            holder.inner.setBounds(0, 0, w, h);
                            holder.setBounds(0, 0, w, h);
                            textView.setText(textView.getText());
                        }
                    });
                }
                return holder;
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        if (imageClickListener != null) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            final ArrayList<String> urls = new ArrayList<>();
            for (ImageSpan image : images) urls.add(image.getSource());
            for (int i = 0; i < images.length; i++) {
                final int position = i;
                final OnImageClickListener listener = imageClickListener;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.imageClicked(urls, position);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (images.length > 0) textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    /** Grey box until the image arrives, then draws the image. */
    private static class Holder extends Drawable {
        Drawable inner;
        private final ColorDrawable grey = new ColorDrawable(Color.LTGRAY);

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            } else {
                grey.setBounds(getBounds());
                grey.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
