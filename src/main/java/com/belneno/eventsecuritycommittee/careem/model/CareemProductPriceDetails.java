/*
 * Serializable price table for a product, with separate base, minimum and cancellation amounts for
 * immediate and later bookings, plus per-distance and per-hour costs.
 */
package com.belneno.eventsecuritycommittee.careem.model;

import java.io.Serializable;

public class CareemProductPriceDetails implements Serializable {
    public String currency_code;
    public String distance_unit;
    public int cost_per_distance;
    public int minimum_later;
    public int minimum_now;
    public int base_later;
    public int base_now;
    public int cost_per_hour;
    public int cancellation_fee_later;
    public int cancellation_fee_now;
}
