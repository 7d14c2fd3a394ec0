// Horizontal strip for BottomFilterView. setAdapter puts one view per adapter item, in order,
// into the LinearLayout that is this scroll view's only child.
package com.ft.recorder.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class CustomeHorizontalScrollView extends HorizontalScrollView {

    public CustomeHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        ViewGroup container = (ViewGroup) getChildAt(0);
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }
}
