/*
 * Lays out one SurfaceView over its whole area and starts the CameraSource only when two flags are
 * set: startRequested, set by start, and surfaceAvailable, set by the surface callback. Whichever
 * of the two arrives second triggers startIfReady. After the camera starts, the overlay receives
 * the preview size with width and height ordered to match the screen orientation, and its old
 * graphics are cleared. stop leaves the source attached so start can run again, while release also
 * frees the detector and drops the source.
 */
package com.belneno.esc.google;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a CameraSource's preview in a SurfaceView filling this view. The camera starts once both
 * start has been called and the surface exists; the overlay is told the preview's upright size.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface can appear before or after start is called; setting the flag first
                // lets startIfReady run in either order.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // A surface callback cannot throw the checked exception, so it is only logged,
                    // and the camera stays off.
                    Log.e("CameraSourcePreview", "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared here; the camera keeps running until stop is called.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource source, GraphicOverlay<?> overlay) throws IOException {
        // A null source stops the current camera before the reference to it is replaced.
        if (source == null) stop();
        cameraSource = source;
        this.overlay = overlay;
        if (source != null) {
            // Cleared only after a start that succeeds, so a request made before the surface
            // exists waits for surfaceCreated.
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) cameraSource.stop();
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (!startRequested || !surfaceAvailable) return;
        // CameraSource.start returns at once if its camera is already open, so a repeated call
        // does not reopen it.
        cameraSource.start(surfaceView.getHolder());
        if (overlay != null) {
            int w = cameraSource.getPreviewWidth(), h = cameraSource.getPreviewHeight();
            boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // For a 1024x768 preview, portrait gives the overlay 768 wide by 1024 high and
            // landscape gives 1024 by 768, matching the upright frames that graphics are placed
            // in.
            overlay.setCameraInfo(portrait ? Math.min(w, h) : Math.max(w, h), portrait ? Math.max(w, h) : Math.min(w, h), cameraSource.getCameraFacing());
            // Drops graphics from an earlier session, whose coordinates were based on the old
            // preview size.
            overlay.clear();
        }
        // Not reached if start throws, so the request stays pending and the next surfaceCreated
        // tries again.
        startRequested = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The surface fills the whole view whatever the preview's aspect ratio.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
