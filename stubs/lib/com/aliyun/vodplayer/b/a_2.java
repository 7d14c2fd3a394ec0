// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.b.a_2, a prepare request), written from this app's calls.
package com.aliyun.vodplayer.b;

import com.aliyun.vodplayer.media.AliyunVidSts;

/** The source a prepareAsync call was given. */
public class a_2 {
    private final AliyunVidSts vidSts;

    public a_2(AliyunVidSts vidSts) {
        this.vidSts = vidSts;
    }

    public AliyunVidSts d() {
        return vidSts;
    }
}
