/*
 * Retrofit declaration of the ride API. Three GET lookups take their query parameters from a
 * string map, and four booking calls address a booking by the id in the path. CareemRequest gets
 * an implementation from CareemRestClient and enqueues these calls.
 */
package com.belneno.eventsecuritycommittee.careem.rest;

import com.belneno.eventsecuritycommittee.careem.model.CareemBookingDetailsResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingRequest;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemETAResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductEstimateResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductsResponse;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CareemAPIService {

    /**
     * Each path starts with a slash, so Retrofit resolves it from the host root of the base URL
     * and drops any path that the base URL carries.
     */
    @GET("/v1/products")
    Call<CareemProductsResponse> getProducts(@QueryMap Map<String, String> params);

    @GET("/v1/estimates/time")
    Call<CareemETAResponse> getETA(@QueryMap Map<String, String> params);

    @GET("/v1/estimates/price")
    Call<CareemProductEstimateResponse> getEstimatedPrice(@QueryMap Map<String, String> params);

    @POST("/v1/bookings")
    Call<CareemBookingResponse> createBooking(@Body CareemBookingRequest body);

    /**
     * encoded = true inserts booking_id verbatim, so the caller must already have encoded any
     * reserved characters such as a slash. A Void reply carries no body, so callers judge success
     * by the status code alone.
     */
    @PUT("/v1/bookings/{booking_id}")
    Call<Void> updateBooking(@Path(value = "booking_id", encoded = true) String booking_id, @Body CareemBookingRequest body);

    @DELETE("/v1/bookings/{booking_id}")
    Call<Void> cancelBooking(@Path(value = "booking_id", encoded = true) String booking_id);

    @GET("/v1/bookings/{booking_id}")
    Call<CareemBookingDetailsResponse> getBookingDetails(@Path(value = "booking_id", encoded = true) String booking_id);

    /**
     * The tracking reply stays a raw JsonObject rather than a model class.
     */
    @GET("/v1/bookings/{booking_id}/track")
    Call<JsonObject> trackBooking(@Path(value = "booking_id", encoded = true) String booking_id);

}
