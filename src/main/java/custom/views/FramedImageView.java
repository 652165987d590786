/*
 * Draws one bitmap through a Matrix that touches edit. onSizeChanged centres it on first layout.
 * Each move adds the change in finger centre as a translation and the ratio of finger spreads as a
 * scale about the new centre, and onDraw paints through the result. last is the only state carried
 * between touch events, and it is rebuilt after every event so the next move always compares the
 * same set of fingers.
 */
package custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.support.photoeditor.DimListener;

/**
 * The user's photo under the frame. It fills the view it is added to and starts centred; one
 * finger drags it, two fingers pinch to scale it. The listener is dimmed while a finger is down.
 */
public class FramedImageView extends View {
    private final Bitmap bitmap;
    private final DimListener dimListener;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Centre and spread (0 for one finger) of the fingers at the last event. */
    private float[] last;

    public FramedImageView(Context context, Bitmap bitmap, DimListener dimListener) {
        super(context);
        this.bitmap = bitmap;
        this.dimListener = dimListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs only on the first sizing, when both old sides are 0, so later resizes keep the
        // user's placement. For example, a 400x300 bitmap in a 1000x800 view starts at (300, 250).
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Uses last from an earlier event in the same gesture, set at least by its
            // ACTION_DOWN.
            float[] now = gesture(event, -1);
            matrix.postTranslate(now[0] - last[0], now[1] - last[1]);
            // Scales only while both events had two or more fingers. For example, a spread growing
            // from 100 to 150 scales by 1.5 around the new centre.
            if (now[2] > 0 && last[2] > 0) {
                matrix.postScale(now[2] / last[2], now[2] / last[2], now[0], now[1]);
            }
            invalidate();
        } else if (action == MotionEvent.ACTION_DOWN) {
            dimListener.setDimmed(this, true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dimListener.setDimmed(this, false);
        }
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped;
        // otherwise the next move would jump by that finger's share of the centre.
        last = gesture(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        return true;
    }

    /** The centre of the fingers that stay down (all but the one at index skip) and their spread. */
    private static float[] gesture(MotionEvent event, int skip) {
        float x = 0, y = 0, spread = 0;
        // n counts the fingers that remain; for example, three pointers with one lifting gives n =
        // 2.
        int n = event.getPointerCount() - (skip < 0 ? 0 : 1);
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i) / n;
                y += event.getY(i) / n;
            }
        }
        // Spread stays 0 for a single finger, which the move code treats as no scale.
        for (int i = 0; n > 1 && i < event.getPointerCount(); i++) {
            if (i != skip) {
                // Mean distance from the centre: two fingers 200 px apart are 100 px from it each,
                // giving a spread of 100.
                spread += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y) / n;
            }
        }
        return new float[]{x, y, spread};
    }
}
