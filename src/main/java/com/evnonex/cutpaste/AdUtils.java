/*
 * Holds shared string constants for the app: ad unit and app identifiers, a font asset path, and
 * preference and key names used for cross promotion.
 */
package com.evnonex.cutpaste;

public class AdUtils {

    public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";


    public static final String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_DIALOG_AD_UNIT_ID";


    /**
     * Unlike the ad identifiers above, this field and the three below are not final, so any code
     * can reassign them.
     */
    public static String FONT_STYLE = "fonts/Roboto-Light.ttf";

    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";

    public static String APP_BANNER_URL = "app_banner_url";
    public static String APP_PACKAGE_NAME = "app_package_name";

}
