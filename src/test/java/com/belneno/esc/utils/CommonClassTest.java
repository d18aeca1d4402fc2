package com.belneno.esc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonClassTest {

    @Test
    public void haversineGivesKilometres() {
        assertEquals(111.2, CommonClass.haversine(0, 0, 0, 1), 0.05);
        assertEquals(0, CommonClass.haversine(25.2, 55.27, 25.2, 55.27), 1e-9);
        // Dubai to Abu Dhabi, about 123 km apart as the crow flies
        assertEquals(123, CommonClass.haversine(25.2048, 55.2708, 24.4539, 54.3773), 3);
    }
}
