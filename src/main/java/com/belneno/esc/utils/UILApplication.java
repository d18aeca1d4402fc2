/*
 * On application start it stores the application context in a static field and initialises the
 * Universal Image Loader singleton so that display calls without their own options cache images in
 * memory and on disk. It builds the shared EscService once, on the first getService call, and
 * reuses it afterwards. getContext returns null until onCreate has run.
 */
package com.belneno.esc.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belneno.esc.services.EscService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.Executors;

import retrofit.RestAdapter;

public class UILApplication extends Application {

    private static Context context;
    private static EscService service;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept rather than any activity, so the static reference does
        // not hold a screen alive.
        context = getApplicationContext();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // ImageLoader must be initialised before its first display call, so this runs here, ahead
        // of any fragment.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * EscService paths start with a slash, so the endpoint is BASE_URL without its trailing one.
     * Callbacks run on the main thread, as the fragments update their views in them.
     */
    public static EscService getService() {
        // Requests run on a cached thread pool, so concurrent calls each get a thread while only
        // their callbacks are posted to the main looper.
        if (service == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            service = new RestAdapter.Builder()
                    .setEndpoint(CommonClass.BASE_URL.substring(0, CommonClass.BASE_URL.length() - 1))
                    .setExecutors(Executors.newCachedThreadPool(), handler::post)
                    .build()
                    .create(EscService.class);
        }
        return service;
    }
}
