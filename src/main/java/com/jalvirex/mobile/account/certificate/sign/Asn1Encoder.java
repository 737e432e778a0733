/*
 * Builds DER byte arrays for certificate and PKCS#7 structures by nesting DerUtils calls: each
 * piece is encoded, concatenated with its siblings, then wrapped in a container tag. The class
 * keeps no state of its own, and SignerInfoEncoder subclasses it to reuse encodeAlgorithm and
 * encodeName and the constants below.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

/**
 * ASN.1/DER 编码辅助方法
 */
public class Asn1Encoder {
    /**
     * Each constant is a complete encoded element rather than raw OID content, so callers
     * concatenate it directly (as SignerInfoEncoder does) instead of wrapping it in
     * DerUtils.OBJECT_IDENTIFIER again.
     */
    public static final byte[] PKCS7_ENVELOPED_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 7, 4};
    public static final byte[] PKCS7_DIGESTED_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 7, 5};
    public static final byte[] PKCS7_DATA_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 7, 1};
    public static final byte[] PKCS7_SIGNED_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 7, 2};
    public static final byte[] PKCS7_ENCRYPTED_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 7, 6};
    public static final byte[] PKCS7_ENVELOPED_DATA_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 7, 3};

    public Asn1Encoder() {
    }

    /**
     * Concatenates the encoded extensions in list order, wraps them in one SEQUENCE, then wraps
     * that in an outer tag 163; an empty list still yields both wrappers around empty content.
     * Every element must be an Extension or the cast throws.
     */
    public byte[] encodeExtensions(ArrayList<?> extensions) {
        byte[] es = new byte[0];
        int size = extensions.size();

        for(int i = 0; i < size; ++i) {
            byte[] encoded = this.encodeExtension((Extension)extensions.get(i));
            es = DerUtils.concatPair(es, encoded);
        }

        es = DerUtils.encode(DerUtils.SEQUENCE, es);
        return DerUtils.encode(163, es);
    }

    /**
     * Encodes the OID, adds the TRUE flag only when critical, then appends getValue() unchanged,
     * so that value must already be a complete encoded element.
     */
    private byte[] encodeExtension(Extension extension) {
        byte[] all = DerUtils.encodeOid(extension.getOid());
        all = DerUtils.encode(DerUtils.OBJECT_IDENTIFIER, all);
        if(extension.isCritical()) {
            all = DerUtils.concatPair(all, DerUtils.ENCODED_TRUE_FLAGS);
        }

        all = DerUtils.concatPair(all, extension.getValue());
        return DerUtils.encode(DerUtils.SEQUENCE, all);
    }

    /**
     * Produces SEQUENCE { OBJECT IDENTIFIER, NULL }, with NULL as the parameters; a null OID
     * string returns null instead of an empty sequence.
     */
    public byte[] encodeAlgorithm(String oidstr) {
        byte[] bs;
        if(oidstr == null) {
            bs = null;
        } else {
            byte[] oid = DerUtils.encodeOid(oidstr);
            oid = DerUtils.encode(DerUtils.OBJECT_IDENTIFIER, oid);
            byte[] alg = DerUtils.concatPair(oid, DerUtils.NULL_DER);
            bs = DerUtils.encode(DerUtils.SEQUENCE, alg);
        }

        return bs;
    }

    /**
     * X500Principal parses the distinguished-name string and returns its DER form; a malformed
     * name makes the constructor throw IllegalArgumentException.
     */
    public byte[] encodeName(String dn) throws IOException {
        X500Principal name = new X500Principal(dn);
        return name.getEncoded();
    }
}
