package com.devbrackets.android.playlistcore.manager;

/**
 * Stand-in for PlaylistCore's playlist item interface (PlaylistCore is not served here): the
 * members that StationModel implements.
 */
public interface IPlaylistItem {
    long getId();

    long getPlaylistId();

    int getMediaType();

    String getMediaUrl();

    String getDownloadedMediaUri();

    String getThumbnailUrl();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();
}
