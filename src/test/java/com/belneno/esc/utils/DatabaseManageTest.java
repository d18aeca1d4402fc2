/*
 * Checks DatabaseManage's per-language tables against Robolectric's SQLite, with each test getting
 * an instance opened in @Before and closed in @After. Events and tourist places are inserted with
 * 24 string fields, searched by part of the title and cleared one language at a time, leaving the
 * other table as it was. Alerts are stored with English and Arabic texts, then cleared.
 */
package com.belneno.esc.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManageTest {

    private DatabaseManage db;

    @Before
    public void open() {
        // open() returns a DatabaseManage, which is kept as the test's instance.
        db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    private static String[] row(String id, String title) {
        // Twenty-four fields in insert order: id and title are passed in, the last is the
        // comma-joined image list, and the rest are fixed.
        return new String[]{id, title, "T", "thumb.png", "2026-12-01 10:00", "", "Dubai", "L", "desc", "D",
                "25.2", "55.27", "2h", "", "Venue", "", "All", "", "Sport", "", "share", "web", "", "a.png,b.png"};
    }

    private static int count(Cursor cursor) {
        // The helpers close the cursor in finally, so a failed read does not leave it open.
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static String column(Cursor cursor, String name) {
        try {
            // Reads the first row only, so the query must return at least one row, since
            // moveToFirst's result is not checked.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(name));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void eventsAreStoredSearchedByTitleAndClearedPerLanguage() {
        String[] a = row("1", "Dubai Marathon"), b = row("2", "Food Festival"), c = row("3", "ماراثون دبي");
        db.insertEventsENG(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13],
                a[14], a[15], a[16], a[17], a[18], a[19], a[20], a[21], a[22], a[23]);
        db.insertEventsENG(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13],
                b[14], b[15], b[16], b[17], b[18], b[19], b[20], b[21], b[22], b[23]);
        db.insertEventsARB(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13],
                c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23]);

        assertEquals(2, count(db.getEventsENG()));
        // Search takes part of the title in any letter case: "marath" finds "Dubai Marathon".
        assertEquals(1, count(db.getEventsENG("marath")));
        assertEquals("a.png,b.png", column(db.getEventsENG("Food"), "IMAGES"));
        // The Arabic table is searched on its own, so English titles are not found there.
        assertEquals(0, count(db.getEventsARB("Food")));
        assertEquals(1, count(db.getEventsARB("دبي")));

        // Clearing the English events leaves the Arabic row in place.
        db.deleteEventsENG();
        assertEquals(0, count(db.getEventsENG()));
        assertEquals(1, count(db.getEventsARB()));
    }

    @Test
    public void touristPlacesAreStoredSearchedAndClearedPerLanguage() {
        String[] a = row("7", "Burj Khalifa");
        db.insertTouristENG(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13],
                a[14], a[15], a[16], a[17], a[18], a[19], a[20], a[21], a[22], a[23]);
        db.insertTouristARB(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13],
                a[14], a[15], a[16], a[17], a[18], a[19], a[20], a[21], a[22], a[23]);

        assertEquals(1, count(db.getTouristENG("khalifa")));
        assertEquals(0, count(db.getTouristENG("Creek")));
        // The same row went into both tourist tables; clearing the Arabic one keeps the English
        // row.
        db.deleteTouristARB();
        assertEquals(0, count(db.getTouristARB()));
        assertEquals("Burj Khalifa", column(db.getTouristENG(), "TITLE"));
    }

    @Test
    public void alertsAreStoredAndCleared() {
        // The arguments are an id, then four texts and a date; ARABINOT holds the fifth argument.
        db.insertAlerts("5", "1", "msg", "Road closed", "طريق مغلق", "2026-12-10");
        assertEquals("طريق مغلق", column(db.getAlerts(), "ARABINOT"));
        db.deleteAlerts();
        assertEquals(0, count(db.getAlerts()));
    }
}
