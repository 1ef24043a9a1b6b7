/*
 * Holds a result code, a details string and a list of AddressInfoBean entries, each with a getter
 * and setter. Serializing it also serializes the list's elements.
 */
package com.pelledor.smartcarcharger.model.bean;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {

    private String details;

    private int result_code;

    private List<AddressInfoBean> data;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public List<AddressInfoBean> getData() {
        return data;
    }

    public void setData(List<AddressInfoBean> data) {
        this.data = data;
    }
}
