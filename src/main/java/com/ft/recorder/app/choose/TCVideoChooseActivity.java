// The video chooser the publish screens open. Lists the device's video files (MediaStore, else
// the Movies and DCIM folders); a tap opens CropActivity on that video for its cover. When CropActivity posts
// the cropped cover (a SuccessVideoInfo without a video path), this screen posts a SuccessVideoInfo with the
// chosen video and that cover, and closes.
package com.ft.recorder.app.choose;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ft.recorder.app.R;
import com.ft.recorder.app.crop.CropActivity;
import com.ft.recorder.app.notify.SuccessVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TCVideoChooseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The folder scan matches on the lower-cased file-name suffix only; file contents are never
     * checked.
     */
    private static final String[] VIDEO_EXTS = {".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi"};
    /**
     * videoPaths and videoNames are parallel lists, so index i in both is the same video;
     * onItemClick relies on this to map a list position to a path.
     */
    private final List<String> videoPaths = new ArrayList<>();
    private final List<String> videoNames = new ArrayList<>();
    /**
     * Set on a tap and read when the cover arrives; while it is still null, cover events are
     * ignored.
     */
    private String chosenPath;
    private String chosenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_choose);
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.video_list);
        TextView tvEmpty = (TextView) findViewById(R.id.tv_empty);

        // Videos are loaded before the adapter is built because the ArrayAdapter shows the
        // videoNames list as filled here; the empty-state text appears when nothing was found.
        loadVideos();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videoNames));
        listView.setOnItemClickListener(this);
        tvEmpty.setVisibility(videoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        EventBus.getDefault().register(this);
    }

    private void loadVideos() {
        Cursor cursor = null;
        try {
            // Rows come newest-modified first. Rows whose path is null or not an existing file are
            // dropped, and a missing display name falls back to the file name.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    videoPaths.add(path);
                    videoNames.add(cursor.getString(1) != null ? cursor.getString(1) : new File(path).getName());
                }
            }
        } catch (Exception e) {
            // A failed query is logged and treated like an empty result, which leads to the folder
            // scan below.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Folders are scanned only when the media query found nothing, so the two sources never
        // mix; Movies is scanned before DCIM.
        if (videoPaths.isEmpty()) {
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        }
    }

    /**
     * Recurses into subfolders; a missing or unreadable folder (listFiles returns null) is
     * skipped.
     */
    private void scanFolder(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scanFolder(f);
            } else {
                for (String ext : VIDEO_EXTS) {
                    if (f.getName().toLowerCase().endsWith(ext)) {
                        videoPaths.add(f.getAbsolutePath());
                        videoNames.add(f.getName());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is remembered before the crop screen opens, because the cover comes back
        // later as an event.
        chosenPath = videoPaths.get(position);
        chosenName = videoNames.get(position);
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra(CropActivity.CROP_PATH, chosenPath);
        startActivity(intent);
    }

    /** The cover cropped by CropActivity arrives without a video path; it completes the chosen video. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoverCropped(SuccessVideoInfo info) {
        // Only events with no video path and a non-empty cover count as a cropped cover. The event
        // this screen posts below carries a video path, so it is ignored if it comes back to this
        // subscriber.
        if (info == null || chosenPath == null || !TextUtils.isEmpty(info.videoPath) || TextUtils.isEmpty(info.coverPath)) {
            return;
        }
        EventBus.getDefault().post(new SuccessVideoInfo(chosenPath, chosenName, info.coverPath));
        finish();
    }

    @Override
    public void onClick(View v) {
        // back_ll is the only view registered here.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
