/*
 * Base for API replies, where an error is signalled only when both code and message are present.
 */
package com.belneno.eventsecuritycommittee.careem.model;

public class CareemAPIResponse {
    public String code;
    public String message;

    public boolean hasError() {
        return (code != null && message != null);
    }
}
