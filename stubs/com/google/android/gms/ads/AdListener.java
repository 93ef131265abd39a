package com.google.android.gms.ads;

/**
 * Ad stand-in (the ads SDK is not served): no ad ever fills.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
