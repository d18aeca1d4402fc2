/*
 * Customer block of a booking request, which includes a surge confirmation id.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemCustomerDetails {
    public String uuid;
    public String name;
    public String email;
    public String phone_number;
    public String surge_confirmation_id;
}
