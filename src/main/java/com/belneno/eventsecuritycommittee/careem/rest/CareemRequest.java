/*
 * Wraps the API calls behind plain Java arguments. Each public method turns Android Location
 * objects and ids into a query map or a CareemBookingRequest, then enqueues the call, so the
 * method returns before any reply arrives. Each callback reports the outcome only by logging under
 * the CAREEM_REQUEST tag. The constructor builds the service once, and all methods of one instance
 * share it.
 */
package com.belneno.eventsecuritycommittee.careem.rest;

import android.location.Location;
import android.util.Log;

import com.belneno.eventsecuritycommittee.careem.model.CareemBookingRequest;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemCustomerDetails;
import com.belneno.eventsecuritycommittee.careem.model.CareemETAResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemLocationDetails;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductEstimateResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductsResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CareemRequest {

    CareemRestClient careemRestClient;
    CareemAPIService careemAPIService;

    /**
     * Builds the client and takes its service once, so every request from this instance goes
     * through that one service.
     */
    public CareemRequest() {
        careemRestClient = new CareemRestClient();
        careemAPIService = careemRestClient.getApiService();
    }

    // This method loads all possible Careem products for the client's current location.
    public void getProducts(Location location) {
        // String.valueOf writes coordinates as decimal strings, so 25.2 becomes "25.2", while very
        // small values take exponent form, so 0.0001 becomes "1.0E-4".
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));

        // enqueue runs the request asynchronously. onResponse fires for any HTTP status, error
        // statuses included, while onFailure covers network or conversion errors.
        careemAPIService.getProducts(params).enqueue(new Callback<CareemProductsResponse>() {
            @Override
            public void onResponse(Call<CareemProductsResponse> call, Response<CareemProductsResponse> response) {

                Log.i("CAREEM_REQUEST", "onResponse");
            }

            @Override
            public void onFailure(Call<CareemProductsResponse> call, Throwable t) {

                // t.getMessage() can be null, and then the log reads "onFailure: null".
                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }

    // This method loads estimated arrival times (ETA) for a product at a given location.
    public void getETA(Location start_location, int product_id) {

        // Uses start_-prefixed keys, unlike getProducts, and adds product_id so that the estimate
        // covers that one product only.
        HashMap<String, String> params = new HashMap<>();
        params.put("start_latitude", String.valueOf(start_location.getLatitude()));
        params.put("start_longitude", String.valueOf(start_location.getLongitude()));
        params.put("product_id", String.valueOf(product_id));

        careemAPIService.getETA(params).enqueue(new Callback<CareemETAResponse>() {
            @Override
            public void onResponse(Call<CareemETAResponse> call, Response<CareemETAResponse> response) {

                Log.i("CAREEM_REQUEST", "onResponse");
            }

            @Override
            public void onFailure(Call<CareemETAResponse> call, Throwable t) {

                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }

    // This method allows you to get an estimated fare for a trip given a begin and
    // destination coordinates and type of booking.
    public void getEstimatedPrice(Location start_location, Location end_location, String booking_type, int product_id, long pickup_time) {

        // All seven values go into the query map, and none may be null because Retrofit's
        // @QueryMap rejects null values, so booking_type must be supplied.
        HashMap<String, String> params = new HashMap<>();
        params.put("start_latitude", String.valueOf(start_location.getLatitude()));
        params.put("start_longitude", String.valueOf(start_location.getLongitude()));
        params.put("end_latitude", String.valueOf(end_location.getLatitude()));
        params.put("end_longitude", String.valueOf(end_location.getLongitude()));
        params.put("booking_type", booking_type);
        params.put("product_id", String.valueOf(product_id));
        params.put("pickup_time", String.valueOf(pickup_time));

        careemAPIService.getEstimatedPrice(params).enqueue(new Callback<CareemProductEstimateResponse>() {
            @Override
            public void onResponse(Call<CareemProductEstimateResponse> call, Response<CareemProductEstimateResponse> response) {

                Log.i("CAREEM_REQUEST", "onResponse");
            }

            @Override
            public void onFailure(Call<CareemProductEstimateResponse> call, Throwable t) {

                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }

    // This method creates an immediate booking for a trip given a begin and
    // destination coordinates and the customer's details.
    public void createBooking(int selectedProductID, Location start_location, Location end_location, String customerUUID, String customerName, String customerEmail, String customerPhoneNumber) {

        // Builds the full body: pickup and dropoff come from the two locations with fixed
        // nicknames, and the customer details come from the arguments.
        CareemBookingRequest BookingRequest = new CareemBookingRequest();
        BookingRequest.product_id = selectedProductID;

        BookingRequest.pickup_details = new CareemLocationDetails();
        BookingRequest.pickup_details.latitude = start_location.getLatitude();
        BookingRequest.pickup_details.longitude = start_location.getLongitude();
        BookingRequest.pickup_details.nickname = "User Current Location";

        BookingRequest.dropoff_details = new CareemLocationDetails();
        BookingRequest.dropoff_details.latitude = end_location.getLatitude();
        BookingRequest.dropoff_details.longitude = end_location.getLongitude();
        BookingRequest.dropoff_details.nickname = "User Desired Location";

        BookingRequest.customer_details = new CareemCustomerDetails();
        BookingRequest.customer_details.uuid = customerUUID;
        BookingRequest.customer_details.name = customerName;
        BookingRequest.customer_details.email = customerEmail;
        BookingRequest.customer_details.phone_number = customerPhoneNumber;
        // Optional customer and trip fields get empty strings rather than being left null.
        BookingRequest.customer_details.surge_confirmation_id = "";

        BookingRequest.driver_notes = "";
        // booking_type "NOW" together with pickup_time 0 marks the booking as immediate rather
        // than scheduled.
        BookingRequest.booking_type = "NOW";
        BookingRequest.pickup_time = 0;
        BookingRequest.promo_code = "";


        careemAPIService.createBooking(BookingRequest).enqueue(new Callback<CareemBookingResponse>() {
            @Override
            public void onResponse(Call<CareemBookingResponse> call, Response<CareemBookingResponse> response) {

                Log.i("CAREEM_REQUEST", "onResponse");
            }

            @Override
            public void onFailure(Call<CareemBookingResponse> call, Throwable t) {

                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }

    // This method allows you to update the booking careemBookingID for a trip given a begin and
    // destination coordinates.
    public void updateBooking(String careemBookingID, int selectedProductID, Location start_location, Location end_location) {

        // Unlike createBooking, this leaves customer_details and booking_type null, so only the
        // product, locations, notes, time and promo code are set.
        CareemBookingRequest BookingRequest = new CareemBookingRequest();
        BookingRequest.product_id = selectedProductID;

        BookingRequest.pickup_details = new CareemLocationDetails();
        BookingRequest.pickup_details.latitude = start_location.getLatitude();
        BookingRequest.pickup_details.longitude = start_location.getLongitude();
        BookingRequest.pickup_details.nickname = "User Current Location";

        BookingRequest.dropoff_details = new CareemLocationDetails();
        BookingRequest.dropoff_details.latitude = end_location.getLatitude();
        BookingRequest.dropoff_details.longitude = end_location.getLongitude();
        BookingRequest.dropoff_details.nickname = "User Desired Location";

        BookingRequest.driver_notes = "";
        BookingRequest.pickup_time = 0;
        BookingRequest.promo_code = "";


        // careemBookingID goes into the path without URL encoding, so it must already be URL-safe.
        careemAPIService.updateBooking(careemBookingID, BookingRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only HTTP 202 counts as success; any other status that reaches onResponse, 200
                // included, is logged as a failure.
                boolean success = (response.code() == 202);
                if (success) {
                    Log.i("CAREEM_REQUEST", "onResponse Success");
                }
                else {
                    Log.i("CAREEM_REQUEST", "onResponse Failure");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }

    // This method allows you to cancel a booking.
    public void cancelBooking(String careemBookingID) {

        // The id goes into the path exactly as given, with no URL encoding.
        careemAPIService.cancelBooking(careemBookingID).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only HTTP 204 counts as success; for example, a 200 or a 404 is logged as
                // "onResponse Failure".
                boolean success = (response.code() == 204);
                if (success) {
                    Log.i("CAREEM_REQUEST", "onResponse Success");
                }
                else {
                    Log.i("CAREEM_REQUEST", "onResponse Failure");
                }
            }

            // Reached when no HTTP status came back at all, for example on a network error.
            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }
}
