/*
 * Declares the app's REST endpoints as an asynchronous Retrofit interface: each method names a
 * relative path, a fixed query string and, for some, one caller-supplied parameter, and delivers
 * the parsed JSON to the given Callback instead of returning it. English and Arabic content come
 * from separate paths or from a fixed lan parameter, so callers choose the language by choosing
 * the method.
 */
package com.belneno.esc.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The parking methods expect a JSON array body and all the others expect an object, so Gson parses
 * each response into the shape named by its Callback type.
 */
public interface EscService {

    @GET("/facilities/indoor_events?format=json")
    void getParkingIndoor(@Query("event_id") String eventId, Callback<JsonArray> callback);

    @GET("/facilities/outdoor_events?format=json")
    void getParkingOutdoor(@Query("event_id") String eventId, Callback<JsonArray> callback);


    @GET("/about/arabic/format/json")
    void getAboutsUsArb(Callback<JsonObject> callback);

    @GET("/about/english/format/json")
    void getAboutsUsEng(Callback<JsonObject> callback);

    @GET("/video_details/english/format/json")
    void getVideoGalleryEng(Callback<JsonObject> callback);

    @GET("/video_details/arabic/format/json")
    void getVideoGalleryArb(Callback<JsonObject> callback);

    @GET("/gallery_images/gallerylist/format/json")
    void getGallery(Callback<JsonObject> callback);

    @GET("/gallery_images/maindetails/format/json")
    void getGalleryDeati(@Query("id") String id, Callback<JsonObject> callback);

    @GET("/events/live_events?lan=Arabic&format=json")
    void getEventArb(Callback<JsonObject> callback);

    @GET("/events/live_events?lan=English&format=json")
    void getEventEng(Callback<JsonObject> callback);

    @GET("/tourist_places/live_touristplace?lan=Arabic&format=json")
    void getTouristArb(Callback<JsonObject> callback);

    @GET("/tourist_places/live_touristplace?lan=English&format=json")
    void getTouristEng(Callback<JsonObject> callback);

    @GET("/headcommittee/headcommitteelist/format/json")
    void getCommitteeListEng(Callback<JsonObject> callback);

    @GET("/headcommittee/headcommitteearabic/format/json")
    void getCommitteeListArb(Callback<JsonObject> callback);

    /**
     * The notificationId replaces {notification} in the path, so "3" requests
     * /notifications/list/3?format=json.
     */
    @GET("/notifications/list/{notification}?format=json")
    void getAlerts(@Path("notification") String notificationId, Callback<JsonObject> callback);

    /**
     * Language is fixed in the path and only type varies, so getEmergencyArabic is the matching
     * call for the other language.
     */
    @GET("/emergency_information/live_emergency?lan=English&format=json")
    void getEmergencyEnglish(@Query("type") String type, Callback<JsonObject> callback);

    @GET("/emergency_information/live_emergency?lan=Arabic&format=json")
    void getEmergencyArabic(@Query("type") String type, Callback<JsonObject> callback);

}
