// Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload.VODUploadClientImpl), written from this app's calls.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads the added files one after another. For each file: onUploadStarted(info) on the main
 * thread, where the caller sets the auth and address with setUploadAuthAndAddress; then, on a
 * worker thread, the file is POSTed as multipart part "file" to the address, with header
 * "X-Upload-Auth: auth"; then onUploadProgress (not for an empty file: the caller divides by the
 * total), and onUploadSucceed (2xx) or onUploadFailed.
 */
public class VODUploadClientImpl implements VODUploadClient {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String[]> authAndAddress = new IdentityHashMap<>();
    private VODUploadCallback callback;
    private int next;
    private boolean running;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        authAndAddress.put(info, new String[]{uploadAuth, uploadAddress});
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                startNext();
            }
        });
    }

    /** Main thread. */
    private void startNext() {
        if (next >= files.size()) {
            running = false;
            return;
        }
        final UploadFileInfo info = files.get(next++);
        if (callback != null) {
            callback.onUploadStarted(info);
        }
        final String[] aa = authAndAddress.get(info);
        if (aa == null || TextUtils.isEmpty(aa[1])) {
            finish(info, false, "NoUploadAddress", "no upload address set for " + info.getFilePath());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(info, aa[0], aa[1]);
            }
        }, "VODUpload").start();
    }

    /** Worker thread. */
    private void upload(final UploadFileInfo info, String auth, String address) {
        final File file = info.getFilePath() == null ? null : new File(info.getFilePath());
        if (file == null || !file.isFile()) {
            finish(info, false, "FileNotExist", "file not found: " + info.getFilePath());
            return;
        }
        final long total = file.length();
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buf = new byte[8192];
                long sent = 0;
                int lastPercent = -1;
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        sink.write(buf, 0, n);
                        sent += n;
                        int percent = (int) (100 * sent / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(info, sent, total);
                        }
                    }
                }
            }
        };
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // This stub sends the file as one multipart form POST to the address exactly as given,
        // with the auth in a header. The real SDK instead decodes the Base64 upload address and
        // auth and uploads the file to OSS.
        Request.Builder request = new Request.Builder().url(address).post(body);
        if (auth != null) {
            request.header("X-Upload-Auth", auth);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            if (response.isSuccessful()) {
                finish(info, true, null, null);
            } else {
                String msg = response.body() != null ? response.body().string() : "";
                finish(info, false, String.valueOf(response.code()), TextUtils.isEmpty(msg) ? response.message() : msg);
            }
        } catch (Exception e) {
            // Any failure ends this file at once. This stub never retries and never calls
            // onUploadTokenExpired, onUploadRetry or onUploadRetryResume, which the real SDK uses
            // for expired auth and for retries.
            finish(info, false, "NetworkError", String.valueOf(e.getMessage()));
        }
    }

    private void progress(final UploadFileInfo info, final long sent, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadProgress(info, sent, total);
                }
            }
        });
    }

    /** Reports the outcome of one file on the main thread, then goes on with the next. */
    private void finish(final UploadFileInfo info, final boolean ok, final String code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (ok) {
                        callback.onUploadSucceed(info);
                    } else {
                        callback.onUploadFailed(info, code, msg);
                    }
                }
                startNext();
            }
        });
    }
}
