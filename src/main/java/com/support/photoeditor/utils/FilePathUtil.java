/*
 * Resolves an image Uri to a file-system path, by reading it from a file Uri or querying the
 * content resolver for the media DATA column.
 */
package com.support.photoeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FilePathUtil {
    /**
     * The file path of a file:// Uri, or the MediaStore DATA column of a content:// Uri; null when
     * there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // equalsIgnoreCase(null) is false, so a Uri without a scheme falls through to null rather
        // than throwing.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first row is read. getColumnIndexOrThrow throws if the provider
                        // leaves out DATA, and the finally block still closes the cursor.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Other schemes, a null cursor or an empty result all end here.
        return null;
    }
}
