/*
 * Products reply that holds the list of products available at a location.
 */
package com.belneno.eventsecuritycommittee.careem.model;

import java.util.ArrayList;

public class CareemProductsResponse extends CareemAPIResponse {

    public ArrayList<CareemProduct> products;
}
