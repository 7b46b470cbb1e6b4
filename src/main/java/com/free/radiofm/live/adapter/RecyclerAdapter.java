/*
 * Binds station objects to a shared row layout whose extra widgets depend on a mode number fixed
 * at construction. In mode 61 a "more" button opens a station context menu. Mode 60 shows an
 * arrow, and mode 62 shows the arrow plus the last-played time. Each bind sets the title and the
 * like icon from the favourite flag. It also loads the round station icon, Base64 or web, and
 * hands the holder the shared click listener. setFilter and setStations replace the backing list
 * and redraw everything.
 */
package com.free.radiofm.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.radiofm.live.R;
import com.free.radiofm.live.helpers.CircleTransform;
import com.free.radiofm.live.helpers.StationContextMenu;
import com.free.radiofm.live.helpers.TransistorKeys;
import com.free.radiofm.live.models.StationModel;
import com.free.radiofm.live.viewHolder.RecyclerViewItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter implements TransistorKeys {
    /**
     * Typed as Object but cast to StationModel on bind, so every element must be a StationModel.
     */
    private List<Object> stations;
    private RecyclerViewItemViewHolder.ClickListener clickListener;
    private Context mContext;
    /**
     * Chosen once in the constructor and applied to every row; one of 60, 61 or 62 (see
     * onBindViewHolder).
     */
    private int typeView;

    public RecyclerAdapter(List<Object> stations, RecyclerViewItemViewHolder.ClickListener clickListener, Context
            mContext, int typeView) {
        this.stations = stations;
        this.mContext = mContext;
        this.clickListener = clickListener;
        this.typeView = typeView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recycler_item, parent, false);
        return RecyclerViewItemViewHolder.newInstance(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerViewItemViewHolder viewHolder = (RecyclerViewItemViewHolder) holder;
        final StationModel itemStation = (StationModel) stations.get(position);
        viewHolder.setTextView(itemStation.getTitle());

        // 61: show the "more" button, 60: show the right arrow, 62: show the arrow and the recent time
        if (typeView == 61) {
            viewHolder.getItemMoreButton().setVisibility(View.VISIBLE);
            viewHolder.getIvArrowRight().setVisibility(View.GONE);
            viewHolder.getItemTextTime().setVisibility(View.GONE);

        } else if (typeView == 60) {
            viewHolder.getItemMoreButton().setVisibility(View.GONE);
            viewHolder.getIvArrowRight().setVisibility(View.VISIBLE);
            viewHolder.getItemTextTime().setVisibility(View.GONE);

        } else if (typeView == 62) {

            viewHolder.getItemMoreButton().setVisibility(View.GONE);
            viewHolder.getIvArrowRight().setVisibility(View.VISIBLE);
            viewHolder.getItemTextTime().setVisibility(View.VISIBLE);
            // "hh" with "a" gives a 12-hour clock with an AM/PM marker, so the time reads as
            // day/month/year then 12-hour time.
            viewHolder.getItemTextTime().setText(convertDate(itemStation.getTimeRecently(), "dd/MM/yyyy hh:mm:ss a"));
        }
        // Only the exact string "1" counts as liked. The "-1" default that
        // StationModel.convertJsonToObject sets shows the black icon.
        if (itemStation.getFavourite().equals("1")) {
            viewHolder.getIvLike().setImageResource(R.drawable.ic_thumb_up_green_24dp);
        } else {
            viewHolder.getIvLike().setImageResource(R.drawable.ic_thumb_up_black_24dp);
        }

        // Rebound on every bind because holders are recycled across positions.
        viewHolder.setClickListener(clickListener);
        try {
            // Same rule as RecentlyAdapter: a non-empty value without an http or https scheme is
            // decoded as Base64. Empty values and values with a scheme are loaded as web
            // addresses. Failures are only logged.
            if (!itemStation.getUrl_image().isEmpty() && !itemStation.getUrl_image().contains("http://") && !itemStation.getUrl_image().contains("https://")) {
                // The image is embedded as Base64 data; decode it and load the bytes
                Glide.with(mContext)
                        .load(Base64.decode(itemStation.getUrl_image(), Base64.DEFAULT))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(AppCompatResources.getDrawable(mContext, R.drawable.ic_music_video_black_36dp))
                        .transform(new CircleTransform(mContext))
                        .into(viewHolder.getIvStationIcon());
            } else {
                // if not, load the image from the web
                Glide.with(mContext)
                        .load(itemStation.getUrl_image())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(AppCompatResources.getDrawable(mContext, R.drawable.ic_music_video_black_36dp))
                        .transform(new CircleTransform(mContext))
                        .into(viewHolder.getIvStationIcon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh listener is set on each bind, so a recycled holder's button always opens the
        // menu for the station now shown, not the one it showed before.
        viewHolder.getItemMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StationContextMenu contextMenu = new StationContextMenu();
                // The cast requires the adapter to have been built with an Activity as its
                // context; any other Context type throws ClassCastException on tap.
                contextMenu.initialize(view, (Activity) mContext, itemStation);
                contextMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }

    /**
     * Copies the given items into a new ArrayList, so later changes to the filter list do not
     * reach the adapter. The list passed earlier is also no longer referenced.
     */
    public void setFilter(List<Object> filter) {
        stations = new ArrayList<>();
        stations.addAll(filter);
        notifyDataSetChanged();
    }

    /**
     * Unlike setFilter, keeps the caller's list itself, so outside edits to it appear at the next
     * bind.
     */
    public void setStations(List<Object> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    public String convertDate(long dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }
}
