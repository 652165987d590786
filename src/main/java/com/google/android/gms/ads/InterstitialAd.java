/*
 * Forwards each public interstitial call to one af instance built from the context at
 * construction. The class keeps no state besides that reference, so loading, showing, listener and
 * metadata state all live in the wrapped object. AdManager keeps one shared instance of it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.af;
import com.google.android.gms.internal.ads.dkz;

/**
 * Thin wrapper that forwards every call to the internal ad implementation.
 */
public final class InterstitialAd {
  /**
   * The only state; every method reads or writes through this reference.
   */
  private final af a;

  public InterstitialAd(Context context) {
    this.a = new af(context);
    Preconditions.checkNotNull(context, "Context cannot be null");
  }

  public final Bundle getAdMetadata() {
    return this.a.c();
  }

  public final boolean isLoaded() {
    return this.a.a();
  }

  public final boolean isLoading() {
    return this.a.b();
  }

  /**
   * The listener is always registered; if it also implements dkz it is registered a second time in
   * that role. A null listener clears both registrations.
   */
  public final void setAdListener(AdListener listener) {
    this.a.a(listener);
    if (listener != null && listener instanceof dkz) {
      this.a.a((dkz) listener);
    } else if (listener == null) {
      this.a.a((dkz) null);
    }
  }

  public final void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    this.a.a(listener);
  }

  public final void setAdUnitId(String adUnitId) {
    this.a.a(adUnitId);
  }

  public final void a(boolean enabled) {
    this.a.a(enabled);
  }

  public final void show() {
    this.a.d();
  }

  /**
   * Only the value from request.a() reaches the wrapped instance, not the request object itself.
   */
  public final void loadAd(AdRequest request) {
    // request is dereferenced directly, so a null request throws NullPointerException here.
    this.a.a(request.a());
  }

  public final void setAdMetadataListener(AdMetadataListener listener) {
    this.a.a(listener);
  }

  public final void b(boolean enabled) {
    this.a.b(enabled);
  }
}
