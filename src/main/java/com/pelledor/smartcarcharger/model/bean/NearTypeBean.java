package com.pelledor.smartcarcharger.model.bean;

/** A category of the nearby grid: its name (the search keyword) and icon. */
public class NearTypeBean {
    private String name;
    /**
     * Stays 0 until setImage is called. Android never uses 0 as a resource id.
     */
    private int image;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** Drawable resource id. */
    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }
}
