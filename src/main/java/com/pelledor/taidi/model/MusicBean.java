package com.pelledor.taidi.model;

import java.util.List;

/** Data of a "music" result: the songs to play. */
public class MusicBean {
    /**
     * Null, not empty, when the reply has no song_list key.
     */
    private List<SongListBean> song_list;

    public List<SongListBean> getSong_list() { return song_list; }

    public static class SongListBean {
        /**
         * Here id is a String, while FM track ids are long.
         */
        private String id, songName, albumIcon, musicUrl, artist;

        public String getId() { return id; }

        public String getSongName() { return songName; }

        public String getAlbumIcon() { return albumIcon; }

        public String getMusicUrl() { return musicUrl; }

        public String getArtist() { return artist; }
    }
}
