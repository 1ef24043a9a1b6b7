package com.pelledor.taidi.config;

/** Start point sent with a saved navigation: city name and position. */
public class TaidiConstants {
    public static String LOCATION;
    public static double LATITUDE, LONGITUDE;
}
