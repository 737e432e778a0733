/*
 * Turns one SignerInfo into a DER PKCS#7 SignedData element: version, digest-algorithm set,
 * content info, optional certificate block and a one-entry signer-info set, wrapped in a SEQUENCE,
 * an explicit [0] and a ContentInfo SEQUENCE with the signed-data OID. Each sub-part is computed
 * once and kept in a field, so repeat encode calls and pre-set values are reused; setSignerInfo
 * clears those fields so a new SignerInfo is encoded from scratch. encode must run before
 * encodeSignatureBlock because the block reuses the digestAlgorithm that encode fills in.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * 将签名信息编码为 DER 格式的 PKCS#7 SignedData
 */
public class SignerInfoEncoder extends Asn1Encoder {
    /**
     * Cached encoded parts: when a guarded field is already non-null, encode uses it as given, so
     * a value injected through a setter replaces the part built from signerInfo.
     */
    private byte[] digestAlgorithms;
    private byte[] contentInfo;
    private byte[] encodedCertificates;
    private byte[] issuerAndSerial;
    private byte[] digestAlgorithm;
    private byte[] signatureBytes;
    private byte[] signatureAlgorithm;
    private byte[] version;
    private SignerInfo signerInfo;

    public SignerInfoEncoder(SignerInfo signerInfo) {
        // Fixed three-byte element written verbatim as the version of both the SignedData and the
        // signer entry; setSignerInfo leaves it unchanged.
        this.version = new byte[]{2, 1, 1};
        this.signerInfo = signerInfo;
    }

    /**
     * Builds the SignedData body in the order the fields are appended below, then wraps it; each
     * cached part is built from signerInfo only while its field is null.
     */
    public byte[] encode() throws CertificateEncodingException, IOException {
        byte[] result = new byte[0];
        result = DerUtils.concatPair(result, this.version);
        if(this.digestAlgorithm == null) {
            this.digestAlgorithm = this.encodeAlgorithm(this.signerInfo.getDigestAlgorithm());
        }

        if(this.digestAlgorithms == null) {
            this.digestAlgorithms = DerUtils.encode(DerUtils.SET_CONSTRUCTED, this.digestAlgorithm);
        }

        result = DerUtils.concatPair(result, this.digestAlgorithms);
        // Content info is SEQUENCE { data OID, [0] { OCTET STRING content } }, so the content is
        // embedded, not detached.
        if(this.contentInfo == null) {
            this.contentInfo = PKCS7_DATA_OID;
            // Null content becomes an empty array, so the OCTET STRING is always present; this
            // goes through the setter and therefore clears the SignerInfo's encodedCache.
            if(this.signerInfo.getContentBytes() == null) {
                this.signerInfo.setContentBytes(new byte[0]);
            }

            byte[] contentBytes = this.signerInfo.getContentBytes();
            contentBytes = DerUtils.encode(DerUtils.OCTET_STRING, contentBytes);
            contentBytes = DerUtils.encode(DerUtils.CONTEXT_0, contentBytes);
            this.contentInfo = DerUtils.concatPair(this.contentInfo, contentBytes);
            this.contentInfo = DerUtils.encode(DerUtils.SEQUENCE, this.contentInfo);
        }

        result = DerUtils.concatPair(result, this.contentInfo);
        // Certificates are optional: with none set and nothing injected, the [0] certificate block
        // is left out entirely.
        if(this.encodedCertificates != null) {
            result = DerUtils.concatPair(result, this.encodedCertificates);
        } else if(this.signerInfo.getCertificates() != null && this.signerInfo.getCertificates().length > 0) {
            this.encodedCertificates = new byte[0];
            Certificate[] certs = this.signerInfo.getCertificates();

            for(int i = 0; i < certs.length; ++i) {
                this.encodedCertificates = DerUtils.concatPair(this.encodedCertificates, certs[i].getEncoded());
            }

            this.encodedCertificates = DerUtils.encode(DerUtils.CONTEXT_0, this.encodedCertificates);
            result = DerUtils.concatPair(result, this.encodedCertificates);
        }

        byte[] signatureBlock = this.encodeSignatureBlock();
        result = DerUtils.concatPair(result, signatureBlock);
        // Wrap order matters: SEQUENCE around the body, explicit [0] around that, then the
        // signed-data OID is prepended and a final SEQUENCE closes the ContentInfo.
        result = DerUtils.encode(DerUtils.SEQUENCE, result);
        result = DerUtils.encode(DerUtils.CONTEXT_0, result);
        result = DerUtils.concatPair(PKCS7_SIGNED_OID, result);
        result = DerUtils.encode(DerUtils.SEQUENCE, result);
        return result;
    }

    /**
     * Encodes the single signer entry SEQUENCE { version, issuerAndSerial, digestAlgorithm,
     * signatureAlgorithm, signature } inside a SET; digestAlgorithm is read from the field that
     * encode sets.
     */
    private byte[] encodeSignatureBlock() throws IOException {
        byte[] body = new byte[0];
        body = DerUtils.concatPair(body, this.version);
        if(this.issuerAndSerial == null) {
            // Uses the issuer bytes from SignerInfo when available; otherwise the DN string is
            // encoded through encodeName.
            if(this.signerInfo.getIssuerEncoded() == null) {
                this.issuerAndSerial = this.encodeName(this.signerInfo.getIssuerName());
            } else {
                this.issuerAndSerial = this.signerInfo.getIssuerEncoded();
            }

            // BigInteger.toByteArray gives minimal big-endian two's complement, which is what a
            // DER INTEGER holds; serial 128 yields bytes 00 80, the leading zero keeping it
            // positive.
            byte[] serialBytes = this.signerInfo.getSerialNumber().toByteArray();
            serialBytes = DerUtils.encode(DerUtils.INTEGER, serialBytes);
            this.issuerAndSerial = DerUtils.concatPair(this.issuerAndSerial, serialBytes);
            this.issuerAndSerial = DerUtils.encode(DerUtils.SEQUENCE, this.issuerAndSerial);
        }

        body = DerUtils.concatPair(body, this.issuerAndSerial);
        body = DerUtils.concatPair(body, this.digestAlgorithm);
        // Unlike the guarded fields, the signature algorithm and signature bytes are rebuilt on
        // every call, so values set through their setters are overwritten here.
        this.signatureAlgorithm = this.encodeAlgorithm(this.signerInfo.getSignatureOid());
        body = DerUtils.concatPair(body, this.signatureAlgorithm);
        this.signatureBytes = DerUtils.encode(DerUtils.OCTET_STRING, this.signerInfo.getSignature());
        body = DerUtils.concatPair(body, this.signatureBytes);
        body = DerUtils.encode(DerUtils.SEQUENCE, body);
        body = DerUtils.encode(DerUtils.SET_CONSTRUCTED, body);
        return body;
    }

    public SignerInfo getSignerInfo() {
        return this.signerInfo;
    }

    /**
     * Clears every cached part except version, so the next encode rebuilds all of them from the
     * new SignerInfo.
     */
    public void setSignerInfo(SignerInfo signerInfo) {
        this.signerInfo = signerInfo;
        this.digestAlgorithms = null;
        this.contentInfo = null;
        this.encodedCertificates = null;
        this.issuerAndSerial = null;
        this.digestAlgorithm = null;
        this.signatureAlgorithm = null;
        this.signatureBytes = null;
    }

    public byte[] getDigestAlgorithms() {
        return this.digestAlgorithms;
    }

    public void setDigestAlgorithms(byte[] digestAlgorithms) {
        this.digestAlgorithms = digestAlgorithms;
    }

    public byte[] getContentInfo() {
        return this.contentInfo;
    }

    public void setContentInfo(byte[] contentInfo) {
        this.contentInfo = contentInfo;
    }

    public byte[] getEncodedCertificates() {
        return this.encodedCertificates;
    }

    public void setEncodedCertificates(byte[] encodedCertificates) {
        this.encodedCertificates = encodedCertificates;
    }

    public byte[] getIssuerAndSerial() {
        return this.issuerAndSerial;
    }

    public void setIssuerAndSerial(byte[] issuerAndSerial) {
        this.issuerAndSerial = issuerAndSerial;
    }

    public byte[] getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public void setDigestAlgorithm(byte[] digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public byte[] getSignatureAlgorithm() {
        return this.signatureAlgorithm;
    }

    public void setSignatureAlgorithm(byte[] signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public byte[] getSignatureBytes() {
        return this.signatureBytes;
    }

    public void setSignatureBytes(byte[] signatureBytes) {
        this.signatureBytes = signatureBytes;
    }

    public byte[] getVersion() {
        return this.version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }
}
