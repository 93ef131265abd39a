package com.photo.sharekit;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Ad stand-in for the exit dialog's banner helper: no banner ever loads, so b() is false and
 * a(container) places nothing.
 */
public class a_2 {
    public a_2(Context context, String adUnitId) {
    }

    public boolean b() {
        return false;
    }

    public void a(LinearLayout container) {
    }
}
