// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.c.a, URL signer), written from this app's calls.
package com.aliyun.vodplayer.c;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a signed request URL: the common params and the request params, sorted by name,
 * percent-encoded, plus "Signature" = Base64(HMAC-SHA1(secret + "&",
 * method + "&%2F&" + encode(sorted query))).
 */
public class a {
    private final String accessKeyId;
    private final String accessKeySecret;

    public a(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String a(String baseUrl, String method, Map<String, String> commonParams, Map<String, String> requestParams) {
        TreeMap<String, String> all = new TreeMap<>();
        if (commonParams != null) {
            all.putAll(commonParams);
        }
        if (requestParams != null) {
            all.putAll(requestParams);
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String toSign = method + "&" + encode("/") + "&" + encode(query.toString());
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = (accessKeySecret == null ? "" : accessKeySecret) + "&";
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return baseUrl + "?" + query + "&Signature=" + encode(signature);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
