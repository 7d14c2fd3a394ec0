// Stand-in for the Tencent UGC SDK's TXVideoInfoReader (com.tencent.ugc), written from this app's calls.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

/** Samples evenly spaced frames of a video file with MediaMetadataRetriever. */
public class TXVideoInfoReader {

    /** Receives each sampled frame (consecutive index from 0), on the main thread. */
    public interface OnSampleProgrocess {
        void sampleProcess(int index, Bitmap bitmap);
    }

    private static TXVideoInfoReader instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) instance = new TXVideoInfoReader();
        return instance;
    }

    /**
     * Takes up to count frames spread over the video on a worker thread and hands each readable
     * one to listener; an unreadable file yields no callback.
     */
    public void getSampleImages(final int count, final String videoPath, final OnSampleProgrocess listener) {
        if (count <= 0 || listener == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long durationUs = 0;
                boolean opened = false;
                try {
                    retriever.setDataSource(videoPath);
                    opened = true;
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (d != null) durationUs = Long.parseLong(d) * 1000L;
                } catch (RuntimeException e) {
                    opened = false;
                }
                int delivered = 0;
                for (int i = 0; opened && i < count; i++) {
                    Bitmap frame;
                    try {
                        long timeUs = durationUs * i / count;
                        frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } catch (RuntimeException e) {
                        frame = null;
                    }
                    // Frames that cannot be read are skipped, so indices stay consecutive.
                    if (frame == null) continue;
                    final int index = delivered++;
                    final Bitmap bitmap = frame;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.sampleProcess(index, bitmap);
                        }
                    });
                }
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }, "TXVideoInfoReader").start();
    }
}
