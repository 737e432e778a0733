/*
 * Read-only holder for one X509 certificate taken from a stored key store.
 */
package com.jalvirex.mobile.account.certificate;

import java.security.cert.X509Certificate;

/**
 * 已导入的用户证书
 */
public class CertificateInfo {

    public final X509Certificate certificate;

    public CertificateInfo(X509Certificate certificate) {
        this.certificate = certificate;
    }
}
