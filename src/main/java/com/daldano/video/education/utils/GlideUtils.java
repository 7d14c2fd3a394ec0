/*
 * Loads images into ImageView widgets through the Glide request builder, GlideApp, with one method
 * per screen purpose. Most methods skip a null or empty URL, lazily build one shared static
 * RequestOptions, then apply it to a load request. Built options stay in static fields for the
 * life of the process, so the first initializer to fill a field fixes its settings for every later
 * caller. The nested transformation shrinks a bitmap by a sampling factor before it is shown.
 */
package com.daldano.video.education.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinalwb.are.glidesupport.GlideApp;

import java.security.MessageDigest;

public class GlideUtils {
    /**
     * Shared by getInstance and getInstanceHead; whichever runs first decides whether this options
     * object uses NORMAL or HIGH priority.
     */
    private static RequestOptions options;
    private static RequestOptions optionsVideo;
    private static RequestOptions optionsAudio;
    private static RequestOptions optionsBanner;
    private static RequestOptions optionsSeminar;
    private static RequestOptions testOptions;
    /**
     * Unlike the lazily built options, this one skips the memory cache, so each load is decoded
     * again from the disk cache or the source.
     */
    public static RequestOptions optionssss = new RequestOptions().centerCrop().priority(Priority.NORMAL).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    private static void getInstance() {
        if (options == null) {
            options = new RequestOptions().centerCrop().priority(Priority.NORMAL).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }

    private static void getTestInstance() {
        if (testOptions == null) {
            // Forces a 976×547 decode size; showImageViewsTest and showImageViewsTestHead also
            // fill testOptions, without a size, if they run first.
            testOptions = new RequestOptions().override(976, 547).priority(Priority.NORMAL).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }

    private static void getInstanceHead() {
        if (options == null) {
            options = new RequestOptions().centerCrop().priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }

    private static void getInstanceVideo() {
        if (optionsVideo == null) {
            optionsVideo = new RequestOptions().centerCrop().priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }


    private static void getInstanceAudio() {
        if (optionsAudio == null) {
            optionsAudio = new RequestOptions().centerCrop().priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }

    private static void getInstanceBanner() {
        if (optionsBanner == null) {
            optionsBanner = new RequestOptions().centerCrop().priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }

    private static void getInstanceSeminar() {
        if (optionsSeminar == null) {
            optionsSeminar = new RequestOptions().centerCrop().priority(Priority.NORMAL).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
    }

    /**
     * 讲相片显示在ImageView中
     *
     * @param rUrl
     */
    public static void showLocalImage(Activity activity, int rUrl, ImageView imageView) {
        // A resource id of 0 means no drawable, so the view keeps whatever it currently shows.
        if (rUrl == 0) {
            return;
        }
        GlideApp.with(activity).load(rUrl).into(imageView);
    }

    public static void showImageView(Activity activity, String rUrl, ImageView imageView) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstanceHead();
        // Loading through the application context ties the request to the application lifecycle
        // rather than the activity, so it is not cleared when the activity stops.
        GlideApp.with(activity.getApplicationContext()).load(rUrl).apply(options).into(imageView);
    }

    public static void showImageViewBanner(Activity activity, String rUrl, ImageView imageView) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstanceBanner();
        GlideApp.with(activity).load(rUrl).apply(optionsBanner).into(imageView);
    }

    public static void showImageViewSeminar(Activity activity, String rUrl, ImageView imageView) {
        getInstanceSeminar();
        GlideApp.with(activity).load(rUrl).apply(optionsSeminar).into(imageView);
    }

    public static void showVideoImageView(Activity activity, String rUrl, ImageView imageView) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstanceVideo();
        GlideApp.with(activity).load(rUrl).apply(optionsVideo).into(imageView);
    }

    public static void showAudioImageView(Context context, String rUrl, ImageView imageView) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstanceAudio();
        GlideApp.with(context).load(rUrl).apply(optionsAudio).into(imageView);
    }

    public static void showImageViews(Context activity, String rUrl, ImageView imageView) {
        GlideApp.with(activity.getApplicationContext()).load(rUrl).apply(optionssss).into(imageView);
    }
    public static void showImageViewsAudio(Context activity, String rUrl, ImageView imageView) {
        GlideApp.with(activity.getApplicationContext()).load(rUrl).apply(optionssss).transition(new DrawableTransitionOptions().crossFade()).into(imageView);
    }
    public static void showArticleImageViews(Context activity, String rUrl, ImageView imageView) {
        GlideApp.with(activity.getApplicationContext()).load(rUrl).apply(optionssss).transition(new DrawableTransitionOptions().crossFade()).into(imageView);
    }
    public static void showImageViewsTest(Context activity, String rUrl, ImageView imageView) {
        // Reuses testOptions if getTestInstance or the other test method built it first, so the
        // sizing depends on call order.
        if (testOptions == null) {
            testOptions = new RequestOptions().priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        GlideApp.with(activity.getApplicationContext()).load(rUrl).apply(testOptions).into(imageView);
    }

    public static void showImageViewsTestHead(Context activity, String rUrl, ImageView imageView) {
        if (testOptions == null) {
            testOptions = new RequestOptions().priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        GlideApp.with(activity.getApplicationContext()).load(rUrl).apply(testOptions).into(imageView);
    }

    public static void showImageView(Activity activity, String rUrl, ImageView imageView, float thumNail) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstanceVideo();
        // thumbnail(float) first shows a copy decoded at that fraction of full size, for example
        // 0.1 gives 10%, until the full image arrives.
        GlideApp.with(activity).load(rUrl).apply(optionsVideo).thumbnail(thumNail).into(imageView);
    }



    public static void showImageView(Activity activity, String url, String hdTypeParam, ImageView imageView, int durationMillis) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getInstance();
        // hdTypeParam is loaded as a separate thumbnail request and shown until url finishes,
        // after which the full image cross-fades in over durationMillis.
        GlideApp.with(activity).load(url).apply(options)
                .transition(new DrawableTransitionOptions().crossFade(durationMillis))
                .thumbnail(GlideApp.with(activity).load(hdTypeParam)).into(imageView);
    }

    public static void showImageViewBt(Activity activity, String rUrl, ImageView imageView) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstance();
        // This local options shadows the static field, so the blurred, memory-skipping settings
        // affect only this request; the getInstance call just before only fills the static field.
        RequestOptions options = new RequestOptions().centerCrop().priority(Priority.NORMAL).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new GlideBlurTransform(activity, 20, 3));
        GlideApp.with(activity).load(rUrl).apply(options).transition(new DrawableTransitionOptions().crossFade(300)).into(imageView);
    }

    public static void showImageViewBtPlay(Activity activity, String rUrl, ImageView imageView) {
        if (TextUtils.isEmpty(rUrl)) {
            return;
        }
        getInstance();
        // Sets no cache strategy, so this request uses Glide's default disk and memory caching.
        RequestOptions options = new RequestOptions().centerCrop().priority(Priority.HIGH);
        GlideApp.with(activity).load(rUrl).apply(options).into(imageView);
    }

    /**
     * 圆角显示，半径20
     *
     * @param context
     * @param url
     * @param target
     */
    public static void loadRoundedCornersImg(Context context, String url, ImageView target) {
        getInstanceBanner();
        // RoundedCorners(20) rounds with a 20-pixel radius measured on the decoded bitmap, so
        // corners look smaller on larger images.
        GlideApp.with(context).load(url).apply(optionsBanner)
                .transform(new RoundedCorners(20))
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(target);
    }

    public static void showHolde(Context mContext, int id, String url, ImageView album_img) {
        // The drawable id is shown while url loads, and also when url is null.
        GlideApp.with(mContext).load(url).placeholder(id).into(album_img);
    }

    public static void main(Context mContext, String realPath,ImageView iv_meet_frame) {
        GlideApp.with(mContext).asBitmap().load(realPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

            }
        });
    }





    /**
     * Shrinks the source to 1/mSampling of each dimension and returns that smaller bitmap for
     * Glide to scale up in the view.
     */
    private static class GlideBlurTransform extends BitmapTransformation {

        private Context mContext;
        private int mRadius;
        private int mSampling;

        public GlideBlurTransform(Context context, int radius, int sampling) {
            super();
            // Keeps the application context rather than the activity passed in, so the transform
            // does not hold the activity.
            mContext = context.getApplicationContext();
            mRadius = radius;
            mSampling = sampling;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored, so the result size depends only on the source
            // and the sampling factor.
            return BlurCrop(pool, toTransform);
        }

        public Bitmap BlurCrop(BitmapPool pool, Bitmap source) {

            // Integer division: a 976×547 source with sampling 3 gives 325×182. A side shorter
            // than mSampling becomes 0, which Bitmap.createBitmap rejects.
            int scaledWidth = source.getWidth() / mSampling;
            int scaledHeight = source.getHeight() / mSampling;

            Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas by 1/mSampling makes drawing the full-size source at 0,0 fill
            // exactly the smaller bitmap.
            canvas.scale(1 / (float) mSampling, 1 / (float) mSampling);
            Paint paint = new Paint();
            // Bitmap filtering smooths the downscale instead of dropping pixels.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(source, 0, 0, paint);

            // no blur pass is applied; only the downscaled copy is returned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            } else {
            }
            return bitmap;
        }


        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
