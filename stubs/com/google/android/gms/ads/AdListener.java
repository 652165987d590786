// Stand-in for the ad service (not the real SDK): the ad event listener.
package com.google.android.gms.ads;

/**
 * Ad events, each empty unless overridden.
 */
public abstract class AdListener {
    /**
     * The SDK's AdListener also has onAdClicked, onAdImpression and onAdLeftApplication, which
     * this stub lacks.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
