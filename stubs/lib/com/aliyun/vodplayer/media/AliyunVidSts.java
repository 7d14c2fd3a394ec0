// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.media.AliyunVidSts), written from this app's calls.
package com.aliyun.vodplayer.media;

/** A play source given by video id and STS credentials. */
public class AliyunVidSts {
    private String vid;
    private String acId;
    private String akSceret;
    private String securityToken;
    private String quality;
    private boolean forceQuality;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getAcId() { return acId; }
    public void setAcId(String acId) { this.acId = acId; }
    public String getAkSceret() { return akSceret; }
    public void setAkSceret(String akSceret) { this.akSceret = akSceret; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
    public String getQuality() { return quality; }
    public boolean isForceQuality() { return forceQuality; }
}
