// Stand-in for the ad service (not the real SDK): an ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * The stub has the implicit public constructor; the SDK's AdRequest is built only through
 * AdRequest.Builder.
 */
public final class AdRequest {
    private final Bundle a = new Bundle();

    /** The request's parameters, as the loaders take them. */
    public Bundle a() {
        return a;
    }
}
