// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Italic;
import com.chinalwb.are.styles.IARE_Style;

/** Toolbar button "I". */
public class ARE_ToolItem_Italic extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_Italic() {
    }

    @Override
    protected String getLabel() {
        return "I";
    }

    @Override
    protected IARE_Style createStyle() {
        return new ARE_Style_Italic(this);
    }
}
