// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.b.c.f.c, play-auth request params), written from this app's calls.
package com.aliyun.vodplayer.b.c.f;

import java.util.HashMap;
import java.util.Map;

/** The request params of the play-auth API call for one video id and STS token. */
public class c {
    private final String videoId;
    private final String securityToken;

    public c(String videoId, String securityToken) {
        this.videoId = videoId;
        this.securityToken = securityToken;
    }

    public Map<String, String> a() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetVideoPlayAuth");
        params.put("VideoId", videoId == null ? "" : videoId);
        params.put("SecurityToken", securityToken == null ? "" : securityToken);
        return params;
    }
}
