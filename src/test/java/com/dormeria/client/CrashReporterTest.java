package com.dormeria.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job L8: an uncaught exception reaches the crash receiver with its call stack. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void uncaughtExceptionIsUploadedWithItsCallStack() throws Exception {
        BlockingQueue<byte[]> bodies = new ArrayBlockingQueue<>(4);
        HttpServer receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/crashinforeceiver/CrashInfoReceiver.php", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
            String url = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/crashinforeceiver/CrashInfoReceiver.php";
            Context context = RuntimeEnvironment.getApplication();
            assertTrue(CrashReporter.init(context, "Atom", "123456789", "3.90 R01", url));

            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("quote feed broke"));

            byte[] body = bodies.poll(20, TimeUnit.SECONDS);
            assertNotNull("no report arrived", body);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("name=\"Project\"") && text.contains("Atom"));
            String report = unzipFirstEntry(body, text.indexOf("PK\u0003\u0004"));
            assertTrue(report, report.contains("IllegalStateException: quote feed broke"));
            assertTrue(report, report.contains("CrashReporterTest.uncaughtExceptionIsUploadedWithItsCallStack"));
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    public void initWithoutUrlFails() {
        assertFalse(CrashReporter.init(RuntimeEnvironment.getApplication(), "Atom", "1", "3.90 R01", null));
    }

    private static String unzipFirstEntry(byte[] body, int start) throws Exception {
        assertTrue("no zip in the upload", start >= 0);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            assertNotNull(zip.getNextEntry());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            zip.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
