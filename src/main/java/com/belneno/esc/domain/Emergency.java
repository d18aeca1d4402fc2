/*
 * Holds one emergency service's details, all as strings and all set once by the constructor;
 * getters expose the name, address, coordinates, phone and distance.
 */
package com.belneno.esc.domain;

/**
 * A police station, hospital or pharmacy, with its distance from the user in whole km as text
 * ("" when unknown).
 */
public class Emergency {

    private String id;
    private String language;
    private String name;
    private String address;
    private String latitude;
    private String longitude;
    private String type;
    private String environment;
    private String phone;
    private String distance;

    /**
     * Every parameter is a String and they are matched only by position, so swapped arguments,
     * such as latitude and longitude, still compile.
     */
    public Emergency(String id, String language, String name, String address, String latitude, String longitude,
                     String type, String environment, String phone, String distance) {
        this.id = id;
        this.language = language;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.environment = environment;
        this.phone = phone;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }
}
