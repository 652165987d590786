// Stand-in for the ad service (not the real SDK): a listener type.
package com.google.android.gms.ads.reward;

/**
 * Declares no methods, while the SDK's AdMetadataListener has onAdMetadataChanged.
 */
public interface AdMetadataListener {
}
