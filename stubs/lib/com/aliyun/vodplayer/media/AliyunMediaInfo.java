// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.media.AliyunMediaInfo), written from this app's calls.
package com.aliyun.vodplayer.media;

/** What a prepared source is known to hold: its video id and duration in ms. */
public class AliyunMediaInfo {
    private final String videoId;
    private final long duration;

    public AliyunMediaInfo(String videoId, long duration) {
        this.videoId = videoId;
        this.duration = duration;
    }

    public String getVideoId() { return videoId; }
    public long getDuration() { return duration; }
}
