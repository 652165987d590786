/*
 * Robolectric tests that drive ImageSelection, the start screen, through real clicks and faked
 * activity results. Each test starts from a freshly set-up activity with the main looper idled.
 * Helpers grant storage, open the photo-source dialog and capture the intent started for a result.
 * Results are then fed back with receiveResult, and the test checks that the next started activity
 * is MakeImageActivity with the photo's path under "Imagepath". Shadowed connectivity and package
 * managers and a test content provider supply network state, installed apps and media rows.
 */
package com.support.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.applife.photo.editor.thanksgiving.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest {
    /**
     * The runtime permission the start button asks for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private ImageSelection activity;

    @Before
    public void launch() {
        // setup runs create, start, resume and visible; idling then runs anything those steps
        // posted before tests assert.
        activity = Robolectric.buildActivity(ImageSelection.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper so posted UI work has happened before an
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog openSourceDialog() {
        // Granting first makes the start click skip the permission request and open the source
        // dialog directly.
        shadowOf(app).grantPermissions(STORAGE);
        activity.findViewById(R.id.txt_start).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the source dialog, taps camera or gallery and returns what was started. */
    private IntentForResult pick(int source) {
        openSourceDialog().findViewById(source).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Clearing keeps this launch from being read again as the next started activity by later
        // checks. When nothing was started, started is null.
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    private void assertOpensFrameGrid(String path) {
        // getNextStartedActivity consumes the intent, so each launch is checked once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("Imagepath"));
    }

    private File photo() throws Exception {
        // An empty file: these flows need the path to exist, not a decodable image.
        File file = new File(app.getExternalFilesDir(null), "photo.jpg");
        file.createNewFile();
        return file;
    }

    @Test
    public void startScreenShowsItsButtonsAndTheBannerOnlineOrThePromoOffline() {
        for (int id : new int[]{R.id.txt_start, R.id.txt_rate, R.id.txt_more_app, R.id.txt_share, R.id.txt_Disclaimer}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        // With the default connected network, the banner is an AdView inside the placeholder.
        assertTrue(placeholder.getChildAt(0) instanceof AdView);

        // Dropping the active network makes the screen offline; the relaunch builds a new activity
        // that shows the promo background and no ad view.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        placeholder = activity.findViewById(R.id.fl_adplaceholder);
        assertEquals(0, placeholder.getChildCount());
        assertEquals(R.drawable.promo_banner, shadowOf(placeholder.getBackground()).getCreatedFromResId());
    }

    @Test
    public void startAsksForStorageThenOpensSettingsWhenDeniedForGoodOrTheSourceDialogWhenGranted() {
        View start = activity.findViewById(R.id.txt_start);
        start.performClick();
        // 1010 is the request code the screen uses for the storage request.
        assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears earlier launches so the next read sees only what the denial starts.
        shadowOf(activity).clearNextStartedActivities();

        // shouldShowRequestPermissionRationale is still false, which the screen treats as denied
        // for good; it opens settings through the EasyPermissions holder activity.
        activity.onRequestPermissionsResult(1010, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With a rationale due, the next click shows the permission_write explanation instead of
        // requesting straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        start.performClick();
        idle();
        assertEquals(app.getString(R.string.permission_write), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // openSourceDialog grants the permission, so this click reaches the source dialog.
        Dialog sources = openSourceDialog();
        assertTrue(sources.isShowing());
        for (int id : new int[]{R.id.txt_camera, R.id.txt_gallery}) {
            assertTrue(sources.findViewById(id).isShown());
        }
        // Cancel closes the dialog and starts nothing.
        sources.findViewById(R.id.txt_cancel).performClick();
        assertFalse(sources.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Answers a content:// query with the DATA column holding the Uri's path. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Fixed type; the write methods below are no-ops because the tests only query.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPhotoGoesToTheFrameGridUnlessItsFileIsMissing() throws Exception {
        IntentForResult gallery = pick(R.id.txt_gallery);
        // The gallery intent is a chooser that wraps the ACTION_PICK intent under EXTRA_INTENT.
        assertEquals(36551, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File photo = photo();
        // A file Uri result gives its path directly.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertOpensFrameGrid(photo.getAbsolutePath());

        // Registering under authority media.test makes the content Uri below resolvable; its path
        // is the photo's absolute path, which the provider echoes back.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        Uri content = Uri.parse("content://media.test" + photo.getAbsolutePath());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(content));
        assertOpensFrameGrid(photo.getAbsolutePath());

        photo.delete();
        // After deletion, the same Uri gives a toast and no navigation.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraWritesToAProviderFileAndItsResultGoesToTheFrameGrid() {
        pick(R.id.txt_camera);
        // No activity resolves ACTION_IMAGE_CAPTURE yet, so the screen shows a toast and starts
        // nothing.
        assertEquals("This Application do not have Camera Application", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // A resolver for the capture intent lets the camera branch go ahead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        IntentForResult capture = pick(R.id.txt_camera);
        assertEquals(36552, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output is a content Uri under the package name plus ".provider", so the camera app
        // writes through the provider rather than to a raw path.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        File file = new File(activity.getCapturePath());
        // The capture file is created before the camera runs, in the app's private external
        // Pictures folder.
        assertTrue(file.exists());
        assertEquals(app.getExternalFilesDir("Pictures"), file.getParentFile());

        // Reset so the count below covers only the cancelled result.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        // Any other result code that is not OK, here 5, shows failed_capture_image.
        shadowOf(activity).receiveResult(capture.intent, 5, null);
        assertEquals(app.getString(R.string.failed_capture_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An OK camera result carries no data; the path comes from the capture path kept on the
        // activity.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertOpensFrameGrid(file.getAbsolutePath());
    }

    @Test
    public void cropResultGoesToTheFrameGrid() {
        // Started under request code 36553 so the result returns there; the cropped path arrives
        // as the profile_image extra.
        activity.startActivityForResult(new Intent("crop"), 36553);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("profile_image", "/sdcard/crop.jpg"));
        assertOpensFrameGrid("/sdcard/crop.jpg");
    }

    @Test
    public void rateMoreAppsAndShareStartStoreAndSendIntents() {
        activity.findViewById(R.id.txt_rate).performClick();
        // Activities are not checked by default, so the market URI is recorded as started.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.txt_more_app).performClick();
        // The encoded publisher name must match exactly.
        assertEquals("market://search?q=pub:" + Uri.encode(app.getString(R.string.publisher_name)),
                shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.findViewById(R.id.txt_share).performClick();
        // The send intent sits inside the share chooser under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        // Without a store app, rating falls back to the store's web page.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, the unresolvable market intent throws
        // ActivityNotFoundException; only the browser resolves the web URL, so the fallback launch
        // is the one recorded.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.app";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.txt_rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void disclaimerShowsItsMessageAndBackAsksToRateBeforeLeaving() {
        activity.findViewById(R.id.txt_Disclaimer).performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Disclaimer), shadowOf(disclaimer).getTitle());
        assertEquals(app.getString(R.string.Disclaimer_msg), shadowOf(disclaimer).getMessage());

        // Back shows the rate prompt instead of leaving.
        activity.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel keeps the activity; idling lets the click's handling run before the check.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Exit finishes the activity here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
