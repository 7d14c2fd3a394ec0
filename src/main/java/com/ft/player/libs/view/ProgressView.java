/*
 * Custom view that fills its background and draws one rectangle with the record paint. It then
 * draws a thin white mark for each value in a supplied list, placed at that value's share of the
 * maximum duration across the width. setList redraws at once, but the duration setters do not, so
 * set the maximum before the list or follow it with an invalidate. setProgress updates a separate
 * clip record and requests a redraw.
 */
package com.ft.player.libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ft.player.libs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressView extends View {
    private int mBackgroundColor;
    private int mRecordColor;
    private int mPendingColor;

    private Paint mRecordPaint;
    private Paint mPendingPaint;

    /**
     * Clips whose type setProgress may switch from pending to progress.
     */
    private ArrayList<ClipInfo> mClipInfoList;
    private ClipInfo mCurClipInfo;

    private int mMinDuration, mMaxDuration;
    private boolean isPending;
    private boolean isInProgress;
    private Handler mHandler;
    private List<Integer> durations;


    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Writes the same field as setMaxDuration.
     */
    public void setMacDuration(int macDuration) {
        this.mMaxDuration = macDuration;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next draw.
     */
    public void setList(List<Integer> durations) {
        this.durations = durations;
        invalidate();
    }


    private void init() {
        mRecordPaint = new Paint();
        mPendingPaint = new Paint();

        mRecordPaint.setAntiAlias(true);
        mPendingPaint.setAntiAlias(true);

        // The background and record colours are both transparent, so only the white marks show
        // unless a paint is changed.
        mBackgroundColor = getResources().getColor(android.R.color.transparent);
        mRecordColor = getResources().getColor(android.R.color.transparent);
        mPendingColor = getResources().getColor(android.R.color.white);

        mRecordPaint.setColor(mRecordColor);
        mPendingPaint.setColor(mPendingColor);

        mClipInfoList = new ArrayList<ClipInfo>();
        mCurClipInfo = new ClipInfo();

        isPending = false;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景色
        canvas.drawColor(mBackgroundColor);


        canvas.drawRect(0, 0, ((float) mMaxDuration) * getWidth(), getHeight(), mRecordPaint);
        if (durations != null && durations.size() > 0) {
            for (int i = 0; i < durations.size(); i++) {
                // Each mark starts at value / max * width and is as wide as the
                // ugc_progress_min_pos dimension. For example, with max 10000 and a width of 1000
                // px, a value of 2500 starts at 250 px.
                canvas.drawRect(((float) durations.get(i)) / mMaxDuration * getWidth(), 0,
                        ((float) durations.get(i)) / mMaxDuration * getWidth() + getResources().getDimension(R.dimen.ugc_progress_min_pos)
                        , getHeight(), mPendingPaint);
            }
        }
    }

    public void setMaxDuration(int duration) {
        mMaxDuration = duration;
    }

    public void setMinDuration(int duration) {
        mMinDuration = duration;
    }


    /**
     * When pending, the first pending clip in the list becomes a progress clip and the flag
     * clears. In both branches the current clip takes the new progress and a redraw is requested.
     */
    public void setProgress(int progress) {
        this.isInProgress = true;
        if (isPending) {
            for (ClipInfo clipInfo : mClipInfoList) {
                if (clipInfo.clipType == ClipInfo.CLIP_TYPE_PENDING) {
                    clipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
                    isPending = false;
                    break;
                }
            }

            mCurClipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            mCurClipInfo.progress = progress;

            invalidate();
        } else {
            mCurClipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            mCurClipInfo.progress = progress;
            invalidate();
        }
    }

    /**
     * One segment record: clipType holds one of the three constants below and progress holds its
     * value.
     */
    private class ClipInfo {
        public static final int CLIP_TYPE_PROGRESS = 1;
        public static final int CLIP_TYPE_PENDING = 2;
        public static final int CLIP_TYPE_SPACE = 3;
        public int progress;
        public int clipType;
    }
}
