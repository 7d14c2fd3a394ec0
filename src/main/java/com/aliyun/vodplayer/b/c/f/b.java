package com.aliyun.vodplayer.b.c.f;

import android.content.Context;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.b.c.a_2;
import com.aliyun.vodplayer.b.d;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;

/**
 * Builds an AliyunPlayAuth from the request's AliyunVidSts. b() first fetches the auth string,
 * then loadPlayAuth() creates and starts playAuthLoader from it.
 */
public class b extends a_2 {
    private static final String TAG = com.aliyun.vodplayer.b.c.f.b.class.getSimpleName();
    private WeakReference<Context> contextRef;
    private AliyunVidSts vidSts;
    /**
     * Set only after the auth request succeeds, so d() and e() return null until then.
     */
    private a_2 playAuthLoader;
    /**
     * Auth string from the last successful request; startPlayAuthLoader reads it when building the
     * AliyunPlayAuth.
     */
    private String authInfo;

    public b(Context context, com.aliyun.vodplayer.b.a_2 request) {
        this.contextRef = new WeakReference<>(context);
        this.vidSts = request.d();
    }

    private void startPlayAuthLoader(Context context, final a_2.a listener) {
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setForceQuality(a());
        builder.setPlayAuth(authInfo);
        builder.setQuality(c());
        builder.setVid(getVid());
        AliyunPlayAuth playAuth = builder.build();
        // Uses contextRef.get(), not the context parameter, so this gets null if the Context was
        // collected.
        playAuthLoader = a_2.a(contextRef.get(), playAuth);
        playAuthLoader.a(new a_2.a() {
            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                listener.a(errorCode, errorMsg, requestId);
            }

            @Override
            public void a(String videoId) {
                listener.a(videoId);
            }
        });
        playAuthLoader.b();
    }

    private void requestAuthInfo(Context context, final a_2.a callback) {
        // Credentials are passed as vid, key id, secret, token; each is null when vidSts is null.
        com.aliyun.vodplayer.b.c.f.a request = new com.aliyun.vodplayer.b.c.f.a(contextRef.get(), getVid(), getAccessKeyId(), getAccessKeySecret(), getSecurityToken(), new BaseRequest.OnRequestListener() {
            @Override
            public void onSuccess(Object o, String requestId) {
                onAuthInfo((String) o, requestId);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                VcPlayerLog.e(TAG, "requestAuthInfo fail : code = " + errorCode + ", msg = " + errorMsg);
                if (callback != null) {
                    callback.a(errorCode, errorMsg, requestId);
                }
            }

            public void onAuthInfo(String authInfo, String requestId) {
                // Must be set before callback.a(requestId), because that callback leads to
                // loadPlayAuth(), which reads authInfo.
                b.this.authInfo = authInfo;
                if (callback != null) {
                    callback.a(requestId);
                }
            }
        });
        request.setRuninThread(g());
        request.get();
    }

    private void loadPlayAuth() {
        startPlayAuthLoader(contextRef.get(), new a_2.a() {
            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                if (a_3 != null) {
                    a_3.a(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void a(String videoId) {
                if (a_3 != null) {
                    a_3.a(videoId);
                }
            }
        });
    }

    private void j() {
    }

    private String getSecurityToken() {
        return vidSts != null ? vidSts.getSecurityToken() : null;
    }

    private String getAccessKeySecret() {
        return vidSts != null ? vidSts.getAkSceret() : null;
    }

    private String getAccessKeyId() {
        return vidSts != null ? vidSts.getAcId() : null;
    }

    private String getVid() {
        return vidSts != null ? vidSts.getVid() : null;
    }

    @Override
    public boolean a() {
        return vidSts != null ? vidSts.isForceQuality() : false;
    }

    @Override
    public void b() {
        // Auth failures go to a_3 only when it is set; on success the auth string is already
        // stored in authInfo.
        requestAuthInfo(contextRef.get(), new a_2.a() {
            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                if (a_3 != null) {
                    a_3.a(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void a(String videoId) {
                b.this.j();
                b.this.loadPlayAuth();
            }

        });
    }

    @Override
    public String c() {
        return vidSts != null ? vidSts.getQuality() : null;
    }

    @Override
    public AliyunMediaInfo d() {
        return playAuthLoader != null ? playAuthLoader.d() : null;
    }

    @Override
    public d e() {
        return playAuthLoader != null ? playAuthLoader.e() : null;
    }

    /**
     * True only when the request carried an AliyunVidSts.
     */
    @Override
    protected boolean f() {
        return vidSts != null;
    }
}
