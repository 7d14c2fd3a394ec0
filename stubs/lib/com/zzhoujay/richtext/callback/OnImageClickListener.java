// Stand-in for the zzhoujay RichText library (com.zzhoujay.richtext), written from this app's calls.
package com.zzhoujay.richtext.callback;

import java.util.List;

/** Told when an image of the rendered text is tapped: all image URLs and the tapped one's index. */
public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
