// Stand-in for OkGo's request builder (com.lzy.okgo.request.base.Request), written from this app's
// calls: a JSON body (upJson), or form fields and files (params, sent as multipart when a file is
// present), per-request headers and a tag. execute() runs the call asynchronously over OkHttp,
// retries failed connections up to OkGo's retry count, and delivers the callbacks on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final Map<String, String> stringParams = new LinkedHashMap<>();
    protected final Map<String, File> fileParams = new LinkedHashMap<>();
    protected String json;
    private okhttp3.Request request;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        stringParams.put(key, value);
        return (R) this;
    }

    public R params(String key, File file) {
        fileParams.put(key, file);
        return (R) this;
    }

    public R upJson(JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return (R) this;
    }

    /** The OkHttp request built by execute(). */
    public okhttp3.Request getRequest() {
        return request;
    }

    private RequestBody body() {
        if (json != null) return RequestBody.create(JSON, json);
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : stringParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                File file = e.getValue();
                // Every file part is sent as application/octet-stream, whereas OkGo guesses each
                // part's type from the file name.
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(STREAM, file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : stringParams.entrySet()) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(body()).tag(tag);
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        request = builder.build();
        callback.onStart(this);
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), callback, 0);
    }

    private void enqueue(Call call, final AbsCallback<T> callback, final int attempt) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                // Retries after any IOException, whereas OkGo retries only on
                // SocketTimeoutException.
                if (attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(call.clone(), callback, attempt + 1);
                    return;
                }
                deliver(callback, new Response<T>(null, e, null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Any non-2xx status goes to onError here, whereas OkGo treats only 404 and 5xx as
                // network errors and converts the body for other codes.
                if (!response.isSuccessful()) {
                    String text = null;
                    try {
                        text = response.body() == null ? null : response.body().string();
                    } catch (IOException ignored) {
                    }
                    // The error carries the raw body text cast to T, whereas OkGo's error Response
                    // has no body.
                    deliver(callback, new Response<T>((T) text,
                            new IOException("HTTP " + response.code()), response), false);
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(callback, new Response<T>(body, null, response), true);
                } catch (Throwable t) {
                    deliver(callback, new Response<T>(null, t, response), false);
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
