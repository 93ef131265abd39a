package com.google.android.gms.ads;

/**
 * Ad stand-in (the ads SDK is not served): no ad ever fills.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
