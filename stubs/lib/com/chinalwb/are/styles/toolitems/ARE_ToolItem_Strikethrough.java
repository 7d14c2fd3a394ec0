// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Strikethrough;
import com.chinalwb.are.styles.IARE_Style;

/** Toolbar button "S". */
public class ARE_ToolItem_Strikethrough extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_Strikethrough() {
    }

    @Override
    protected String getLabel() {
        return "S";
    }

    @Override
    protected IARE_Style createStyle() {
        return new ARE_Style_Strikethrough(this);
    }
}
