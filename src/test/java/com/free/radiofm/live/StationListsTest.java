/*
 * Checks the rows of the station lists: the parts of a top row and its like thumb, search
 * filtering by title, and removing a favourite through a row's popup menu. Tests that need a liked
 * station write it to the database with likeClassicHits before startApp, so the lists are built
 * with it already present. The removal test then reads the database back to confirm that the
 * change was stored and not only shown.
 */
package com.free.radiofm.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.free.radiofm.live.database.DatabaseHandler;
import com.free.radiofm.live.models.StationModel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

public class StationListsTest extends AppTestCase {
    /**
     * Sets the favourite value "1" on station id 3, Classic Hits, the third row of the top list;
     * the value comes first and the id second, as in DatabaseHandlerTest.
     */
    private void likeClassicHits() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateFavourite("1", "3");
    }

    @Test
    public void aTopRowShowsTitleIconArrowAndAGreenThumbOnlyWhenLiked() {
        likeClassicHits();
        startApp();

        // Child 2 is the liked Classic Hits row; child 0 is City News, which is not liked.
        View liked = list(TOP).getChildAt(2);
        View other = list(TOP).getChildAt(0);
        assertEquals(Arrays.asList("City News", "Morning Talk", "Classic Hits", "Jazz Lounge", "Sport Live"), titles(TOP));
        assertEquals(R.drawable.ic_thumb_up_green_24dp, thumb(liked));
        assertEquals(R.drawable.ic_thumb_up_black_24dp, thumb(other));
        assertNotNull(((ImageView) liked.findViewById(R.id.iv_station_icon)).getDrawable());
        // Top rows show the right arrow and hide the more button, while favourites rows show that
        // button, as checked further down.
        assertEquals(View.VISIBLE, liked.findViewById(R.id.iv_arrow_right).getVisibility());
        assertEquals(View.GONE, liked.findViewById(R.id.btn_more).getVisibility());
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the like icon was created
     * from, so the green and black thumbs can be told apart.
     */
    private static int thumb(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchFiltersTheRowsByTitleAndClosingItBringsThemBack() {
        startApp();
        // The search item sits in the action bar's ActionMenuView, which is found by walking down
        // from the decor view.
        MenuItem search = findActionMenu(main.getWindow().getDecorView()).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);

        // Matching ignores case: 'JAZZ' finds Jazz Lounge.
        searchView.setQuery("JAZZ", false);
        assertEquals(Collections.singletonList("Jazz Lounge"), titles(TOP));
        // 'o' keeps Morning Talk, Jazz Lounge and Sport Live, and drops City News and Classic
        // Hits, whose titles have no 'o'.
        searchView.setQuery("o", false);
        assertEquals(Arrays.asList("Morning Talk", "Jazz Lounge", "Sport Live"), titles(TOP));

        // Collapsing the search view clears the filter, and all five rows return.
        search.collapseActionView();
        assertEquals(5, titles(TOP).size());
    }

    /**
     * Depth-first search in child order; returns the first ActionMenuView found, or null when the
     * tree holds none.
     */
    private static ActionMenuView findActionMenu(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = findActionMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void removingAFavouriteFromItsMenuTakesItOffTheFavouritesList() {
        likeClassicHits();
        startApp();
        View row = list(FAVOURITES).getChildAt(0);
        assertEquals(Collections.singletonList("Classic Hits"), titles(FAVOURITES));
        assertNotNull(((ImageView) row.findViewById(R.id.iv_station_icon)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_more).getVisibility());

        // The more button opens a PopupMenu; the test calls that menu's click listener directly
        // with the remove item instead of tapping the menu.
        row.findViewById(R.id.btn_more).performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(
                popupMenu.getMenu().findItem(R.id.action_remove_favourite));
        // Runs pending work before the favourites list is read again.
        idle();

        assertEquals(Collections.emptyList(), titles(FAVOURITES));
        // Index 2 of getAllChannels is Classic Hits, whose favourite field is back to "-1", the
        // not-liked value.
        StationModel station = (StationModel) new DatabaseHandler(main).getAllChannels().get(2);
        assertEquals("-1", station.getFavourite());
    }
}
