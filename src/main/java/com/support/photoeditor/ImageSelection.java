/*
 * Start screen that lets the user pick a photo with the camera or from the gallery and passes its
 * file path to MakeImageActivity. It also offers rate, share, more-apps and disclaimer buttons and
 * a banner ad. Start checks write-storage permission, then a dialog routes to openCamera or
 * openGallery, and each launches another activity under its own request code. onActivityResult
 * matches that code and turns the result into imageFile. useCapturedFile then copies its absolute
 * path into imagePath before openMakeImageActivity sends it on as the "Imagepath" extra. The
 * camera path survives the round trip through the capture path and URI setters of
 * ImageSourceActivity, and handleCaptureResult reads it back.
 */
package com.support.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.applife.photo.editor.thanksgiving.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.photoeditor.base.ImageSourceActivity;
import com.support.photoeditor.utils.AdManager;
import com.support.photoeditor.utils.AppUtils;
import com.support.photoeditor.utils.FilePathUtil;
import com.support.photoeditor.utils.LogHelper;
import com.support.photoeditor.utils.RateDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the library can report the grant or denial of
 * request 1010 once onRequestPermissionsResult forwards it.
 */
public class ImageSelection extends ImageSourceActivity implements EasyPermissions.PermissionCallbacks {
    public ProgressDialog progressDialog;
    private AdView adView;
    private LinearLayout startLayout;
    private LinearLayout rateLayout;
    private LinearLayout moreAppLayout;
    private LinearLayout shareLayout;
    private ImageView disclaimerButton;
    /**
     * Path handed to MakeImageActivity. It is set from imageFile in useCapturedFile or from the
     * crop result, and reset to an empty string when a result handler throws, which
     * openMakeImageActivity treats as no image.
     */
    private String imagePath;
    /**
     * File from the latest gallery or camera result; useCapturedFile moves on only if it exists on
     * disk.
     */
    private File imageFile;
    /**
     * Absolute path of the temp file the camera writes to, set in createImageFile and copied into
     * the host activity by openCamera.
     */
    private String capturePath;
    /**
     * Content URI from FileProvider for that temp file, which the camera apps are granted
     * permission to write.
     */
    Uri imageUri;
    /**
     * One listener shared by all five buttons, choosing the action by comparing the clicked view
     * with each field. Those fields must be assigned by initViews before any click arrives, or
     * none of the branches match.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Start opens the source dialog only while write-storage permission is held. Otherwise
            // it only requests the permission. The grant callback onPermissionsGranted just logs, so
            // the user must tap Start again afterwards.
            if (v == startLayout) {
                if(EasyPermissions.hasPermissions(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    showImageSourceDialog();
                }else{
                    requestStoragePermission();
                }

            }else if(v == moreAppLayout) {
                ImageSelection.this.setScreenName("ThanksGiving Frame: MoreApp");
                AppUtils.openMoreApps(getHostActivity());

            } else if (v == rateLayout){
                setScreenName("ThanksGiving Frame: Rate");
                AppUtils.rateApp(getHostActivity(), getPackageName());
            } else
            if (v == shareLayout) {
                setScreenName("ThanksGiving Frame: Share");
                AppUtils.shareAppLink(getHostActivity(), getPackageName());
            } else if(v == disclaimerButton){
                // The disclaimer reuses RateDialog's message dialog, with its title and text taken
                // from string resources.
                rateDialog.showMessage(getHostActivity(), getString(R.string.Disclaimer), getString(R.string.Disclaimer_msg));
            }
        }
    };
    /**
     * Last path returned by the crop result under "profile_image"; it is logged and then copied
     * into imagePath.
     */
    private String savedPath = null;
    private RateDialog rateDialog = new RateDialog();
    /**
     * Must run after setContentView, since every findViewById here searches the activity layout.
     * An id missing from that layout leaves a null field, and the setOnClickListener call that
     * follows throws.
     */
    private void initViews(){
        progressDialog = new ProgressDialog(getHostActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");
        startLayout = (LinearLayout) findViewById(R.id.txt_start);
        rateLayout = (LinearLayout) findViewById(R.id.txt_rate);
        moreAppLayout = (LinearLayout) findViewById(R.id.txt_more_app);
        shareLayout = (LinearLayout) findViewById(R.id.txt_share);
        disclaimerButton = (ImageView) findViewById(R.id.txt_Disclaimer);
        startLayout.setOnClickListener(clickListener);
        rateLayout.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        disclaimerButton.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);

    }

    /**
     * Results for request code 1010 come back through onRequestPermissionsResult, which forwards
     * them to EasyPermissions.onRequestPermissionsResult. Any exception here is printed and no
     * request is made.
     */
    private void requestStoragePermission(){
        try {
            if (!EasyPermissions.hasPermissions(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getHostActivity(), getString(R.string.permission_write), 1010,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call. Every option dismisses it first, so the camera or
     * gallery activity starts with no dialog left on screen. If building the dialog throws, the
     * exception is printed and no dialog appears.
     */
    private void showImageSourceDialog(){
        try {
            Dialog dialog = new Dialog(getHostActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_image_selation);
            LinearLayout cameraLayout = (LinearLayout) dialog.findViewById(R.id.txt_camera);
            LinearLayout galleryLayout = (LinearLayout) dialog.findViewById(R.id.txt_gallery);
            ImageView leaveButton = (ImageView) dialog.findViewById(R.id.txt_cancel);
            leaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openCamera();
                }
            });
            galleryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openGallery();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty, uniquely named JPEG in the app's external Pictures directory. The prefix
     * is IMG_ plus the current time in yyyyMMdd_HHmmss form, and createTempFile appends a random
     * part and .jpg. Failure to create the file surfaces as IOException, which openCamera catches.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );


        // Remember the path of the file the camera writes to
        capturePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Launches a camera app with EXTRA_OUTPUT pointing at a new temp file, so the full-size photo
     * is written to that file instead of coming back in the result intent. If file creation fails,
     * nothing is launched and no message is shown.
     */
    private void openCamera(){
        ImageSourceActivity activity = (ImageSourceActivity) getHostActivity();
        Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE;
        // starting the intent then would throw ActivityNotFoundException.
        if (intent_capture.resolveActivity(getHostActivity().getPackageManager()) == null) {
            AppUtils.showToast(getHostActivity(), "This Application do not have Camera Application");
            return;
        }
        File photoFile = null;
        try {
            photoFile = createImageFile();
            capturePath = photoFile.getAbsolutePath();

        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();

        }
        if (photoFile != null) {
            // The authority string must match that of a FileProvider declared for this app,
            // otherwise getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(getHostActivity(),
                    getHostActivity().getApplicationContext().getPackageName() + ".provider", photoFile);
            // Each activity that can handle the capture intent gets read and write access to the
            // URI, because any of them may receive the intent and the content URI is otherwise
            // closed to other apps.
            List<ResolveInfo> resInfoList = getHostActivity().getPackageManager().queryIntentActivities(intent_capture, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getHostActivity().grantUriPermission(packageName,
                        imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Stored on the host ImageSourceActivity so that handleCaptureResult can read the path
            // back when the result arrives.
            activity.setCaptureUri(imageUri);
            activity.setCapturePath(capturePath);
            intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, activity.getCaptureUri());
            intent_capture.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // onActivityResult routes request code 36552 to handleCaptureResult.
            startActivityForResult(intent_capture, 36552);
        }
    }

    /**
     * Shared by the gallery and camera results. A missing file ends with the not-in-memory-card
     * toast instead of opening the next screen.
     */
    private void useCapturedFile() {
        if (imageFile != null && imageFile.exists()) {
            imagePath = imageFile.getAbsolutePath();
            openMakeImageActivity();
        } else {
            AppUtils.showToast(getHostActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Rejects null or whitespace-only paths, which covers the empty string the result handlers set
     * after an exception. The "Imagepath" key must match the one MakeImageActivity reads in its
     * onCreate.
     */
    private void openMakeImageActivity() {
        if (imagePath != null && imagePath.trim().length() > 0) {
            Intent intent = new Intent(getHostActivity(), MakeImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Imagepath", imagePath);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AppUtils.showToast(getHostActivity(), "Select the image from camera or gallery");
        }
    }

    /**
     * The banner is full width and 250 high. It is requested only when online; offline the
     * placeholder shows promo_banner instead. The banner is added only in the loaded callback
     * onAdLoaded(), which first removes whatever the placeholder held. A missing resource leaves
     * the screen without a banner.
     */
    private void initAds(){
        try {
            // buildAdRequest must run before loadAd, which reads the request from the static
            // AdManager.adRequest field.
            AdManager.initSdk(getHostActivity());
            AdManager.buildAdRequest(getHostActivity());
            final FrameLayout adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
            // Programmatically create an AdView in code.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 250));
            if(AppUtils.isOnline(getHostActivity())) {
                adView.loadAd(AdManager.adRequest);
            }else{
                adContainer.setBackgroundResource(R.drawable.promo_banner);
            }
            // Ad callbacks arrive later on the main thread, so a listener attached after loadAd
            // still receives onAdLoaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    // Put the banner into its placeholder
                    try {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }catch (Exception e){}
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }catch (Resources.NotFoundException e){

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogHelper.info("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * The result intent is not read. With EXTRA_OUTPUT the camera writes straight to the file, and
     * its path comes back from the host activity. A null path leaves imageFile unchanged and shows
     * nothing.
     */
    public void handleCaptureResult(Intent result) {
        // Path of the photo written by the camera
        String photoPath = ((ImageSourceActivity) getHostActivity()).getCapturePath();

        // Get the file for this path
        if (photoPath != null) {
            imageFile = new File(photoPath);
            useCapturedFile();

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogHelper.info("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    /**
     * Opens a chooser for picking from the external images collection; the result returns under
     * request code 36551.
     */
    public void openGallery() {
        try{
            Intent pick_picture = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick_picture.setType("image/*");
            startActivityForResult(Intent.createChooser(pick_picture, "Select Picture"), 36551);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        LogHelper.log("requestCode=" + requestCode, "resultCode=" + resultCode);
        switch (requestCode) {
            case 36551: // image picked from the gallery
                try {
                    if (resultCode == Activity.RESULT_OK && result != null) {
                        if (result.getData() != null) {
                            Uri imageUri = result.getData();
                            // Converts the content URI into a file path. If that yields null, new
                            // File throws NullPointerException, which the catch below handles.
                            String path = FilePathUtil.getPath(getHostActivity(), imageUri);
                            imageFile = new File(path);
                            useCapturedFile();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imagePath = "";
                }
                break;
            case 36552: // photo taken with the camera
                try {
                    // RESULT_CANCELED is ignored silently, while any other non-OK code shows the
                    // failed-capture toast.
                    if (resultCode == Activity.RESULT_OK) {
                        handleCaptureResult(result);
                    }else if(resultCode == Activity.RESULT_CANCELED){
                        // cancelled, nothing to do
                    }else {
                        AppUtils.showToast(getApplicationContext(), getString(R.string.failed_capture_image));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imagePath = "";
                }
                break;

            case 36553: // cropped image
                // Expects the cropped file's path as a String extra named profile_image. Missing
                // extras throw inside the try, and imagePath is then cleared.
                if (resultCode == Activity.RESULT_OK) {
                    //get the returned data
                    try {
                        savedPath = (String) result.getExtras().get("profile_image");
                        LogHelper.log("PIC_CROP SavePath::", "" + savedPath);
                        imagePath = savedPath;
                        openMakeImageActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        imagePath = "";
                    }
                }
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // Back shows the rate prompt instead of calling super.onBackPressed, so this method never
        // closes the activity itself.
        rateDialog.showRateDialog(getHostActivity(),"Rate","Would you like to give rate this app before exit?",true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews and initAds, which both look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        initViews();
        initAds();
        setScreenName("ThanksGiving Frame: ImageSelection");

    }

    @Override
    public void onDestroy() {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions calls onPermissionsGranted or onPermissionsDenied on the receivers
        // passed here that implement PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getHostActivity());
    }

    @Override
    public void onResume() {
        // The banner resumes only after the activity itself has resumed.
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
