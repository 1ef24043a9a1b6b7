package com.pelledor.smartcarcharger.model.bean;

/**
 * One row of the candidate list: a contact name and its number.
 */
public class PhoneBean {

    private String name;
    private String number;

    /**
     * Both values are kept exactly as given; neither null nor formatting is checked.
     */
    public PhoneBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
