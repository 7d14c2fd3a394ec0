// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

import java.util.List;

/** A bar of tool items bound to one editor. */
public interface IARE_Toolbar {
    void addToolbarItem(IARE_ToolItem toolItem);

    List<IARE_ToolItem> getToolItems();

    void setEditText(AREditText editText);

    AREditText getEditText();
}
