// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.b.c.a_2, a source loader), written from this app's calls.
package com.aliyun.vodplayer.b.c;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.b.d;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

/**
 * Loads one source. b() starts the load; the result goes to the listener set with a(a): a(videoId)
 * on success, a(code, msg, requestId) on failure. After success d() and e() describe the source.
 */
public abstract class a_2 {

    /** Duration in ms of every source: this stand-in plays no media, so it has none of its own. */
    public static final long DEFAULT_DURATION_MS = 30000L;

    public interface a {
        void a(int code, String msg, String requestId);

        void a(String videoId);
    }

    protected a a_3;

    public a_2() {
    }

    /** A loader for a play-auth source. It has nothing to fetch: a non-empty play auth loads at once. */
    public static a_2 a(Context context, final AliyunPlayAuth playAuth) {
        return new a_2() {
            private boolean loaded;

            @Override
            public boolean a() {
                return playAuth != null && playAuth.isForceQuality();
            }

            @Override
            public void b() {
                if (playAuth == null || TextUtils.isEmpty(playAuth.getPlayAuth())) {
                    if (a_3 != null) {
                        a_3.a(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                                AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(null), "");
                    }
                    return;
                }
                loaded = true;
                if (a_3 != null) {
                    a_3.a(playAuth.getVid());
                }
            }

            @Override
            public String c() {
                return playAuth != null ? playAuth.getQuality() : null;
            }

            @Override
            public AliyunMediaInfo d() {
                return loaded ? new AliyunMediaInfo(playAuth.getVid(), DEFAULT_DURATION_MS) : null;
            }

            @Override
            public d e() {
                return loaded ? new d(playAuth.getPlayAuth()) : null;
            }

            @Override
            protected boolean f() {
                return playAuth != null;
            }
        };
    }

    public void a(a listener) {
        this.a_3 = listener;
    }

    /** Force the quality. */
    public abstract boolean a();

    /** Start loading. */
    public abstract void b();

    /** The wanted quality. */
    public abstract String c();

    public abstract AliyunMediaInfo d();

    public abstract d e();

    /** Whether this loader has a source to load. */
    protected abstract boolean f();

    /** Whether requests run on a worker thread. */
    public boolean g() {
        return true;
    }
}
