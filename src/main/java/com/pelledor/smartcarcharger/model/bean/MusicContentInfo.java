package com.pelledor.smartcarcharger.model.bean;

/**
 * A favourite track's content, stored in ObjectBox (entity id 2, see MusicContentInfo_). The fields stay
 * package-visible because MusicContentInfoCursor reads them directly.
 */
public class MusicContentInfo {
    /**
     * ObjectBox id, which has only a getter here.
     */
    long cId;
    String trackTitle;
    int categoryId;
    long createdAt;
    String coverUrl;
    String downloadUrl;
    int playCount;
    int duration;
    String albumTitle;
    /**
     * categoryId, downloadUrl, playCount, duration and subAlumId have no accessors. Only the store
     * fills them.
     */
    int subAlumId;
    String playUrl;

    /**
     * The name getcId keeps the field's lower-case c.
     */
    public long getcId() {
        return cId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
