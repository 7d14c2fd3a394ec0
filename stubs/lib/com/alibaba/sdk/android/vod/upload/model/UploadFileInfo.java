// Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload.model.UploadFileInfo), written from this app's calls.
package com.alibaba.sdk.android.vod.upload.model;

/** One file added to the upload client, with its metadata. */
public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }
}
