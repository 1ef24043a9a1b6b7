/*
 * Holds one double, mhz, with a getter and a setter. It is 0.0 until set.
 */
package com.pelledor.smartcarcharger.model.bean;

import java.io.Serializable;

public class FmBean implements Serializable {

    private double mhz;

    public double getMhz() {
        return mhz;
    }

    public void setMhz(double mhz) {
        this.mhz = mhz;
    }
}
