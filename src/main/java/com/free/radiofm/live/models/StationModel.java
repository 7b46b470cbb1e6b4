/*
 * Describes one radio station and serves three roles. It is a playlist item for the playlist
 * library, mapping title, album, artist and artwork to station fields. It is a Parcelable that
 * writes and reads its fields in one fixed order. It is also a target for station JSON through
 * convertJsonToObject. A static list holds the stations shared across the app, and setListChanel
 * can replace it from any instance.
 */
package com.free.radiofm.live.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.devbrackets.android.playlistcore.manager.IPlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StationModel implements IPlaylistItem, Parcelable {
    /**
     * Static, so one list is shared by all code in the process; setListChanel replaces it rather
     * than adding to it.
     */
    public static List<StationModel> listChanel = new ArrayList<>();

    public StationModel() {
    }

    private String categorie1;
    private String categorie2;
    private String categorie3;
    private String id_interne;
    private String nom;
    private String url;
    private String url_image;
    /**
     * Kept as a string; adapters treat only "1" as a liked station.
     */
    private String favourite;
    private int id_channel;
    /**
     * Epoch milliseconds, formatted by RecyclerAdapter in mode 62.
     */
    private long timeRecently;

    /**
     * The read order must match writeToParcel exactly: eight strings, then the int, then the long.
     * Any reordering shifts every value after it.
     */
    protected StationModel(Parcel in) {
        categorie1 = in.readString();
        categorie2 = in.readString();
        categorie3 = in.readString();
        id_interne = in.readString();
        nom = in.readString();
        url = in.readString();
        url_image = in.readString();
        favourite = in.readString();
        id_channel = in.readInt();
        timeRecently = in.readLong();
    }

    public String getCategorie1() {
        return categorie1;
    }

    public void setCategorie1(String categorie1) {
        this.categorie1 = categorie1;
    }

    public String getCategorie2() {
        return categorie2;
    }

    public void setCategorie2(String categorie2) {
        this.categorie2 = categorie2;
    }

    public String getCategorie3() {
        return categorie3;
    }

    public void setCategorie3(String categorie3) {
        this.categorie3 = categorie3;
    }

    public String getId_interne() {
        return id_interne;
    }

    public void setId_interne(String id_interne) {
        this.id_interne = id_interne;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public int getId_channel() {
        return id_channel;
    }

    public void setId_channel(int id_channel) {
        this.id_channel = id_channel;
    }

    public long getTimeRecently() {
        return timeRecently;
    }

    public void setTimeRecently(long timeRecently) {
        this.timeRecently = timeRecently;
    }

    /**
     * optString returns "" for absent keys, so missing fields become empty strings, not null,
     * except FAVOURITE, which defaults to "-1". A null object leaves every field unchanged.
     * id_channel and timeRecently are never set here.
     */
    public void convertJsonToObject(JSONObject object) {
        if (object != null) {
            this.categorie1 = object.optString("CATEGORIE1");
            this.categorie2 = object.optString("CATEGORIE2");
            this.categorie3 = object.optString("CATEGORIE3");
            this.id_interne = object.optString("ID_INTERNE");
            this.nom = object.optString("NOM");
            this.url = object.optString("URL");
            this.url_image = object.optString("URL_IMAGE");
            this.favourite = object.optString("FAVOURITE","-1");
        }
    }

    @Override
    public long getId() {
        // Every station reports id 0, so this id cannot tell stations apart.
        return 0;
    }

    @Override
    public long getPlaylistId() {
        return 0;
    }

    @Override
    public String getMediaUrl() {
        return this.url;
    }

    @Override
    public String getThumbnailUrl() {
        return this.url_image;
    }

    @Override
    public String getArtworkUrl() {
        return this.url_image;
    }

    @Override
    public String getTitle() {
        return this.nom;
    }

    /**
     * The playlist album and artist slots are filled from the first and second category strings.
     */
    @Override
    public String getAlbum() {
        return this.categorie1;
    }

    @Override
    public String getArtist() {
        return this.categorie2;
    }

    @Override
    public int getMediaType() {
        // A fixed value returned for every station.
        return 1;
    }

    @Override
    public String getDownloadedMediaUri() {
        return null;
    }

    public static List<StationModel> getListChanel() {
        return listChanel;
    }

    /**
     * An instance method that writes the static shared list, so calling it on any station replaces
     * the list for all callers.
     */
    public void setListChanel(ArrayList<StationModel> listChanel) {
        StationModel.listChanel = listChanel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categorie1);
        dest.writeString(this.categorie2);
        dest.writeString(this.categorie3);
        dest.writeString(this.id_interne);
        dest.writeString(this.nom);
        dest.writeString(this.url);
        dest.writeString(this.url_image);
        dest.writeString(this.favourite);
        dest.writeInt(this.id_channel);
        dest.writeLong(this.timeRecently);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract needs this static CREATOR; createFromParcel delegates to the
     * protected Parcel constructor, and newArray makes typed arrays.
     */
    public static final Creator<StationModel> CREATOR = new Creator<StationModel>() {
        @Override
        public StationModel createFromParcel(Parcel in) {
            return new StationModel(in);
        }

        @Override
        public StationModel[] newArray(int size) {
            return new StationModel[size];
        }
    };
}
