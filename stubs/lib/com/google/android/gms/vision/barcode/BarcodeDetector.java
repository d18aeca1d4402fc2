/*
 * Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Mobile Vision;
 * play-services-vision is served only AndroidX-built). Decodes the QR codes in a frame's luminance
 * plane with ZXing (com.google.zxing:core). Each distinct text keeps one id for the detector's
 * life, so the same code seen in following frames is the same item to a MultiProcessor.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {

    private final QRCodeMultiReader reader = new QRCodeMultiReader();
    private final Map<String, Integer> ids = new HashMap<>();

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Frame.Metadata m = frame.getMetadata();
        int w = m.getWidth(), h = m.getHeight();
        ByteBuffer buffer = frame.getGrayscaleImageData();
        if (buffer == null || w <= 0 || h <= 0 || buffer.remaining() < w * h) return found;
        byte[] luminance = new byte[w * h];
        buffer.duplicate().get(luminance);
        Result[] results;
        try {
            results = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false))));
        } catch (ReaderException e) {
            return found;
        }
        for (Result result : results) {
            Barcode barcode = new Barcode();
            barcode.rawValue = result.getText();
            ResultPoint[] points = result.getResultPoints();
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++)
                barcode.cornerPoints[i] = upright((int) points[i].getX(), (int) points[i].getY(), w, h, m.getRotation());
            String lower = barcode.rawValue.toLowerCase(Locale.US);
            if (lower.startsWith("http://") || lower.startsWith("https://"))
                barcode.url = new Barcode.UrlBookmark("", barcode.rawValue);
            Integer id = ids.get(barcode.rawValue);
            if (id == null) ids.put(barcode.rawValue, id = ids.size());
            found.put(id, barcode);
        }
        return found;
    }

    /** Where (x, y) of a w×h image lands once the image is turned upright by rotation quarter turns. */
    private static Point upright(int x, int y, int w, int h, int rotation) {
        switch (rotation) {
            case Frame.ROTATION_90: return new Point(h - 1 - y, x);
            case Frame.ROTATION_180: return new Point(w - 1 - x, h - 1 - y);
            case Frame.ROTATION_270: return new Point(y, w - 1 - x);
            default: return new Point(x, y);
        }
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
