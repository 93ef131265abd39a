package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ad stand-in (the ads SDK is not served): no ad ever fills.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
