package com.pelledor.smartcarcharger.util;

/** Input rules of the account screens. */
public class Validator {

    /** A password is 6 to 16 letters or digits. */
    public static boolean isAlphanumericPassword(String password) {
        // matches requires the whole string to fit, so non-ASCII letters are rejected.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
