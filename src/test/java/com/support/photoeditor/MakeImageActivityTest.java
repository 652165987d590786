/*
 * Robolectric tests for the frame grid screen. They check that it lists one cell per frame, that
 * it passes the tapped position and the photo path to PreviewActivity, that its banner container
 * shows only when a banner loads, and that the shared interstitial shows on alternate ready
 * checks. The ad behaviour comes from the ad-service stubs, which succeed only with a connected
 * network and deliver results on the main looper, so every step that expects an ad result idles
 * that looper. AdCounter and AdManager keep static state that outlives one activity, so resetAds
 * clears it before each test.
 */
package com.support.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.applife.photo.editor.thanksgiving.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.support.photoeditor.utils.AdCounter;
import com.support.photoeditor.utils.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MakeImageActivityTest {
    @Before
    public void resetAds() {
        // Static values persist between tests in the same JVM, and the counts asserted below (1,
        // 2, 3) hold only when counting starts from zero.
        AdCounter.count = 0;
        AdManager.interstitial = null;
        AdManager.adRequest = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MakeImageActivity frameGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeImageActivity.class)
                .putExtra("Imagepath", "/sdcard/photo.jpg");
        MakeImageActivity activity = Robolectric.buildActivity(MakeImageActivity.class, intent).setup().get();
        // The stubs post load results to the main looper, so idling delivers them before the test
        // reads ad state or banner visibility.
        idle();
        return activity;
    }

    private static Intent tap(MakeImageActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.listView);
        // The click passes the position as both position and id, and getNextStartedActivity pops
        // the intent it started, or null if it started none.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsOneCellPerFrameAndATapOpensThePreview() {
        MakeImageActivity activity = frameGrid();
        GridView grid = activity.findViewById(R.id.listView);
        assertEquals(3, grid.getAdapter().getCount());
        // A child count of 3 shows that every adapter cell was actually laid out in the grid, not
        // just counted.
        assertEquals(3, grid.getChildCount());

        Intent preview = tap(activity, 2);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The tapped position is passed on as MaskId, so cell 2 opens the preview with mask 2.
        assertEquals(2, preview.getIntExtra("MaskId", -1));
        assertEquals("/sdcard/photo.jpg", preview.getStringExtra("Imagepath"));
    }

    @Test
    public void bannerContainerIsShownWhenTheBannerLoadsAndHiddenOffline() {
        LinearLayout container = frameGrid().findViewById(R.id.layout);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());

        // With no active network, the banner stub reports failure code 2 on the next load. Only
        // the second, freshly built grid sees this, and its container must be GONE.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(View.GONE, frameGrid().findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void interstitialShowsOnEverySecondReadyCheckAcrossScreensAndReloadsAfterClosing() {
        MakeImageActivity grid = frameGrid();
        InterstitialAd first = AdManager.interstitial;
        assertTrue(first.isLoaded());

        Intent preview = tap(grid, 0);
        // First ready check (count 1): the ad is not shown. af clears its loaded flag only when
        // showing, so the ad is still loaded.
        assertEquals(1, AdCounter.count);
        assertTrue(first.isLoaded());

        Robolectric.buildActivity(PreviewActivity.class, preview).setup();
        // The preview makes the second check (count 2), which shows the ad.
        assertEquals(2, AdCounter.count);
        // Idling runs the stub's posted opened and closed callbacks and everything they post in
        // turn. The checks below therefore see a different interstitial that has already finished
        // loading.
        idle();
        assertNotSame(first, AdManager.interstitial);
        assertTrue(AdManager.interstitial.isLoaded());

        InterstitialAd second = AdManager.interstitial;
        tap(grid, 0);
        // Third check (count 3), which is odd again, so the replacement ad stays in place and
        // loaded.
        assertEquals(3, AdCounter.count);
        assertSame(second, AdManager.interstitial);
        assertTrue(second.isLoaded());
    }
}
