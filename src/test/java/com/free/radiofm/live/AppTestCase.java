package com.free.radiofm.live;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.free.radiofm.live.ui.activity.AudioPlayerActivity;
import com.free.radiofm.live.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as a phone would and drives it: the lists' AsyncTasks run their background part
 * at once, idle() runs what they and the ad stand-ins post, and the shipped stations' streams are
 * known to the host's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final int TOP = 0;
    public static final int FAVOURITES = 1;
    public static final int RECENTLY = 2;
    private static final String[] STREAMS = {"city-news", "morning-talk", "classic-hits", "jazz-lounge", "sport-live"};

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected MainActivity main;

    @Before
    public void setUpHost() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.COUNTER_CLICK = 1;
        for (String stream : STREAMS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://stream.example.com/" + stream + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Destroys every activity, so that no fragment stays subscribed to the default EventBus. */
    @After
    public void tearDownActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected MainActivity startApp() {
        main = start(Robolectric.buildActivity(MainActivity.class));
        return main;
    }

    /** Starts the app as if its ad settings could not be read before the lists were made. */
    protected MainActivity startAppWithoutAdSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.create();
        controllers.add(controller);
        MainActivity.dataFireBase = null;
        controller.start().postCreate(null).resume().visible();
        idle();
        main = controller.get();
        return main;
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    protected Fragment page(int page) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
    }

    protected RecyclerView list(int page) {
        idle();
        return (RecyclerView) page(page).getView().findViewById(R.id.recyclerView);
    }

    protected List<String> titles(int page) {
        RecyclerView recyclerView = list(page);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            titles.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    /** Taps a row, then opens the player that the list asked for. */
    protected AudioPlayerActivity tapAndOpenPlayer(int page, int row) {
        list(page).getChildAt(row).performClick();
        idle();
        return openStartedPlayer();
    }

    protected AudioPlayerActivity openStartedPlayer() {
        Intent intent = shadowOf(main).peekNextStartedActivity();
        return start(Robolectric.buildActivity(AudioPlayerActivity.class, intent));
    }

    /** Presses back in the player and hands its result to the list that opened it. */
    protected void back(AudioPlayerActivity player) {
        player.onBackPressed();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(player).getResultCode(),
                shadowOf(player).getResultIntent());
        idle();
    }
}
