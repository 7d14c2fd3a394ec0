/*
 * Full-screen activity for cropping a still image to a 1080 by 635 focus rectangle, then passing
 * the saved file on through EventBus. It reads an image path and a video path from the intent.
 * When the image path is empty, it samples ten video frames with TXVideoInfoReader, lists them
 * horizontally and loads the first frame into the crop view; tapping a thumbnail swaps the
 * picture. oks saves the crop, and both the success and error callbacks close the activity, as
 * does the back area.
 */
package com.ft.recorder.app.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ft.recorder.app.R;
import com.ft.recorder.app.notify.SuccessVideoInfo;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class CropActivity extends AppCompatActivity implements CustomeCropImageView.OnBitmapSaveCompleteListener
        , TXVideoInfoReader.OnSampleProgrocess, View.OnClickListener {

    private CustomeCropImageView customeCropImageView;
    private RecyclerView recyclerView;
    private CustomeCropAdapter mAdapter;
    private TXVideoInfoReader mTXVideoInfoReader;
    /// 自定义生成的视频路径
    public String transcodeVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sundays" + File.separator;
    private String tweeVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sundays" + File.separator + "twee.mp4";

    /**
     * Video to sample frames from; it stays unset when the intent has no CROP_PATH extra.
     */
    private String CROP_VIDEO_PATH;
    private String imgPath;

    public static final String CROP_PATH = "CROP_PATH";
    public static final String CROP_PATH_IMG = "CROP_PATH_IMAGE";
    private LinearLayout back_ll;

    /**
     * Crop focus size and save size in pixels, an aspect of 1080:635.
     */
    public static final int OUTPUTWIDTH = 1080;
    public static final int OUTPUTHEIGHT = 635;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        customeCropImageView = (CustomeCropImageView) findViewById(R.id.cv_crop_image);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        back_ll = (LinearLayout) findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this);
        String path = getIntent().getStringExtra(CROP_PATH);
        imgPath = getIntent().getStringExtra(CROP_PATH_IMG);
        if (path != null) {
            CROP_VIDEO_PATH = path;
        }
        // The image is decoded before the emptiness check. In the video case, the first sampled
        // frame replaces whatever this shows.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

        customeCropImageView.setImageBitmap(bitmap);
        // An empty image path means the picture must come from the video, so the frame strip is
        // shown and sampling starts.
        if (TextUtils.isEmpty(imgPath)) {
            recyclerView.setVisibility(View.VISIBLE);
            initManager();
        } else {

            recyclerView.setVisibility(View.GONE);

        }

        customeCropImageView.setOnBitmapSaveCompleteListener(this);

        customeCropImageView.setFocusStyle(CustomeCropImageView.Style.RECTANGLE);//矩形、圆形
        //设置、裁剪大小 高宽比
        customeCropImageView.setFocusWidth(OUTPUTWIDTH);
        customeCropImageView.setFocusHeight(OUTPUTHEIGHT);


    }

    private void initManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The reader is fetched once through getInstance and asked for 10 frames, which arrive one
        // by one in sampleProcess.
        if (mTXVideoInfoReader == null)
            mTXVideoInfoReader = TXVideoInfoReader.getInstance();
        mTXVideoInfoReader.getSampleImages(10, CROP_VIDEO_PATH, this);

        mAdapter = new CustomeCropAdapter(this);
        // A tapped thumbnail replaces the crop view's picture; null bitmaps are ignored.
        mAdapter.setClickListener(new CustomeCropAdapter.OnItemBitmapClick() {
            @Override
            public void onBitmapClcikListener(Bitmap bitmap) {
                if (bitmap != null) {
                    customeCropImageView.setImageBitmap(bitmap);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customeCropImageView.onDestroys();
    }

    public void oks(View view) {
        // Saves the cropped region at 1080 by 635 into the sundays directory. The result arrives
        // in onBitmapSaveSuccess or onBitmapSaveError.
        File file = new File(transcodeVideoPath);
        customeCropImageView.saveBitmapToFile(file, OUTPUTWIDTH, OUTPUTHEIGHT, true);

    }

    @Override
    public void onBitmapSaveSuccess(File file) {
        // A null file leaves nothing to report, and the activity stays open.
        if (file == null) {
            return;
        }
        Log.e("files Error", " " + file.getAbsolutePath());
        //传递一个视频，图片路径的对象
        EventBus.getDefault().post(new SuccessVideoInfo("", "", file.getAbsolutePath()));
        finish();
    }

    @Override
    public void onBitmapSaveError(File file) {

        Log.e("files Error", " " + file.getAbsolutePath());
        Toast.makeText(this, "裁剪失败!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void sampleProcess(int index, Bitmap bitmap) {
        // Only frame 0 replaces the crop picture, but every frame, including a null one, is
        // appended to the strip.
        if (index == 0) {//展示了第一张截图
            if (bitmap != null) {
                // 第一张切换
                customeCropImageView.setImageBitmap(bitmap);
            }
        }
        mAdapter.add(index, bitmap);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
