// Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload.model.VodInfo), written from this app's calls.
package com.alibaba.sdk.android.vod.upload.model;

import java.util.List;

/** Metadata of an uploaded video. */
public class VodInfo {
    private String title;
    private String desc;
    private Integer cateId;
    private Boolean isProcess;
    private String coverUrl;
    private Boolean isShowWaterMark;
    private List<String> tags;
    private Integer priority;

    public void setTitle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setCateId(Integer cateId) { this.cateId = cateId; }
    public void setIsProcess(Boolean isProcess) { this.isProcess = isProcess; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getCoverUrl() { return coverUrl; }
    public void setIsShowWaterMark(Boolean isShowWaterMark) { this.isShowWaterMark = isShowWaterMark; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public void setPriority(Integer priority) { this.priority = priority; }
}
