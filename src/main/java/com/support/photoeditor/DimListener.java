/*
 * FramedImageView calls this, passing itself, on touch down and on up or cancel.
 */
package com.support.photoeditor;

import android.view.View;

/**
 * Told when the photo under the frame is touched (dimmed true) and let go (dimmed false).
 */
public interface DimListener {
    void setDimmed(View v, Boolean dimmed);
}
