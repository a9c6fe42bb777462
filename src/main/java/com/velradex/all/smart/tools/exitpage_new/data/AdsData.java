/*
 * Holds one exit-screen entry: its name, icon server link, store link, local icon path and version
 * number. ExitActivity fills entries through the setters, from parsed JSON or from fallback
 * constants, and reads them back through the getters. The fields are package-private and nothing
 * is validated, so any of the strings may be null.
 */
package com.velradex.all.smart.tools.exitpage_new.data;

import java.io.Serializable;

public class AdsData implements Serializable {

    String appName;
    String appIconServerLink;
    String appPlayStoreLink;
    String phonePathForAppIcon;
    int versionNumber;

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Ignores this instance and returns a new AdsData with every field copied from the argument. A
     * null argument throws NullPointerException.
     */
    public AdsData clone(AdsData adsData) {
        AdsData mAdsData = new AdsData();
        mAdsData.setAppName(adsData.appName);
        mAdsData.setAppIconServerLink(adsData.appIconServerLink);
        mAdsData.setAppPlayStoreLink(adsData.appPlayStoreLink);
        mAdsData.setPhonePathForAppIcon(adsData.phonePathForAppIcon);
        mAdsData.setVersionNumber(adsData.versionNumber);
        return mAdsData;
    }
}
