// The start: launches the app as Android does, at SplashActivity inside Robolectric (the host), with the local servers
// up; taps the language given by -Dlang (en or ar, default en) and pictures each screen under target/screens/.
// Not a test: surefire leaves it out unless asked for with -Dtest=Start.
package com.belneno.eventsecuritycommittee;

import android.app.Activity;
import android.content.Intent;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() {
        LocalServer.ensureStarted();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppRun.idle(3000);
        AppRun.picture(splash, "splash");

        boolean arabic = "ar".equals(System.getProperty("lang", "en"));
        splash.findViewById(arabic ? R.id.buttonArabic : R.id.buttonEnglish).performClick();
        Class<? extends Activity> type = arabic ? DashBoardArabic.class : DashboardEnglish.class;
        Activity dashboard = AppRun.next(splash, type);
        AppRun.idle(8000); // the first requests of a fresh JVM take a few seconds
        AppRun.picture(dashboard, "dashboard-" + (arabic ? "ar" : "en"));
    }
}
