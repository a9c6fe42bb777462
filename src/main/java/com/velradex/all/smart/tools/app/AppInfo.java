/*
 * A read-only holder, built once per installed app, whose getters return the label, package name,
 * icon, size and install date passed to the constructor.
 */
package com.velradex.all.smart.tools.app;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed app as the app manager lists it. Size is in bytes, the install date in
 * milliseconds since the epoch. The version, selection flag and PackageInfo that loadApp passes
 * are not shown anywhere, so they are not kept.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable icon;
    private Long size;
    /**
     * dateInstalled arrives as a primitive long and is boxed here, so it is never null. size is
     * kept exactly as passed in.
     */
    private Long dateInstalled;

    public AppInfo(String appName, String packageName, String versionName, int versionCode, Drawable icon,
                   Long size, long dateInstalled, boolean selected, PackageInfo packageInfo) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.size = size;
        this.dateInstalled = dateInstalled;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Long getSize() {
        return size;
    }

    public Long getDateInstalled() {
        return dateInstalled;
    }
}
