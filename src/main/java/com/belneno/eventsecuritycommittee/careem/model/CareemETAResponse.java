/*
 * Arrival-time reply that holds one ETA entry for each product.
 */
package com.belneno.eventsecuritycommittee.careem.model;

import java.util.ArrayList;

public class CareemETAResponse extends CareemAPIResponse {
    public ArrayList<CareemProductETA> times;
}
