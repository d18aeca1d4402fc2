/*
 * Stand-in for com.google.android.gms.vision.Detector (Mobile Vision; play-services-vision is served
 * only AndroidX-built): receiveFrame detects the items in a frame and hands them to the processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Each frame goes through detect, then to the processor set by setProcessor.
 */
public abstract class Detector<T> {

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> p = processor;
        // With no processor the results are dropped; the real Detector throws
        // IllegalStateException.
        if (p != null) p.receiveDetections(new Detections<>(items, frame.getMetadata()));
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) processor.release();
        processor = null;
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {

        private final SparseArray<T> items;
        private final Frame.Metadata metadata;

        public Detections(SparseArray<T> items, Frame.Metadata metadata) {
            this.items = items;
            this.metadata = metadata;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }

        public Frame.Metadata getFrameMetadata() {
            return metadata;
        }
    }
}
