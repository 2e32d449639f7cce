/*
 * Builds a packet the way the broker connectors do and checks it against the certificate. The test
 * writes a fresh RSA PKCS#12 keystore, gives twcalib its Base64 text, and lets it sign an order
 * with PKCS#1. The signature, CN and hex serial go into the packet. The keystore is then opened
 * with the standard KeyStore API to compare CN and serial and to verify the signature.
 */
package com.syronex.kernel.talkwith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.twca.crypto.twcalib;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Order signing as the broker connectors in kernel.talkwith do it: load the PKCS#12 key set (Base64
 * of the file), sign the order with PKCS#1 and put signature, CN and serial number into the packet.
 */
@RunWith(RobolectricTestRunner.class)
public class TwcaSignTest {

    @Test(timeout = 60000)
    public void signedOrderVerifiesWithTheCertificate() throws Exception {
        File p12 = File.createTempFile("twca-test", ".p12");
        // The empty temporary file is deleted so that keytool creates the keystore at that path
        // itself.
        Files.delete(p12.toPath());
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-keysize", "2048", "-alias", "user", "-dname", "CN=A123456789-00-TWCA, O=Test",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getPath(),
                "-storepass", "pin1234", "-keypass", "pin1234").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The key set handed to the library is the whole keystore file, Base64-encoded.
        String keySet = Base64.getEncoder().encodeToString(Files.readAllBytes(p12.toPath()));
        Context context = RuntimeEnvironment.getApplication();
        String order = "1|2330|B|1000|585.0";

        twcalib lib = new twcalib();
        assertEquals(0, lib.Load(context));
        // A wrong password must give a non-zero result; the right one must then load with 0.
        assertNotEquals(0, lib.LoadRSAKey(keySet, "wrong"));
        assertEquals(0, lib.LoadRSAKey(keySet, "pin1234"));
        assertEquals(0, lib.PKCS1Sign(order));
        // Because the packet starts with '|', splitting gives an empty field 0, then Q7 at 1, Q8
        // at 2, Q9 at 3 and PL at 4.
        String packet = String.format("|Q7=%s|Q8=%s|Q9=%s|PL=%s|01=", lib.getSignature(), lib.getCN(), lib.getHexSN(), order);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            store.load(in, "pin1234".toCharArray());
        }
        X509Certificate cert = (X509Certificate) store.getCertificate("user");
        String[] fields = packet.split("\\|");
        assertEquals("Q8=A123456789-00-TWCA", fields[2]);
        // The serial must be the certificate's serial number in upper-case hexadecimal.
        assertEquals("Q9=" + cert.getSerialNumber().toString(16).toUpperCase(), fields[3]);
        // Verifies the Base64 signature with "Q7=" stripped, as SHA256withRSA over the order's
        // UTF-8 bytes, with the certificate's public key.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert);
        verifier.update(order.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(fields[1].substring(3))));
        // The validity end read back must come after its start.
        assertTrue(lib.getNotafter().compareTo(lib.getNotbefore()) > 0);
    }
}
