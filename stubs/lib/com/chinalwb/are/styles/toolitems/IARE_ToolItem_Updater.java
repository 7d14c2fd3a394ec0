// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

/** Told whenever a tool item's checked state is recomputed. */
public interface IARE_ToolItem_Updater {
    void onCheckStatusUpdate(boolean checked);
}
