// Stand-in for the ad service (not the real SDK): a rewarded-ad listener type.
package com.google.android.gms.ads.reward;

/**
 * Declares no methods, while the SDK's RewardedVideoAdListener declares callbacks such as
 * onRewarded.
 */
public interface RewardedVideoAdListener {
}
