/*
 * Booking lookup reply that carries the booking id and the chosen product id.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemBookingDetailsResponse extends CareemAPIResponse {
    public String booking_id;
    public int product_id;
}
