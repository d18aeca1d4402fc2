/*
 * Fare estimate reply: currency, a text estimate with its low and high bounds, trip duration,
 * distance with its metric, and surge.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemProductEstimateResponse extends CareemAPIResponse {
    public String currency_code;
    public String estimate;
    public int low_estimate;
    public int high_estimate;
    public int duration;
    public double distance;
    public String surge;
    public String metric;
}
