/*
 * Holds the player config that Gson parses from the config response: the cover image path, which
 * is appended to an API base address, and the video id handed to the DRM player.
 */
package com.sollelix.ccra.activity.play;

public class Play_Bean {
    private String playimg;
    private String playvideo;

    public void setPlayimg(String playimg) {
        this.playimg = playimg;
    }

    public String getPlayimg() {
        return playimg;
    }

    public void setPlayvideo(String playvideo) {
        this.playvideo = playvideo;
    }

    public String getPlayvideo() {
        return playvideo;
    }
}
