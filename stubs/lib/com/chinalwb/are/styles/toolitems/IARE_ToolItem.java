// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import android.content.Context;
import android.view.View;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;

/** One button of the toolbar and the style it runs. */
public interface IARE_ToolItem {
    View getView(Context context);

    IARE_Style getStyle();

    void setToolItemUpdater(IARE_ToolItem_Updater toolItemUpdater);

    IARE_ToolItem_Updater getToolItemUpdater();

    void setToolbar(IARE_Toolbar toolbar);

    IARE_Toolbar getToolbar();

    AREditText getEditText();

    void onSelectionChanged(int selStart, int selEnd);
}
