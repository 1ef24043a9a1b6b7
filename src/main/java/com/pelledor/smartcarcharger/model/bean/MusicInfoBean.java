package com.pelledor.smartcarcharger.model.bean;

/**
 * One row of the play list tab; collect marks a track that is in the favourites.
 */
public class MusicInfoBean {

    /**
     * Every field starts null, and collect false, until a setter fills it. No constructor or check
     * requires any of them.
     */
    private String id;

    private String name;

    private String imageUrl;

    private String singer;

    private String url;

    /**
     * Defaults to false, so a row built without setCollect shows as not in the favourites.
     */
    private boolean collect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
