// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.utils.BaseRequest), written from this app's calls.
package com.aliyun.vodplayer.utils;

import android.content.Context;

/**
 * A request whose work is done in runInBackground(). get() runs it on a new thread when
 * setRuninThread(true) was called, else on the calling thread. The result reaches the listener on
 * the thread that ran the work.
 */
public abstract class BaseRequest {

    public interface OnRequestListener {
        void onSuccess(Object result, String requestId);

        void onFail(int code, String msg, String requestId);
    }

    protected Context context;
    private final OnRequestListener listener;
    private boolean runInThread;

    public BaseRequest(Context context, OnRequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void runInBackground();

    public void setRuninThread(boolean runInThread) {
        this.runInThread = runInThread;
    }

    public void get() {
        if (runInThread) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    runInBackground();
                }
            }, "BaseRequest");
            t.start();
        } else {
            runInBackground();
        }
    }

    public void sendSuccessResult(Object result, String requestId) {
        if (listener != null) {
            listener.onSuccess(result, requestId);
        }
    }

    public void sendFailResult(int code, String msg, String requestId) {
        if (listener != null) {
            listener.onFail(code, msg, requestId);
        }
    }
}
