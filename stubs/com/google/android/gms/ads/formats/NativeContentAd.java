package com.google.android.gms.ads.formats;

/**
 * Ad stand-in (the ads SDK is not served): no ad ever fills.
 */
public abstract class NativeContentAd extends NativeAd {
}
