// Stand-in for ChangingTec's JPKI CGUtils (a certificate and signing library: proprietary, served by
// no registry). It does what java.security can: RSA key generation, PKCS#12 parsing and composing,
// RSA PKCS#1 v1.5 signing over SHA-256, and reading certificate fields; BouncyCastle's bcpkix makes
// the PKCS#10 requests. Keys are Base64 PKCS#8, certificates and requests Base64 DER. Every call sets
// the code that GetErrorCode returns, 0 on success.
package com.cg.jpki.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CGUtils {
    private static final int ERR_FAILED = 6001;
    private static final int ERR_NO_KEY = 6002;

    private int errorCode;
    private String cert;
    private String privateKey;

    public int GetErrorCode() {
        return errorCode;
    }

    public String GenerateRSAKey(int bits, String password, int flags) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits);
            errorCode = 0;
            return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            errorCode = ERR_FAILED;
            return null;
        }
    }

    /** A PKCS#10 request for the key's public half, signed with the key over the hash ("SHA1", "MD5"). */
    public String CreatePKCS10(String privateKey, String password, String subject, String hashAlgorithm, int flags) {
        try {
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) toKey(privateKey);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
            PKCS10CertificationRequest request = new JcaPKCS10CertificationRequestBuilder(new X500Principal(subject), publicKey)
                    .build(new JcaContentSignerBuilder(hashAlgorithm + "withRSA").build(key));
            errorCode = 0;
            return Base64.getEncoder().encodeToString(request.getEncoded());
        } catch (Exception e) {
            errorCode = ERR_FAILED;
            return null;
        }
    }

    public byte[] ComposePKCS12(String privateKey, String keyPassword, String cert, String pfxPassword) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("key", toKey(privateKey), pfxPassword.toCharArray(), new Certificate[] {toCert(cert)});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, pfxPassword.toCharArray());
            errorCode = 0;
            return out.toByteArray();
        } catch (Exception e) {
            errorCode = ERR_FAILED;
            return null;
        }
    }

    public int ParsePKCS12(byte[] pfx, String password) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pfx), password.toCharArray());
            errorCode = ERR_NO_KEY;
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    privateKey = Base64.getEncoder().encodeToString(store.getKey(alias, password.toCharArray()).getEncoded());
                    cert = Base64.getEncoder().encodeToString(store.getCertificate(alias).getEncoded());
                    errorCode = 0;
                    break;
                }
            }
        } catch (Exception e) {
            errorCode = ERR_FAILED;
        }
        return errorCode;
    }

    public String GetCert() {
        return cert;
    }

    public String GetPrivateKey() {
        return privateKey;
    }

    public byte[] PureSign(String privateKey, String password, byte[] data, int flags) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(toKey(privateKey));
            signer.update(data);
            errorCode = 0;
            return signer.sign();
        } catch (Exception e) {
            errorCode = ERR_FAILED;
            return null;
        }
    }

    public String CertGetSerialNumber(String cert) {
        try {
            errorCode = 0;
            return toCert(cert).getSerialNumber().toString(16).toUpperCase(Locale.US);
        } catch (Exception e) {
            errorCode = ERR_FAILED;
            return null;
        }
    }

    /** The subject distinguished name, RFC 2253 form. */
    public String CertGetSubject(String cert) {
        try {
            errorCode = 0;
            return toCert(cert).getSubjectX500Principal().getName();
        } catch (Exception e) {
            errorCode = ERR_FAILED;
            return null;
        }
    }

    private static PrivateKey toKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
    }

    private static X509Certificate toCert(String cert) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert)));
    }
}
