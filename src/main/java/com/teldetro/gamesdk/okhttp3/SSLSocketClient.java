/*
 * Supplies the socket factory and host name verifier for okhttp clients. Each call to
 * getSSLSocketFactory builds a fresh TLS context from the trust managers of the platform's default
 * trust store. The verifier is the platform default, so certificate and host checks stay the same
 * as the system's.
 */
package com.teldetro.gamesdk.okhttp3;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The TLS socket factory and host name check of the SDK's okhttp clients: the platform's trusted
 * certificates and its default host name check.
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((java.security.KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // means the default one is used.
            context.init(null, trustManagers, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure becomes an unchecked exception, so callers never receive a null
            // factory.
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
