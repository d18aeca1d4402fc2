/*
 * Request body for creating or updating a booking: product, pickup and dropoff points, customer,
 * driver notes, booking type, pickup time and an optional promo code.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemBookingRequest {
    public int product_id;
    public CareemLocationDetails pickup_details;
    public CareemLocationDetails dropoff_details;
    public CareemCustomerDetails customer_details;
    public String driver_notes;
    public String booking_type;
    public long pickup_time;
    public String promo_code = "";
}
