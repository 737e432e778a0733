/*
 * Keeps one PKCS#12 file per user ID in the app's private "certificates" directory, protected by
 * the password given on import. Imports decode Base64 content, open it with that password, and
 * write it whole or only the key entry from one issuer. Reading and signing reopen the file with
 * the password and use the first key entry; attachedSign signs with SHA256withRSA and gives the
 * parts to SignerInfo, whose output is returned as Base64.
 */
package com.jalvirex.mobile.account.certificate;

import android.content.Context;
import android.util.Base64;

import com.jalvirex.mobile.account.base.utils.BASE64Encoder;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.exception.CertificateNullException;
import com.jalvirex.mobile.account.certificate.exception.IdNotExistException;
import com.jalvirex.mobile.account.certificate.exception.IdNullException;
import com.jalvirex.mobile.account.certificate.exception.ParseCertificateException;
import com.jalvirex.mobile.account.certificate.sign.SignerInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.security.auth.x500.X500Principal;

/**
 * 证书管理：按用户ID在应用私有目录保存PKCS#12证书，并用其私钥做PKCS#7带原文签名
 */
public class CertificateManager {

    /**
     * Object identifiers given to SignerInfo as the digest and signature algorithms; they must
     * match the SHA256withRSA signature in attachedSign.
     */
    private static final String SHA256_OID = "2.16.840.1.101.3.4.2.1";
    private static final String RSA_OID = "1.2.840.113549.1.1.1";

    private static CertificateManager instance;

    private final String licence;

    private CertificateManager(String licence) {
        this.licence = licence;
    }

    /**
     * The first call's licence is kept; later calls return that instance whatever licence they
     * pass, and context is not read.
     */
    public static synchronized CertificateManager getInstance(Context context, String licence) {
        if (instance == null) {
            instance = new CertificateManager(licence);
        }
        return instance;
    }

    /**
     * Each user ID maps to one .p12 file, so importing again for the same ID replaces the earlier
     * certificate.
     */
    private static File certFile(Context context, String userId) {
        return new File(context.getDir("certificates", Context.MODE_PRIVATE), userId + ".p12");
    }

    /** Parses the Base64 PKCS#12 content with pwd. */
    private static KeyStore parse(String userId, String content, String pwd) throws Exception {
        // ID is checked before content, so an empty ID is reported even when content is also
        // empty.
        if (StringHelper.isEmpty(userId)) {
            throw new IdNullException("用户ID不能为空");
        }
        if (StringHelper.isEmpty(content)) {
            throw new CertificateNullException("证书内容不能为空");
        }
        // Any decode or load failure, such as bad Base64 or a wrong password, becomes
        // ParseCertificateException carrying the cause's message.
        try {
            return load(new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT)), pwd);
        } catch (Exception e) {
            throw new ParseCertificateException("证书解析失败：" + e.getMessage());
        }
    }

    private static KeyStore load(InputStream in, String pwd) throws Exception {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The stream is closed in finally whether loading succeeds or fails.
            keyStore.load(in, pwd.toCharArray());
            return keyStore;
        } finally {
            in.close();
        }
    }

    private static void store(Context context, String userId, KeyStore keyStore, String pwd) throws Exception {
        OutputStream out = new FileOutputStream(certFile(context, userId));
        try {
            keyStore.store(out, pwd.toCharArray());
        } finally {
            out.close();
        }
    }

    /** The stored key store of userId, opened with pwd. */
    private static KeyStore stored(Context context, String userId, String pwd) throws Exception {
        File file = certFile(context, userId);
        // A missing file gives IdNotExistException; a wrong password fails inside load.
        if (!file.exists()) {
            throw new IdNotExistException("用户[" + userId + "]的证书不存在");
        }
        return load(new FileInputStream(file), pwd);
    }

    /** The first key entry's alias, or null. */
    private static String keyAlias(KeyStore keyStore) throws Exception {
        // Takes the first key entry in the store's alias order and skips certificate-only entries;
        // null when there is none.
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        return null;
    }

    public void importCert(Context context, String userId, String content, String pwd) throws Exception {
        store(context, userId, parse(userId, content, pwd), pwd);
    }

    public void importCertByIssuer(Context context, String userId, String content, String pwd, String issuer) throws Exception {
        KeyStore keyStore = parse(userId, content, pwd);
        // An issuer that isn't a valid distinguished name throws here, before any entry is
        // checked.
        X500Principal wanted = new X500Principal(issuer);
        for (String alias : Collections.list(keyStore.aliases())) {
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
            // X500Principal.equals compares canonical forms, so names that differ only in case or
            // spacing can still match; only the first match is kept.
            if (keyStore.isKeyEntry(alias) && cert.getIssuerX500Principal().equals(wanted)) {
                KeyStore single = KeyStore.getInstance("PKCS12");
                // Loading with null sets up an empty store, which setKeyEntry needs.
                single.load(null, null);
                single.setKeyEntry(alias, keyStore.getKey(alias, pwd.toCharArray()), pwd.toCharArray(),
                        keyStore.getCertificateChain(alias));
                store(context, userId, single, pwd);
                return;
            }
        }
        // No key entry has that issuer, so nothing is written.
        throw new CertificateNullException("没有颁发者为[" + issuer + "]的证书");
    }

    /**
     * @return 证书信息；未导入或密码打不开时为null
     */
    public CertificateInfo getCertificateInfo(Context context, String userId, String pwd) {
        // Every failure gives null, so callers can't tell a missing certificate from a wrong
        // password.
        try {
            KeyStore keyStore = stored(context, userId, pwd);
            return new CertificateInfo((X509Certificate) keyStore.getCertificate(keyAlias(keyStore)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 带原文、含签名证书、无签名属性的PKCS#7 SignedData（DER）的Base64
     */
    public String attachedSign(Context context, String userId, byte[] content, String pwd) throws Exception {
        // Unlike getCertificateInfo, errors propagate: IdNotExistException when nothing was
        // imported, a load error when the password is wrong.
        KeyStore keyStore = stored(context, userId, pwd);
        String alias = keyAlias(keyStore);
        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);

        // initSign throws unless the stored key is an RSA private key.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign((PrivateKey) keyStore.getKey(alias, pwd.toCharArray()));
        signature.update(content);

        SignerInfo signerInfo = new SignerInfo();
        signerInfo.setDigestAlgorithm(SHA256_OID);
        signerInfo.setSignatureOid(RSA_OID);
        signerInfo.setContentBytes(content);
        signerInfo.addCertificate(cert);
        // Issuer and serial number identify the signing certificate within the signed data.
        signerInfo.setIssuerEncoded(cert.getIssuerX500Principal().getEncoded());
        signerInfo.setSerialNumber(cert.getSerialNumber());
        signerInfo.setSignature(signature.sign());
        return new BASE64Encoder().encode(signerInfo.getContent());
    }
}
