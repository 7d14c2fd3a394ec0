// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles;

import android.text.Editable;

/** What a tool item does to the editor's text. */
public interface IARE_Style {
    /** Runs the tool on the editor's current selection. */
    void onClick();

    /** Whether the style is on at the cursor (it then applies to newly typed text). */
    boolean getIsChecked();

    /** Applies the style's typing state to newly entered text [start, end). */
    void applyStyle(Editable editable, int start, int end);

    /** Recomputes the checked state for a new selection. */
    void onSelectionChanged(int selStart, int selEnd);
}
