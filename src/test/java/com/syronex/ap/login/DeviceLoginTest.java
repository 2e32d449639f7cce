package com.syronex.ap.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On its first start the app finds the device's account through the account web API and logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void theDevicesAccountLogsInAndTheUnpaidAccountIsLedToPayment() {
        // paid services off: the login ends at payment, which asks a non-member to register first
        run.launch("電話確認");
        assertEquals(1234567894L, BmsData.GetSerialNumber());
        assertNotNull(run.find("新會員未註冊"));
    }

    @Test
    public void aDeviceWithNoAccountIsToldSo() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        run.launch("取得註冊帳號失敗");
        assertNotNull(run.find("無法取得帳密"));
        // 離開程式 ends the app; the login does not start again and ask anew
        run.tap("離開程式").waitUntil("the app ends", () -> run.activity().isFinishing());
        for (int i = 0; i < 30; i++) {
            run.step();
            assertNull(run.find("無法取得帳密"));
        }
    }
}
