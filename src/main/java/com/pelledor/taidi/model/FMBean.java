package com.pelledor.taidi.model;

import java.util.List;

/** Data of an "FM" (radio programme) result: the tracks to play. */
public class FMBean {
    /**
     * Null, not empty, when the reply has no tracks key.
     */
    private List<TracksBean> tracks;

    public List<TracksBean> getTracks() { return tracks; }

    public static class TracksBean {
        private long id;
        /**
         * Field names are the reply's keys, so renaming one breaks parsing.
         */
        private String track_title, cover_url_large, play_url_64, album_title;

        public long getId() { return id; }

        public String getTrack_title() { return track_title; }

        public String getCover_url_large() { return cover_url_large; }

        public String getPlay_url_64() { return play_url_64; }

        public String getAlbum_title() { return album_title; }
    }
}
