/*
 * Shows a grid of frame images for the photo path received in the "Imagepath" extra. Tapping a
 * frame opens PreviewActivity with the frame's position as MaskId together with that path.
 * onCreate sets up the banner and interstitial first, then reads the extra, then fills the grid
 * from AppUtils.getFramePaths through ImageGridAdapter. The interstitial and its request are
 * static AdManager fields, so every screen that touches them shares them. AdCounter.count decides
 * whether a check shows the ad.
 */
package com.support.photoeditor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.applife.photo.editor.thanksgiving.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.photoeditor.adapter.ImageGridAdapter;
import com.support.photoeditor.adapter.ImageItem;
import com.support.photoeditor.utils.AdCounter;
import com.support.photoeditor.utils.AdManager;
import com.support.photoeditor.utils.AppUtils;

import java.util.ArrayList;

public class MakeImageActivity extends BaseActivity {
    private GridView gridView;
    private ImageGridAdapter adapter;
    /**
     * Grid rows; each item's id is its index as a string, so items.get(position).id identifies the
     * tapped frame.
     */
    private ArrayList<ImageItem> items = new ArrayList<>();
    private String imagePath = null;
    /**
     * Frame paths from AppUtils, kept in the same order as items.
     */
    ArrayList<String> mediaPaths = new ArrayList<>();
    private AdView adView;

    /**
     * Creates one ImageItem per frame path, using its index as the id, so the third path becomes
     * id "2". It then hands the whole list to the adapter, so it must run after onCreate has
     * created adapter.
     */
    private void loadImageList(){
        items.clear();
        mediaPaths.addAll(AppUtils.getFramePaths(getHostActivity()));
        for(int i=0;i<mediaPaths.size();i++) {
            ImageItem imageItem = new ImageItem("" + i, mediaPaths.get(i), 1, null);
            items.add(imageItem);
        }
        adapter.setItems(items);
    }

    private void initAds(){
        try {
            AdManager.initSdk(getHostActivity());
            AdManager.buildAdRequest(getHostActivity());
            // The banner is always requested. Offline, its container is hidden, and the loaded
            // callback onAdLoaded() makes it visible again.
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);
            // Programmatically create an AdView in code.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // SMART_BANNER sizes the banner to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(AdManager.adRequest);

            // Add the AdView to the screen.
            adContainer.addView(adView);
            if (!AppUtils.isOnline(getHostActivity())) {
                adContainer.setVisibility(View.GONE);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });

            // drop the used interstitial and load a new one
            AdManager.interstitial.setAdListener(new AdListener() {
                // This replaces any listener on the shared interstitial, so closing it, whichever
                // screen showed it, runs this handler.
                @Override
                public void onAdClosed() {
                    AdManager.adRequest = null;
                    AdManager.interstitial = null;
                    loadInterstitial();
                }
            });
            // One show check runs each time this screen is created, on top of one per grid tap.
            showInterstitial();
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }
    // shows the interstitial on every second call, loads one if none is ready
    private void showInterstitial() {
        try {
            if (AdManager.interstitial != null && AdManager.interstitial.isLoaded()) {
                AdCounter.count++;
                // count only increases when an ad is ready, so checks with no loaded ad do not
                // count. For example, from 3 one call makes 4 and shows the ad, and the next makes
                // 5 and skips it.
                if (AdCounter.count % 2 == 0) {
                    AdManager.interstitial.show();
                }
            } else {
                loadInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new load is requested only when both isLoading() and isLoaded() are false. Exceptions,
     * including a null interstitial, are printed and ignored.
     */
    private void loadInterstitial(){
        try {
            AdManager.initSdk(getHostActivity());
            AdManager.buildAdRequest(getHostActivity());
            if (!AdManager.interstitial.isLoading() && !AdManager.interstitial.isLoaded()) {
                AdManager.interstitial.loadAd(AdManager.adRequest);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_make_image);
        initAds();
        Bundle extras = getIntent().getExtras();
        // finish() only schedules the close, so onCreate keeps running and still builds the grid.
        if (extras.containsKey("Imagepath")) {
            this.imagePath = extras.getString("Imagepath");
            if(this.imagePath == null){
                finish();
            }

        }else {
            finish();
        }
        gridView = (GridView) findViewById(R.id.listView);
        adapter = new ImageGridAdapter(getHostActivity());
        this.gridView.setAdapter(adapter);
        loadImageList();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The interstitial check runs after PreviewActivity starts, so a shown ad opens over
                // the preview. The position is both the MaskId and the index into items.
                Intent intent = new Intent(getHostActivity(), PreviewActivity.class);
                Bundle bundle = new Bundle();
                // Position indexes both the frame list and the mask, since items were built in the
                // same order as mediaPaths.
                bundle.putInt("MaskId", position);
                bundle.putString("Imagepath", imagePath);
                intent.putExtras(bundle);
                startActivity(intent);
                showInterstitial();
                setScreenName("ThanksGiving Frame: Party=" + items.get(position).id);
            }
        });
        setScreenName("ThanksGiving Frame: Image Selection");

    }

    @Override
    public void onDestroy() {
        // adView is null-checked in case initAds stopped before creating it.
        try {
            if (adView != null) {
                adView.destroy();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, in step
        // with the activity lifecycle.
        try {
            if (adView != null) {
                adView.pause();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
