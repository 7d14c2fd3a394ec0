// Stand-in for the ImagePicker library (com.lzy.imagepicker), written from this app's calls.
package com.lzy.imagepicker.view;

/** Only the crop-frame shape setting is used by the app (no cropping happens in this stand-in). */
public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
