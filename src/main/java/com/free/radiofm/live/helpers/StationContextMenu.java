/*
 * Shows a popup of favourites-row actions next to a given view and turns the remove choice into a
 * local broadcast carrying the station; initialize must be called before show, which reads all
 * three fields.
 */
package com.free.radiofm.live.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.free.radiofm.live.R;
import com.free.radiofm.live.models.StationModel;

/**
 * The "more" menu of a favourites row. Removing a station sends the local broadcast that the
 * lists handle: they set its favourite to "-1" and reload.
 */
public class StationContextMenu {
    private View view;
    private Activity activity;
    private StationModel station;

    public void initialize(View view, Activity activity, StationModel station) {
        this.view = view;
        this.activity = activity;
        this.station = station;
    }

    public void show() {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.inflate(R.menu.menu_station_context);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_remove_favourite) {
                    Intent intent = new Intent("com.radio.zonfm.action.DELETE_ITEM_REQUESTED");
                    // The whole station goes along as a Parcelable extra, so the receiver can tell
                    // which row to change.
                    intent.putExtra("STATION", station);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    // true marks the click handled; any other item returns false and is left to
                    // the default handling.
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }
}
