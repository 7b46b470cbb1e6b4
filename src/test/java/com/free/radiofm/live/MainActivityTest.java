/*
 * Checks the main screen after a fresh start: the three-page pager and its shipped station lists,
 * the single banner in the top page's ad slot, and how the category spinner narrows the top list
 * and then restores it. Each test calls startApp first and reads views through helpers inherited
 * from AppTestCase. After each spinner change it calls idle before it reads the list again.
 */
package com.free.radiofm.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.free.radiofm.live.ui.activity.MainActivity;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {
    @Test
    public void startShowsThreeListsWithTheShippedStationsAndAFallbackBanner() {
        startApp();

        ViewPager viewPager = (ViewPager) main.findViewById(R.id.view_pager);
        // Exactly three pages are expected, and the title of the page at the RECENTLY index must
        // be the recently played label.
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("Recently played", viewPager.getAdapter().getPageTitle(RECENTLY));
        assertNotNull(MainActivity.dataFireBase);
        assertEquals(Arrays.asList("City News", "Morning Talk", "Classic Hits", "Jazz Lounge", "Sport Live"), titles(TOP));
        // On a fresh start no station is liked or played yet, so the favourites and recently
        // played lists are both empty.
        assertEquals(Arrays.asList(), titles(FAVOURITES));
        assertEquals(Arrays.asList(), titles(RECENTLY));

        // The Facebook stand-in fails, so the AdMob or StartApp banner takes its place.
        ViewGroup ads = (ViewGroup) page(TOP).getView().findViewById(R.id.ll_add_ads);
        // Only one banner may end up in the slot, and either of the two remaining kinds is
        // accepted.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView || ads.getChildAt(0) instanceof Banner);
    }

    @Test
    public void aCategoryChoiceFiltersTheTopListAndAllBringsEveryStationBack() {
        startApp();
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner_category);
        // The first entry counts every station, 'All (5)', and the category names follow it.
        assertEquals(Arrays.asList("All (5)", "News", "Talk", "Music", "Jazz", "Sport"), entries(spinner));

        // Selecting by the label's index keeps the test tied to the label rather than to a fixed
        // position.
        spinner.setSelection(entries(spinner).indexOf("Talk"));
        idle();
        // Talk is the second, first and third category of these stations.
        assertEquals(Arrays.asList("City News", "Morning Talk", "Sport Live"), titles(TOP));

        // Position 0 is the All entry, which brings back all five stations.
        spinner.setSelection(0);
        idle();
        assertEquals(5, titles(TOP).size());
    }

    /**
     * Collects the spinner's items in order, so the whole label list can be compared in one
     * assertion.
     */
    private static List<Object> entries(Spinner spinner) {
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add(spinner.getItemAtPosition(i));
        }
        return entries;
    }
}
