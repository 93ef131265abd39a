package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Ad stand-in (the ads SDK is not served): no ad ever fills.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
