/*
 * Static helpers the screens share for orientation, connectivity, toasts, store and share intents,
 * and picture files. Frame assets are listed by getFramePaths and decoded one at a time by
 * loadBitmap as the grid needs them. A photo goes through prepareBitmap to stand upright and fit
 * the screen. processBitmap writes a picture to one fixed private file and records its path in
 * Prefs. saveImageFile then copies such a file into the public Pictures folder under a fresh name.
 */
package com.support.photoeditor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.applife.photo.editor.thanksgiving.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    /**
     * Asset subfolder holding the frames; getFramePaths prefixes each listed name with it, giving
     * paths like "frames/a.png" that loadBitmap opens.
     */
    private static final String FRAMES = "frames";

    public static void setupActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the null check below
        // turns that into false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void rateApp(Activity activity, String packageName) {
        openStore(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openMoreApps(Activity activity) {
        // Encoded so spaces or symbols in the publisher name don't break the query; the same
        // string goes into both the market URI and the web URL.
        String publisher = Uri.encode(activity.getString(R.string.publisher_name));
        openStore(activity, "market://search?q=pub:" + publisher,
                "https://play.google.com/store/search?q=pub:" + publisher);
    }

    /** Opens the store app at marketUri, or the store's web page when no store app takes it. */
    private static void openStore(Activity activity, String marketUri, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            // This second start is not guarded: if nothing handles the web URL either, its
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    public static void shareAppLink(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Download App(Free):  http://play.google.com/store/apps/details?id=" + packageName);
        // Wrapped in a chooser so the user picks the sharing app each time.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** The frames' asset paths, in name order. */
    public static List<String> getFramePaths(Context context) {
        List<String> paths = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(FRAMES);
            // Names sort as strings, so for example 1.png, 10.png, 2.png come out in that order.
            Arrays.sort(names);
            for (String name : names) {
                paths.add(FRAMES + "/" + name);
            }
        } catch (IOException e) {
            // A listing failure is logged and yields an empty list instead of an exception.
            e.printStackTrace();
        }
        return paths;
    }

    /** The frame at the asset path, or null when it can't be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        // try-with-resources closes the asset stream after decoding. decodeStream returns null for
        // data it can't decode, so null covers both a read failure and a bad image.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Turns the photo upright by its file's EXIF orientation and scales it down to fit the screen. */
    public static Bitmap prepareBitmap(Bitmap bitmap, String path) {
        Matrix matrix = new Matrix();
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Flipped and other orientations match no
            // case either, leaving the matrix without rotation.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
        } catch (IOException e) {
            // Unreadable EXIF is logged, and the photo is still scaled, just not rotated.
            e.printStackTrace();
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Bounds are mapped through the rotation so width and height swap for 90 and 270 degrees;
        // for example, a 4000x3000 photo rotated 90 becomes 3000x4000 before the scale is chosen.
        matrix.mapRect(bounds);
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        // Fits both screen sides without enlarging. On a 1080x1920 screen, a rotated 3000x4000
        // photo gets min(0.36, 0.48) = 0.36, about 1080x1440. A photo smaller than the screen
        // keeps scale 1.
        float scale = Math.min(1f, Math.min(screen.widthPixels / bounds.width(),
                screen.heightPixels / bounds.height()));
        matrix.postScale(scale, scale);
        // Rotation and scale are applied in one pass; filter true smooths the downscale.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the captured picture as a JPEG into the app's external files folder and keeps its
     * path under "ThanksGiving Frame: PREF_SAVEDPATH", where save, set as and share read it.
     */
    public static Bitmap processBitmap(Activity activity, Bitmap bitmap) throws IOException {
        // The fixed name means each call overwrites the previous result.
        File file = new File(activity.getExternalFilesDir(null), "framed.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95. The returned Bitmap is the same one passed in; only the file is new.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Prefs.putString(activity, "ThanksGiving Frame: PREF_SAVEDPATH", file.getAbsolutePath());
        return bitmap;
    }

    /**
     * Copies the file into the public Pictures folder, under the app's name, with a new name each
     * time, and asks the media scanner to index the copy.
     */
    public static void saveImageFile(Activity activity, File source) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        // The mkdirs result is ignored; if the folder can't be made, createTempFile below throws
        // IOException.
        folder.mkdirs();
        // createTempFile inserts a unique part between prefix and suffix, so saved copies never
        // overwrite one another.
        File target = File.createTempFile("Frame_", ".jpg", folder);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // With no MIME types and no callback, the scan runs in the background and nobody is told
        // when it finishes.
        MediaScannerConnection.scanFile(activity, new String[]{target.getAbsolutePath()}, null, null);
    }
}
