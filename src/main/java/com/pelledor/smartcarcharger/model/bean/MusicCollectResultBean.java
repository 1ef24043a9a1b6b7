package com.pelledor.smartcarcharger.model.bean;

import java.util.List;

/**
 * Server list of the user's music favourites.
 */
public class MusicCollectResultBean {

    /**
     * Gson leaves 0 when the key is absent.
     */
    private int result_code;

    /**
     * Null, not empty, when the key is absent.
     */
    private List<DataBean> data;

    public int getResult_code() {
        return result_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String contentId;

        /**
         * Null when the entry carries no content info.
         */
        private ContentInfoBean contentInfo;

        public String getContentId() {
            return contentId;
        }

        public ContentInfoBean getContentInfo() {
            return contentInfo;
        }

        public static class ContentInfoBean {

            private String title;

            /**
             * These snake_case names are the JSON keys themselves, so renaming one breaks the Gson
             * mapping.
             */
            private String album_title;

            private String play_url;

            private String album_image;

            public String getTitle() {
                return title;
            }

            public String getAlbum_title() {
                return album_title;
            }

            public String getPlay_url() {
                return play_url;
            }

            public String getAlbum_image() {
                return album_image;
            }
        }
    }
}
