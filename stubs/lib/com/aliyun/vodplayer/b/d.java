// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.b.d, the play info of a loaded source), written from this app's calls.
package com.aliyun.vodplayer.b;

/** The play info a loaded source yields: its play-auth string. */
public class d {
    private final String playAuth;

    public d(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getPlayAuth() {
        return playAuth;
    }
}
