package com.daldano.video.education.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * The app's HTML entry point for RichText. It renders with the platform's
 * android.text.Html and asks its own ImageGetter (implemented by MyGlideImageGetter) for the images.
 */
public class MyHtml {

    /** Supplies a drawable for each &lt;img src&gt; of the HTML. */
    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    private MyHtml() {
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source, final ImageGetter imageGetter) {
        Html.ImageGetter getter = null;
        if (imageGetter != null) {
            getter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String src) {
                    return imageGetter.getDrawable(src);
                }
            };
        }
        return Html.fromHtml(source == null ? "" : source, getter, null);
    }
}
