/*
 * Reply to a booking creation that gives the new booking id and the surge multiplier.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemBookingResponse extends CareemAPIResponse {
    public String surge_multiplier;
    public String booking_id;
}
