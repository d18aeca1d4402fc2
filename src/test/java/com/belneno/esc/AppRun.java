// Test and start support: runs the app under Robolectric as Android would, with the local servers up.
package com.belneno.esc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class AppRun {

    private AppRun() {}

    /** Lets time pass on the main looper (animations, delayed posts) while background threads answer. */
    public static void idle(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
    }

    /** Idles the main looper until the condition holds, at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 15 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    /** Starts the activity that {@code from} asked for last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As {@link #next}, handing back the controller, so that a test can recreate the activity as the system does. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(200);
        return controller;
    }

    /** Writes a PNG of the activity's window to target/screens/<name>.png (NATIVE graphics mode). */
    public static void picture(Activity activity, String name) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
