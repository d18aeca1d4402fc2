/*
 * Stand-in for com.google.android.gms.vision.barcode.Barcode (Mobile Vision; play-services-vision is
 * served only AndroidX-built): one decoded code, its text, where it sits in the upright frame, and
 * its URL when the text is a web address.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {

    public String rawValue;
    /** Points of the code (for QR codes, its finder-pattern centres) in the upright frame. */
    public Point[] cornerPoints;
    /** Set when rawValue is an http(s) address, else null. */
    public UrlBookmark url;

    public Rect getBoundingBox() {
        Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (Point p : cornerPoints) box.union(p.x, p.y);
        return box;
    }

    public static class UrlBookmark {

        public String title;
        public String url;

        public UrlBookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }
}
