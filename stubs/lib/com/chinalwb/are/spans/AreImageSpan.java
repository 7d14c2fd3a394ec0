// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in the editor; its source (the URL) is what Html.toHtml writes as img src. */
public class AreImageSpan extends ImageSpan {

    /** Kind of source handed to ARE_Style_Image.insertImage. */
    public enum ImageType {
        URL
    }

    public AreImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }
}
