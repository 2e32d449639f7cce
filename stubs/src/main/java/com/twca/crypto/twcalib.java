// Stand-in for TWCA's twcalib (the Taiwan CA's certificate and signing library: proprietary and
// native, served by no registry). It does what java.security can: it reads a PKCS#12 key set (Base64),
// signs with RSA PKCS#1 v1.5 over SHA-256 and reads the certificate's fields. It makes no certificate
// requests, so MakeCSR and ImportCert fail. Return codes: 0 is success.
package com.twca.crypto;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class twcalib {
    private static final int ERR_KEY = 5001;
    private static final int ERR_NO_KEY = 5002;
    private static final int ERR_SIGN = 5003;
    private static final int ERR_UNSUPPORTED = 5004;
    private static final Pattern CN = Pattern.compile("(?:^|,)CN=((?:\\\\.|[^,])*)");

    private PrivateKey key;
    private X509Certificate cert;
    private String keySet;
    private String signature;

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

    public int MakeCSR(int bits, String subject, String password) {
        return ERR_UNSUPPORTED;
    }

    public int ImportCert(String keySet, String password, String cert, int flags) {
        return ERR_UNSUPPORTED;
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

    /** yyyyMMddHHmmss in UTC. */
    public String getNotafter() {
        return format(cert.getNotAfter());
    }

    public String getNotbefore() {
        return format(cert.getNotBefore());
    }

    public String getCSR() {
        return null;
    }

    public String getKeySet() {
        return keySet;
    }

    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
