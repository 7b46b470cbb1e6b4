/*
 * Keeps the station list in one SQLite table and hands it out as StationModel objects.
 * SQLiteOpenHelper creates the table on the first getReadableDatabase or getWritableDatabase call,
 * not in the constructor, and onCreate then fills it from a JSON array in the assets. Every read
 * goes through getChannels with its own filter and order. The two update methods change one
 * station's favourite mark or its last-played time, found by its id.
 */
package com.free.radiofm.live.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.free.radiofm.live.models.StationModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stations, one row each, keyed by id_channel. A new install fills the table from the station
 * list in the app's assets. Every getter returns StationModels with all fields read back.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open call onUpgrade, which throws away every row,
     * including favourite marks and play times, before refilling from the asset.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "radio_stations.db";
    private static final String STATIONS_ASSET = "stations.json";
    private static final String TABLE_CHANNELS = "channels";
    /**
     * Declared INTEGER PRIMARY KEY and never set on insert, so SQLite numbers the stations itself
     * in asset order: on a new install the first entry gets 1 and the third gets 3.
     */
    private static final String KEY_ID_CHANNEL = "id_channel";
    private static final String KEY_CATEGORIE1 = "categorie1";
    private static final String KEY_CATEGORIE2 = "categorie2";
    private static final String KEY_CATEGORIE3 = "categorie3";
    private static final String KEY_ID_INTERNE = "id_interne";
    private static final String KEY_NOM = "nom";
    private static final String KEY_URL = "url";
    private static final String KEY_URL_IMAGE = "url_image";
    private static final String KEY_FAVOURITE = "favourite";
    /**
     * Milliseconds of the last play; the default 0 means never played, and getChannelRecently
     * leaves such stations out.
     */
    private static final String KEY_TIME_RECENTLY = "time_recently";

    /**
     * Held for readAsset, because onCreate may run long after the constructor.
     */
    private final Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CHANNELS + " (" + KEY_ID_CHANNEL + " INTEGER PRIMARY KEY, "
                + KEY_CATEGORIE1 + " TEXT, " + KEY_CATEGORIE2 + " TEXT, " + KEY_CATEGORIE3 + " TEXT, "
                + KEY_ID_INTERNE + " TEXT, " + KEY_NOM + " TEXT, " + KEY_URL + " TEXT, "
                + KEY_URL_IMAGE + " TEXT, " + KEY_FAVOURITE + " TEXT, "
                + KEY_TIME_RECENTLY + " INTEGER NOT NULL DEFAULT 0)");
        try {
            JSONArray stations = new JSONArray(readAsset(STATIONS_ASSET));
            // Each array element becomes one row; an element that is not an object makes
            // getJSONObject throw, which ends table creation.
            for (int i = 0; i < stations.length(); i++) {
                StationModel station = new StationModel();
                station.convertJsonToObject(stations.getJSONObject(i));
                ContentValues values = new ContentValues();
                values.put(KEY_CATEGORIE1, station.getCategorie1());
                values.put(KEY_CATEGORIE2, station.getCategorie2());
                values.put(KEY_CATEGORIE3, station.getCategorie3());
                values.put(KEY_ID_INTERNE, station.getId_interne());
                values.put(KEY_NOM, station.getNom());
                values.put(KEY_URL, station.getUrl());
                values.put(KEY_URL_IMAGE, station.getUrl_image());
                values.put(KEY_FAVOURITE, station.getFavourite());
                // id_channel and time_recently are left out, so the row gets a fresh key and 0.
                db.insert(TABLE_CHANNELS, null, values);
            }
        } catch (IOException | JSONException e) {
            // The list ships with the app; without it the creation is rolled back.
            throw new IllegalStateException("Cannot read " + STATIONS_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNELS);
        onCreate(db);
    }

    private String readAsset(String name) throws IOException {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8")) {
            char[] buffer = new char[4096];
            // read returns -1 only at the end and may fill less than the buffer, so only the first
            // read characters are appended.
            for (int read; (read = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, read);
            }
        }
        return text.toString();
    }

    public List<Object> getAllChannels() {
        return getChannels(null, null, null);
    }

    public List<Object> getChannelByCategory(String category) {
        // A station matches when any of its three categories equals the value, which is bound
        // three times; a station whose categorie2 is the chosen name is listed even though its
        // categorie1 differs.
        return getChannels(KEY_CATEGORIE1 + " = ? OR " + KEY_CATEGORIE2 + " = ? OR " + KEY_CATEGORIE3 + " = ?",
                new String[]{category, category, category}, null);
    }

    public List<Object> getChannelFavourite() {
        // Only rows marked exactly "1" are favourites; a station unliked or removed is stored as
        // "-1" and so drops out.
        return getChannels(KEY_FAVOURITE + " = ?", new String[]{"1"}, null);
    }

    /**
     * The stations played at least once, the latest play first.
     */
    public List<Object> getChannelRecently() {
        // Play times are milliseconds, so a larger value is a later play.
        return getChannels(KEY_TIME_RECENTLY + " > 0", null, KEY_TIME_RECENTLY + " DESC");
    }

    /**
     * Returns the number of rows changed: 0 for an unknown id.
     */
    public int updateFavourite(String favourite, String idChannel) {
        ContentValues values = new ContentValues();
        values.put(KEY_FAVOURITE, favourite);
        // The id arrives as text; SQLite converts it to compare with the integer key, so "3"
        // updates station 3.
        return getWritableDatabase().update(TABLE_CHANNELS, values, KEY_ID_CHANNEL + " = ?", new String[]{idChannel});
    }

    /**
     * Records when the station was last played; returns the number of rows changed.
     */
    public int updateTimeRecently(long timeRecently, String idChannel) {
        ContentValues values = new ContentValues();
        values.put(KEY_TIME_RECENTLY, timeRecently);
        // Addressed like updateFavourite; any positive time puts the station in the recently
        // played list.
        return getWritableDatabase().update(TABLE_CHANNELS, values, KEY_ID_CHANNEL + " = ?", new String[]{idChannel});
    }

    /**
     * Shared by all getters: a null selection returns every row and a null orderBy leaves the
     * order to SQLite. Each row becomes a fully filled StationModel; no match gives an empty list,
     * never null.
     */
    private List<Object> getChannels(String selection, String[] selectionArgs, String orderBy) {
        List<Object> stations = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CHANNELS, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                StationModel station = new StationModel();
                // getColumnIndexOrThrow fails with IllegalArgumentException when a column is
                // missing instead of reading a wrong index.
                station.setId_channel(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID_CHANNEL)));
                station.setCategorie1(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORIE1)));
                station.setCategorie2(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORIE2)));
                station.setCategorie3(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORIE3)));
                station.setId_interne(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID_INTERNE)));
                station.setNom(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NOM)));
                station.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_URL)));
                station.setUrl_image(cursor.getString(cursor.getColumnIndexOrThrow(KEY_URL_IMAGE)));
                station.setFavourite(cursor.getString(cursor.getColumnIndexOrThrow(KEY_FAVOURITE)));
                station.setTimeRecently(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_TIME_RECENTLY)));
                stations.add(station);
            }
        } finally {
            cursor.close();
        }
        return stations;
    }
}
