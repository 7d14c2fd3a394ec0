// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.utils.HttpClientUtil), written from this app's calls.
package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET over HttpURLConnection. */
public class HttpClientUtil {

    /**
     * Returns the body of a 2xx answer. Any other status comes back as the JSON text
     * {"StatusCode": status, "ResponseStr": body}, which is how the caller tells a failure apart.
     * A connection failure throws.
     */
    public static String doHttpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int status = conn.getResponseCode();
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (status >= 200 && status < 300) {
                return body;
            }
            try {
                JSONObject wrap = new JSONObject();
                wrap.put("StatusCode", status);
                wrap.put("ResponseStr", body);
                return wrap.toString();
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
