// Stand-in for the RingProgressBar library (not served): a small View that draws a ring arc for its
// progress out of its maximum and tells its listener when the progress reaches the maximum.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private OnProgressListener listener;

    /**
     * This stub ignores attrs, so the ring colour, width and maximum set in XML have no effect,
     * unlike the library, which reads them from the layout.
     */
    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFF025197);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
        if (this.progress == max && listener != null) listener.progressToComplete();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public interface OnProgressListener {
        void progressToComplete();
    }
}
