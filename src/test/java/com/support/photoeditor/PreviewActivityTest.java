/*
 * Robolectric tests for the preview screen, which places the chosen photo under a frame, run with
 * native graphics so that bitmaps hold real pixels. They cover EXIF rotation, pinch-scaling and
 * dragging the photo while the frame dims, finishing without extras, and the floating menu's save,
 * wallpaper, set-as, share, rate and more actions. Helpers write a solid red JPEG with a chosen
 * EXIF orientation, start the activity with its path and a MaskId, render a view to a bitmap and
 * build multi-finger touch events. The Wallpaper shadow keeps the bitmap handed to
 * WallpaperManager, and AsyncTask bodies run inline. StrictMode is relaxed after each test because
 * one test makes file URI exposure fatal.
 */
package com.support.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applife.photo.editor.thanksgiving.R;
import com.github.clans.fab.FloatingActionMenu;
import com.support.photoeditor.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PreviewActivityTest.Wallpaper.class)
public class PreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric 4.18.1's own wallpaper shadow names a class that SDK 35 lacks, so any call to
     * WallpaperManager fails with NoClassDefFoundError; this one keeps the bitmap that is set.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so the test can read the last bitmap set without reaching the shadow instance
         * the activity used. It is never cleared between tests.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            Wallpaper.bitmap = bitmap;
            // The framework returns a wallpaper id and 0 on failure, so 1 stands for a successful
            // set.
            return 1;
        }
    }

    @Before
    public void runTasksInPlace() {
        // Any AsyncTask the screen starts runs its background work inline inside execute(). Its
        // result callback still goes through the main looper, which tap() and preview() idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void relaxStrictMode() {
        // Undoes the fatal file-URI-exposure policy set in setAsShareAndLinksStartTheirIntents, so
        // that policy does not carry into later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A red photo of the given size, with the given EXIF orientation. */
    private File photo(int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Every call writes the same file name, so each new photo overwrites the previous one.
        File file = new File(app.getExternalFilesDir(null), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Bitmap.compress writes no orientation tag, so the tag is added afterwards and
        // saveAttributes rewrites the file in place.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private PreviewActivity preview(File photo, int maskId) {
        Intent intent = new Intent(app, PreviewActivity.class)
                .putExtra("Imagepath", photo.getAbsolutePath()).putExtra("MaskId", maskId);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because createBitmap throws for a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean red(int pixel) {
        // The thresholds are loose because JPEG compression shifts the pure red slightly. Full
        // alpha also rejects transparent areas where no photo is drawn.
        return Color.alpha(pixel) == 255 && Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    /** Dispatches a touch with one finger at each x, all at height y. */
    private static void touch(View view, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so a finger keeps the same id across the down, move
            // and up events of one gesture.
            fingers[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xs[i];
            points[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // The 14-argument obtain takes, after the coordinates, meta state, button state, x and y
        // precision, device id, edge flags, source and flags, which are all left at neutral values
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void frameShowsOverTheUprightPhotoThatMovesByTouchWhileTheFrameDims() throws Exception {
        PreviewActivity activity = preview(photo(80, 40, ExifInterface.ORIENTATION_ROTATE_90), 1);
        ImageView frame = activity.findViewById(R.id.backgroundimage);
        // The frame for MaskId 1 has this colour in its top-left corner, so the check confirms
        // that mask 1 was loaded.
        int border = ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0);
        assertEquals(Color.rgb(230, 126, 34), border);

        ViewGroup photoLayer = activity.findViewById(R.id.layout_frame_pic);
        assertEquals(1, photoLayer.getChildCount());
        View photo = photoLayer.getChildAt(0);
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        Bitmap before = draw(photo);
        // These two checks pass only if the photo is upright. Rotated by 90 degrees, the 80x40
        // JPEG is 40 wide and 80 tall, so a point 30 below the centre lies inside it, while a
        // point 30 to the right lies past its 20-pixel half-width.
        assertTrue(red(before.getPixel(x, y + 30)));
        assertFalse(red(before.getPixel(x + 30, y)));

        View stack = activity.findViewById(R.id.save_frame);
        // Touches go to the whole stack, not to the photo view. A single finger down is enough to
        // dim the frame to 0.6.
        touch(stack, MotionEvent.ACTION_DOWN, y, x - 10);
        assertEquals(0.6f, frame.getAlpha(), 0.001f);
        // The pointer index sits in the action bits above this shift, so 1 << second marks the
        // second finger (index 1) as the one going down or up.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(stack, MotionEvent.ACTION_POINTER_DOWN | 1 << second, y, x - 10, x + 10);
        // The fingers spread from 20 to 80 apart, and this fourfold distance gives the scale of 4.
        touch(stack, MotionEvent.ACTION_MOVE, y, x - 40, x + 40);
        touch(stack, MotionEvent.ACTION_POINTER_UP | 1 << second, y, x - 40, x + 40);
        // After the second finger lifts, the remaining one moves from x - 40 to x + 60, which
        // drags the photo 100 to the right.
        touch(stack, MotionEvent.ACTION_MOVE, y, x + 60);
        touch(stack, MotionEvent.ACTION_UP, y, x + 60);
        // Lifting the last finger restores the frame to full opacity.
        assertEquals(1f, frame.getAlpha(), 0.001f);
        // Scaled four times (160 wide) and moved 100 to the right.
        Bitmap after = draw(photo);
        // A photo 160 wide centred at x + 100 spans x + 20 to x + 180. So x + 150 is inside it and
        // x + 10 is just outside.
        assertTrue(red(after.getPixel(x + 150, y)));
        assertFalse(red(after.getPixel(x + 10, y)));
    }

    @Test
    public void withoutExtrasThePreviewFinishes() {
        // Built with no intent extras, the activity must have called finish() somewhere during
        // setup().
        assertTrue(Robolectric.buildActivity(PreviewActivity.class).setup().get().isFinishing());
    }

    /** Opens the menu, taps the button and runs what it starts; the menu must close. */
    private Intent tap(PreviewActivity activity, int button) {
        FloatingActionMenu menu = activity.findViewById(R.id.menuButton);
        // The menu opens without animation, and the one-second idle lets its delayed posts run
        // before it is checked.
        menu.open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isOpened());
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each action is expected to close the menu after its click.
        assertFalse(menu.isOpened());
        // This is null when the button started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void saveAndSetWallpaperUseTheFramedPicture() throws Exception {
        PreviewActivity activity = preview(photo(40, 40, ExifInterface.ORIENTATION_NORMAL), 0);
        View stack = activity.findViewById(R.id.save_frame);
        tap(activity, R.id.fab_save);
        assertEquals("Image saved successfully.", ShadowToast.getTextOfLatestToast());
        // The save stores its file path under this preference key, and the set-as test reads the
        // same key.
        File saved = new File(Prefs.getString(app, "ThanksGiving Frame: PREF_SAVEDPATH", ""));
        Bitmap framed = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The saved picture is a render of the whole stack, frame plus photo, so it is as wide as
        // the stack. Its red centre shows the photo under the frame.
        assertEquals(stack.getWidth(), framed.getWidth());
        assertTrue(red(framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2)));
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        File copy = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // The media scanner receives a copy in a folder named after the app, with the same byte
        // length as the saved file.
        assertEquals(app.getString(R.string.app_name), copy.getParentFile().getName());
        assertEquals(saved.length(), copy.length());

        tap(activity, R.id.fab_save);
        // A second save leads to a second scanned path.
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());

        tap(activity, R.id.fab_setwall);
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = Wallpaper.bitmap;
        // The wallpaper must be the same framed picture: same width and same corner pixel.
        assertEquals(framed.getWidth(), wallpaper.getWidth());
        assertEquals(framed.getPixel(0, 0), wallpaper.getPixel(0, 0));
    }

    @Test
    public void setAsShareAndLinksStartTheirIntents() throws Exception {
        // Android applies this policy to every app that targets API 24 or higher.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        PreviewActivity activity = preview(photo(40, 40, ExifInterface.ORIENTATION_NORMAL), 0);
        // The started intent carries the real one in EXTRA_INTENT, as a chooser does.
        Intent setAs = tap(activity, R.id.fab_setas).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        Uri framed = FileProvider.getUriForFile(app, app.getPackageName() + ".provider",
                new File(Prefs.getString(app, "ThanksGiving Frame: PREF_SAVEDPATH", "")));
        assertEquals(framed, setAs.getData());

        Intent share = tap(activity, R.id.fab_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(framed, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text ends with a store link to this app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        Intent link = tap(activity, R.id.fab_share_link).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        // Rate starts the store intent directly, without a chooser, so its data is read from the
        // started intent itself.
        assertEquals("market://details?id=" + app.getPackageName(), tap(activity, R.id.fab_rate).getDataString());
        // More opens a publisher search in the store.
        assertTrue(tap(activity, R.id.fab_more).getDataString().startsWith("market://search?q=pub:"));
    }
}
