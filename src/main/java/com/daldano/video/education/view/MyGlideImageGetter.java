/*
 * An image getter for the MyHtml parser that returns an empty UrlDrawable and lets Glide fill it
 * once loaded. GIF detection ignores the query string, and optional "width" and "height" query
 * parameters are parsed into each target. Bitmaps wider than the screen minus 40 dp are scaled
 * down to that width, and their URLs go into an optional caller-owned list; narrower ones keep
 * their dp-scaled size. GIFs are stretched to the screen minus 20 dp and kept in a set until
 * recycle detaches and releases them.
 */
package com.daldano.video.education.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashSet;
import java.util.List;

public class MyGlideImageGetter implements MyHtml.ImageGetter {
	private final Context mContext;
	private final TextView mTextView;
	private HashSet<Target> targets;
	private HashSet<GifDrawable> gifDrawables;
	/**
	 * Null when the two-argument constructor is used, and then nothing is recorded.
	 */
	private List<String> bigImage;

	public void recycle() {
		targets.clear();

		for (GifDrawable gifDrawable : gifDrawables) {
			gifDrawable.setCallback(null);
			gifDrawable.recycle();
		}
		gifDrawables.clear();
	}

	public MyGlideImageGetter(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;

		targets = new HashSet<>();
		gifDrawables = new HashSet<>();

		// Stores this getter on the TextView under the id key, so code holding only the view can
		// fetch it.
		textView.setTag(com.daldano.video.education.R.id.always, this);
	}

	public MyGlideImageGetter(Context context, TextView textView,
			List<String> bigImages) {
		mContext = context;
		mTextView = textView;

		targets = new HashSet<>();
		gifDrawables = new HashSet<>();

		textView.setTag(com.daldano.video.education.R.id.always, this);
		// Keeps the caller's list itself, so URLs added during loading are visible to the caller.
		this.bigImage = bigImages;
	}

	/**
	 * 主要逻辑为在内存缓存中没有图片的时候就去加载网络图片
	 * 
	 * @param url
	 * @return <code>UrlDrawable</code>{@link UrlDrawable}
	 */
	@Override
	public Drawable getDrawable(final String url) {
		final UrlDrawable urlDrawable = new UrlDrawable();

		String width = null;
		String height = null;

		Uri uri = Uri.parse(url);
		// getQueryParameter returns null when the parameter is absent.
		width = uri.getQueryParameter("width");
		height = uri.getQueryParameter("height");

		if (isGif(url)) {
			GifTarget target = new GifTarget(urlDrawable, width, height);
			targets.add(target);

			Glide.with(mContext).asGif()
					.load(url).into(target);
		} else {
			Target target = new BitmapTarget(urlDrawable, url, width, height);
			targets.add(target);

			Glide.with(mContext).asBitmap()
					.load(url).into(target);
		}

		// return the synchronous UrlDrawable for now until the SimpleTarget for
		// the async
		// glide one loads the the image
		return urlDrawable;
	}

	private static boolean isGif(String url) {
		// Drops everything from the first "?", so "pic.GIF?width=10" is checked as "pic.GIF" and
		// counts as a GIF.
		url = url.split("\\?")[0];
		int dotIndex = url.lastIndexOf('.');
		if (dotIndex > 0) {
			return ("gif".toUpperCase()).equals(url.substring(dotIndex + 1)
					.toUpperCase());
		}
		return false;
	}

	/**
	 * 获取屏幕大小
	 * 
	 * @param context
	 * @return
	 */
	public static Point getDisplaySize(Context context) {
		Point point = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getSize(point);
		return point;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 处理Gif图片的Target
	 */
	private class GifTarget extends SimpleTarget<GifDrawable> {
		private int width = 0, height = 0;
		private final UrlDrawable urlDrawable;

		private GifTarget(final UrlDrawable urlDrawable, String width,
				String height) {
			this.urlDrawable = urlDrawable;

			// Parsing happens only when both values are present. A non-numeric value is swallowed;
			// if width parses but height fails, width keeps its number and height stays 0.
			if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
				try {
					this.width = Integer.parseInt(width);
					this.height = Integer.parseInt(height);
				} catch (Exception e) {
				}
			}

		}

		@Override
		public void onResourceReady(GifDrawable resource,
				Transition<? super GifDrawable> transition) {
			// The same screen-width stretch as GlideImageGetter, keeping the GIF's aspect ratio.
			int imageWindth = getDisplaySize(mContext).x
					- dip2px(mContext, 20.0f);
			int imageHeight = resource.getIntrinsicHeight()
					* imageWindth / resource.getIntrinsicWidth();
			Rect rect = new Rect(0, 0, imageWindth, imageHeight);
			resource.setBounds(rect);
			urlDrawable.setBounds(rect);
			urlDrawable.setDrawable(resource);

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
		/**
		 * Kept only so an oversized image can be reported into bigImage.
		 */
		private String url = null;
		private int width = 0, height = 0;
		private final UrlDrawable urlDrawable;

		public BitmapTarget(final UrlDrawable urlDrawable, String aUrl,
				String aWidth, String aHeight) {
			this.urlDrawable = urlDrawable;
			this.url = aUrl;

			if (!TextUtils.isEmpty(aWidth) && !TextUtils.isEmpty(aHeight)) {
				try {
					this.width = Integer.parseInt(aWidth);
					this.height = Integer.parseInt(aHeight);
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onResourceReady(final Bitmap resource,
				final Transition<? super Bitmap> transition) {
			Drawable drawable = new BitmapDrawable(mContext.getResources(),
					resource);

			// The limit is the screen minus 40 dp: on a 1080-wide, density-3 screen that is 960. A
			// 400x200 bitmap counts as 1200x600, so it is scaled to 960x480 and reported; a
			// 300x150 bitmap counts as 900x450 and is kept as is.
			int maxImageWindth = getDisplaySize(mContext).x
					- dip2px(mContext, 40.0f);
			int imageHeightOld = dip2px(mContext, drawable.getIntrinsicHeight());
			int imageWindthOld = dip2px(mContext, drawable.getIntrinsicWidth());


			if (imageWindthOld <= maxImageWindth) {
				drawable.setBounds(0, 0, imageWindthOld, imageHeightOld);
				urlDrawable.setBounds(0, 0, imageWindthOld, imageHeightOld);
			} else {

				int imageHeightNew = (int) ((float) imageHeightOld
						* (float) maxImageWindth / (float) imageWindthOld);
				drawable.setBounds(0, 0, maxImageWindth, imageHeightNew);
				urlDrawable.setBounds(0, 0, maxImageWindth, imageHeightNew);

				if(bigImage != null ){
					// Each getDrawable call makes a new target, so a URL used twice in the text is
					// added twice.
					bigImage.add(url);
				}
			}

			urlDrawable.setDrawable(drawable);
			// Re-setting the same text makes the TextView measure the placeholder again with its
			// new bounds.
			mTextView.setText(mTextView.getText());
			mTextView.invalidate();
		}
	}

}
