/*
 * ETA entry for one product that pairs its id and name with an arrival estimate.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemProductETA {
    public String display_name;
    public int product_id;
    public int eta;
}
