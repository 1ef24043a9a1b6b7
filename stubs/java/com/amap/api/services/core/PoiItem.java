/* Stand-in for AMap's place (AMap search SDK); Parcelable as the real one, not Serializable. */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

public class PoiItem implements Parcelable {
    private final String poiId, title, snippet;
    private final LatLonPoint point;
    private String tel;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId; this.point = point; this.title = title; this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() { return point; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    /** Metres from the centre of the search bound, -1 without a bound. */
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    /** The place table has no photos. */
    public List<Photo> getPhotos() { return new ArrayList<>(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId); dest.writeParcelable(point, flags); dest.writeString(title); dest.writeString(snippet);
        dest.writeString(tel); dest.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.readParcelable(LatLonPoint.class.getClassLoader()), in.readString(), in.readString());
            item.tel = in.readString();
            item.distance = in.readInt();
            return item;
        }
        public PoiItem[] newArray(int size) { return new PoiItem[size]; }
    };
}
