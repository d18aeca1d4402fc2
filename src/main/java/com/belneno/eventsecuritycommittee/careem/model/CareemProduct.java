/*
 * Serializable record of one ride product as the products endpoint returns it, with capacity,
 * cancellation and booking time limits, price details, availability and ETA. Its one method maps
 * the numeric product_id to a fixed, readable description in English or Arabic, which the product
 * list rows show.
 */
package com.belneno.eventsecuritycommittee.careem.model;

import android.content.Context;

import java.io.Serializable;

public class CareemProduct implements Serializable {
    public int product_id;
    public String display_name;
    public String image;
    public int capacity;
    public int maximum_time_to_cancel_now;
    public int maximum_time_to_cancel_later;
    public int minimum_time_to_book;
    public CareemProductPriceDetails price_details;
    public int display_order;
    public boolean availibility_now;
    public boolean availibility_later;
    public int eta;


    /**
     * from follows the adapter's convention: 1 gives English text and any other value gives
     * Arabic. Several ids share one text through case fall-through; for example, 550, 121, 261 and
     * 262 all yield the same comfort description. context is not read.
     */
    public String getDescription(Context context, int from) {

        String description = null;

        if (from == 1) {
            switch (product_id) {
                case 1:
                case 274:
                    description = "Premimum cars with professional captains"; // English.
                    break;
                case 550:
                case 121:
                case 261:
                case 262:
                    description = "Extra comfort for affordable prices"; // English.
                    break;
                case 159:
                    description = "Spacious rides for groups up to 6"; // English.
                    break;
                case 449:
                    // 449 and 53 return the same label in both languages.
                    description = "GO+";
                    break;
                case 450:
                    description = "Most affordable for everyday use"; // English.
                    break;
                case 60:
                    description = "Premium service for a luxury ride"; // English.
                    break;
                case 465:
                    description = "Economy + 3 AED donation to UNHCR"; // English.
                    break;
                case 53:
                    description = "Limo"; // English.
                    break;
                // 122 and 173 are separate cases that return identical text.
                case 122:
                    description = "Family-friendly, fitted with a child seat"; // English.
                    break;
                case 173:
                    description = "Family-friendly, fitted with a child seat"; // English.
                    break;
            }
        } else {
            // This branch must list the same ids as the English one, or else a product gets a
            // description in one language and null in the other.
            switch (product_id) {
                case 1:
                case 274:
                    description = "سيارة فخمة و كباتن محترفون"; // Arabic.
                    break;
                case 550:
                case 121:
                case 261:
                case 262:
                    description = "راحة أكثر بأسعار مقبولة"; // Arabic.
                    break;
                case 159:
                    description = "واسعة, مناسبة ل6 أشخاص"; // Arabic.
                    break;
                case 449:
                    description = "GO+";
                    break;
                case 450:
                    description = "سعر مناسب للاستخدام اليومي"; // Arabic.
                    break;
                case 60:
                    description = "خدمة مميزة لرحلة من الدرجة الأولى"; // Arabic.
                    break;
                case 465:
                    description = "راحة أكثر بأسعار مقبولة مع 3 درهم تبرع لUNHCR"; // Arabic.
                    break;
                case 53:
                    description = "Limo";
                    break;
                case 122:
                    description = "مناسبة للعائلات, مجهزة بمقعد للأطفال"; // Arabic.
                    break;
                case 173:
                    description = "مناسبة للعائلات, مجهزة بمقعد للأطفال"; // Arabic.
                    break;
            }
        }
        // Stays null for any product_id that neither switch lists.
        return description;
    }
}
