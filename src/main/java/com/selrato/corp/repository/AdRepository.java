/*
 * Reads advertisement image and content URLs for a logo ad and a full ad from the main site cookie
 * through Qtv4App, one key per getter. It reports whether each ad exists by testing the matching
 * image URL.
 */
package com.selrato.corp.repository;

import android.text.TextUtils;

import com.selrato.corp.app.Qtv4App;

public class AdRepository {
    public static final String AD_LOGO_IMAGE_URL = "LogoImageUrlAndroid";
    public static final String AD_LOGO_CONTENT_URL = "LogoContentUrlAndroid";
    public static final String AD_IMAGE_URL = "imageUrlAndroid";
    public static final String AD_CONTENT_URL = "contentUrlAndroid";

    public String getAdLogoImageUrl() {
        return Qtv4App.readKeyFromCookieMainSite(AD_LOGO_IMAGE_URL);
    }

    public String getAdLogoContentUrl() {
        return Qtv4App.readKeyFromCookieMainSite(AD_LOGO_CONTENT_URL);
    }

    public String getImageUrl() {
        return Qtv4App.readKeyFromCookieMainSite(AD_IMAGE_URL);
    }

    public String getContentUrl() {
        return Qtv4App.readKeyFromCookieMainSite(AD_CONTENT_URL);
    }

    /**
     * Only the image URL decides existence, so a logo content URL without an image URL still
     * counts as no logo ad.
     */
    public boolean existLogoAd() {
        return !TextUtils.isEmpty(getAdLogoImageUrl());
    }

    public boolean existAd() {
        return !TextUtils.isEmpty(getImageUrl());
    }

    public void removeAd() {
    }
}
