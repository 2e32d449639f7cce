/*
 * Drives registration through the screens: a number is entered, the code the server recorded for
 * it is read back and typed in, and success makes the server store that number as the member
 * phone. A nine-digit number records no code, and a wrong code stores no member phone.
 */
package com.syronex.ui.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A non-member registers with a mobile number and the code sent to it, within 180 s. */
@RunWith(RobolectricTestRunner.class)
public class MemberRegistrationTest {
    private static final String PHONE = "0912345678";
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        // the unpaid account is led to payment, which sends a non-member to registration
        run.launch("電話確認");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void theCodeSentToTheNumberMakesTheAccountAMember() {
        // Waiting for the countdown means the request has reached the server before its recorded
        // code is read.
        run.type("請輸入行動電話號碼", PHONE).tap("電話確認").waitFor("驗證碼確認").waitFor("/180秒");
        String code = run.server.accounts().smsCode(PHONE);
        assertNotNull(code);
        run.type("請輸入驗證碼", code).tap("驗證碼確認").waitFor("會員註冊成功");
        assertEquals(PHONE, run.server.accounts().memberPhone(1234567894L));
        // the member goes on to payment
        run.tap("線上繳費").waitFor("資費方案");
    }

    @Test
    public void aWrongCodeOrNumberIsRefused() {
        run.type("請輸入行動電話號碼", "091234567").tap("電話確認").waitFor("行動電話號碼輸入錯誤!");
        // The short number is refused before any code is recorded for it.
        assertNull(run.server.accounts().smsCode("091234567"));
        run.tap("確定").type("請輸入行動電話號碼", PHONE).tap("電話確認").waitFor("驗證碼確認");
        String code = run.server.accounts().smsCode(PHONE);
        // Picks a code that always differs from the sent one: "1111" when the sent code is "0000",
        // otherwise "0000".
        run.type("請輸入驗證碼", code.equals("0000") ? "1111" : "0000").tap("驗證碼確認").waitFor("驗證碼錯誤!");
        assertNull(run.server.accounts().memberPhone(1234567894L));
    }
}
