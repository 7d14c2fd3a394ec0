// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;
import com.chinalwb.are.styles.IARE_Style;

/** Toolbar button "图". */
public class ARE_ToolItem_Image extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_Image() {
    }

    @Override
    protected String getLabel() {
        return "图";
    }

    @Override
    protected IARE_Style createStyle() {
        return new ARE_Style_Image(this);
    }
}
