// Stand-in for Google AdMob MediaContent of a blank native ad.
package com.google.android.gms.ads;

public class MediaContent {

    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}
