/*
 * Builds a TLS socket factory around the platform's default X509 trust manager, plus a hostname
 * verifier that defers to HttpsURLConnection's default.
 */
package com.pelledor.smartcarcharger.util;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Description:Ssl认证工具类
 */

public class SslUtils {

    public static SSLSocketFactory createTrustingSocketFactory(){
        // Any exception during setup is swallowed and null is returned, so callers must check the
        // result.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

    // Uses the platform's default trust store
    public static X509TrustManager createTrustManager() {
        // Stays null if the factory fails or offers no X509TrustManager; otherwise the first X509
        // manager found is returned.
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return trustManager;
    }

    public static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on every call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier takes effect here too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
