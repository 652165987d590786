/*
 * Feeds the frame grid from a list of ImageItem. setItems swaps the list and redraws. getView
 * reuses recycled ImageView cells and sizes new ones to a third of the screen width. It decodes
 * each frame's bitmap from assets the first time the frame is shown and caches it on the item, so
 * later scrolls skip the decode.
 */
package com.support.photoeditor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.support.photoeditor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame grid: one square cell a frame, each showing its frame's image.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ImageItem> items = new ArrayList<>();

    public ImageGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ImageItem> items) {
        // The caller's list is kept by reference, so later edits to it show only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(activity);
            // A third of the screen width gives three square columns; for example, a 1080 px wide
            // screen gives 360 px cells. Only new cells are sized; recycled ones keep theirs.
            int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
            cell.setBackgroundColor(0xFFEEEEEE);
        }
        ImageItem item = items.get(position);
        if (item.bitmap == null) {
            // loadBitmap returns null for an unreadable asset. Such a frame is retried on every
            // display, and the cell shows no image.
            item.bitmap = AppUtils.loadBitmap(activity, item.path);
        }
        cell.setImageBitmap(item.bitmap);
        return cell;
    }
}
