package com.pelledor.smartcarcharger.model.bean;

import java.util.List;

/** Server reply with the navigation history: result_code 1 is success, else details tells why. */
public class NavigationHisBean {
    /**
     * An int the reply leaves out stays 0, which must count as failure since only 1 is success.
     */
    private int result_code;
    private String details;
    /**
     * Null when the reply carries no data, so check it before iterating, even on success.
     */
    private List<DataBean> data;

    public int getResult_code() { return result_code; }
    public String getDetails() { return details; }
    public List<DataBean> getData() { return data; }

    /** One trip: its id and where it ended (coordinates as text). */
    public static class DataBean {
        private String id, endPoi, endLatitude, endLongitude;

        public String getId() { return id; }
        public String getEndPoi() { return endPoi; }
        public String getEndLatitude() { return endLatitude; }
        public String getEndLongitude() { return endLongitude; }
    }
}
