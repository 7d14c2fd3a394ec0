// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import android.text.Layout;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Alignment;
import com.chinalwb.are.styles.IARE_Style;

/** Toolbar button "中". */
public class ARE_ToolItem_AlignmentCenter extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_AlignmentCenter() {
    }

    @Override
    protected String getLabel() {
        return "中";
    }

    @Override
    protected IARE_Style createStyle() {
        return new ARE_Style_Alignment(this, Layout.Alignment.ALIGN_CENTER);
    }
}
