package com.syronex.kernel.clientinfoservicedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trim of the usage log scans it a full chunk at a time for the first record that is to be kept. */
@RunWith(RobolectricTestRunner.class)
public class ClientInfoLogTrimTest {

    @Test
    public void aFullChunkOfOldRecordsIsScannedToItsLastWholeRecord() {
        // 4096 bytes of 3-byte records (type 3), so the last record starts at the chunk's last byte
        byte[] chunk = new byte[ClientInfoData.FILE_READ_MAX];
        for (int i = 0; i < chunk.length; i += 3)
            chunk[i] = 0x30;
        CI_DATE_TIME retain = new CI_DATE_TIME();
        retain.uYear = 2020;
        retain.uMonth = 1;
        retain.uDay = 1;
        assertFalse(new ClientInfoData("com.syronex.ap.atom").scanRecords(chunk, chunk.length, retain));
        assertEquals(4092, retain.rlOffset); // the cut record is read whole with the next chunk
    }

    @Test
    public void aDateRecordLateInTheMonthAndYearIsKept() {
        // the date record as the service writes it: type 1, length 2, 2024-12-19
        byte[] chunk = new byte[3];
        CI_EncDecValue field = new CI_EncDecValue();
        for (int[] f : new int[][] {{1, 4}, {2, 4}, {2024 - 2008, 7}, {12, 4}, {19, 5}}) {
            field.value = f[0];
            field.bitCount = (byte) f[1];
            ClientInfoData.SetValue(chunk, field);
        }
        CI_DATE_TIME retain = new CI_DATE_TIME();
        retain.uYear = 2024;
        retain.uMonth = 12;
        retain.uDay = 9;
        assertTrue(new ClientInfoData("com.syronex.ap.atom").scanRecords(chunk, chunk.length, retain));
    }
}
