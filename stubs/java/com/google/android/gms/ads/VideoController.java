// Stand-in for the Google Mobile Ads SDK (not served by any registry); it delivers no ad.
package com.google.android.gms.ads;

public class VideoController {
    /** True when the ad carries a video; a test's ad may set it. */
    public boolean hasVideo;
    VideoLifecycleCallbacks callbacks;

    /**
     * Only stored here; the SDK calls onVideoEnd when playback ends.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
