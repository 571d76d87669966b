/*
 * Plain data holder for one search result: the source it came from, its ids, names, audio URL,
 * file extension and a hash. Only the song and artist names have getters here; everything else is
 * write-only through setters. imageUrl and tp are public fields set directly.
 */
package com.giao.lib.common.online;

/**
 * One song found by a source tab.
 */
public class MusicModel {
    public enum Platform { JMD, KG, KW }

    public enum Type { ONLINE }

    public String imageUrl;
    public Type tp;
    private String id;
    private String songName;
    private String artistName;
    private String albumName;
    private String albumId;
    private String songUrl;
    private String filePostfix;
    private Platform platform;
    private String hash;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public void setFilePostfix(String filePostfix) {
        this.filePostfix = filePostfix;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
