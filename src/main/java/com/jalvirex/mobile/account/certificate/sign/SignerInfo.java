/*
 * Holds the inputs for one PKCS#7 signature (digest and signature OIDs, content, certificate
 * chain, issuer and serial, signature bytes) and serves the encoded SignedData through getContent.
 * The encoding is built lazily by SignerInfoEncoder and cached in encodedCache; every setter that
 * changes an input clears that cache so the next getContent rebuilds it. The issuer is kept in two
 * interchangeable forms, a DN string and its DER encoding, and each getter derives and stores the
 * missing form from the other on first use. getSignerCertificate searches the certificate list for
 * the entry whose serial and issuer match these fields.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

public class SignerInfo implements ContentSource {
    private String digestAlgorithm;
    private byte[] content;
    private Certificate[] certificates;
    private String signatureOid;
    private String issuerName;
    private BigInteger serialNumber;
    private byte[] issuerEncoded;
    /**
     * Encoded output of the last getContent call; null means the inputs changed since then and the
     * next call must re-encode.
     */
    private byte[] encodedCache;
    private byte[] signature;
    /**
     * Set only by getSignerCertificate after a match; the setters do not clear it.
     */
    private X509Certificate signerCertificate;

    public SignerInfo() {
    }

    @Override
    public byte[] getContent() throws IOException, CertificateException {
        // SignerInfoEncoder.encode may call setContentBytes to replace null content, which nulls
        // encodedCache, but the assignment here happens after encode returns, so the fresh result
        // is still cached.
        if(this.encodedCache == null) {
            this.encodedCache = (new SignerInfoEncoder(this)).encode();
        }

        return this.encodedCache;
    }

    /**
     * The encoded form wins when both forms are set; otherwise it is derived from issuerName and
     * stored, and null comes back only when neither is set.
     */
    public byte[] getIssuerEncoded() {
        byte[] issuerEncoded;
        if(this.issuerEncoded != null) {
            issuerEncoded = this.issuerEncoded;
        } else if(this.issuerName != null) {
            X500Principal xp = new X500Principal(this.issuerName);
            this.issuerEncoded = xp.getEncoded();
            issuerEncoded = this.issuerEncoded;
        } else {
            issuerEncoded = null;
        }

        return issuerEncoded;
    }

    /**
     * Only the encoded form is replaced; a previously stored issuerName is kept, and
     * getIssuerEncoded will return these bytes because the encoded form takes precedence.
     */
    public void setIssuerEncoded(byte[] issuerEncoded) {
        this.issuerEncoded = issuerEncoded;
        this.encodedCache = null;
    }

    public String getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
        this.encodedCache = null;
    }

    public byte[] getContentBytes() {
        return this.content;
    }

    public void setContentBytes(byte[] content) {
        this.content = content;
        this.encodedCache = null;
    }

    public Certificate[] getCertificates() {
        return this.certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
        this.encodedCache = null;
    }

    /**
     * Grows the array by one and appends, so order is kept: with two certificates held, the new
     * one lands at index 2 of a length-3 copy. A null list becomes a single-element array.
     */
    public void addCertificate(Certificate cert) {
        this.encodedCache = null;

        Certificate[] tmp;
        if(this.certificates == null) {
            tmp = new Certificate[1];
        } else {
            tmp = new Certificate[this.certificates.length + 1];
        }

        if(this.certificates == null) {
            tmp[0] = cert;
            this.certificates = tmp;
        } else {
            System.arraycopy(this.certificates, 0, tmp, 0, this.certificates.length);
            tmp[this.certificates.length] = cert;
            this.certificates = tmp;
        }

    }

    public String getSignatureOid() {
        return this.signatureOid;
    }

    public void setSignatureOid(String signatureOid) {
        this.signatureOid = signatureOid;
        this.encodedCache = null;
    }

    /**
     * Mirror of getIssuerEncoded: the string form wins, otherwise it is decoded from the stored
     * bytes via X500Principal.getName and kept.
     */
    public String getIssuerName() {
        String issuerName;
        if(this.issuerName != null) {
            issuerName = this.issuerName;
        } else if(this.issuerEncoded != null) {
            X500Principal xp = new X500Principal(this.issuerEncoded);
            this.issuerName = xp.getName();
            issuerName = this.issuerName;
        } else {
            issuerName = null;
        }

        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
        this.encodedCache = null;
    }

    public BigInteger getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
        this.encodedCache = null;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
        this.encodedCache = null;
    }

    /**
     * Returns the cached match if any; otherwise scans the certificate list and caches the first
     * certificate whose serial number and encoded issuer both equal this object's, or returns null
     * with nothing cached.
     */
    public X509Certificate getSignerCertificate() {
        X509Certificate certificate;
        if(this.signerCertificate == null) {
            if(this.certificates != null && this.certificates.length > 0) {
                int length = this.certificates.length;

                for(int i = 0; i < length; ++i) {
                    // A non-X509 entry makes the cast throw; it is printed and skipped so the
                    // remaining entries are still checked.
                    try {
                        certificate = (X509Certificate)this.certificates[i];
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    // Derives the encoded issuer from issuerName when only the string was set, so
                    // the byte comparison below has something to compare against.
                    if(this.issuerEncoded == null) {
                        this.getIssuerEncoded();
                    }

                    // BigInteger.equals returns false for a null serialNumber, so no certificate
                    // matches until a serial is set.
                    if(certificate.getSerialNumber().equals(this.serialNumber) && Arrays.equals(certificate.getIssuerX500Principal().getEncoded(), this.issuerEncoded)) {
                        this.signerCertificate = certificate;
                        return certificate;
                    }
                }
            }

            certificate = null;
        } else {
            certificate = this.signerCertificate;
        }

        return certificate;
    }
}
