/*
 * Checks the station database against the five stations a fresh install holds: fields read back
 * one by one, category lookup, favourite updates and the recently played list. Every query returns
 * List<Object>, so the titles helper casts each element to StationModel and keeps its title for
 * comparison. The handler is built on the Robolectric application context, and each test expects
 * to start from the shipped data.
 */
package com.free.radiofm.live.database;

import static org.junit.Assert.assertEquals;

import com.free.radiofm.live.models.StationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * One handler per test instance, over the Robolectric application context.
     */
    private final DatabaseHandler databaseHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private static List<String> titles(List<Object> stations) {
        List<String> titles = new ArrayList<>();
        for (Object station : stations) {
            titles.add(((StationModel) station).getTitle());
        }
        return titles;
    }

    @Test
    public void aNewInstallHoldsTheShippedStationsWithEveryFieldReadBack() {
        List<Object> stations = databaseHandler.getAllChannels();
        assertEquals(5, stations.size());
        // Index 3 is the fourth station, id 4. Its unused third category reads back as an empty
        // string, and favourite and time hold their defaults, "-1" and 0.
        StationModel jazz = (StationModel) stations.get(3);
        assertEquals(4, jazz.getId_channel());
        assertEquals("Jazz Lounge", jazz.getNom());
        assertEquals("jazz-lounge", jazz.getId_interne());
        assertEquals("Music", jazz.getCategorie1());
        assertEquals("Jazz", jazz.getCategorie2());
        assertEquals("", jazz.getCategorie3());
        assertEquals("https://stream.example.com/jazz-lounge.mp3", jazz.getUrl());
        assertEquals("-1", jazz.getFavourite());
        assertEquals(0, jazz.getTimeRecently());
        // Index 1, Morning Talk, is used to check the icon URL column.
        assertEquals("https://example.com/icons/morning-talk.png", ((StationModel) stations.get(1)).getUrl_image());
    }

    @Test
    public void aCategoryMatchesAnyOfTheThreeCategoryColumnsOnly() {
        // News matches City News and also Sport Live, whose title lacks the word, so a match comes
        // from one of the category columns. Jazz matches only Jazz Lounge.
        assertEquals(Arrays.asList("City News", "Sport Live"), titles(databaseHandler.getChannelByCategory("News")));
        assertEquals(Collections.singletonList("Jazz Lounge"), titles(databaseHandler.getChannelByCategory("Jazz")));
    }

    @Test
    public void favouritesAreTheStationsWhoseFavouriteIsOne() {
        // updateFavourite returns the number of rows changed, 1 for each existing id. Station 5 is
        // liked and then reset to "-1", which leaves only station 2, Morning Talk.
        assertEquals(1, databaseHandler.updateFavourite("1", "2"));
        assertEquals(1, databaseHandler.updateFavourite("1", "5"));
        assertEquals(1, databaseHandler.updateFavourite("-1", "5"));
        assertEquals(Collections.singletonList("Morning Talk"), titles(databaseHandler.getChannelFavourite()));
        // An unknown id changes no row and returns 0.
        assertEquals(0, databaseHandler.updateFavourite("1", "99"));
    }

    @Test
    public void recentlyPlayedHoldsOnlyPlayedStationsLatestFirst() {
        // Stations 3, 1 and 5 get times 1000, 3000 and 2000. Newest first this gives 1, 5 and 3,
        // and stations 2 and 4, never played, are left out.
        databaseHandler.updateTimeRecently(1000L, "3");
        databaseHandler.updateTimeRecently(3000L, "1");
        databaseHandler.updateTimeRecently(2000L, "5");
        List<Object> recently = databaseHandler.getChannelRecently();
        assertEquals(Arrays.asList("City News", "Sport Live", "Classic Hits"), titles(recently));
        // The stored time is read back unchanged on the first entry.
        assertEquals(3000L, ((StationModel) recently.get(0)).getTimeRecently());
    }
}
