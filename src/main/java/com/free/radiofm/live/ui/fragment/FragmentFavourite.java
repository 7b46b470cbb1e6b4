/*
 * Lists the favourite stations from the local database in a RecyclerView, filters them by title
 * through the toolbar search, and opens the audio player on the tapped row. Data is loaded on a
 * background task. The full list (listData) and the list currently on screen (listDataClone) are
 * then swapped in on the main thread. A reload is triggered by a player result, by a local delete
 * broadcast, or by an EventBus refresh event. Once a shared click counter reaches eight, a tap
 * first goes through an interstitial, whose close callback opens the player. Banners and
 * interstitials are built from MainActivity.dataFireBase and rebuilt on each refresh.
 */
package com.free.radiofm.live.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.free.radiofm.live.R;
import com.free.radiofm.live.adapter.RecyclerAdapter;
import com.free.radiofm.live.database.DatabaseHandler;
import com.free.radiofm.live.helpers.MessageEvent;
import com.free.radiofm.live.helpers.TransistorKeys;
import com.free.radiofm.live.models.StationModel;
import com.free.radiofm.live.ui.activity.AudioPlayerActivity;
import com.free.radiofm.live.ui.activity.MainActivity;
import com.free.radiofm.live.viewHolder.RecyclerViewItemViewHolder;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFavourite extends Fragment implements SearchView.OnQueryTextListener, RecyclerViewItemViewHolder.ClickListener, TransistorKeys {

    /**
     * Stored in the arguments by createInstance. The count itself is never read back;
     * getDataFromDatabase only checks that an arguments bundle exists.
     */
    public static final String ITEMS_COUNT_KEY = "FragmentTop$ItemsCount";
    /**
     * Marks the player launch so onActivityResult can tell its result apart and refresh the
     * options menu.
     */
    public static final int REQUEST_CODE = 114;

    RecyclerView recyclerView;
    LinearLayout llAddAds;

    /**
     * listData holds every favourite. listDataClone mirrors what the adapter shows, either the
     * full list or the current search result, so a tapped position indexes the same list the
     * player receives.
     */
    List<Object> listDataClone, listData;
    DatabaseHandler databaseHandler;
    /**
     * Scroll position saved in onPause and before each reload, so setupRecyclerView can restore it
     * after the layout manager is replaced.
     */
    private Parcelable recyclerViewState;
    private RecyclerAdapter recyclerAdapter;
    private BroadcastReceiver mCollectionChangedReceiver;
    /**
     * Stays -1 until the first tap. The ad callbacks read it later to open the player on the row
     * tapped before the ad.
     */
    private int clickedPosition = -1;
    private StartAppAd startAppAd;
    private AdView adView;
    private InterstitialAd interstitialAd;
    RelativeLayout.LayoutParams bannerParameters;
    Banner startAppBanner;
    private com.google.android.gms.ads.AdView mAdView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;


    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments
     * travel in the bundle instead.
     */
    public FragmentFavourite() {
    }

    /**
     * Setting arguments matters here: without a bundle, getDataFromDatabase skips the database
     * query and the list stays empty.
     */
    public static FragmentFavourite createInstance(int itemsCount) {
        FragmentFavourite fragment = new FragmentFavourite();
        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, itemsCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_part, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        llAddAds = (LinearLayout) rootView.findViewById(R.id.ll_add_ads);
        bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The handler and the StartApp object must exist before the loads below, because the
        // background query and the fallback interstitial use them.
        databaseHandler = new DatabaseHandler(getActivity());
        startAppAd = new StartAppAd(getActivity());
        createFacebook();
        createInterstitial();
        getDataFromDatabase();

        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void showInterstitialStart() {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                // Both the hidden and the not-displayed callbacks continue to the player, so a tap
                // still opens it when StartApp has nothing to show.
                startAudioPlayerActivity(clickedPosition);
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                startAudioPlayerActivity(clickedPosition);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created and registered on every resume, matching the unregister in
        // onPause.
        initializeBroadcastReceivers();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        try {
            if (mCollectionChangedReceiver != null) {
                unregisterBroadcastReceivers();
            }

            // Saving here lets a reload made after returning keep the list where the user left it.
            if (recyclerView != null)
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataFromDatabase() {
        new AsyncTask<Void, Void, Void>() {
            private List<Object> stations;

            @Override
            protected Void doInBackground(Void... params) {
                // Without arguments, stations stays null and onPostExecute keeps the previous
                // lists unchanged.
                if (getArguments() != null) {
                    stations = databaseHandler.getChannelFavourite();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The lists change here, on the main thread, where clicks and searches read them.
                if (stations != null) {
                    listData = stations;
                    // A fresh copy, so later filtering never edits listData itself.
                    listDataClone = new ArrayList<>(listData);
                }
                try {
                    // The old position is captured before setupRecyclerView installs a new layout
                    // manager, which would start at the top. setupRecyclerView runs in the finally
                    // block even when saving fails.
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                } catch (Exception e) {

                } finally {
                    setupRecyclerView(recyclerView);
                }
            }
        }.execute();
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // A new LinearLayoutManager is set on every call, which is why the saved state is restored
        // afterwards.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (recyclerAdapter == null) {
            // The first call builds the adapter around listData. The 61 is the same screen code
            // sent to the player as NAME_FRAGMENT.
            recyclerAdapter = new RecyclerAdapter(listData, this,getActivity(),61);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerAdapter.setStations(listData);
            recyclerAdapter.notifyDataSetChanged();
            // Restore happens only on reloads; the first setup has nothing to restore.
            if (recyclerViewState != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    /**
     * Both interstitials are queued to load again if they are not ready, so a later
     * counter-triggered tap has one available. The player then gets the tapped index together with
     * listDataClone, which holds the filtered rows when a search is active.
     */
    private void startAudioPlayerActivity(int item) {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }

        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

        Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
        intent.putExtra("EXTRA_INDEX", item);
        intent.putExtra("NAME_FRAGMENT", 61);
        // The raw cast satisfies the ArrayList parameter of the extra; the elements are
        // StationModel objects, which the receiver below also reads as a Parcelable.
        intent.putParcelableArrayListExtra("EXTRA_DATA", (ArrayList) listDataClone);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects. Registration lasts until
        // onDestroyView.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(myActionMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Closing the search puts the full list back on screen and into
                        // listDataClone, so positions again match the player's data.
                        recyclerAdapter.setFilter(listData);
                        listDataClone = new ArrayList<>(listData);
                        return true;
                    }
                });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<Object> filteredModelList = filter(listData, newText);
        // The clone is kept in step with the adapter so a tapped position in the filtered view
        // maps to the same station. For example, typing "rock" with three matches sends the player
        // those three.
        listDataClone = new ArrayList<>(filteredModelList);
        recyclerAdapter.setFilter(filteredModelList);
        return true;
    }

    private ArrayList<Object> filter(List<Object> models, String query) {
        // The match is case-insensitive and by substring of the title. An empty query matches
        // every title, so clearing the text shows the full list again. Every element is cast to
        // StationModel.
        query = query.toLowerCase();

        final ArrayList<Object> filteredModelList = new ArrayList<>();
        for (Object item : models) {
            final StationModel model = (StationModel) item;
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a positive result carrying OK_FAVOURITE triggers the reload. The menu is refreshed
        // only when the result belongs to the player launch.
        if (resultCode == Activity.RESULT_OK && data.getExtras().getBoolean("OK_FAVOURITE")) {
            if (requestCode == REQUEST_CODE) {
                getActivity().invalidateOptionsMenu();
            }
            getDataFromDatabase();
        }
    }

    @Override
    public void onClick(View view, int position) {
        clickedPosition = position;
        // Example: with the counter at 7, a tap raises it to 8 and opens the player directly. The
        // next tap sees 8, resets the counter to 1 and shows an interstitial instead. The counter
        // lives on MainActivity, so taps on other screens count too.
        if (MainActivity.COUNTER_CLICK >= 8) {
            MainActivity.COUNTER_CLICK = 1;
            showInterstitial();
        } else {
            MainActivity.COUNTER_CLICK++;
            startAudioPlayerActivity(position);
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    private void initializeBroadcastReceivers() {
        mCollectionChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    StationModel itemDeleted = intent.getParcelableExtra("STATION");
                    if (itemDeleted != null) {
                        // The favourite flag is set to "-1" for the station's channel id. Reload
                        // and menu refresh happen only when a row actually changed.
                        int rowsDeleted = databaseHandler.updateFavourite("-1", "" + itemDeleted.getId_channel());
                        if (rowsDeleted > 0) {
                            getActivity().invalidateOptionsMenu();
                            getDataFromDatabase();
                        }
                    }
                }
            }
        };

        // The broadcast is local to the app, registered through LocalBroadcastManager with this
        // action string.
        IntentFilter changeFilter = new IntentFilter("com.radio.zonfm.action.DELETE_ITEM_REQUESTED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCollectionChangedReceiver, changeFilter);
    }

    private void unregisterBroadcastReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCollectionChangedReceiver);
    }

    private void showInterstitial() {
        // Preference order is the Facebook interstitial, then AdMob, then StartApp. Each path
        // reaches the player through its own close or hide callback.
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            showInterstitialStart();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // On a refresh event the list reloads and both ad sets are rebuilt from the current
        // dataFireBase.
        if(messageEvent.isRefreshData()) {
            getDataFromDatabase();
            createInterstitial();
            createFacebook();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onStart.
        EventBus.getDefault().unregister(this);
        // The ads go with the view; onCreateView builds new ones.
        if (adView != null) {
            adView.destroy();
            mAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    private void createAdmob() {
        if (llAddAds != null) {
            // Removing the current banner first means only the AdMob view is shown. Attaching it
            // also gives mAdView a parent, which is what lets its failure callback switch to
            // StartApp.
            llAddAds.removeAllViews();
            llAddAds.addView(mAdView);
        }
    }

    private void createStartApp() {
        if (llAddAds != null) {
            // StartApp replaces whatever banner is in the container, placed at the bottom centre
            // through bannerParameters.
            llAddAds.removeAllViews();
            llAddAds.addView(startAppBanner, bannerParameters);
        }
    }

    /**
     * The banner chain runs Facebook, then AdMob on a Facebook error, then StartApp when AdMob
     * fails while it shows. The AdMob banner starts loading at once but is attached only on that
     * fallback.
     * Nothing is shown while dataFireBase is null.
     */
    private void createFacebook() {
        // The StartApp banner is built on every call, even when dataFireBase is null, so
        // createStartApp always has a view to add.
        startAppBanner = new Banner(getActivity());
        if (MainActivity.dataFireBase != null) {
            if (llAddAds != null) {
                llAddAds.removeAllViews();
            }
            if (adView != null) {
                // The banners of an earlier call stop loading and calling back.
                adView.destroy();
                mAdView.destroy();
            }

            mAdView = new com.google.android.gms.ads.AdView(getActivity());
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            mAdView.setAdUnitId(MainActivity.dataFireBase.getAdmob().getBanners());

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // AdMob starts loading here but stays detached; Facebook goes into the container
            // first.
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // StartApp takes the place of the AdMob banner only, not of a Facebook banner
                    // that is still showing.
                    if (mAdView.getParent() != null) {
                        createStartApp();
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });

            adView = new AdView(getActivity(), MainActivity.dataFireBase.getFacebook().getBanners(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            llAddAds.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    Log.e("adView", "adError");
                    // On a Facebook error, the container switches to the AdMob banner that has
                    // been loading in the background.
                    createAdmob();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.e("adView", "onAdLoaded");
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Log.e("adView", "onAdClicked");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    Log.e("adView", "onLoggingImpression");
                }
            });
            adView.loadAd();
        }
    }

    /**
     * Both interstitials reopen the player with clickedPosition when closed. Each is built only
     * once dataFireBase is available.
     */
    private void createInterstitial() {
        if (MainActivity.dataFireBase != null) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // The AdMob interstitial is not loaded here; its first load comes from
            // startAudioPlayerActivity. Until then, showInterstitial falls through to Facebook or
            // StartApp.
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(MainActivity.dataFireBase.getAdmob().getInterstitials());
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                @Override
                public void onAdClosed() {
                    // Closing the AdMob ad continues to the row tapped before the ad.
                    startAudioPlayerActivity(clickedPosition);
                }
            });

            interstitialAd = new InterstitialAd(getActivity(), MainActivity.dataFireBase.getFacebook().getInterstitials());
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    startAudioPlayerActivity(clickedPosition);
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                }
            });

            // Only the Facebook interstitial starts loading as soon as it is built.
            interstitialAd.loadAd();
        }
    }
}
