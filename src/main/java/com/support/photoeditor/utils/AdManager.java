/*
 * Holds the shared interstitial and ad request as statics. Both builders create an object only
 * while its field is null, so calling them on every screen reuses one instance until a screen sets
 * the field back to null.
 */
package com.support.photoeditor.utils;

import android.app.Activity;

import com.applife.photo.editor.thanksgiving.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial and the ad request that the screens share. A screen clears both after an
 * interstitial closes and calls initSdk and buildAdRequest again for new ones.
 */
public class AdManager {
    public static InterstitialAd interstitial;
    public static AdRequest adRequest;

    public static void initSdk(Activity activity) {
        if (interstitial == null) {
            interstitial = new InterstitialAd(activity);
            // The ad unit id is set only at creation, so a reused instance keeps the id it got
            // from the first activity.
            interstitial.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        }
    }

    public static void buildAdRequest(Activity activity) {
        if (adRequest == null) {
            adRequest = new AdRequest();
        }
    }
}
