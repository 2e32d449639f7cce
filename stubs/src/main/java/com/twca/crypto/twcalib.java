// Stand-in for TWCA's twcalib (the Taiwan CA's certificate and signing library: proprietary and
// native, served by no registry). It does what java.security can: it reads a PKCS#12 key set (Base64),
// signs with RSA PKCS#1 v1.5 over SHA-256 and reads the certificate's fields; a new key's certificate
// request (PKCS#10) is BouncyCastle's bcpkix's, and ImportCert joins the key to the certificate issued
// for it in a PKCS#12 key set. Return codes: 0 is success.
package com.twca.crypto;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class twcalib {
    private static final int ERR_KEY = 5001;
    private static final int ERR_NO_KEY = 5002;
    private static final int ERR_SIGN = 5003;
    private static final Pattern CN = Pattern.compile("(?:^|,)CN=((?:\\\\.|[^,])*)");

    private PrivateKey key;
    private X509Certificate cert;
    private String keySet;
    private String signature;
    private String csr;

    public int Load(Context context) {
        return 0;
    }

    /** Reads the key and certificate from a Base64 PKCS#12 key set. */
    public int LoadRSAKey(String keySet, String password) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(keySet)), password.toCharArray());
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    key = (PrivateKey) store.getKey(alias, password.toCharArray());
                    cert = (X509Certificate) store.getCertificate(alias);
                    this.keySet = keySet;
                    return 0;
                }
            }
            return ERR_NO_KEY;
        } catch (Exception e) {
            return ERR_KEY;
        }
    }

    /** Signs the UTF-8 bytes of data; getSignature then gives the signature in Base64. */
    public int PKCS1Sign(String data) {
        if (key == null) {
            return ERR_NO_KEY;
        }
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(signer.sign());
            return 0;
        } catch (Exception e) {
            return ERR_SIGN;
        }
    }

    /**
     * A new RSA key and its PKCS#10 request (SHA-256, Base64 DER, getCSR); getKeySet gives the key
     * (Base64 PKCS#8) until ImportCert joins it to its certificate.
     */
    public int MakeCSR(int bits, String subject, String password) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits);
            KeyPair pair = generator.generateKeyPair();
            csr = Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(new X500Principal(subject), pair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded());
            keySet = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
            return 0;
        } catch (Exception e) {
            return ERR_KEY;
        }
    }

    /**
     * The key of the key set (MakeCSR's, or a PKCS#12 key set's) and its certificate (Base64 DER) in a
     * new PKCS#12 key set under the password, which getKeySet then gives.
     */
    public int ImportCert(String keySet, String password, String cert, int flags) {
        try {
            PrivateKey newKey;
            try {
                newKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(keySet)));
            } catch (Exception e) {
                if (LoadRSAKey(keySet, password) != 0)
                    return ERR_KEY;
                newKey = key;
            }
            Certificate issued = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert)));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("key", newKey, password.toCharArray(), new Certificate[] {issued});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, password.toCharArray());
            this.keySet = Base64.getEncoder().encodeToString(out.toByteArray());
            return 0;
        } catch (Exception e) {
            return ERR_KEY;
        }
    }

    public String getSignature() {
        return signature;
    }

    public String getCN() {
        Matcher m = CN.matcher(cert.getSubjectX500Principal().getName());
        return m.find() ? m.group(1) : "";
    }

    public String getHexSN() {
        return cert.getSerialNumber().toString(16).toUpperCase(Locale.US);
    }

    /** yyyyMMddHHmmss in the device's zone, where the app compares its date with today's and the issuer dated it. */
    public String getNotafter() {
        return format(cert.getNotAfter());
    }

    public String getNotbefore() {
        return format(cert.getNotBefore());
    }

    public String getCSR() {
        return csr;
    }

    public String getKeySet() {
        return keySet;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
