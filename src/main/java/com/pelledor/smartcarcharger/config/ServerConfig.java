package com.pelledor.smartcarcharger.config;

/** Where the app server is: ApiClient's base URL. The system property app.server.url points it elsewhere. */
public class ServerConfig {
    /**
     * Read once, when the class loads. A property set later has no effect unless baseUrl is
     * assigned again.
     */
    public static String baseUrl = System.getProperty("app.server.url", "http://api.example");
}
