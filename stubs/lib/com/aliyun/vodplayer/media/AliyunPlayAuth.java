// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.media.AliyunPlayAuth), written from this app's calls.
package com.aliyun.vodplayer.media;

/** A play source given by video id and play-auth string; made with AliyunPlayAuthBuilder. */
public class AliyunPlayAuth {
    private String vid;
    private String playAuth;
    private String quality;
    private boolean forceQuality;

    public String getVid() { return vid; }
    public String getPlayAuth() { return playAuth; }
    public String getQuality() { return quality; }
    public boolean isForceQuality() { return forceQuality; }

    public static class AliyunPlayAuthBuilder {
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setVid(String vid) { auth.vid = vid; }
        public void setPlayAuth(String playAuth) { auth.playAuth = playAuth; }
        public void setQuality(String quality) { auth.quality = quality; }
        public void setForceQuality(boolean forceQuality) { auth.forceQuality = forceQuality; }

        public AliyunPlayAuth build() {
            AliyunPlayAuth out = new AliyunPlayAuth();
            out.vid = auth.vid;
            out.playAuth = auth.playAuth;
            out.quality = auth.quality;
            out.forceQuality = auth.forceQuality;
            return out;
        }
    }
}
