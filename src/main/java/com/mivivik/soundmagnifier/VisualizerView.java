/*
 * updateVisualizer keeps the capture and asks for a redraw. onDraw then turns each pair of
 * neighbouring samples into one line segment, spaced evenly across the width and offset from the
 * vertical middle. The points array is reused between frames and only grows.
 */
package com.mivivik.soundmagnifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the latest waveform capture (unsigned 8-bit samples, 128 = silence) as a line across the view. */
public class VisualizerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] bytes;
    private float[] points;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    /** Keeps the captured waveform and redraws. */
    public void updateVisualizer(byte[] waveform) {
        bytes = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length < 2) {
            // Fewer than two samples make no segment.
            return;
        }
        // Four floats per segment (x0, y0, x1, y1), one segment fewer than there are samples.
        if (points == null || points.length < (bytes.length - 1) * 4) {
            points = new float[(bytes.length - 1) * 4];
        }
        float width = getWidth();
        float middle = getHeight() / 2f;
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = width * i / (bytes.length - 1);
            // Adding 128 and casting back to byte gives a signed offset. Sample 128 gives 0 (the
            // middle), 255 gives 127 (near the bottom) and 0 gives -128 (the top edge).
            points[i * 4 + 1] = middle + (byte) (bytes[i] + 128) * middle / 128;
            points[i * 4 + 2] = width * (i + 1) / (bytes.length - 1);
            points[i * 4 + 3] = middle + (byte) (bytes[i + 1] + 128) * middle / 128;
        }
        // The count keeps the leftover entries of a larger reused array from being drawn.
        canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
    }
}
