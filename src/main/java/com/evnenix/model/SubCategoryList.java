package com.evnenix.model;

import java.util.List;

/**
 * One page of a category's videos as the server sends it. Field names are the JSON keys.
 */
public class SubCategoryList {
    private String Total_Video;
    private List<HDVIDEOBean> HD_VIDEO;

    public String getTotal_Video() {
        return Total_Video;
    }

    public List<HDVIDEOBean> getHD_VIDEO() {
        return HD_VIDEO;
    }

    public static class HDVIDEOBean {
        private String cat_id;
        private String video_title;
        private String video_url;
        // Set by the screens, not by the server; travels in the "Object" extra.
        private boolean playing;

        public String getCat_id() {
            return cat_id;
        }

        public String getVideo_title() {
            return video_title;
        }

        public String getVideo_url() {
            return video_url;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
