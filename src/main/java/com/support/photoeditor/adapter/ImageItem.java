/*
 * Holds one grid frame; bitmap alone is mutable, so ImageGridAdapter can fill it on first display
 * when it was built null.
 */
package com.support.photoeditor.adapter;

import android.graphics.Bitmap;

/**
 * One frame of the grid: its id, its asset path, its type and its image once loaded.
 */
public class ImageItem {
    public final String id;
    public final String path;
    public final int type;
    public Bitmap bitmap;

    public ImageItem(String id, String path, int type, Bitmap bitmap) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.bitmap = bitmap;
    }
}
