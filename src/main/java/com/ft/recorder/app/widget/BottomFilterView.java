/*
 * Shows a horizontally scrolling strip of filter thumbnails and reports the user's pick. The
 * constructors call init, which builds a scroll view holding one LinearLayout and then hands the
 * scroll view an adapter of drawable ids. Each tile's click handler reads the tile's position from
 * its tag, moves the tint highlight to that tile through selectFilter, and passes the matching
 * full-size filter bitmap from getFilterBitmap to the registered listener.
 */
package com.ft.recorder.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ft.recorder.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部滤镜控件
 */
public class BottomFilterView extends LinearLayout {

    /** 滤镜控件 */
    private CustomeHorizontalScrollView mFilterSV;

    /** 滤镜的适配器 */
    private ArrayAdapter<Integer> mFilterAdapter;

    /**
     * Read at click time rather than when tiles are built, so a listener set after construction
     * still receives every later selection.
     */
    private OnFilterChangeListener mOnFilterChangeListener;

    /**
     * Each constructor calls init, so the view builds its strip whether it is inflated from XML or
     * created in code.
     */
    public BottomFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BottomFilterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Padding values are in pixels, so the strip's inner spacing does not scale with screen
        // density.
        setBackgroundColor(getResources().getColor(R.color.colors_one));
        setPadding(10, 30, 10, 30);
        mFilterSV = new CustomeHorizontalScrollView(getContext());
        mFilterSV.setHorizontalScrollBarEnabled(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mFilterSV.setLayoutParams(layoutParams);

        // This LinearLayout must stay the scroll view's first child, because selectFilter finds
        // the tiles through getChildAt(0).
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(containerParams);

        mFilterSV.addView(linearLayout);
        addView(mFilterSV);
        initFilter();
    }

    private void initFilter() {
        // List order fixes each filter's index. Index 0 is the plain thumbnail, and indices 1 to 8
        // must line up with the cases in getFilterBitmap.
        List<Integer> mFilterList = new ArrayList<>();
        mFilterList.add(R.drawable.fileters_normal_twe);
        mFilterList.add(R.drawable.abc_fileter_lanman);
        mFilterList.add(R.drawable.abc_filter_qingxin);
        mFilterList.add(R.drawable.abc_filter_weimei);
        mFilterList.add(R.drawable.abc_filter_fennen);
        mFilterList.add(R.drawable.abc_filter_huaijiu);
        mFilterList.add(R.drawable.abc_filter_landiao);
        mFilterList.add(R.drawable.abc_fileter_qingliang);
        mFilterList.add(R.drawable.abc_filter_rixi);
        mFilterAdapter = new ArrayAdapter<Integer>(getContext(), 0, mFilterList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.filter_layout, null);
                }
                ImageView filterImage = (ImageView) convertView
                        .findViewById(R.id.filter_image);
                // Position 0 starts with its tint shown, so the plain filter looks selected before
                // the user taps anything.
                if (position == 0) {
                    ImageView iv = (ImageView) convertView
                            .findViewById(R.id.filter_image_tint);
                    if (iv != null) {
                        iv.setVisibility(View.VISIBLE);
                    }
                }
                // The tag stores the adapter position. The click handler reads it back as the
                // filter index for both the highlight and the bitmap lookup.
                filterImage.setTag(position);
                filterImage.setImageDrawable(getResources().getDrawable(
                        getItem(position)));
                filterImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Integer filterId = (Integer) v.getTag();
                        selectFilter(filterId);
                        if (mOnFilterChangeListener != null) {
                            // The bitmap is decoded only when a listener exists. Tapping position
                            // 0 passes null, because getFilterBitmap has no case for 0.
                            Bitmap filterBitmap = getFilterBitmap(filterId);
                            mOnFilterChangeListener.onFilterChange(filterBitmap);
                        }
                    }
                });
                return convertView;
            }
        };
        mFilterSV.setAdapter(mFilterAdapter);
    }

    /**
     * Maps a filter index to its full-size resource and decodes a new Bitmap on every call. For
     * example, index 3 decodes filter_weimei. Index 0 and any value outside 1 to 8 match no case
     * and return null.
     */
    private Bitmap getFilterBitmap(Integer filterId) {
        Bitmap bitmap = null;
        switch (filterId) {
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_langman);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_qingxin);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_weimei);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_fennen);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_huaijiu);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_landiao);
                break;
            case 7:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_qingliang);
                break;
            case 8:
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.filter_rixi);
                break;
        }
        return bitmap;
    }

    public void setFilterChangeListener(OnFilterChangeListener listener) {
        this.mOnFilterChangeListener = listener;
    }

    /**
     * 当选中滤镜时高亮显示
     */
    private void selectFilter(Integer filterId) {
        // Expects the scroll view's child 0 to hold one child per adapter item, in adapter order,
        // so child i is the tile for position i.
        ViewGroup filterGroup = (ViewGroup) mFilterSV.getChildAt(0);
        for (int i = 0; i < mFilterAdapter.getCount(); i++) {
            View filterItem = filterGroup.getChildAt(i);
            ImageView filterImage = (ImageView) filterItem.findViewById(R.id.filter_image_tint);
            if (filterImage != null) {
                // This shows only the chosen tile's tint and hides every other one. For example, a
                // filterId of 3 makes the tint of child 3 visible and sets the rest to INVISIBLE.
                if (i == filterId) {
                    filterImage.setVisibility(VISIBLE);
                } else {
                    filterImage.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public interface OnFilterChangeListener {

        /**
         * Receives null when the plain filter at position 0 is chosen, and a newly decoded bitmap
         * for positions 1 to 8.
         */
        void onFilterChange(Bitmap bitmap);
    }
}
