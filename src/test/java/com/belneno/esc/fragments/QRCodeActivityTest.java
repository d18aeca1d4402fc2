/*
 * Drives the QR screen under Robolectric: each test fakes a back camera and grants camera
 * permission, lets the preview surface come up, then feeds synthetic NV21 frames carrying a QR
 * code into the camera's preview callback. A frame holding the event text stops the camera and
 * shows the language tiles. A tile loads that language's information page, and accepting that page
 * puts the visitor form in the content layout. The form's entries are checked locally in a fixed
 * order, then sent to the server. The tests also cover other codes, a second scan after resume, a
 * surface rebuilt on return, and an answer that arrives after the screen is gone.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    /**
     * The only text the screen accepts as the event's code; any other text, such as a link, leaves
     * scanning running.
     */
    static final String CODE = "Event Security App";

    @Before
    public void backCameraAndPermission() {
        LocalServer.ensureStarted();
        // Registers camera id 0 as back-facing, so the screen finds a back camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen starts, so its permission view stays hidden.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Android creates the manifest's providers at process start, Robolectric does not (robolectric#8461).
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The surface of the preview comes up, as Android reports it. */
    static void surfaceCreated(QRCodeActivity activity) {
        // The preview view's first child is taken as its SurfaceView. Each callback registered on
        // its fake holder is told the surface exists, and that is what lets the camera start.
        SurfaceView surface = (SurfaceView) activity.previewView.getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(surface.getHolder());
    }

    /** The running camera, or null when stopped. */
    static Camera camera(QRCodeActivity activity) {
        // Reads the preview view's private cameraSource field, then that object's camera field, by
        // reflection, so both field names must match exactly.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity.previewView, "cameraSource"), "camera");
    }

    /** The camera's next preview frame (NV21) shows a QR code holding {@code text} (none if null). */
    static void showCode(QRCodeActivity activity, String text) throws Exception {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
        // w*h*3/2 bytes in all; for a 640×480 preview that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Luma 255 makes the whole frame white and chroma 128 makes it colourless, so only the
        // code's dark modules stand out.
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // With no text a placeholder is still encoded, but the loop below never draws it, which
        // leaves a blank white frame.
        BitMatrix qr = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 300, 300);
        // Centres the 300×300 code: with 640×480, left is 170 and top is 90. The preview must
        // therefore be at least 300 pixels on each side.
        int left = (w - 300) / 2, top = (h - 300) / 2;
        // Each dark module sets luma to 0 at (top + y) * w + left + x. The text != null test ends
        // the loop at once for a blank frame.
        for (int y = 0; y < 300 && text != null; y++)
            for (int x = 0; x < 300; x++)
                if (qr.get(x, y)) nv21[(top + y) * w + left + x] = 0;
        // Hands the frame to the preview callback the screen registered on the camera, then lets
        // queued work run for 100 ms before the caller checks the result.
        shadowOf(camera).invokePreviewCallback(nv21);
        AppRun.idle(100);
    }

    static View tile(QRCodeActivity activity, int position) {
        // Works only for a tile already laid out, since findViewHolderForAdapterPosition gives
        // null for a position with no bound holder.
        return activity.languagesRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static UserInfoFragment accept(QRCodeActivity activity) {
        // The page in the content layout is a view group whose second child is clicked to accept
        // it. After 300 ms the fragment in that layout must be the visitor form, or the cast
        // fails.
        ViewGroup page = (ViewGroup) activity.contentLayout.getChildAt(0);
        page.getChildAt(1).performClick();
        AppRun.idle(300);
        return (UserInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    static void submit(UserInfoFragment form, String name, String nationality, String mobile, String email) {
        form.getNameEdt().setText(name);
        form.getNationalityEdt().setText(nationality);
        form.getMobileEdt().setText(mobile);
        form.getEmailEdt().setText(email);
        form.getSubmitBtn().performClick();
    }

    static QRCodeActivity start(ActivityController<QRCodeActivity> controller) {
        // setup() takes the activity through create, start and resume; the surface is then
        // reported so the camera starts.
        QRCodeActivity activity = controller.setup().get();
        surfaceCreated(activity);
        return activity;
    }

    @Test
    public void scannedCodeLeadsToSavedVisitor() throws Exception {
        // The screen is reached the way a user reaches it, through the splash (given 3000 ms) and
        // the English dashboard's menu.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.idle(3000);
        splash.findViewById(R.id.buttonEnglish).performClick();
        DashboardEnglish dashboard = AppRun.next(splash, DashboardEnglish.class);
        dashboard.findViewById(R.id.menuQRCode).performClick();
        QRCodeActivity activity = AppRun.next(dashboard, QRCodeActivity.class);
        // The host has no genuine Play services: the screen's informative error dialog is closed, as a user would.
        ShadowDialog.getLatestDialog().cancel();
        // Camera permission was granted in the set-up, so the permission view is not shown.
        assertEquals(View.INVISIBLE, activity.permissionsLayout.getVisibility());
        surfaceCreated(activity);
        assertNotNull("camera started", camera(activity));

        showCode(activity, CODE);
        // A matching code stops the camera and shows the tiles, seven in all.
        assertNull("preview stopped", camera(activity));
        assertEquals(View.VISIBLE, activity.languageLayout.getVisibility());
        assertEquals(7, activity.languagesRecyclerView.getAdapter().getItemCount());

        // Position 1 is the English tile.
        View english = tile(activity, 1);
        assertEquals("English", ((TextView) english.findViewById(R.id.languageText)).getText().toString());
        ImageView icon = english.findViewById(R.id.languageIcon);
        // The tile's icon arrives asynchronously, so the test waits for it before tapping.
        AppRun.waitFor(() -> icon.getDrawable() != null);
        english.performClick();
        AppRun.idle(500);
        // Choosing a tile hides the tiles and loads that language's information page from the
        // app's assets.
        assertEquals(View.GONE, activity.languageLayout.getVisibility());
        assertEquals("file:///android_asset/html/webapp/informEn.html", shadowOf(activity.webView).getLastLoadedUrl());

        UserInfoFragment form = accept(activity);
        // The nationality field filters its adapter in the background: after typing "E" the count
        // drops below the full list, and the first match must be Emirati.
        ListAdapter nations = form.getNationalityEdt().getAdapter();
        int all = nations.getCount();
        form.getNationalityEdt().setText("E");
        AppRun.waitFor(() -> nations.getCount() < all);
        assertEquals("Emirati", nations.getItem(0));

        // The name is unique per run, so the list check below finds this visitor and no earlier
        // one.
        String name = "Visitor " + System.nanoTime();
        submit(form, name, "Emirati", "0501234567", "visitor@example.com");
        // A saved visitor closes the screen and shows the success toast.
        AppRun.waitFor(activity::isFinishing);
        assertEquals("Saved Successfully!!", ShadowToast.getTextOfLatestToast());
        // The visitors list is read back over HTTP; the saved fields must appear next to each
        // other in the JSON, in exactly this order and spelling.
        try (InputStream in = new URL("https://esc.example/events/dp/index.php/api/visitors/list").openStream()) {
            String list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(list, list.contains("\"name\":\"" + name + "\",\"nationality\":\"Emirati\",\"mobile\":\"0501234567\",\"email\":\"visitor@example.com\""));
        }
    }

    @Test
    public void onlyTheEventCodeOpensTheTilesAndOnlyOnce() throws Exception {
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class);
        QRCodeActivity activity = start(controller);

        // A QR code holding other text is ignored: the tiles stay gone and the camera keeps
        // running.
        showCode(activity, "https://esc.example/other");
        assertEquals(View.GONE, activity.languageLayout.getVisibility());
        assertNotNull("still scanning", camera(activity));

        showCode(activity, CODE);
        assertEquals(View.VISIBLE, activity.languageLayout.getVisibility());
        // Position 3 is the tile whose page is the Urdu one.
        tile(activity, 3).performClick();
        assertEquals("file:///android_asset/html/webapp/informUr.html", shadowOf(activity.webView).getLastLoadedUrl());

        // Pausing and resuming starts the camera again.
        controller.pause().resume();
        assertNotNull("scanning again after resume", camera(activity));
        // After resume, blank frames followed by the event code must neither show the tiles nor
        // stop the camera, because a code already accepted is not accepted a second time.
        for (int i = 0; i < 4; i++) showCode(activity, null); // the code leaves the view, then comes back
        showCode(activity, CODE);
        assertEquals(View.GONE, activity.languageLayout.getVisibility());
        assertNotNull("not stopped again", camera(activity));
    }

    /** Leaving hides the preview and Android destroys its surface; on return the preview shows again, its surface comes back and scanning goes on. */
    @Test
    public void previewShowsAgainWhenTheUserReturns() throws Exception {
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class);
        QRCodeActivity activity = start(controller);
        // The activity is stopped and its surface reported destroyed, as Android does when the
        // screen is left. Restarting must show the preview view again, and once the surface is
        // reported created, a scan must work.
        controller.pause().stop();
        SurfaceView surface = (SurfaceView) activity.previewView.getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceDestroyed(surface.getHolder());
        controller.restart().start().resume();
        assertEquals(View.VISIBLE, activity.previewView.getVisibility());
        surfaceCreated(activity);
        showCode(activity, CODE);
        assertEquals(View.VISIBLE, activity.languageLayout.getVisibility());
    }

    @Test
    public void formChecksInOrderThenServerError() throws Exception {
        // The "language" extra set to "ar" makes the form's nationality list start with the Arabic
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("language", "ar");
        QRCodeActivity activity = start(Robolectric.buildActivity(QRCodeActivity.class, intent));
        UserInfoFragment form = accept(activity);
        assertEquals("الإمارات العربية المتحدة", form.getNationalityEdt().getAdapter().getItem(0));

        // Each case fills in one more field correctly than the last, so every toast names the next
        // failing check. The progress view stays hidden, which shows that nothing was sent.
        String[][] cases = {
                {"", "", "", "", "Name is required"},
                {"Ali", "", "", "", "Choose Country"},
                {"Ali", "Emirati", "", "", "Invalid Mobile number"},
                {"Ali", "Emirati", "0501234567", "ali@", "Invalid Email"}};
        for (String[] c : cases) {
            submit(form, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, form.getProgressLayout().getVisibility());
        }

        // A blank-space name and an empty email get past the local checks, as the visible progress
        // view proves. The server's refusal then hides the progress view, its message is shown as
        // a toast, and the screen stays open.
        submit(form, " ", "Emirati", "0501234567", "");
        assertEquals(View.VISIBLE, form.getProgressLayout().getVisibility());
        AppRun.waitFor(() -> form.getProgressLayout().getVisibility() == View.GONE);
        assertEquals("Missing field: name", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The visitor leaves the form before the server has answered: the answer comes to a form no longer shown. */
    @Test
    public void answerAfterTheFormWasLeftIsDropped() throws Exception {
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class);
        UserInfoFragment form = accept(start(controller));
        submit(form, "Visitor " + System.nanoTime(), "Emirati", "0501234567", "");
        // The activity is destroyed while the request is pending; the test only needs the late
        // answer to hide the progress view without throwing.
        controller.pause().stop().destroy();
        AppRun.waitFor(() -> form.getProgressLayout().getVisibility() == View.GONE);
    }
}
