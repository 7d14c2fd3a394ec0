/*
 * An image getter for HTML text that returns an empty UrlDrawable at once and lets Glide fill it
 * later. URLs ending in ".gif" load as animated GifDrawables; others load as bitmaps. When a load
 * finishes, the target sizes the image against the screen width, puts it into the placeholder, and
 * re-sets the TextView's own text so the layout is redone. Targets and started GIFs are kept in
 * sets until recycle detaches and releases the GIFs.
 */
package com.daldano.video.education.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashSet;

public class GlideImageGetter implements Html.ImageGetter {
	private final Context mContext;
	private final TextView mTextView;
	private HashSet<Target> targets;
	private HashSet<GifDrawable> gifDrawables;

	/**
	 * After this runs, GIFs already in the text stop driving redraws of the TextView and are
	 * released.
	 */
	public void recycle() {
		targets.clear();

		for (GifDrawable gifDrawable : gifDrawables) {
			gifDrawable.setCallback(null);
			gifDrawable.recycle();
		}
		gifDrawables.clear();
	}

	public GlideImageGetter(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;

		targets = new HashSet<>();
		gifDrawables = new HashSet<>();

		// Stores this getter on the TextView under a resource-id key, so code holding only the
		// view can fetch it.
		textView.setTag(com.daldano.video.education.R.string.are_link_title, this);
	}

	/**
	 * 主要逻辑为在内存缓存中没有图片的时候就去加载网络图片
	 * 
	 * @param url
	 * @return <code>UrlDrawable</code>{@link UrlDrawable}
	 */
	@Override
	public Drawable getDrawable(final String url) {
		// The placeholder is returned synchronously; the target started below later gives it
		// bounds and an inner drawable.
		final UrlDrawable urlDrawable = new UrlDrawable();
		if (isGif(url)) {
			GifTarget target = new GifTarget(urlDrawable);
			targets.add(target);

			Glide.with(mContext).asGif().load(url)
					.into(target);
		} else {

			Target target = new BitmapTarget(urlDrawable);
			targets.add(target);

			Glide.with(mContext).asBitmap().load(url)
					.into(target);

		}
		// return the synchronous UrlDrawable for now until the SimpleTarget for
		// the async
		// glide one loads the the image
		return urlDrawable;
	}

	private static boolean isGif(String url) {
		// Case-insensitive check of the text after the last dot; the query string is not stripped,
		// so "a.gif?x=1" loads as a bitmap. A dot at index 0 or no dot gives false.
		int dotIndex = url.lastIndexOf('.');
		if (dotIndex > 0) {
			return ("gif".toUpperCase()).equals(url.substring(dotIndex + 1)
					.toUpperCase());
		}
		return false;
	}

	/**
	 * 按比例压缩图片
	 * 
	 * @param bitmap
	 * @param screenWidth
	 * @param screenHeight
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int screenWidth,
			int screenHeight) {

		// Scales uniformly to fit the whole image inside the screen: a 1000x500 bitmap on a
		// 1080x1920 screen has ratio 2 > 0.5625, so it uses the width factor 1.08 and becomes
		// 1080x540.
		int bitWidth = bitmap.getWidth();
		int bitHeight = bitmap.getHeight();

		float bitRatio = (float) (bitmap.getWidth())
				/ bitmap.getHeight();
		float bitWidthRatio = ((float) screenWidth / bitmap.getWidth());
		float bitHeightRatio = ((float) screenHeight / bitmap.getHeight());

		Matrix matrix = new Matrix();

		if (bitRatio < ((float) screenWidth / (float) screenHeight)) {
			matrix.postScale(bitHeightRatio, bitHeightRatio);
		} else {
			matrix.postScale(bitWidthRatio, bitWidthRatio);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix,
				true);
	}

	/**
	 * 获取屏幕大小
	 * 
	 * @param context
	 * @return
	 */
	public static Point getDisplaySize(Context context) {
		// Full display size in pixels, read from the default display.
		Point point = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getSize(point);
		return point;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; 20 dp at
		// density 3 gives 60.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 处理Gif图片的Target
	 */
	private class GifTarget extends SimpleTarget<GifDrawable> {
		private final UrlDrawable urlDrawable;

		private GifTarget(final UrlDrawable urlDrawable) {
			this.urlDrawable = urlDrawable;
		}

		@Override
		public void onResourceReady(GifDrawable resource,
				Transition<? super GifDrawable> transition) {
			// Width is the screen minus 20 dp; the height keeps the GIF's aspect ratio,
			// multiplying before dividing to limit integer truncation.
			int imageWindth = getDisplaySize(mContext).x
					- dip2px(mContext, 20.0f);
			int imageHeight = resource.getIntrinsicHeight()
					* imageWindth / resource.getIntrinsicWidth();
			Rect rect = new Rect(0, 0, imageWindth, imageHeight);
			resource.setBounds(rect);
			urlDrawable.setBounds(rect);
			urlDrawable.setDrawable(resource);

			// Registered so recycle can detach and release it.
			gifDrawables.add(resource);

			// get a callback when the animation for the gif is updated and
			// invalidate the mTextView
			// to force it to redraw the TextView to show the new frame of the
			// gif
			resource.setCallback(mTextView);
			resource.start();
			resource.setLoopCount(GifDrawable.LOOP_FOREVER);
			// re set the text to the textview. This triggers the textview to
			// re-measure the
			// imagespan so the gif is centered correctly.
			mTextView.setText(mTextView.getText());
			mTextView.invalidate();
		}

	}

	/**
	 * 处理普通图片格式的Target
	 */
	private class BitmapTarget extends SimpleTarget<Bitmap> {
		private final UrlDrawable urlDrawable;

		public BitmapTarget(final UrlDrawable urlDrawable) {
			this.urlDrawable = urlDrawable;
		}

		@Override
		public void onResourceReady(final Bitmap resource,
				final Transition<? super Bitmap> transition) {
			Drawable drawable = new BitmapDrawable(mContext.getResources(),
					resource);

			// Intrinsic pixel sizes are passed through dip2px as if they were dp, so at density 3
			// a 200x100 bitmap counts as 600x300. On a 1080-wide screen that is over 30%, so it
			// gets bounds (0,-4,930,505): width minus a further 30 dp, and top shifted up by 0.8%
			// of the scaled height 510.
			int maxImageWindth = getDisplaySize(mContext).x
					- dip2px(mContext, 20.0f);
			int imageHeightOld = dip2px(mContext,
					drawable.getIntrinsicHeight());
			int imageWindthOld = dip2px(mContext,
					drawable.getIntrinsicWidth());
			int imageHeightNew = (int) ((float) imageHeightOld
					* (float) maxImageWindth / (float) imageWindthOld);
			Rect bRect = new Rect(0,
					(int) (-imageHeightNew * 0.008f), maxImageWindth
							- dip2px(mContext, 30.0f), (int) (imageHeightNew - 0.008f
					* (float) imageHeightNew));
			if (imageWindthOld > getDisplaySize(mContext).x * 0.3) {
				drawable.setBounds(bRect);
				urlDrawable.setBounds(bRect);

			} else {
				// Images no wider than 30% of the screen keep their dp-scaled size.
				drawable.setBounds(0, 0, imageWindthOld, imageHeightOld);
				urlDrawable
						.setBounds(0, 0, imageWindthOld, imageHeightOld);
			}

			urlDrawable.setDrawable(drawable);
			// Re-setting the same text makes the TextView measure the placeholder again with its
			// new bounds.
			mTextView.setText(mTextView.getText());

			mTextView.invalidate();
		}
	}

}
