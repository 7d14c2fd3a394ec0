// Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model), written from this app's calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public void putAll(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }
}
