/*
 * Shows the recently played stations from the local database in a list, filters them by title from
 * the search action, and opens the audio player for a tapped station, sometimes after a
 * full-screen ad. onCreateView sets up the database handler and the ads, then starts a background
 * load. That load replaces listData and listDataClone on the main thread and rebinds the adapter.
 * The player receives listDataClone, so it must always hold exactly the stations on screen for a
 * tapped index to match. A reload follows an OK result from the player, a local broadcast naming a
 * station, or a refresh event on the event bus. Banners and interstitials are built from
 * MainActivity.dataFireBase and fall back from one ad network to the next.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRecentlyPlayed extends Fragment implements SearchView.OnQueryTextListener,
        RecyclerViewItemViewHolder.ClickListener,
        TransistorKeys {
    /**
     * Key of the single int argument set by createInstance. Its value is not read here; only the
     * presence of arguments lets getDataFromDatabase query the database.
     */
    public static final String ITEMS_COUNT_KEY = "FragmentTop$ItemsCount";
    /**
     * A new receiver is created on each onResume and unregistered in onPause, so it listens only
     * while the fragment is resumed.
     */
    private BroadcastReceiver mCollectionChangedReceiver;

    /**
     * A fragment built with the plain constructor has no arguments, so its background load queries
     * nothing and its list stays unset.
     */
    public static FragmentRecentlyPlayed createInstance(int groupId) {
        FragmentRecentlyPlayed fragmentGroup = new FragmentRecentlyPlayed();

        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, groupId);
        fragmentGroup.setArguments(args);

        return fragmentGroup;
    }

    RecyclerView recyclerView;
    private AdView adView;
    /**
     * listData holds every loaded station, while listDataClone holds what the list currently shows
     * (the full list or a search result), and that is what the player is given.
     */
    List<Object> listData;
    List<Object> listDataClone;
    /**
     * onActivityResult refreshes the options menu only for this code, but it reloads the list for
     * any OK result carrying OK_RECENTLY.
     */
    public static final int REQUEST_CODE = 114;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Scroll position saved on pause and before each reload, and restored only when the adapter
     * already exists.
     */
    private Parcelable recyclerViewState;

    DatabaseHandler databaseHandler;

    RelativeLayout.LayoutParams bannerParameters;

    LinearLayout llAddAds;
    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.google.android.gms.ads.AdView mAdView;

    Banner startAppBanner;
    private StartAppAd startAppAd;

    /**
     * Index of the last tapped row, read later by the ad close callbacks to open the player; it is
     * -1 until the first click.
     */
    private int clickedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        llAddAds = (LinearLayout) view.findViewById(R.id.ll_add_ads);

        // Wrap-content layout, centred and aligned to the parent bottom; used only when the
        // StartApp banner is added.
        bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        databaseHandler = new DatabaseHandler(getActivity());
        startAppAd = new StartAppAd(getActivity());

        // These run after llAddAds is found because createFacebook adds banners into it; both skip
        // network setup while MainActivity.dataFireBase is null.
        createFacebook();
        createInterstitial();

        // The load is asynchronous, so the returned view starts empty and gets its adapter only
        // when the query finishes.
        getDataFromDatabase();

        setHasOptionsMenu(true);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again after a stop without onDestroyView, and EventBus throws on a
        // second registration, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Last fallback of showInterstitial; both the hidden and the not-displayed outcomes open the
     * player for clickedPosition, so the click still leads somewhere.
     */
    private void showInterstitialStart() {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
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
        // Registered here and unregistered in onPause, keeping the receiver paired with the
        // resume/pause cycle.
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
            // Saving the scroll position here lets a reload that happens while away restore it in
            // setupRecyclerView.
            if (recyclerView != null)
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The query runs in doInBackground, off the main thread. If arguments are missing or the query
     * returns null, the lists keep their previous contents, and the view is still rebound.
     */
    private void getDataFromDatabase() {
        new AsyncTask<Void, Void, Void>() {
            private List<Object> stations;

            @Override
            protected Void doInBackground(Void... voids) {
                if (getArguments() != null) {
                    stations = databaseHandler.getChannelRecently();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The lists change here, on the main thread, where clicks and searches read them.
                if (stations != null) {
                    listData = stations;
                    listDataClone = new ArrayList<>(listData);
                }
                try {
                    // On the first load the RecyclerView has no layout manager yet, so this
                    // throws; the exception is ignored, and the finally block still binds the
                    // list.
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                } catch (Exception e) {

                } finally {
                    setupRecyclerView(recyclerView);
                }
            }
        }.execute();
    }

    /**
     * A fresh LinearLayoutManager is set on every call, so restoring the saved state is what keeps
     * the scroll position. The first call creates the adapter, and later calls only swap its data.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (recyclerAdapter == null) {
            // The same 62 is sent to the player as the NAME_FRAGMENT extra.
            recyclerAdapter = new RecyclerAdapter(listData, FragmentRecentlyPlayed.this, getActivity(), 62);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerAdapter.setStations(listData);
            recyclerAdapter.notifyDataSetChanged();
            if (recyclerViewState != null)
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    private void startAudioPlayerActivity(int position) {
        // Each opening of the player tops up the interstitials. The Facebook one loads if it is
        // not ready, and the AdMob one loads only if it is neither loading nor loaded, so an ad
        // may be ready at the next eighth click.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }

        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

        Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
        intent.putExtra("EXTRA_INDEX", position);
        intent.putExtra("NAME_FRAGMENT", 62);
        // Passing the shown list, filtered or not, keeps position pointing at the same station the
        // user tapped.
        intent.putParcelableArrayListExtra("EXTRA_DATA", (ArrayList) listDataClone);
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search puts the full list back in both the adapter and
                // listDataClone, so later clicks index the full list again.
                recyclerAdapter.setFilter(listData);
                listDataClone = new ArrayList<>(listData);
                return true;
            }
        });
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // For example, with stations titled "Jazz FM" and "Rock 99", typing "fm" leaves only "Jazz
        // FM" at index 0, and listDataClone then holds that single station for the player.
        final List<Object> filteredModelList = filter(listData, newText);
        listDataClone = new ArrayList<>(filteredModelList);
        recyclerAdapter.setFilter(filteredModelList);
        return true;
    }

    private ArrayList<Object> filter(List<Object> listData, String query) {
        // Both the query and the titles are lowercased, so matching is a case-insensitive
        // substring test, and an empty query keeps every station. Each element is cast to
        // StationModel, so listData must hold only those.
        query = query.toLowerCase();

        ArrayList<Object> filteredModelList = new ArrayList<>();
        for (Object object : listData) {
            StationModel stationModel = (StationModel) object;
            final String text = stationModel.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(object);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the player returns OK with OK_RECENTLY set to true.
        if (resultCode == Activity.RESULT_OK && data.getExtras().getBoolean("OK_RECENTLY")) {
            if (requestCode == REQUEST_CODE) {
                getActivity().invalidateOptionsMenu();
            }
            getDataFromDatabase();
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The ad callbacks open the player later with clickedPosition, so the clicked position must
        // be stored before any ad is shown.
        clickedPosition = position;
        // show a full-screen ad on every eighth click
        if (MainActivity.COUNTER_CLICK >= 8) {
            // The counter is a static field on MainActivity, so it is not kept per fragment. After
            // the reset to 1, the next seven clicks raise it to 8 and open the player directly,
            // and the click after that lands here again.
            MainActivity.COUNTER_CLICK = 1;
            // No player is started here; the ad's close or fallback callback opens it with
            // clickedPosition.
            showInterstitial();
        } else {
            MainActivity.COUNTER_CLICK++;
            startAudioPlayerActivity(position);
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    /**
     * Tries Facebook, then AdMob, then StartApp. The first two are used only if already loaded, so
     * showing never waits on a load, and their dismiss or close callbacks open the player.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                showInterstitialStart();
            }
        }
    }

    private void initializeBroadcastReceivers() {
        // The station id is passed as text along with "-1" to updateFavourite. Only when a row is
        // reported changed does the menu refresh and the list reload.
        mCollectionChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    StationModel radioStation = intent.getParcelableExtra("STATION");
                    // update database
                    if (radioStation != null) {
                        int updated = databaseHandler.updateFavourite("-1", radioStation.getId_channel() + "");
                        if (updated > 0) {
                            getActivity().invalidateOptionsMenu();
                            getDataFromDatabase();
                        }
                    }
                }
            }
        };

        // Intent Filter
        IntentFilter intentFilterCollectionChanged = new IntentFilter("com.radio.zonfm.action.DELETE_ITEM_REQUESTED");

        // Register the receiver to start listening
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCollectionChangedReceiver, intentFilterCollectionChanged);
    }

    private void unregisterBroadcastReceivers() {
        // Unregister the receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCollectionChangedReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // A refresh reloads the list and rebuilds both ad chains from the current
        // MainActivity.dataFireBase.
        if (messageEvent.isRefreshData()) {
            getDataFromDatabase();
            createFacebook();
            createInterstitial();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart.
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

    /**
     * Called from the Facebook banner's onError. It replaces whatever is in the container with the
     * AdMob banner, which has been loading since createFacebook.
     */
    private void createAdmob() {
        if (llAddAds != null) {
            llAddAds.removeAllViews();
            llAddAds.addView(mAdView);
        }
    }

    /**
     * Replaces the container's contents with the StartApp banner, placed by bannerParameters.
     */
    private void createStartApp() {
        if (llAddAds != null) {
            llAddAds.removeAllViews();
            llAddAds.addView(startAppBanner, bannerParameters);
        }
    }

    /**
     * Builds the banner chain: Facebook goes in first. On a Facebook error the container switches
     * to the AdMob banner, and on its failure while it shows to the StartApp banner. Without the
     * remote config, only the StartApp banner object is created and nothing is added.
     */
    private void createFacebook() {
        // A new StartApp banner is made on every call, even when there is no remote config.
        startAppBanner = new Banner(getActivity());
        if (MainActivity.dataFireBase != null) {
            if (llAddAds != null) {
                // Clearing the container keeps banners from earlier calls from stacking up.
                llAddAds.removeAllViews();
            }
            if (adView != null) {
                // The banners of an earlier call stop loading and calling back.
                adView.destroy();
                mAdView.destroy();
            }
            // The AdMob banner starts loading at once, in parallel with Facebook's, but it is
            // attached only after the Facebook banner fails.
            mAdView = new com.google.android.gms.ads.AdView(getActivity());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(MainActivity.dataFireBase.getAdmob().getBanners());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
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
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            // The Facebook banner is the only one attached right away.
            adView = new AdView(getActivity(), MainActivity.dataFireBase.getFacebook().getBanners(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            llAddAds.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    Log.e("adView", "adError");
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
     * Builds both interstitials from the remote config. Only the Facebook one loads here; the
     * AdMob one first loads in startAudioPlayerActivity. Both close callbacks open the player for
     * clickedPosition.
     */
    private void createInterstitial() {
        if (MainActivity.dataFireBase != null) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(MainActivity.dataFireBase.getAdmob().getInterstitials());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startAudioPlayerActivity(clickedPosition);
                }
            });

            interstitialAd = new InterstitialAd(getActivity(), MainActivity.dataFireBase.getFacebook().getInterstitials());
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    startAudioPlayerActivity(clickedPosition);
                }

                // On an error the Facebook ad simply stays unloaded, and showInterstitial then
                // falls through to AdMob or StartApp.
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            interstitialAd.loadAd();
        }
    }

}
