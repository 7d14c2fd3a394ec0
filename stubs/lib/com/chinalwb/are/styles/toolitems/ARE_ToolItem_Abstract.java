// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolitems;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;

/** Shared part of the tool items: a text button that runs its style and shows its checked state. */
public abstract class ARE_ToolItem_Abstract implements IARE_ToolItem {

    private IARE_Toolbar toolbar;
    private IARE_ToolItem_Updater updater;
    private IARE_Style style;
    private TextView view;

    /** The button's caption. */
    protected abstract String getLabel();

    /** Builds the style this item runs. */
    protected abstract IARE_Style createStyle();

    @Override
    public View getView(Context context) {
        if (view == null && context != null) {
            // Each item shows a text caption here, whereas the library's tool items show icon
            // buttons.
            view = new TextView(context);
            view.setText(getLabel());
            view.setTextSize(16);
            view.setTextColor(Color.DKGRAY);
            view.setGravity(Gravity.CENTER);
            view.setMinWidth((int) (40 * context.getResources().getDisplayMetrics().density));
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            view.setContentDescription(getLabel());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStyle().onClick();
                    refresh();
                }
            });
        }
        return view;
    }

    @Override
    public IARE_Style getStyle() {
        if (style == null) style = createStyle();
        return style;
    }

    @Override
    public void setToolItemUpdater(IARE_ToolItem_Updater toolItemUpdater) {
        this.updater = toolItemUpdater;
    }

    @Override
    public IARE_ToolItem_Updater getToolItemUpdater() {
        return updater;
    }

    @Override
    public void setToolbar(IARE_Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public IARE_Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public AREditText getEditText() {
        return toolbar == null ? null : toolbar.getEditText();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        getStyle().onSelectionChanged(selStart, selEnd);
        refresh();
    }

    /** Shows the checked state on the button and tells the updater. */
    protected void refresh() {
        boolean checked = getStyle().getIsChecked();
        if (view != null) {
            view.setText(getLabel());
            view.setBackgroundColor(checked ? Color.rgb(0xC8, 0xDC, 0xF5) : Color.TRANSPARENT);
            view.setSelected(checked);
        }
        if (updater != null) updater.onCheckStatusUpdate(checked);
    }
}
