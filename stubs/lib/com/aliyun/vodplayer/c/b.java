// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.c.b, common request params), written from this app's calls.
package com.aliyun.vodplayer.c;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/** The params every signed API request carries. a() returns a new mutable map each time. */
public class b {
    private final String accessKeyId;
    private final String accessKeySecret;

    public b(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public Map<String, String> a() {
        Map<String, String> params = new HashMap<>();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        params.put("Format", "JSON");
        params.put("AccessKeyId", accessKeyId == null ? "" : accessKeyId);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("Timestamp", utc.format(new Date()));
        return params;
    }
}
