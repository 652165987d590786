package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.c;
import com.google.android.gms.internal.ads.af;
import com.google.android.gms.internal.ads.dkz;

/**
 * Thin wrapper that forwards every call to the internal ad implementation.
 */
public final class i {
  private final af a;

  public i(Context context) {
    this.a = new af(context);
    com.google.android.gms.common.internal.i.a(context, "Context cannot be null");
  }

  public final Bundle d() {
    return this.a.c();
  }

  public final boolean a() {
    return this.a.a();
  }

  public final boolean b() {
    return this.a.b();
  }

  /**
   * The listener is always registered; if it also implements dkz it is registered a second time in
   * that role. A null listener clears both registrations.
   */
  public final void a(b_2 listener) {
    this.a.a(listener);
    if (listener != null && listener instanceof dkz) {
      this.a.a((dkz) listener);
    } else if (listener == null) {
      this.a.a((dkz) null);
    }
  }

  public final void a(com.google.android.gms.ads.reward.a_2 listener) {
    this.a.a(listener);
  }

  public final void a(String adUnitId) {
    this.a.a(adUnitId);
  }

  public final void a(boolean enabled) {
    this.a.a(enabled);
  }

  public final void c() {
    this.a.d();
  }

  /**
   * Only the value from request.a() reaches the wrapped instance, not the request object itself.
   */
  public final void a(d_2 request) {
    this.a.a(request.a());
  }

  public final void a(c listener) {
    this.a.a(listener);
  }

  public final void b(boolean enabled) {
    this.a.b(enabled);
  }
}
