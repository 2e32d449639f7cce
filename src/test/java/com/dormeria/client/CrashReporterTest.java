package com.dormeria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syronex.ui.stksystem.SystemRun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.account.CrashReceiver;

/**
 * From the start: the login registers the crash reporter at the setting's address (the
 * stand-ins' receiver); an uncaught exception on an app thread reaches it with its call stack, and an
 * upload the receiver can't take stays on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void uncaughtExceptionReachesTheReceiverAndARefusedUploadStaysOnDisk() throws Exception {
        // the runtime's own handler, which the reporter hands on to (on a device it ends the process)
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        SystemRun run = new SystemRun();
        try {
            run.server.switchServicesOn(true);
            run.launch("離線").closeGuide().waitFor("自選報價");
            crash("quote feed broke");
            run.waitUntil("the report", () -> !run.web.crashes().reports().isEmpty());
            CrashReceiver.Report report = run.web.crashes().reports().get(0);
            assertEquals("Atom", report.fields.get("Project"));
            assertEquals("1234567894", report.fields.get("UserAccount"));
            String stack = unzipFirstEntry(report.file);
            assertTrue(stack, stack.contains("IllegalStateException: quote feed broke"));
            assertTrue(stack, stack.contains("ThreadName = quote-feed"));
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "eterrorreport");
            run.waitUntil("the sent report's files deleted", () -> dir.list().length == 0);

            // the receiver is down: the report stays, for the next start to send
            run.web.close();
            crash("quote feed broke again");
            run.waitUntil("the report kept", () -> dir.list((d, name) -> name.endsWith(".zip") || name.endsWith(".params")).length == 2);
            assertEquals(1, run.web.crashes().reports().size());
        } finally {
            run.stop();
        }
    }

    @Test
    public void initWithoutUrlFails() {
        assertFalse(CrashReporter.init(RuntimeEnvironment.getApplication(), "Atom", "1", "3.90 R01", null));
    }

    /** A report folder over the limit with no report in it, only other files, is left as it is. */
    @Test
    public void trimOfAFolderWithNoReportEnds() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trimtest");
        dir.mkdirs();
        Files.write(new File(dir, "big.zip").toPath(), new byte[2048]);
        long[] size = {0};
        Thread trim = new Thread(() -> size[0] = CrashFiles.trimDirToLimit(dir.getPath(), 1024L));
        trim.setDaemon(true);
        trim.start();
        trim.join(20000);
        assertFalse("the trim still runs", trim.isAlive());
        assertEquals(2048L, size[0]);
    }

    /** An uncaught exception on a thread of the app's. */
    private static void crash(String message) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "quote-feed");
        worker.start();
        worker.join();
    }

    private static String unzipFirstEntry(byte[] zipped) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped))) {
            assertNotNull(zip.getNextEntry());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            zip.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
