package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.ServiceEncDecClient;

public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

    /**
     * Decodes one five-forces IV reply from the bit stream and writes it under code 49690. The
     * reads must stay in this exact order, because each field's width depends on the flag read
     * just before it.
     */
    private boolean writeFiveForcesAnalysisIV() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_IV TempData = new FS_REPLY_FIVE_FORCES_ANALYSIS_IV();

        TempData.Unit = (short) GetValue(1);
        TempData.StockID = (int) GetValue(15);

        // A 4-bit count allows 0 to 15 records.
        int Count = (int) GetValue(4);
        long WriteCount = 1L;
        if (Count > 0) {
            // Integer division by 10000 drops the last four digits of the trade date. A 7-bit
            // offset, from 0 to 127, is then subtracted.
            int Year = (int) (getTradeDate() / 10000 - GetValue(7));
            int Month = (int) GetValue(4);

            for (int ii = 0; ii < Count; ii++) {
                // Each record advances the month by a 2-bit step times 3, that is by 0, 3, 6 or 9
                // months. For example, month 12 with step 1 gives 15, which wraps to month 3 of
                // the next year. At most one wrap is applied per record.
                Month += (int) GetValue(2) * 3;
                if (Month > 12) {
                    Year++;
                    Month -= 12;
                }
                TempData.array[ii].DataYear = (short) Year;
                TempData.array[ii].DataMonth = (byte) Month;

                // a 2-bit flag selects the bit width of the following value
                long Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR608 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR608 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR608 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR608 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR610 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR610 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR610 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR610 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR612 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR612 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR612 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR612 = (int) GetValue(32, true);

                Flag = GetValue(2);
                // TR607 and TR613 use narrower width sets than the other fields. Flag 3 still
                // reads a full 32 bits.
                if (Flag == 0)
                    TempData.array[ii].TR607 = (int) GetValue(8, true);
                else if (Flag == 1)
                    TempData.array[ii].TR607 = (int) GetValue(12, true);
                else if (Flag == 2)
                    TempData.array[ii].TR607 = (int) GetValue(16, true);
                else if (Flag == 3)
                    TempData.array[ii].TR607 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR613 = (int) GetValue(8, true);
                else if (Flag == 1)
                    TempData.array[ii].TR613 = (int) GetValue(14, true);
                else if (Flag == 2)
                    TempData.array[ii].TR613 = (int) GetValue(20, true);
                else if (Flag == 3)
                    TempData.array[ii].TR613 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR609 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR609 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR609 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR609 = (int) GetValue(32, true);

                // A decoded zero in TR609 is stored as Integer.MIN_VALUE, so zero never reaches
                // the written record for this field.
                if (TempData.array[ii].TR609 == 0)
                    TempData.array[ii].TR609 = Integer.MIN_VALUE;

                Flag = GetValue(2);
                // TR611 has its own width set of 16, 24, 30 or 32 bits.
                if (Flag == 0)
                    TempData.array[ii].TR611 = (int) GetValue(16, true);
                else if (Flag == 1)
                    TempData.array[ii].TR611 = (int) GetValue(24, true);
                else if (Flag == 2)
                    TempData.array[ii].TR611 = (int) GetValue(30, true);
                else if (Flag == 3)
                    TempData.array[ii].TR611 = (int) GetValue(32, true);

                if (TempData.array[ii].TR611 == 0)
                    TempData.array[ii].TR611 = Integer.MIN_VALUE;

                TempData.DataCount++;
            }
        }
        // With no records the reply is still written, but with a write count of 0.
        if (TempData.DataCount <= 0)
            WriteCount = 0L;

        WriteData(49690, WriteCount, TempData);
        // This method always returns true.
        return true;
    }

    /**
     * Uses the same header and date stepping as the IV reply, with two fields per record, and
     * writes under code 49691.
     */
    private boolean writeFiveForcesAnalysisV() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_V TempData = new FS_REPLY_FIVE_FORCES_ANALYSIS_V();

        TempData.Unit = (short) GetValue(1);
        TempData.StockID = (int) GetValue(15);

        int Count = (int) GetValue(4);
        long WriteCount = 1L;
        if (Count > 0) {
            int Year = (int) (getTradeDate() / 10000 - GetValue(7));
            int Month = (int) GetValue(4);

            for (int ii = 0; ii < Count; ii++) {
                Month += (int) GetValue(2) * 3;
                if (Month > 12) {
                    Year++;
                    Month -= 12;
                }
                TempData.array[ii].DataYear = (short) Year;
                TempData.array[ii].DataMonth = (byte) Month;

                // a 2-bit flag selects the bit width of the following value
                long Flag = GetValue(2);
                // TR504 is read without the true argument that the other fields pass. It is kept
                // as the full long, with no int cast.
                if (Flag == 0)
                    TempData.array[ii].TR504 = GetValue(14);
                else if (Flag == 1)
                    TempData.array[ii].TR504 = GetValue(22);
                else if (Flag == 2)
                    TempData.array[ii].TR504 = GetValue(28);
                else if (Flag == 3)
                    TempData.array[ii].TR504 = GetValue(32);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR507 = (int) GetValue(18, true);
                else if (Flag == 1)
                    TempData.array[ii].TR507 = (int) GetValue(24, true);
                else if (Flag == 2)
                    TempData.array[ii].TR507 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR507 = (int) GetValue(32, true);

                TempData.DataCount++;
            }
        }
        if (TempData.DataCount <= 0)
            WriteCount = 0L;

        WriteData(49691, WriteCount, TempData);
        return true;
    }
}
