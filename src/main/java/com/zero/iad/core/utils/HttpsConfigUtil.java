/*
 * Builds an SSLSocketFactory whose trust store holds only the one X.509 certificate passed in as
 * text. Server chains are then checked against that certificate instead of the system CAs. It
 * returns null when cer is empty or when any step throws; exceptions are printed and not rethrown.
 */
package com.zero.iad.core.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsConfigUtil {

    public static final String TAG = "HttpsConfigUtil";

    public static SSLSocketFactory getSSLSocketFactory(String cer) {
        SSLSocketFactory sslSocketFactory = null;
        if(!TextUtils.isEmpty(cer)) {
            InputStream inputStream = null;
            try {
                // The text is turned into bytes with the platform default charset, and
                // CertificateFactory reads them as an encoded certificate.
                inputStream = new ByteArrayInputStream(cer.getBytes());
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate ca = cf.generateCertificate(inputStream);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty key store, which must be done before any
                // entry is added.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("cert", ca);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext context = SSLContext.getInstance("TLS");
                // The null key managers mean no client certificate is offered, and the null random
                // source means the default is used.
                context.init(null, tmf.getTrustManagers(), null);
                sslSocketFactory = context.getSocketFactory();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sslSocketFactory;
    }
}
