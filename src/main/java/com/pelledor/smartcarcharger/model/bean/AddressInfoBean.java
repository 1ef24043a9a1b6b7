package com.pelledor.smartcarcharger.model.bean;

import java.io.Serializable;

/**
 * A saved address (home when type is "0", else company), filled by Gson from AddressBean.data and passed on in
 * bundles; also registered as an ObjectBox entity (id 4, see AddressInfoBean_).
 */
public class AddressInfoBean implements Serializable {
    /**
     * ObjectBox id. 0 marks an object that is not yet stored, and put assigns a real id.
     */
    private long id;
    private String info;
    private String updateTime;
    /**
     * Coordinates are kept as text, so they must be parsed before any arithmetic.
     */
    private String longitude;
    private String phoneNumber;
    private String latitude;
    /**
     * Compared as text: "0" is home, any other value is company.
     */
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getType() {
        return type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setType(String type) {
        this.type = type;
    }
}
