// Stand-in for the ad service (not the real SDK): the banner view. It shows a plain blue bar and
// reports a load as loaded when a network is connected, as failed (code 2, network) when not.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A plain View here, while the SDK's AdView is a ViewGroup that holds the fetched ad.
 */
public final class AdView extends View {
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF1565C0);
    }

    /** The stand-in serves the same plain banner for every ad unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads a banner for the request; the result reaches the listener from the main looper. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                if (listener != null && network != null && network.isConnected()) {
                    listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(2);
                }
            }
        });
    }

    /** Resume and pause: the stand-in does not refresh its banner, so they have nothing to do. */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : adSize.width;
        // A smart banner is always 50 dp tall here, whereas the SDK picks 32, 50 or 90 dp from the
        // screen height.
        int height = adSize.height == -2 ? (int) (50 * density) : adSize.height < 0 ? MeasureSpec.getSize(heightMeasureSpec) : adSize.height;
        setMeasuredDimension(width, height);
    }
}
