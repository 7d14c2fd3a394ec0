// Stand-in for the Aliyun VOD player SDK (com.alivc.player.AliyunErrorCode), written from this app's calls.
package com.alivc.player;

import android.content.Context;

/** Error codes the player and the STS request report. Codes and texts are this stand-in's own. */
public enum AliyunErrorCode {
    ALIVC_ERR_INVALID_INPUTFILE(4001, "invalid input"),
    ALIVC_ERR_NO_NETWORK(4002, "no network"),
    ALIVC_ERR_REQUEST_ERROR(4003, "request error"),
    ALIVC_ERR_DATA_ERROR(4004, "data error");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    /** The context may be null (the caller holds it weakly). */
    public String getDescription(Context context) {
        return description;
    }
}
