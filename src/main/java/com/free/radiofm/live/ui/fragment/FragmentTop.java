/*
 * Lists radio stations read from a local database in a RecyclerView, filters them by title from a
 * search action, and opens an audio player activity for the tapped station, on some clicks only
 * after an interstitial ad. getDataFromDatabase reads the stations for the current category on a
 * background thread and hands them to setupRecyclerView. listData holds the full loaded list, and
 * listDataClone holds the list now on screen, full or filtered, which is the list the player
 * receives. Category changes arrive through EventBus, favourite removals through a local
 * broadcast, and favourite changes made in the player through onActivityResult; each of these
 * reloads the list. The banner slot falls back from a Facebook banner to AdMob to StartApp, and
 * interstitials depend on a static click counter kept on MainActivity.
 */
package com.free.radiofm.live.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTop extends Fragment implements SearchView.OnQueryTextListener, RecyclerViewItemViewHolder.ClickListener,
        TransistorKeys {
    /**
     * Passed to startActivityForResult when the player is opened, and checked in onActivityResult
     * before the options menu is invalidated.
     */
    public static final int REQUEST_CODE = 113;
    /**
     * getDataFromDatabase loads stations only when the fragment has arguments, so an instance that
     * createInstance did not build shows no stations.
     */
    public static final String ITEMS_COUNT_KEY = "FragmentTop$ItemsCount";
    /**
     * Set by onClick before any ad is shown, so the ad close callbacks can open the player for the
     * station tapped before the ad; -1 until the first click.
     */
    private int clickedPosition = -1;
    private RecyclerAdapter recyclerAdapter;
    private BroadcastReceiver mCollectionChangedReceiver;
    LinearLayout llAddAds;
    /**
     * The full list from the last database load; searches always filter from this list.
     */
    List<Object> listData;
    /**
     * A separate list, built with the ArrayList copy constructor, holding what is shown now;
     * positions from clicks index this list.
     */
    List<Object> listDataClone;
    RecyclerView recyclerView;
    /**
     * Scroll state of the layout manager, saved before a reload and on pause, and restored by
     * setupRecyclerView.
     */
    private Parcelable recyclerViewState;
    private StartAppAd startAppAd;
    /**
     * An empty value, or one that contains "All (", loads every channel; any other value loads
     * that category only.
     */
    private String category = "";
    DatabaseHandler databaseHandler;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.google.android.gms.ads.AdView mAdView;
    RelativeLayout.LayoutParams bannerParameters;
    Banner startAppBanner;
    /**
     * Stores itemsCount in the arguments Bundle, which also makes getArguments() non-null for the
     * database load.
     */
    public static FragmentTop createInstance(int itemsCount) {
        FragmentTop fragment = new FragmentTop();
        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, itemsCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_part, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The handler must exist before getDataFromDatabase runs, because the background task and
        // the broadcast receiver both use it.
        databaseHandler = new DatabaseHandler(getActivity());
        startAppAd = new StartAppAd(getActivity());
        // llAddAds and bannerParameters must be set before createFacebook runs, because the banner
        // code adds views to llAddAds and createStartApp uses these parameters.
        llAddAds = (LinearLayout) rootView.findViewById(R.id.ll_add_ads);
        bannerParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // createFacebook and createInterstitial each do nothing but set up fields when
        // MainActivity.dataFireBase is null, so no ads load without that data.
        createFacebook();
        createInterstitial();
        setHasOptionsMenu(true);
        getDataFromDatabase();
        return rootView;
    }

    private void getDataFromDatabase() {
        new AsyncTask<Void, Void, Void>() {
            // Stays null when there are no arguments; onPostExecute then keeps the previous
            // listData and rebuilds the view from it.
            private List<Object> stations;

            @Override
            protected Void doInBackground(Void... params) {
                if (getArguments() != null) {
                    // Runs on the AsyncTask worker thread. The list replaces listData and reaches
                    // the views only in onPostExecute, on the main thread.
                    if (!category.equalsIgnoreCase("") && !category.contains("All (")) {
                        // With category "Rock" this branch queries that category; with "" or "All
                        // (12)" the else branch loads all channels.
                        stations = databaseHandler.getChannelByCategory(category);
                    } else {
                        stations = databaseHandler.getAllChannels();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (stations != null) {
                    listData = stations;
                    // The copy lets search results replace the shown list without changing
                    // listData, but the StationModel objects themselves are shared by both lists.
                    listDataClone = new ArrayList<>(listData);
                }
                try {
                    // Captures the scroll position before setupRecyclerView installs a new layout
                    // manager; any exception here is ignored, and the finally block still builds
                    // the list.
                    recyclerViewState = recyclerView.getLayoutManager().
                            onSaveInstanceState();
                } catch (Exception ignored) {
                } finally {
                    setupRecyclerView(recyclerView);
                }
            }
        }.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart can run again while the fragment is still
        // registered, and EventBus throws when one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Initialize broadcast receivers
        initializeBroadcastReceivers();
        // Paired with startAppAd.onPause in onPause, as the StartApp lifecycle calls expect.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        // The receiver is registered again in each onResume, so it is removed here to keep only
        // one registered at a time.
        try {
            if (mCollectionChangedReceiver != null) {
                unregisterBroadcastReceivers();
            }
            if (recyclerView != null) {
                // Saves the scroll position so the next reload can restore it.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize broadcast receivers
     */
    private void initializeBroadcastReceivers() {
        // On a delete request, the station's favourite flag is set to "-1" in the database; the
        // menu is refreshed and the list reloaded only when updateFavourite reports more than zero
        // rows changed.
        mCollectionChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    StationModel station = intent.getParcelableExtra("STATION");
                    if (station != null) {
                        // The station id is turned into a String by concatenating it with "",
                        // because updateFavourite takes String arguments.
                        boolean success = databaseHandler.updateFavourite("-1", "" + station.getId_channel()) > 0;
                        if (success) {
                            getActivity().invalidateOptionsMenu();
                            getDataFromDatabase();
                        }
                    }
                }
            }
        };

        // Only broadcasts sent through LocalBroadcastManager in this process with exactly this
        // action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter(
                "com.radio.zonfm.action.DELETE_ITEM_REQUESTED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCollectionChangedReceiver, intentFilter);
    }


    private void unregisterBroadcastReceivers() {
        // Called from onPause only when a receiver was created, since unregistering needs the same
        // receiver object.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCollectionChangedReceiver);
    }

    private void addNativeExpressAds() {

        // Loop through the items array and place a new Native Express ad in every 8th position in
        // the items List.
        for (int i = 0; i < listDataClone.size(); i += 8) {
            final NativeExpressAdView adView = new NativeExpressAdView(getActivity());
            listDataClone.add(i, adView);
        }


    }

    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting up
        // the Native Express ads.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final float scale = getActivity().getResources().getDisplayMetrics().density;
                // Set the ad size and ad unit ID for each Native Express ad in the items list.
                for (int i = 0; i < listDataClone.size(); i += 8) {
                    final NativeExpressAdView adView = (NativeExpressAdView) listDataClone.get(i);

                    adView.setAdSize(new AdSize(320/*adWidth*/, 70/*adHeight*/));

                    // Use a test ad unit ID.
                    adView.setAdUnitId("ca-app-pub-3940256099942544/2793859312");
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(0);
            }
        });
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= listDataClone.size()) {
            return;
        }

        Object item = listDataClone.get(index);
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + 8);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + 8);
            }
        });

        // Load the Native Express ad.
        adView.loadAd(new AdRequest.Builder().build());
    }


    ////////////////////////////////////////////////////////////////////////
    //////////////////// Handle Data and RecyclerView Creation /////////////
    ////////////////////////////////////////////////////////////////////////
    private void setupRecyclerView(RecyclerView recyclerView) {
        // A new LinearLayoutManager is set on every call, which is why the scroll state is
        // captured before the call and restored after it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (recyclerAdapter == null) {
            // The first load creates the adapter; later loads reuse it and only swap in the new
            // list. The value 60 is also sent to the player as NAME_FRAGMENT.
            recyclerAdapter = new RecyclerAdapter(listData, this, getActivity(), 60);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerAdapter.setStations(listData);
            recyclerAdapter.notifyDataSetChanged();
            // Restores the scroll position saved before the reload, so a refresh does not jump
            // back to the top.
            if (recyclerViewState != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ///////////// Handle Start Activity Audio Play //////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Preloads the interstitial ads and opens the audio player for the given position.
     */
    private void startAudioPlayerActivity(int position) {
        // Preloads both interstitials for a later ad click: the Facebook one when it is not
        // loaded, the AdMob one when it is neither loading nor loaded.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

        }
        // Passes listDataClone, the list on screen, so the clicked position and the data sent to
        // the player refer to the same (possibly filtered) list.
        new SyncDataPlay((ArrayList) listDataClone, position, getActivity()).execute();

    }
    /**
     * Shows a progress dialog, clears non-web artwork on a background thread, then starts
     * AudioPlayerActivity for result with the chosen index and the station list.
     */
    private class SyncDataPlay extends AsyncTask<Void, Void, List<StationModel>> {
        private List<StationModel> dataInput;
        private int selectedIndex;
        private ProgressDialog mProgress;
        public SyncDataPlay(List<StationModel> dataInput, int selectedIndex, Context context) {
            this.dataInput = dataInput;
            this.selectedIndex = selectedIndex;
            mProgress = new ProgressDialog(context);
        }

        @Override
        protected List<StationModel> doInBackground(Void... params) {
            // Clear artwork entries that are not web URLs
            for (int i = 0; i < dataInput.size(); i++) {
                if (!dataInput.get(i).getArtworkUrl().isEmpty()) {
                    if (!dataInput.get(i).getArtworkUrl().contains("http://") && !dataInput.get(i).getArtworkUrl().contains("https://")) {
                        // This changes the StationModel objects themselves, so the change also
                        // shows in listData, which holds the same objects.
                        dataInput.get(i).setUrl_image("");
                    }
                }
            }
            return dataInput;
        }

        @Override
        protected void onPostExecute(List<StationModel> result) {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            // The player gets the start index and the whole list, so it can move between stations
            // from the one that was tapped.
            Intent notifyIntent = new Intent(getActivity(), AudioPlayerActivity.class);
            notifyIntent.putExtra("EXTRA_INDEX", selectedIndex);
            notifyIntent.putExtra("NAME_FRAGMENT", 60);
            notifyIntent.putParcelableArrayListExtra("EXTRA_DATA", (ArrayList) listDataClone);
            // The player's result comes back to onActivityResult with REQUEST_CODE.
            startActivityForResult(notifyIntent, REQUEST_CODE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before doInBackground starts and dismissed in onPostExecute before the player
            // opens.
            mProgress.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    ////////////////////////////////////////////////////////////////////////
    ///////////// Handle Action Search Events //////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        // Expanding the search item is allowed as is; collapsing it restores the full list in the
        // adapter and resets listDataClone, so clicks index the full list again.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                recyclerAdapter.setFilter(listData);
                listDataClone = new ArrayList<>(listData);
                return true;
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves a submitted query to the SearchView; all filtering happens in
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters listData rather than the last result, so deleting characters widens the
        // results again. Example: "ro" over "Rock FM", "Metro" and "Jazz" keeps "Rock FM" and
        // "Metro".
        ArrayList<Object> filteredModelList = filter(this.listData, newText);
        // Keeps the shown list in step with the adapter, so a click position maps to the filtered
        // station.
        this.listDataClone = new ArrayList<>(filteredModelList);
        recyclerAdapter.setFilter(filteredModelList);
        return true;
    }

    private ArrayList<Object> filter(List<Object> models, String query) {
        // Both query and title are lowercased, so matching ignores case; an empty query matches
        // every title, since contains("") is true.
        query = query.toLowerCase();
        final ArrayList<Object> filteredModelList = new ArrayList<>();
        for (final Object model : models) {
            // Each element is cast to StationModel, so the list must hold only stations.
            final String text = ((StationModel) model).getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    ////////////////////////////////////////////////////////////////////////
    ///////////// Handle Recycler Adapter Item onClick //////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view, int position) {
        // Stored before any ad is shown, because the ad callbacks open the player later using this
        // field.
        clickedPosition = position;
        // Show an interstitial on every eighth click
        if (MainActivity.COUNTER_CLICK >= 8) {
            // Reset to 1, not 0: seven more clicks take the counter from 1 to 8, and the eighth
            // click then sees 8 and shows an ad.
            MainActivity.COUNTER_CLICK = 1;
            // On this branch the player is not opened here but from the callback of whichever ad
            // is shown or skipped.
            showInterstitial();
        } else {
            MainActivity.COUNTER_CLICK++;
            // Between ads the player opens at once, and startAudioPlayerActivity also preloads the
            // interstitials for the next ad click.
            startAudioPlayerActivity(position);
        }
    }

    /**
     * Fallback order: com.facebook.ads interstitial, then AdMob, then StartApp. Each path opens
     * the player for clickedPosition when its ad is closed.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // StartApp's adNotDisplayed callback also opens the player, so when no ad can be shown
            // the click still reaches the player.
            showInterstitialStart();
        }
    }

    @Override
    public void onLongClick(View view, int position){
    }

    private void showInterstitialStart() {
        // Both adHidden and adNotDisplayed open the player for clickedPosition; displayed and
        // clicked events need no action.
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

    /////////////////////////////////////////////////////////
    //////// OnActivityResult - Receive result from AudioPlayerActivity
    /////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the player returns RESULT_OK with OK_FAVOURITE set; the menu
        // is invalidated only when requestCode is REQUEST_CODE, but the reload runs for any
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getExtras().getBoolean("OK_FAVOURITE")) {
                if (requestCode == REQUEST_CODE) {
                    getActivity().invalidateOptionsMenu();
                }
                getDataFromDatabase();
            }
        }
    }

    /**
     * Delivered on the main thread, since the handler starts an AsyncTask and rebuilds ad views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.isRefreshData()) {
            // The new category is stored first, so the reload that follows queries it.
            category = event.getCategory();
            getDataFromDatabase();
            // Both ad setups run again; each destroys its earlier ad objects before building new
            // ones.
            createFacebook();
            createInterstitial();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onStart.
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
     * Replaces whatever the banner slot holds with the AdMob banner; that banner then has a
     * parent, which its failure callback checks.
     */
    private void createAdmob() {
        if (llAddAds != null) {
            llAddAds.removeAllViews();
            llAddAds.addView(mAdView);
        }
    }

    /**
     * Replaces the slot contents with the StartApp banner built in createFacebook, centred and
     * aligned to the bottom by bannerParameters.
     */
    private void createStartApp() {
        if (llAddAds != null) {
            llAddAds.removeAllViews();
            llAddAds.addView(startAppBanner, bannerParameters);
        }
    }

    /**
     * The AdMob banner starts loading at once but is added only when the com.facebook.ads banner
     * reports an error. If AdMob fails while it shows, the StartApp banner replaces it.
     */
    private void createFacebook() {
        // A fresh StartApp banner is made on each call, even when there is no ad data, so
        // createStartApp has a banner to add.
        startAppBanner = new Banner(getActivity());
        if (MainActivity.dataFireBase != null) {
            if (llAddAds != null) {
                // Clears any banner from an earlier call before the new ones are built.
                llAddAds.removeAllViews();
            }
            if (adView != null) {
                // The banners of an earlier call stop loading and calling back.
                adView.destroy();
                mAdView.destroy();
            }
            mAdView = new com.google.android.gms.ads.AdView(getActivity());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            // Ad unit ids come from MainActivity.dataFireBase, so they can differ from one run to
            // the next.
            mAdView.setAdUnitId(MainActivity.dataFireBase.getAdmob().getBanners());
            AdRequest adRequest = new AdRequest.Builder().build();
            // The AdMob banner starts loading before it is shown, so it can be ready if the
            // Facebook banner fails.
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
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
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });

            adView = new AdView(getActivity(), MainActivity.dataFireBase.getFacebook().getBanners(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // The Facebook banner takes the slot first and stays there unless its onError callback
            // hands the slot to AdMob.
            llAddAds.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    Log.e("adView", "adError");
                    // Moves the AdMob banner that was loaded earlier into the slot, in place of
                    // the failed Facebook banner.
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
            // Loading starts after the listener is set, so its error and load callbacks are not
            // missed.
            adView.loadAd();
        }
    }

    private void createInterstitial() {
        if (MainActivity.dataFireBase != null) {
            // Only the Facebook interstitial is destroyed before it is replaced; the AdMob one is
            // simply replaced by a new instance.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // The AdMob interstitial is not loaded here; startAudioPlayerActivity starts its load
            // on later clicks.
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(MainActivity.dataFireBase.getAdmob().getInterstitials());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // When the AdMob ad closes, the player opens for the station tapped before the
                    // ad.
                    startAudioPlayerActivity(clickedPosition);
                }
            });
            interstitialAd = new InterstitialAd(getActivity(), MainActivity.dataFireBase.getFacebook().getInterstitials());
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    Log.e("facebook", "onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // When the Facebook ad is dismissed, the player opens for clickedPosition.
                    startAudioPlayerActivity(clickedPosition);
                    Log.e("facebook", "onInterstitialDismissed");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // No retry happens here; the next startAudioPlayerActivity call loads again
                    // because the ad is not loaded.
                    Log.e("facebook", "onError");
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.e("facebook", "onAdLoaded");
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Log.e("facebook", "onAdClicked");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            // The Facebook interstitial starts loading at once, so the first ad click may already
            // find it ready.
            interstitialAd.loadAd();
        }
    }
}
