/*
 * Streams one station at a time through a MediaPlayer and keeps the screen, the database and the
 * caller informed. onCreate reads the passed list, builds the recently played strip and calls
 * play, which records the index. playStation then replaces the player and prepares it
 * asynchronously, and onPrepared starts the sound, stamps the play time and reloads the strip.
 * Likes are written straight to the database, and two flags remember what changed so that back can
 * report it.
 */
package com.free.radiofm.live.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.radiofm.live.R;
import com.free.radiofm.live.adapter.RecentlyAdapter;
import com.free.radiofm.live.database.DatabaseHandler;
import com.free.radiofm.live.helpers.CircleTransform;
import com.free.radiofm.live.models.StationModel;

import java.io.IOException;
import java.util.List;

/**
 * Plays a station of the list that opened it (EXTRA_DATA, at EXTRA_INDEX), moves through that
 * list, likes or unlikes the station and shows the recently played ones. Back returns RESULT_OK
 * with OK_FAVOURITE and OK_RECENTLY, telling the lists what changed.
 */
public class AudioPlayerActivity extends AppCompatActivity implements View.OnClickListener,
        RecentlyAdapter.ClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private List<StationModel> stations;
    private List<StationModel> recentStations;
    private StationModel station;
    /**
     * Position in stations of the last station started through play; a tap on the recently played
     * strip leaves it unchanged, so previous and next continue from the list.
     */
    private int index;
    /**
     * Replaced for every station and released on destroy; null only before the first play or after
     * release.
     */
    private MediaPlayer mediaPlayer;
    private DatabaseHandler databaseHandler;
    private RecentlyAdapter recentlyAdapter;
    private ImageView ivStationIcon;
    private TextView tvName;
    private Button btnPlayPause;
    private ImageButton btnLike;
    private boolean okFavourite;
    private boolean okRecently;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        // Must hold at least one station: play reads it at the given index, and previous and next
        // wrap modulo its size.
        stations = getIntent().getParcelableArrayListExtra("EXTRA_DATA");
        databaseHandler = new DatabaseHandler(this);

        ivStationIcon = (ImageView) findViewById(R.id.iv_station_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        btnPlayPause = (Button) findViewById(R.id.btn_play_pause);
        btnLike = (ImageButton) findViewById(R.id.btn_like);
        btnPlayPause.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        findViewById(R.id.btn_previous).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        RecyclerView rvRecently = (RecyclerView) findViewById(R.id.rv_recently);
        rvRecently.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Read once here; onPrepared reads it again after each successful play.
        recentStations = getRecentStations();
        recentlyAdapter = new RecentlyAdapter(recentStations, this);
        recentlyAdapter.setClickListener(this);
        rvRecently.setAdapter(recentlyAdapter);

        play(getIntent().getIntExtra("EXTRA_INDEX", 0));
    }

    @SuppressWarnings("unchecked")
    private List<StationModel> getRecentStations() {
        // Every item that the handler returns is a StationModel.
        return (List) databaseHandler.getChannelRecently();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_pause:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlayPause.setText(R.string.play);
                } else {
                    mediaPlayer.start();
                    btnPlayPause.setText(R.string.pause);
                }
                break;
            case R.id.btn_previous:
                // Wraps around: with 5 stations, previous at index 0 gives (0 - 1 + 5) % 5 = 4,
                // and next at index 4 gives (4 + 1) % 5 = 0.
                play((index - 1 + stations.size()) % stations.size());
                break;
            case R.id.btn_next:
                play((index + 1) % stations.size());
                break;
            case R.id.btn_like:
                // Anything other than "1", including null, becomes a like; a like becomes "-1".
                String favourite = "1".equals(station.getFavourite()) ? "-1" : "1";
                // Written to the database at once; okFavourite then makes back tell the lists to
                // reload.
                databaseHandler.updateFavourite(favourite, "" + station.getId_channel());
                station.setFavourite(favourite);
                okFavourite = true;
                showLike();
                break;
        }
    }

    /**
     * A tap on a recently played station plays it.
     */
    @Override
    public void onClick(int position) {
        playStation(recentStations.get(position));
    }

    private void play(int position) {
        index = position;
        playStation(stations.get(position));
    }

    /**
     * The screen is updated before the stream opens, and the button reads play until onPrepared
     * starts the sound. The old player is released before a new one is made, so two streams never
     * overlap; prepareAsync returns at once, and the outcome arrives later through onPrepared or
     * onError.
     */
    private void playStation(StationModel playing) {
        station = playing;
        tvName.setText(station.getTitle());
        btnPlayPause.setText(R.string.play);
        showLike();
        showIcon();

        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(station.getMediaUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            showStreamError();
        }
    }

    /**
     * Starts the stream and records the station as played now: the only way the recently played
     * list fills.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        btnPlayPause.setText(R.string.pause);
        // Stamped only here, once the stream is ready, so a station whose stream fails never
        // enters the recently played list.
        databaseHandler.updateTimeRecently(System.currentTimeMillis(), "" + station.getId_channel());
        okRecently = true;
        recentStations = getRecentStations();
        recentlyAdapter.setStations(recentStations);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showStreamError();
        // Returning true marks the error handled, so MediaPlayer does not go on to report
        // completion.
        return true;
    }

    private void showStreamError() {
        Toast.makeText(this, R.string.stream_error, Toast.LENGTH_SHORT).show();
    }

    private void showLike() {
        btnLike.setImageResource("1".equals(station.getFavourite())
                ? R.drawable.ic_thumb_up_green_24dp : R.drawable.ic_thumb_up_black_24dp);
    }

    /**
     * Loads the icon as the lists do: Base64 data or a web URL; an empty one shows the
     * placeholder.
     */
    private void showIcon() {
        String image = station.getUrl_image();
        if (!image.isEmpty() && !image.contains("http://") && !image.contains("https://")) {
            Glide.with(this)
                    .load(Base64.decode(image, Base64.DEFAULT))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_music_video_black_36dp))
                    .transform(new CircleTransform(this))
                    .into(ivStationIcon);
        } else {
            Glide.with(this)
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_music_video_black_36dp))
                    .transform(new CircleTransform(this))
                    .into(ivStationIcon);
        }
    }

    @Override
    public void onBackPressed() {
        // Both flags go back even when false, so the caller can tell whether anything changed.
        Intent result = new Intent();
        result.putExtra("OK_FAVOURITE", okFavourite);
        result.putExtra("OK_RECENTLY", okRecently);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releasing stops the stream when the screen goes away; the database helper is closed
        // along with it.
        releasePlayer();
        databaseHandler.close();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
