/*
 * Stand-in for com.google.android.gms.vision.Frame (Mobile Vision; play-services-vision is served
 * only AndroidX-built): one camera image (NV21 bytes, size, and the rotation that turns it upright)
 * handed to a Detector.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    private final Metadata metadata = new Metadata();
    private ByteBuffer data;

    private Frame() {
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /** The image bytes; an NV21 image starts with its luminance plane. */
    public ByteBuffer getGrayscaleImageData() {
        return data;
    }

    public static class Metadata {

        private int width;
        private int height;
        private int rotation;
        private int format;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** ROTATION_0 … ROTATION_270: clockwise quarter turns that make the image upright. */
        public int getRotation() {
            return rotation;
        }

        public int getFormat() {
            return format;
        }
    }

    public static class Builder {

        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            frame.metadata.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.metadata.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
