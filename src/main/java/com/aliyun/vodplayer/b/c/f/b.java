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
 * then i() creates and starts e from it.
 */
public class b extends a_2 {
    private static final String b_4 = com.aliyun.vodplayer.b.c.f.b.class.getSimpleName();
    private WeakReference<Context> d;
    private AliyunVidSts c;
    /**
     * Set only after the auth request succeeds, so d() and e() return null until then.
     */
    private a_2 e;
    /**
     * Auth string from the last successful request; a(Context, ...) reads it when building the
     * AliyunPlayAuth.
     */
    private String f;

    public b(Context context, com.aliyun.vodplayer.b.a_2 request) {
        this.d = new WeakReference<>(context);
        this.c = request.d();
    }

    private void a(Context context, final a_2.a listener) {
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setForceQuality(a());
        builder.setPlayAuth(f);
        builder.setQuality(c());
        builder.setVid(n());
        AliyunPlayAuth playAuth = builder.build();
        // Uses d.get(), not the context parameter, so this gets null if the Context was collected.
        e = a_2.a(d.get(), playAuth);
        e.a(new a_2.a() {
            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                listener.a(errorCode, errorMsg, requestId);
            }

            @Override
            public void a(String videoId) {
                listener.a(videoId);
            }
        });
        e.b();
    }

    private void b(Context context, final a_2.a callback) {
        // Credentials are passed as vid, key id, secret, token; each is null when c is null.
        com.aliyun.vodplayer.b.c.f.a request = new com.aliyun.vodplayer.b.c.f.a(d.get(), n(), m(), l(), k(), new BaseRequest.OnRequestListener() {
            @Override
            public void onSuccess(Object o, String requestId) {
                onAuthInfo((String) o, requestId);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                VcPlayerLog.e(b_4, "requestAuthInfo fail : code = " + errorCode + ", msg = " + errorMsg);
                if (callback != null) {
                    callback.a(errorCode, errorMsg, requestId);
                }
            }

            public void onAuthInfo(String authInfo, String requestId) {
                // Must be set before callback.a(requestId), because that callback leads to i(),
                // which reads f.
                b.this.f = authInfo;
                if (callback != null) {
                    callback.a(requestId);
                }
            }
        });
        request.setRuninThread(g());
        request.get();
    }

    private void i() {
        a(d.get(), new a_2.a() {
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

    private String k() {
        return c != null ? c.getSecurityToken() : null;
    }

    private String l() {
        return c != null ? c.getAkSceret() : null;
    }

    private String m() {
        return c != null ? c.getAcId() : null;
    }

    private String n() {
        return c != null ? c.getVid() : null;
    }

    @Override
    public boolean a() {
        return c != null ? c.isForceQuality() : false;
    }

    @Override
    public void b() {
        // Auth failures go to a_3 only when it is set; on success the auth string is already
        // stored in f.
        b(d.get(), new a_2.a() {
            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                if (a_3 != null) {
                    a_3.a(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void a(String videoId) {
                b.this.j();
                b.this.i();
            }

        });
    }

    @Override
    public String c() {
        return c != null ? c.getQuality() : null;
    }

    @Override
    public AliyunMediaInfo d() {
        return e != null ? e.d() : null;
    }

    @Override
    public d e() {
        return e != null ? e.e() : null;
    }

    /**
     * True only when the request carried an AliyunVidSts.
     */
    @Override
    protected boolean f() {
        return c != null;
    }
}
