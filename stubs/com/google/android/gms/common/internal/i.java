// Stand-in for the ad service (not the real SDK): argument checks.
package com.google.android.gms.common.internal;

public final class i {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
