package com.belneno.eventsecuritycommittee.careem.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the ride API. Callbacks run on the main thread, as the screens update their
 * views in them.
 */
public class CareemRestClient {

    public static final String BASE_URL = "https://careem.example/";

    private final CareemAPIService apiService;

    public CareemRestClient() {
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(CareemAPIService.class);
    }

    public CareemAPIService getApiService() {
        return apiService;
    }
}
