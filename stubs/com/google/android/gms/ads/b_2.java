// Stand-in for the ad service (not the real SDK): the ad event listener.
package com.google.android.gms.ads;

/**
 * Ad events, each empty unless overridden: a(int) failed to load, a() loaded, b() opened,
 * c() closed.
 */
public abstract class b_2 {
    public void a(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
