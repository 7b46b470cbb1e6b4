package com.free.radiofm.live.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.free.radiofm.live.R;
import com.free.radiofm.live.database.DatabaseHandler;
import com.free.radiofm.live.helpers.MessageEvent;
import com.free.radiofm.live.models.DataFireBase;
import com.free.radiofm.live.models.StationModel;
import com.free.radiofm.live.ui.fragment.FragmentFavourite;
import com.free.radiofm.live.ui.fragment.FragmentRecentlyPlayed;
import com.free.radiofm.live.ui.fragment.FragmentTop;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The start of the app: the three station lists as pages, and the category choice that the top
 * list shows.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Station clicks, shared by the three lists: seven open the player at once, the eighth first
     * shows an interstitial and sets it back to 1.
     */
    public static int COUNTER_CLICK = 1;
    /**
     * The ad settings, read from the app's assets at start. While null the lists build no ads.
     */
    public static DataFireBase dataFireBase;

    private static final String AD_SETTINGS_ASSET = "ad_settings.json";
    private static final int[] PAGE_TITLES = {R.string.page_top, R.string.page_favourites, R.string.page_recently_played};

    private Spinner spinnerCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the lists are made, since they build their ads when their views are made.
        try (Reader reader = new InputStreamReader(getAssets().open(AD_SETTINGS_ASSET), "UTF-8")) {
            dataFireBase = new Gson().fromJson(reader, DataFireBase.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        setupCategories();

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // All three lists stay alive, so each one keeps receiving refresh events and delete
        // broadcasts.
        viewPager.setOffscreenPageLimit(PAGE_TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return FragmentTop.createInstance(position);
                    case 1:
                        return FragmentFavourite.createInstance(position);
                    default:
                        return FragmentRecentlyPlayed.createInstance(position);
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
    }

    /**
     * "All (N)" and then each category of the stations; choosing one makes the lists reload.
     */
    private void setupCategories() {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        List<Object> stations = databaseHandler.getAllChannels();
        databaseHandler.close();
        Set<String> categories = new LinkedHashSet<>();
        for (Object item : stations) {
            StationModel station = (StationModel) item;
            for (String category : new String[]{station.getCategorie1(), station.getCategorie2(), station.getCategorie3()}) {
                if (!category.isEmpty()) {
                    categories.add(category);
                }
            }
        }
        final List<String> entries = new ArrayList<>();
        entries.add(getString(R.string.category_all, stations.size()));
        entries.addAll(categories);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory = (Spinner) findViewById(R.id.spinner_category);
        spinnerCategory.setAdapter(adapter);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new MessageEvent(true, entries.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The player's result first reaches the list that opened it. A like or a play changes the
     * other lists too, so all of them reload, keeping the chosen category.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(new MessageEvent(true, (String) spinnerCategory.getSelectedItem()));
        }
    }
}
