/*
 * Compares the package named in an incoming broadcast with the one stored under
 * appPackageNameFromFCM in the FCM_CROSS_PROMO_PREF preferences. On a match it logs a
 * SELECT_CONTENT analytics event tagged installed.
 */
package com.evnonex.cutpaste.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnonex.cutpaste.AdUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records, through analytics, the install of the app that the last push promotion named.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, whose scheme-specific part is the bare package
        // name.
        String installedPackage = intent.getData().getSchemeSpecificPart();
        String promotedPackage = context.getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        // A missing preference gives null, which equals never matches, so nothing is logged.
        if (installedPackage.equals(promotedPackage)) {
            Bundle params = new Bundle();
            params.putString("item_id", installedPackage);
            params.putString("item_name", "installed");
            params.putString("content_type", "app");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
