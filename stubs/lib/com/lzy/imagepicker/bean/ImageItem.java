// Stand-in for the ImagePicker library (com.lzy.imagepicker), written from this app's calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picked image; the app reads path. */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public String mimeType;
    public long addTime;

    public ImageItem() {
    }
}
