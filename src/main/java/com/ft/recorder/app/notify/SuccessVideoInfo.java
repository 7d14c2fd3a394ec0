// EventBus event for a chosen video and its cover image. CropActivity posts one with only the
// cover (third argument); TCVideoChooseActivity posts one with the video and its cover; the publish screens
// in education/me read videoPath, coverPath and flag.
package com.ft.recorder.app.notify;

public class SuccessVideoInfo {
    public String videoPath;
    public String videoName;
    public String coverPath;
    public int flag;

    public SuccessVideoInfo(String videoPath, String videoName, String coverPath) {
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.coverPath = coverPath;
    }

    @Override
    public String toString() {
        return "SuccessVideoInfo{videoPath='" + videoPath + "', videoName='" + videoName
                + "', coverPath='" + coverPath + "', flag=" + flag + "}";
    }
}
