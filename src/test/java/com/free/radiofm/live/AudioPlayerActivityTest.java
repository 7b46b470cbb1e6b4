/*
 * Drives the player screen end to end on top of the app that AppTestCase starts: tap a row, open
 * the player the list asked for, act on it, press back and check the lists. Every MediaPlayer the
 * activity creates is recorded in order, so the last one is the stream now playing.
 */
package com.free.radiofm.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.free.radiofm.live.database.DatabaseHandler;
import com.free.radiofm.live.models.StationModel;
import com.free.radiofm.live.ui.activity.AudioPlayerActivity;
import com.free.radiofm.live.ui.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AudioPlayerActivityTest extends AppTestCase {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void keepPlayers() {
        // Registered before each test body starts the app, so no player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private MediaPlayer playing() {
        // playStation makes a new player for each station, so the newest one is the current
        // stream.
        return players.get(players.size() - 1);
    }

    private static String title(AudioPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.tv_name)).getText().toString();
    }

    private static DataSource stream(String name) {
        return DataSource.toDataSource("https://stream.example.com/" + name + ".mp3");
    }

    @Test
    public void tappingATopRowOpensThePlayerOnThatStationAndPlaysIt() {
        startApp();
        AudioPlayerActivity player = tapAndOpenPlayer(TOP, 2);

        assertEquals("Classic Hits", title(player));
        assertEquals(stream("classic-hits"), shadowOf(playing()).getDataSource());
        assertTrue(playing().isPlaying());

        player.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(playing().isPlaying());
    }

    @Test
    public void aLikeInThePlayerPutsTheStationInTheFavouritesList() {
        startApp();
        AudioPlayerActivity player = tapAndOpenPlayer(TOP, 0);
        ImageButton like = (ImageButton) player.findViewById(R.id.btn_like);
        like.performClick();
        assertEquals(R.drawable.ic_thumb_up_green_24dp, shadowOf(like.getDrawable()).getCreatedFromResId());

        back(player);
        assertEquals(Collections.singletonList("City News"), titles(FAVOURITES));
    }

    @Test
    public void nextPlaysTheFollowingStationAndRecentlyPlayedListsTheLatestFirstWithItsTime() {
        startApp();
        AudioPlayerActivity player = tapAndOpenPlayer(TOP, 1);
        // Moves the clock on a minute, so the next play is stamped later than the first and the
        // order of the recently played list is fixed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        player.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("Classic Hits", title(player));
        assertEquals(stream("classic-hits"), shadowOf(playing()).getDataSource());

        back(player);
        // Latest first: the second play, Classic Hits, comes before Morning Talk.
        assertEquals(Arrays.asList("Classic Hits", "Morning Talk"), titles(RECENTLY));
        View latest = list(RECENTLY).getChildAt(0);
        assertEquals(View.VISIBLE, latest.findViewById(R.id.tv_time).getVisibility());
        assertFalse(((TextView) latest.findViewById(R.id.tv_time)).getText().toString().isEmpty());
    }

    @Test
    public void theEighthTapInEachListGoesThroughTheInterstitialChainBeforeThePlayerOpens() {
        DatabaseHandler databaseHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Set before the app starts: station 3, the third shipped entry, becomes a favourite, and
        // station 5 gets play time 1, so it is the only recently played one.
        databaseHandler.updateFavourite("1", "3");
        databaseHandler.updateTimeRecently(1, "5");
        startApp();
        // Row 3 of the top list is Jazz Lounge; favourites and recently played each hold one
        // station, at row 0.
        int[] rows = {3, 0, 0};
        String[] titles = {"Jazz Lounge", "Classic Hits", "Sport Live"};
        for (int page = TOP; page <= RECENTLY; page++) {
            // 8 puts this tap on the interstitial path instead of opening the player at once.
            MainActivity.COUNTER_CLICK = 8;
            list(page).getChildAt(rows[page]).performClick();
            // Nothing opens until the posted ad steps run.
            assertNull(shadowOf(main).peekNextStartedActivity());

            idle();
            // Running them resets the shared counter and then starts the player for the tapped
            // station.
            assertEquals(1, MainActivity.COUNTER_CLICK);
            Intent intent = shadowOf(main).getNextStartedActivity();
            StationModel station = (StationModel) intent.getParcelableArrayListExtra("EXTRA_DATA")
                    .get(intent.getIntExtra("EXTRA_INDEX", -1));
            assertEquals(titles[page], station.getTitle());
        }
    }

    @Test
    public void aTapWithoutAdSettingsStillOpensThePlayer() {
        startAppWithoutAdSettings();
        assertEquals("Sport Live", title(tapAndOpenPlayer(TOP, 4)));
    }

    @Test
    public void aStreamThatCannotBeOpenedShowsAMessageAndTheAppStaysUp() {
        // Clears the streams registered in setUp, so opening the station's stream fails.
        ShadowMediaPlayer.resetStaticState();
        startApp();
        AudioPlayerActivity player = tapAndOpenPlayer(TOP, 0);

        assertEquals(player.getString(R.string.stream_error), ShadowToast.getTextOfLatestToast());
        // The failure only shows a message; the player stays open on the tapped station.
        assertFalse(player.isFinishing());
        assertEquals("City News", title(player));
    }
}
