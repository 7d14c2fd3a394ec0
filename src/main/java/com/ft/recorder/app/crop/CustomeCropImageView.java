// The crop view of CropActivity. Shows one bitmap behind a fixed-aspect focus frame
// (setFocusWidth/setFocusHeight give the aspect); the bitmap covers the frame and can be dragged;
// saveBitmapToFile writes the framed part, scaled to the output size, as a JPEG into the folder.
package com.ft.recorder.app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CustomeCropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    /**
     * Minimum gap in pixels between the focus frame and the view's edges, on whichever side is
     * tighter.
     */
    private static final int MARGIN = 20;
    private Bitmap mBitmap;
    private Style mStyle = Style.RECTANGLE;
    /**
     * Only the ratio of focus width to focus height matters on screen, because resetMatrix scales
     * the frame to fit; the 250x250 default gives a square frame.
     */
    private int mFocusWidth = 250;
    private int mFocusHeight = 250;
    private final RectF mFocusRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    /**
     * Each move shifts the bitmap by the distance since the previous event, so these values are
     * updated after every step.
     */
    private float mLastX, mLastY;
    private OnBitmapSaveCompleteListener mListener;

    public CustomeCropImageView(Context context) {
        this(context, null);
    }

    public CustomeCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xAA000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is kept for cropping, and resetMatrix re-centres it, which discards any
        // earlier drag.
        mBitmap = bm;
        setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        mListener = listener;
    }

    public void setFocusStyle(Style style) {
        mStyle = style;
        invalidate();
    }

    public void setFocusWidth(int width) {
        mFocusWidth = width;
        // Changing the aspect recomputes the frame and re-centres the bitmap.
        resetMatrix();
    }

    public void setFocusHeight(int height) {
        mFocusHeight = height;
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Real sizes first arrive here; before this, getWidth() is 0, resetMatrix returns early,
        // and the frame stays empty.
        resetMatrix();
    }

    /** Fits the focus frame into the view and scales the bitmap so that it covers the frame, centred. */
    private void resetMatrix() {
        // Example: a 1000x800 view gives w=960 and h=760. With a 16x9 focus, s=min(60, 84.4)=60,
        // so fw=960 and fh=540, and the frame runs from (20,130) to (980,670).
        int w = getWidth() - 2 * MARGIN, h = getHeight() - 2 * MARGIN;
        if (w <= 0 || h <= 0 || mFocusWidth <= 0 || mFocusHeight <= 0) return;
        float s = Math.min((float) w / mFocusWidth, (float) h / mFocusHeight);
        float fw = mFocusWidth * s, fh = mFocusHeight * s;
        mFocusRect.set((getWidth() - fw) / 2, (getHeight() - fh) / 2, (getWidth() + fw) / 2, (getHeight() + fh) / 2);
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            // Taking the larger factor makes the bitmap cover the frame in both directions. For a
            // 960x540 frame, a 1920x1080 bitmap gets 0.5 and fits exactly; a 1080x1920 bitmap gets
            // 0.889 and overflows vertically, centred.
            float scale = Math.max(fw / mBitmap.getWidth(), fh / mBitmap.getHeight());
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(mFocusRect.centerX() - mBitmap.getWidth() * scale / 2,
                    mFocusRect.centerY() - mBitmap.getHeight() * scale / 2);
            setImageMatrix(mMatrix);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap or no frame yet, touches are left to ImageView.
        if (mBitmap == null || mFocusRect.isEmpty()) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                RectF img = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mMatrix.mapRect(img);
                // The bitmap may move only as far as it still covers the focus frame.
                float dx = Math.max(mFocusRect.right - img.right, Math.min(mFocusRect.left - img.left, event.getX() - mLastX));
                // Example: with the frame top at 130 and the image spanning -200 to 1000
                // vertically, a 500px downward drag gives min(330, 500)=330, which stops the
                // image's top exactly at the frame's top.
                float dy = Math.max(mFocusRect.bottom - img.bottom, Math.min(mFocusRect.top - img.top, event.getY() - mLastY));
                mMatrix.postTranslate(dx, dy);
                setImageMatrix(mMatrix);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Every event is consumed while cropping is active, so the view keeps getting the move
        // stream after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusRect.isEmpty()) return;
        Path path = new Path();
        // The EVEN_ODD fill turns the inner shape into a hole, so the mask darkens only the area
        // outside the frame.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mStyle == Style.CIRCLE) {
            path.addOval(mFocusRect, Path.Direction.CW);
            canvas.drawPath(path, mMaskPaint);
            canvas.drawOval(mFocusRect, mBorderPaint);
        } else {
            path.addRect(mFocusRect, Path.Direction.CW);
            canvas.drawPath(path, mMaskPaint);
            canvas.drawRect(mFocusRect, mBorderPaint);
        }
    }

    /** The part of the bitmap inside the focus frame; a centred region of the frame's aspect before layout. */
    private Rect getCropRect() {
        // mBitmap must be non-null here; saveBitmapToFile's catch handles the case where it is
        // not.
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        Matrix inverse = new Matrix();
        // The frame is mapped back into bitmap pixels through the inverse matrix and clamped to
        // the bitmap's bounds. At scale 0.5 with a frame that exactly matches the image, this
        // gives the whole 1920x1080 bitmap.
        if (!mFocusRect.isEmpty() && mMatrix.invert(inverse)) {
            RectF r = new RectF(mFocusRect);
            inverse.mapRect(r);
            Rect crop = new Rect(Math.max(0, Math.round(r.left)), Math.max(0, Math.round(r.top)),
                    Math.min(bw, Math.round(r.right)), Math.min(bh, Math.round(r.bottom)));
            if (crop.width() > 0 && crop.height() > 0) return crop;
        }
        // Fallback used when the frame is empty, the matrix cannot be inverted, or the clamped
        // crop is empty. Example: a 1000x1000 bitmap with a 16:9 aspect gives ch=563 and the rect
        // (0,218)-(1000,781).
        float aspect = (float) mFocusWidth / mFocusHeight;
        int cw = bw, ch = Math.round(bw / aspect);
        if (ch > bh) {
            ch = bh;
            cw = Math.max(1, Math.round(bh * aspect));
        }
        return new Rect((bw - cw) / 2, (bh - ch) / 2, (bw - cw) / 2 + cw, (bh - ch) / 2 + ch);
    }

    /** Saves the framed part at outWidth x outHeight as a JPEG in folder and reports the file to the listener. */
    public void saveBitmapToFile(File folder, int outWidth, int outHeight, boolean isSaveRectangle) {
        // The name comes from the current milliseconds, so saves made in different milliseconds
        // never overwrite each other.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            // Any failure here, such as a null bitmap or a zero output size, goes to the catch
            // block and reports the intended file, which may not exist.
            Rect crop = getCropRect();
            Bitmap part = Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(), crop.height());
            // The output is forced to outWidth x outHeight, so a crop whose aspect differs from
            // the output is stretched.
            Bitmap scaled = Bitmap.createScaledBitmap(part, outWidth, outHeight, true);
            if (!folder.exists()) folder.mkdirs();
            out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The listener runs on the calling thread after flush(); the stream is closed
            // afterwards, in finally.
            if (mListener != null) mListener.onBitmapSaveSuccess(file);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) mListener.onBitmapSaveError(file);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Drops the shown bitmap; called from the activity's onDestroy. */
    public void onDestroys() {
        // After this, touches fall back to ImageView and a later save ends in onBitmapSaveError.
        mBitmap = null;
        setImageDrawable(null);
    }
}
