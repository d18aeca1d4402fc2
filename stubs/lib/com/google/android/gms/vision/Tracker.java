/*
 * Stand-in for com.google.android.gms.vision.Tracker (Mobile Vision; play-services-vision is served
 * only AndroidX-built): follows one detected item across frames, as MultiProcessor drives it.
 */
package com.google.android.gms.vision;

public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
