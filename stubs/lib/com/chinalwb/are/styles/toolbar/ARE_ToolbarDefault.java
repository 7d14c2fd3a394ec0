// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are.styles.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

import java.util.ArrayList;
import java.util.List;

/** A horizontally scrolling row of tool buttons, in the order they are added. */
public class ARE_ToolbarDefault extends HorizontalScrollView implements IARE_Toolbar {

    private final ArrayList<IARE_ToolItem> items = new ArrayList<>();
    private LinearLayout container;
    private AREditText editText;

    public ARE_ToolbarDefault(Context context) {
        super(context);
        init();
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addToolbarItem(IARE_ToolItem toolItem) {
        if (toolItem == null) return;
        items.add(toolItem);
        toolItem.setToolbar(this);
        View view = toolItem.getView(getContext());
        if (view != null && view.getParent() == null) {
            container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public List<IARE_ToolItem> getToolItems() {
        return items;
    }

    @Override
    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    @Override
    public AREditText getEditText() {
        return editText;
    }
}
