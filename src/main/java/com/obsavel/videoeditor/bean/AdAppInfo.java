/*
 * Immutable pair of an app's name and icon path for the ad grid, fixed at construction and only
 * read afterwards.
 */
package com.obsavel.videoeditor.bean;

/**
 * An app shown in the ad grid.
 */
public class AdAppInfo {
    private String appName;
    private String appIconPath;

    public AdAppInfo(String appName, String appIconPath) {
        this.appName = appName;
        this.appIconPath = appIconPath;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIconPath() {
        return appIconPath;
    }
}
