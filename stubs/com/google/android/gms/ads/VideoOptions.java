package com.google.android.gms.ads;

/**
 * Ad stand-in (the ads SDK is not served): no ad ever fills.
 */
public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
