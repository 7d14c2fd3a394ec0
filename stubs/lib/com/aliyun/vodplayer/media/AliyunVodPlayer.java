// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.media.AliyunVodPlayer), written from this app's calls.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.b.c.a_2;

/**
 * A player with no renderer. prepareAsync(AliyunVidSts) loads the play auth through the STS loader
 * (com.aliyun.vodplayer.b.c.f.b) on a worker thread; playback is a clock over the source's duration.
 * States: Idle -> (prepareAsync) Prepared -> (start) Started <-> (pause/resume) Paused ->
 * Completed at the end; stop() gives Stopped, reset() Idle, a failed prepare Error.
 * Every listener is called on the main thread.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private OnPreparedListener preparedListener;
    private OnFirstFrameStartListener firstFrameListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStoppedListener stoppedListener;
    private OnCircleStartListener circleStartListener;

    private PlayerState state = PlayerState.Idle;
    /** Bumped by stop/reset/prepare/release so events of an earlier source are dropped. */
    private int generation;
    private boolean released;
    private long duration;
    /** Position in ms at playStartedAt (or the position while not Started). */
    private long position;
    private long playStartedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.Started) {
                return;
            }
            position = duration;
            state = PlayerState.Completed;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        this.context = context;
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) { firstFrameListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    public void setOnStoppedListner(OnStoppedListener l) { stoppedListener = l; }
    public void setOnCircleStartListener(OnCircleStartListener l) { circleStartListener = l; }

    /**
     * This method and the next two are empty in this stub, which draws nothing. The real player
     * scales and renders the video on the given surface.
     */
    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    public void prepareAsync(AliyunVidSts vidSts) {
        if (released) {
            return;
        }
        main.removeCallbacks(completion);
        final int gen = ++generation;
        state = PlayerState.Idle;
        final com.aliyun.vodplayer.b.c.f.b loader =
                new com.aliyun.vodplayer.b.c.f.b(context, new com.aliyun.vodplayer.b.a_2(vidSts));
        loader.a(new a_2.a() {
            @Override
            public void a(final int code, final String msg, String requestId) {
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        state = PlayerState.Error;
                        if (errorListener != null) {
                            errorListener.onError(code, 0, msg);
                        }
                    }
                });
            }

            @Override
            public void a(String videoId) {
                final AliyunMediaInfo info = loader.d();
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        // Every source gets the fixed DEFAULT_DURATION_MS (30000) here, while the
                        // real player reports the duration of the media itself.
                        duration = info != null ? info.getDuration() : a_2.DEFAULT_DURATION_MS;
                        position = 0;
                        state = PlayerState.Prepared;
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                    }
                });
            }
        });
        loader.b();
    }

    public void start() {
        if (state == PlayerState.Prepared) {
            position = 0;
            play();
            postFirstFrame();
        } else if (state == PlayerState.Paused) {
            play();
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            main.removeCallbacks(completion);
            state = PlayerState.Paused;
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            play();
        }
    }

    public void replay() {
        if (state == PlayerState.Completed || state == PlayerState.Started || state == PlayerState.Paused) {
            position = 0;
            play();
            postFirstFrame();
        }
    }

    public void seekTo(int ms) {
        if (state != PlayerState.Started && state != PlayerState.Paused
                && state != PlayerState.Prepared && state != PlayerState.Completed) {
            return;
        }
        position = Math.max(0, Math.min(ms, duration));
        if (state == PlayerState.Started) {
            play();
        }
        // This stub posts onSeekComplete right away, since it has no seek to wait for, unlike the
        // real player.
        post(generation, new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /** Harmless in Idle and Stopped; Error stays Error (reset() clears it). */
    public void stop() {
        if (state == PlayerState.Idle || state == PlayerState.Stopped || state == PlayerState.Error) {
            return;
        }
        position = getCurrentPosition();
        main.removeCallbacks(completion);
        generation++;
        state = PlayerState.Stopped;
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void reset() {
        main.removeCallbacks(completion);
        generation++;
        state = PlayerState.Idle;
        position = 0;
        duration = 0;
    }

    public void release() {
        reset();
        released = true;
        main.removeCallbacksAndMessages(null);
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - playStartedAt);
        }
        return position;
    }

    /** Everything is "buffered" once the source is loaded. */
    public int getBufferingPosition() {
        // The real player reports how much has actually buffered. This stub gives the whole
        // duration instead, for example 30000 for any loaded source.
        return state == PlayerState.Idle || state == PlayerState.Error ? 0 : (int) duration;
    }

    private void play() {
        playStartedAt = SystemClock.uptimeMillis();
        state = PlayerState.Started;
        main.removeCallbacks(completion);
        main.postDelayed(completion, Math.max(0, duration - position));
    }

    private void postFirstFrame() {
        post(generation, new Runnable() {
            @Override
            public void run() {
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrameStart();
                }
            }
        });
    }

    /** Runs r on the main thread unless the source changed or the player was released meanwhile. */
    private void post(final int gen, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released && gen == generation) {
                    r.run();
                }
            }
        });
    }
}
