/*
 * Keeps the latest detection of one barcode, which is set from the frame-processing thread and
 * read when the overlay draws. When drawing, it maps the barcode's bounding box from camera-frame
 * coordinates to overlay coordinates, then draws a green box and the barcode's raw value.
 */
package com.belneno.esc.google;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Draws one tracked barcode on the overlay: a box around it and its text below the box.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint boxPaint = new Paint();
    private final Paint textPaint = new Paint();
    /**
     * Volatile because updateItem runs on the frame-processing thread while draw runs on the UI
     * thread.
     */
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        boxPaint.setColor(Color.GREEN);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4f);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(36f);
    }

    public Barcode getBarcode() {
        return barcode;
    }

    /** Takes the latest detection of this barcode and redraws. */
    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A single read, so the null check and the drawing use the same detection even if
        // updateItem replaces it during the draw.
        Barcode b = barcode;
        if (b == null) return;
        Rect box = b.getBoundingBox();
        RectF rect = new RectF(translateX(box.left), translateY(box.top), translateX(box.right), translateY(box.bottom));
        // With the front camera translateX mirrors, so the mapped left edge lands to the right of
        // the mapped right edge; sort swaps them so the rectangle has a positive width.
        rect.sort();
        canvas.drawRect(rect, boxPaint);
        // The baseline sits one text size below the box, so the text appears just under it.
        canvas.drawText(b.rawValue, rect.left, rect.bottom + textPaint.getTextSize(), textPaint);
    }
}
