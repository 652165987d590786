/*
 * Shows the cropped photo inside a chosen frame over a background image, and lets the user save
 * it, share it, set it as wallpaper or hand it to another app. onCreate reads the photo path and
 * frame index from the launching intent, closes the screen if either is missing, and then loads
 * the frame background and the framed photo. Each image action runs ProcessImageTask, which draws
 * saveFrame into a bitmap off the UI thread. Only if that succeeds does it call the matching
 * action method, which reads the output file path from a stored preference. Banner and
 * interstitial ads are set up alongside, using the shared static state in AdManager and AdCounter.
 */
package com.support.photoeditor;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.applife.photo.editor.thanksgiving.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.photoeditor.utils.AdCounter;
import com.support.photoeditor.utils.AdManager;
import com.support.photoeditor.utils.AppUtils;
import com.support.photoeditor.utils.LogHelper;
import com.support.photoeditor.utils.Prefs;

import custom.views.FramedImageView;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements DimListener {

    /**
     * frameLayout holds the framed photo view; saveFrame is the view drawn into the captured
     * bitmap, so its current size sets the bitmap size.
     */
    private FrameLayout frameLayout, saveFrame;
    private String imagePath = null;
    /**
     * Index into images for the frame background; -1 means the intent gave no usable value, which
     * makes onCreate finish.
     */
    private int maskId = -1;
	private FloatingActionButton saveButton, shareButton, setWallButton, setAsButton,
			shareLinkButton, rateButton, moreButton;
    private FloatingActionMenu menu;
    private ImageView backgroundImage;
    private AdView adView;
    /**
     * Output file path read from the saved-path preference; each action refreshes it only when the
     * stored value is non-blank, otherwise the previous value stays.
     */
    private String savedPath = null;

    /**
     * Runs one capture of saveFrame behind the loader, then, if it succeeded, the chosen action on
     * the UI thread.
     * Action codes: 1 = save, 2 = set wallpaper, 3 = set as, 4 = share.
     */
    private class ProcessImageTask extends AsyncTask<Integer, Void, Boolean> {
        // 1 = save, 2 = set wallpaper, 3 = set as, 4 = share
        int action;

        public ProcessImageTask(int action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the overlay is up while the capture
            // runs.
            loader.run();
            LogHelper.log("ProcessImageTask", "onPreExecute");
        }


        @Override
        protected Boolean doInBackground(Integer... params) {
            // Only success or failure leaves this method; the bitmap itself is dropped, and the
            // actions work from the file path in preferences.
            Bitmap b = captureBitmap();
            // A null result covers any exception inside captureBitmap, including a zero-sized
            // saveFrame.
            if (b != null && b.getByteCount() > 0) {
                LogHelper.log("ProcessImageTask", "doInBackground=true");
                return true;
            } else {
                LogHelper.log("ProcessImageTask", "doInBackground=false");
                return false;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            LogHelper.log("ProcessImageTask", "onCancelled");
            loader.dismiss();
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            LogHelper.log("ProcessImageTask", "onPostExecute");
            // The overlay is dismissed before the action so choosers and toasts appear without it;
            // on failure nothing else happens and no message is shown.
            loader.dismiss();
            if (!succeeded) {
                return;
            }
            // Codes outside 1 to 4 match no case and do nothing.
            switch (action) {
                case 1:
                    saveImage();
                    break;
                case 2:
                    setWallpaper();
                    break;
                case 3:
                    setAs();
                    break;
                case 4:
                    shareImage();
                    break;
            }
        }

        /**
         * Both cancel callbacks dismiss the overlay, because onPostExecute does not run after a
         * cancel.
         */
        @Override
        protected void onCancelled(Boolean succeeded) {
            super.onCancelled(succeeded);
            LogHelper.log("ProcessImageTask", "onCancelled arg");
            loader.dismiss();
        }
    }

    /**
     * Looks up the seven menu buttons, routes all of them to clickListener, and keeps the menu so
     * hideMenu can close it; it must run after setContentView.
     */
    private void bindViews() {
		saveButton = (FloatingActionButton) findViewById(R.id.fab_save);
		setAsButton = (FloatingActionButton) findViewById(R.id.fab_setas);
		setWallButton = (FloatingActionButton) findViewById(R.id.fab_setwall);
		shareButton = (FloatingActionButton) findViewById(R.id.fab_share);
		moreButton = (FloatingActionButton) findViewById(R.id.fab_more);
		rateButton = (FloatingActionButton) findViewById(R.id.fab_rate);
		shareLinkButton = (FloatingActionButton) findViewById(R.id.fab_share_link);
		saveButton.setOnClickListener(clickListener);
		shareLinkButton.setOnClickListener(clickListener);
		setAsButton.setOnClickListener(clickListener);
		setWallButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		rateButton.setOnClickListener(clickListener);
		menu = (FloatingActionMenu) findViewById(R.id.menuButton);
    }

    /**
     * Closes the menu with animation only when it is open; any exception is printed and ignored.
     */
    private void hideMenu() {
        try {
            if (menu.isOpened()) {
                menu.close(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void loadPreviewImage() {
		if (imagePath != null && imagePath.trim().length() > 0) {
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                Bitmap b = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (b != null) {
                    try {
                        frameLayout.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    b = AppUtils.prepareBitmap(b, imagePath.replace("file://", ""));
                    View imageView = new FramedImageView(getHostActivity(), b, this);
                    // The view wraps its content and sits at the right edge, centred vertically.
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                    frameLayout.addView(imageView);
                    try {
                        frameLayout.invalidate();
                    } catch (Exception e) {

                    }
                } else {
                    AppUtils.showToast(getHostActivity(), "Image not found");
                }
            }
		}
	}

	/**
	 * Creates the banner and attaches the interstitial listener, then tries to show the
	 * interstitial; only a missing resource is caught here.
	 */
	private void setupAds() {
		try {
			AdManager.initSdk(getHostActivity());
			AdManager.buildAdRequest(getHostActivity());
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(
					R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.SMART_BANNER);
			adView.loadAd(AdManager.adRequest);
			layout.addView(adView);
			// When offline, the banner row is hidden at once; onAdLoaded below makes it visible
			// again if an ad arrives.
			if (!AppUtils.isOnline(getHostActivity()))
				layout.setVisibility(View.GONE);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}

				@Override
				public void onAdLoaded() {
					layout.setVisibility(View.VISIBLE);
				}
			});
			// Closing an interstitial clears the shared interstitial and request; loadInterstitial
			// then calls initSdk and buildAdRequest before checking and loading again.
			AdManager.interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
                    AdManager.interstitial = null;
                    AdManager.adRequest = null;
					loadInterstitial();
				}

			});
			showInterstitial();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call with a loaded interstitial increments the shared counter and shows the ad only on
	 * even counts. If count is 3, it becomes 4 and the ad shows; the next call makes 5 and skips
	 * it. Without a loaded ad, it starts a load instead.
	 */
	private void showInterstitial() {
		try {
			if (AdManager.interstitial != null
					&& AdManager.interstitial.isLoaded()) {
				AdCounter.count++;
				if (AdCounter.count % 2 == 0)
					AdManager.interstitial.show();
			} else {
				loadInterstitial();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadInterstitial() {
		try {
			AdManager.initSdk(getHostActivity());
			AdManager.buildAdRequest(getHostActivity());
			// A new load starts only when none is in progress and none is already loaded, so
			// repeated calls don't restart a pending request.
			if (!AdManager.interstitial.isLoading()
					&& !AdManager.interstitial.isLoaded())
				AdManager.interstitial.loadAd(AdManager.adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The no-title feature and fullscreen flag are set before setContentView, since window
		// features cannot be requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_preview);
		// bindViews depends on the layout set just above.
		bindViews();
		setupAds();

		try {
			// A launching intent with no extras throws here and also ends in finish().
			Bundle extras = PreviewActivity.this.getIntent().getExtras();
			if (extras.containsKey("Imagepath") && extras.containsKey("MaskId")) {
				imagePath = extras.getString("Imagepath");
                maskId = extras.getInt("MaskId");
                LogHelper.log("MaskId", "" + maskId);
                LogHelper.log("CroppedImagePath", "" + imagePath);
                // images is filled with the frame paths so that maskId can index them in the
                // background lookup below.
                images.addAll(AppUtils.getFramePaths(getHostActivity()));
				if (imagePath == null || maskId == -1) {
					this.finish();
				}
			} else
				this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
		// finish() does not stop onCreate, so this return keeps the view setup from running on a
		// screen that is closing.
		if (isFinishing()) {
			return;
		}
		frameLayout = (FrameLayout) findViewById(R.id.layout_frame_pic);
        saveFrame = (FrameLayout) findViewById(R.id.save_frame);
        backgroundImage = (ImageView) findViewById(R.id.backgroundimage);

        // maskId picks the frame background from images; a null bitmap leaves the ImageView as the
        // layout defines it.
        Bitmap bkg = AppUtils.loadBitmap(getHostActivity(), images.get(maskId));
        if (bkg != null) {
            backgroundImage.setImageBitmap(bkg);
        }
        loadPreviewImage();
        setScreenName("ThanksGiving Frame: Preview");
        // Touching the background drops it to half opacity; returning false leaves the event
        // unconsumed, and that alpha stays until setDimmed sets another.
        backgroundImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        backgroundImage.setAlpha(0.5f);
                        break;
                }
                return false;
            }
        });
	}

    /**
     * Draws saveFrame at its current width and height into an ARGB_8888 bitmap and returns
     * whatever AppUtils.processBitmap gives for it. A zero width or height makes createBitmap
     * throw, and that, like any other exception here, returns null.
     */
    public Bitmap captureBitmap() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(saveFrame.getWidth(), saveFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            saveFrame.draw(canvas);

            bitmap = AppUtils.processBitmap(getHostActivity(), bitmap);

            return bitmap;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every click first closes the menu. The four image actions go through ProcessImageTask with
     * codes 1 to 4; share-link, rate and more-apps call AppUtils directly with no capture.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

            hideMenu();
            switch (v.getId()) {
                case R.id.fab_save:
                    new ProcessImageTask(1).execute();
                    break;
                case R.id.fab_share_link:
                    AppUtils.shareAppLink(getHostActivity(), getPackageName());
                    break;
                case R.id.fab_rate:
                    AppUtils.rateApp(getHostActivity(), getPackageName());
                    break;
                case R.id.fab_more:
                    AppUtils.openMoreApps(getHostActivity());
                    break;
                case R.id.fab_setwall:
                    new ProcessImageTask(2).execute();
                    break;
                case R.id.fab_setas:
                    new ProcessImageTask(3).execute();
                    break;
                case R.id.fab_share:
                    new ProcessImageTask(4).execute();
                    break;
            }
		}
	};

    /**
     * Builds an ACTION_ATTACH_DATA chooser for the output file so the user picks an app to apply
     * the image in.
     */
    public void setAs() {
        LogHelper.log("SetAs", "SetAs");

        try {
            Intent sharingIntent;
            // savedPath is refreshed only when the preference is non-blank; otherwise the previous
            // value, starting as null, is used, and any exception below is printed and ignored.
            if (Prefs.getString(getHostActivity(), "ThanksGiving Frame: PREF_SAVEDPATH", "") != null
                    && Prefs.getString(getHostActivity(),
                    "ThanksGiving Frame: PREF_SAVEDPATH", "").trim().length() > 0) {
                savedPath = Prefs.getString(getHostActivity(),
                        "ThanksGiving Frame: PREF_SAVEDPATH", "");
            }

            sharingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The file is exposed as a content URI under the authority packageName + ".provider";
            // the read-grant flag lets the chosen app open it.
            sharingIntent.setDataAndType(FileProvider.getUriForFile(getHostActivity(),
                    getPackageName() + ".provider", new File(savedPath)), "image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            sharingIntent.putExtra("mimeType", "image/*");

            startActivity(Intent.createChooser(sharingIntent, "Set as:"));

		} catch (Exception e) {
            e.printStackTrace();
		}
	}

    /**
     * Decodes the output file and sets it as the device wallpaper; the success toast shows only if
     * setBitmap returns without throwing.
     */
    public void setWallpaper() {
        LogHelper.log("SetWallpaper", "SetWallpaper");

        try {
            if (Prefs.getString(getHostActivity(), "ThanksGiving Frame: PREF_SAVEDPATH", "") != null
                    && Prefs.getString(getHostActivity(),
                    "ThanksGiving Frame: PREF_SAVEDPATH", "").trim().length() > 0) {
                savedPath = Prefs.getString(getHostActivity(),
                        "ThanksGiving Frame: PREF_SAVEDPATH", "");
            }

            WallpaperManager.getInstance(getHostActivity()).setBitmap(BitmapFactory.decodeFile(savedPath));

            AppUtils.showToast(getHostActivity(), "Wallpaper set successfully.");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Passes the output file to AppUtils.saveImageFile and confirms with a toast; a blank
	 * preference skips both, with no message.
	 */
	public void saveImage() {
		LogHelper.log("SaveImage", "SaveImage");

		try {
			if (Prefs.getString(getHostActivity(), "ThanksGiving Frame: PREF_SAVEDPATH", "") != null
					&& Prefs.getString(getHostActivity(),
							"ThanksGiving Frame: PREF_SAVEDPATH", "").trim().length() > 0) {
				savedPath = Prefs.getString(getHostActivity(),
						"ThanksGiving Frame: PREF_SAVEDPATH", "");
				File source = new File(savedPath);
				AppUtils.saveImageFile(getHostActivity(), source);
                AppUtils.showToast(getHostActivity(),
                        "Image saved successfully.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the output file as a stream, together with a text line linking to this app's store
	 * page, through a chooser.
	 */
	public void shareImage() {
		LogHelper.log("ShareImage", "SharImage");
		try {
			if (Prefs.getString(getHostActivity(), "ThanksGiving Frame: PREF_SAVEDPATH", "") != null
					&& Prefs.getString(getHostActivity(),
							"ThanksGiving Frame: PREF_SAVEDPATH", "").trim().length() > 0) {
				savedPath = Prefs.getString(getHostActivity(),
						"ThanksGiving Frame: PREF_SAVEDPATH", "");
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Download App(Free):  http://play.google.com/store/apps/details?id="
									+ getPackageName());
			// Uses the same provider authority and read grant as setAs.
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getHostActivity(),
					getPackageName() + ".provider", new File(savedPath)));
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			LogHelper.log("", "file://" + imagePath);
			startActivity(Intent.createChooser(shareIntent,
					"Share Support Image"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The banner is destroyed before the superclass tears the activity down.
	 */
	@Override
	public void onDestroy() {
		try {
			if (adView != null)
				adView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The banner is paused before super.onPause and resumed after super.onResume, so it runs only
	 * while the screen is in the foreground.
	 */
	@Override
	public void onPause() {
		try {
			if (adView != null)
				adView.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (adView != null)
				adView.resume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Frame background paths, filled in onCreate and indexed by maskId.
     */
    ArrayList<String> images = new ArrayList<String>();
    private final String completedMessage = "Frame Competed";

    /**
     * The FramedImageView built in loadPreviewImage receives this activity as its third argument;
     * the alpha set here replaces the 0.5 left by the background touch listener.
     */
    @Override
    public void setDimmed(View v,
			Boolean dimmed) {
		// Dims the background to 0.6 and restores it to full opacity when dimmed is false.
		backgroundImage.setAlpha(dimmed ? 0.6f : 1.0f);
	}

}
