package com.pelledor.taidi.model;

import java.io.Serializable;

/** One playable item (song or FM track). */
public class STMediaInfo implements Serializable {
    /**
     * Every field is a String, so the whole item stays serializable inside STMediaList's intent
     * extra.
     */
    private final String id, name, imageUrl, url, singer;

    public STMediaInfo(String id, String name, String imageUrl, String url, String singer) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.url = url;
        this.singer = singer;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

    public String getUrl() { return url; }

    public String getSinger() { return singer; }
}
