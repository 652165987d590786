// Stand-in for the ad service (not the real SDK): the ad-click listener type.
package com.google.android.gms.internal.ads;

public interface dkz {
}
