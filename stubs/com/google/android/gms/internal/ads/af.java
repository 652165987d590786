// Stand-in for the ad service (not the real SDK): the interstitial behind
// com.google.android.gms.ads.InterstitialAd. A load succeeds when a network is connected and fails
// (code 2, network) when not; a loaded ad stays loaded until shown; showing reports opened, then
// closed.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class af {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public af(Context context) {
        this.context = context;
    }

    /** Metadata of the loaded ad: the stand-in has none. */
    public Bundle c() {
        return new Bundle();
    }

    public boolean a() {
        return loaded;
    }

    public boolean b() {
        return loading;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Clicks, rewards, app events and immersive mode: the stand-in has none of them. */
    public void a(dkz listener) {
    }

    public void a(RewardedVideoAdListener listener) {
    }

    public void a(AdMetadataListener listener) {
    }

    public void a(boolean immersive) {
    }

    public void b(boolean enabled) {
    }

    /** The stand-in serves the same ad for every ad unit. */
    public void a(String adUnitId) {
    }

    /** Loads an ad for the request's parameters; the result reaches the listener from the main looper. */
    public void a(Bundle request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                loaded = network != null && network.isConnected();
                if (listener != null && loaded) {
                    listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(2);
                }
            }
        });
    }

    /** Shows the loaded ad: opened, then closed, from the main looper. Without one it does nothing. */
    public void d() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Opened and closed are posted together and arrive in one main-looper turn with nothing
        // drawn. A real interstitial shows a full-screen ad and reports closed only when the user
        // dismisses it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }
}
