// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor): logs each request and
// response through java.util.logging; at Level.BODY also text bodies (JSON, form, plain text).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String t = (type.type() + "/" + type.subtype()).toLowerCase();
        return t.startsWith("text/") || t.contains("json") || t.contains("x-www-form-urlencoded") || t.contains("xml");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (printLevel == Level.HEADERS || printLevel == Level.BODY) log.append('\n').append(request.headers());
        if (printLevel == Level.BODY && request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append('\n').append(buffer.readUtf8());
        }
        logger.log(colorLevel, log.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000L;
        // Response headers are not logged at any level here, whereas OkGo's interceptor logs them
        // at HEADERS and BODY as it does for the request.
        StringBuilder back = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(request.url()).append(" (").append(ms).append("ms)");
        if (printLevel == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            back.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        logger.log(colorLevel, back.toString());
        return response;
    }
}
