// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.styles.toolitems.styles.ARE_Style_FontSize;
import com.chinalwb.are.styles.IARE_Style;

/** Toolbar button "字号". */
public class ARE_ToolItem_FontSize extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_FontSize() {
    }

    @Override
    protected String getLabel() {
        int size = ((ARE_Style_FontSize) getStyle()).getSize();
        return size > 0 ? "字号" + size : "字号";
    }

    @Override
    protected IARE_Style createStyle() {
        return new ARE_Style_FontSize(this);
    }
}
