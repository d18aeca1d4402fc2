/*
 * A named point, given as latitude and longitude, for a pickup or a dropoff.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemLocationDetails {
    public double latitude;
    public double longitude;
    public String nickname;
}
