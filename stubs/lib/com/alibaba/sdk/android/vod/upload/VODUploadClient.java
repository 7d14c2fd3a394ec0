// Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload.VODUploadClient), written from this app's calls.
package com.alibaba.sdk.android.vod.upload;

/** The upload client type; VODUploadClientImpl is the one implementation. */
public interface VODUploadClient {
}
