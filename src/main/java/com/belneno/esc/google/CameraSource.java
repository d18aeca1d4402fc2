package com.belneno.esc.google;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs a camera (android.hardware.Camera) and hands each preview frame (NV21) to a detector as a
 * vision Frame, with the rotation that turns it upright. The camera is opened on the main thread,
 * so frames arrive and are decoded there; with a single callback buffer the camera delivers the
 * next frame only once the previous one has been handled.
 */
public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private final Context context;
    private final Detector<?> detector;
    private int facing = CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30f;
    private String focusMode;
    private String flashMode;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private int rotation;

    private final Camera.PreviewCallback frames = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (data == null) return;
            detector.receiveFrame(new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), previewWidth, previewHeight, ImageFormat.NV21)
                    .setRotation(rotation).build());
            // The detection may have stopped this source; a released camera takes no buffer back.
            if (cam != null && cam == camera) cam.addCallbackBuffer(data);
        }
    };

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {

        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) throw new IllegalArgumentException("No context or detector supplied.");
            source = new CameraSource(context, detector);
        }

        /** CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
        public Builder setFacing(int facing) {
            if (facing != CAMERA_FACING_BACK && facing != CAMERA_FACING_FRONT) throw new IllegalArgumentException("Invalid camera: " + facing);
            source.facing = facing;
            return this;
        }

        /** The preview size the camera supports that is nearest to this one is used. */
        public Builder setRequestedPreviewSize(int width, int height) {
            if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            if (fps <= 0) throw new IllegalArgumentException("Invalid fps: " + fps);
            source.requestedFps = fps;
            return this;
        }

        /** A Camera.Parameters FOCUS_MODE_* value; used only if the camera supports it. */
        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        /** A Camera.Parameters FLASH_MODE_* value, or null to leave the flash as it is. */
        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    /** Opens the camera and starts its preview on the given surface (which must already exist). */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) return this;
        camera = createCamera();
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            camera.release();
            camera = null;
            throw e;
        }
        return this;
    }

    /** Stops the preview and releases the camera; start may be called again. */
    public void stop() {
        if (camera == null) return;
        Camera c = camera;
        camera = null;
        c.stopPreview();
        c.setPreviewCallbackWithBuffer(null);
        try {
            c.setPreviewDisplay(null);
        } catch (IOException ignored) {
        }
        c.release();
    }

    /** Stops the camera and releases the detector; the source can't be used afterwards. */
    public void release() {
        stop();
        detector.release();
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCameraFacing() {
        return facing;
    }

    private Camera createCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) id = i;
        }
        if (id < 0) throw new IOException("Could not find requested camera.");
        Camera c = Camera.open(id);
        Camera.Parameters p = c.getParameters();

        Camera.Size best = null;
        for (Camera.Size s : p.getSupportedPreviewSizes()) {
            if (best == null || distance(s.width, s.height) < distance(best.width, best.height)) best = s;
        }
        previewWidth = best.width;
        previewHeight = best.height;
        p.setPreviewSize(previewWidth, previewHeight);

        int[] fps = null;
        int wanted = (int) (requestedFps * 1000);
        List<int[]> ranges = p.getSupportedPreviewFpsRange();
        if (ranges != null) for (int[] r : ranges) {
            if (fps == null || Math.abs(wanted - r[0]) + Math.abs(wanted - r[1]) < Math.abs(wanted - fps[0]) + Math.abs(wanted - fps[1])) fps = r;
        }
        if (fps != null) p.setPreviewFpsRange(fps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        p.setPreviewFormat(ImageFormat.NV21);
        if (focusMode != null && p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(focusMode)) p.setFocusMode(focusMode);
        if (flashMode != null && p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(flashMode)) p.setFlashMode(flashMode);

        // Quarter turns that make the sensor image upright for the current display rotation.
        int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int angle = info.facing == CAMERA_FACING_FRONT ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        rotation = angle / 90;
        p.setRotation(angle);
        c.setParameters(p);
        c.setDisplayOrientation(info.facing == CAMERA_FACING_FRONT ? (360 - angle) % 360 : angle);

        c.setPreviewCallbackWithBuffer(frames);
        c.addCallbackBuffer(new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        return c;
    }

    private int distance(int width, int height) {
        return Math.abs(width - requestedWidth) + Math.abs(height - requestedHeight);
    }
}
