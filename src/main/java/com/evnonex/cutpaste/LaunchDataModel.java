/*
 * Holds one cross-promoted app's name, package and icon URL, as filled in from each JSON item by
 * CrossPromotion's parser, plus an int categoryCount that stays 0 until it is set.
 */
package com.evnonex.cutpaste;

public class LaunchDataModel {
    private String app_name;
    private String app_pakage;
    private String icon_url;
    private int categoryCount;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_pakage() {
        return app_pakage;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_pakage(String app_pakage) {
        this.app_pakage = app_pakage;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
