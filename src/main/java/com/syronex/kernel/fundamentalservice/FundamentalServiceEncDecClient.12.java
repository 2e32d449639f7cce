package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

// Decoders for the long-term investment, China investment, reinvestment and the
// three five-forces analysis replies.
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private static boolean flag;

    private boolean decodeLongTermInvest() {
        FS_REPLY_LONG_TERM_INVEST result = new FS_REPLY_LONG_TERM_INVEST();
        // Field order is the wire order. Every GetValue call consumes bits, so moving, adding or
        // dropping a read shifts every field after it.
        result.StockID = (int) GetValue(15);
        // The 1-bit flag chooses the width of the record count. A 0 means 6 bits (up to 63) and a
        // 1 means 9 bits (up to 511).
        long flag = GetValue(1);
        int count = 0;
        if (flag == 0) {
            count = (int) GetValue(6);
        } else {
            count = (int) GetValue(9);
        }
        // Date is built as yyyymm: the trade date's year minus a 7-bit offset, times 100, plus a
        // 4-bit month. getTradeDate() / 10000 keeps only the year digits. With that year Y, offset
        // 1 and month 6, Date is (Y - 1) * 100 + 6.
        result.Date = (int) (getTradeDate() / 10000 - GetValue(7)) * 100 + (int) GetValue(4);

        KernelLog.d("StkBaseKernel", "decLongTermInvest 內碼 = " + result.StockID
                + " 筆數 = " + count + " 資料日期 = " + result.Date);
        // Records beyond result.array.length are not read, so any bits for them stay in the
        // stream. The logged count is the number sent; DataCount is the number stored.
        for (int i = 0; i < count && i < result.array.length; i++) {
            long len = GetValue(6);
            // A zero length reads no string bits and leaves InvestName untouched.
            if (len > 0) {
                readUtf16String(result.array[i].InvestName, len + 1);
            }
            // Each numeric field is preceded by a 2-bit selector that picks its width. Larger
            // selectors give wider fields, and 3 always means a full 32 bits. The four branches
            // cover every value a 2-bit read can take. Each width must match the sender's, or all
            // later fields are misread.
            long flag2 = GetValue(2);
            if (flag2 == 0) {
                result.array[i].NNO8 = (int) GetValue(18, true);
            } else if (flag2 == 1) {
                result.array[i].NNO8 = (int) GetValue(24, true);
            } else if (flag2 == 2) {
                result.array[i].NNO8 = (int) GetValue(28, true);
            } else if (flag2 == 3) {
                result.array[i].NNO8 = (int) GetValue(32, true);
            }
            long flag3 = GetValue(2);
            if (flag3 == 0) {
                result.array[i].NNO9 = (int) GetValue(15, true);
            } else if (flag3 == 1) {
                result.array[i].NNO9 = (int) GetValue(22, true);
            } else if (flag3 == 2) {
                result.array[i].NNO9 = (int) GetValue(27, true);
            } else if (flag3 == 3) {
                result.array[i].NNO9 = (int) GetValue(32, true);
            }
            long flag4 = (int) GetValue(2);
            if (flag4 == 0) {
                result.array[i].NNO5 = (int) GetValue(17);
            } else if (flag4 == 1) {
                result.array[i].NNO5 = (int) GetValue(23);
            } else if (flag4 == 2) {
                result.array[i].NNO5 = (int) GetValue(28);
            } else if (flag4 == 3) {
                result.array[i].NNO5 = (int) GetValue(32);
            }
            long len2 = GetValue(4);
            if (len2 > 0) {
                readUtf16String(result.array[i].ACC, len2 + 1);
            }
            long flag6 = (int) GetValue(2);
            if (flag6 == 0) {
                result.array[i].NO6 = (int) GetValue(14);
            } else if (flag6 == 1) {
                result.array[i].NO6 = (int) GetValue(20);
            } else if (flag6 == 2) {
                result.array[i].NO6 = (int) GetValue(26);
            } else if (flag6 == 3) {
                result.array[i].NO6 = (int) GetValue(32);
            }
            long flag7 = (int) GetValue(2);
            if (flag7 == 0) {
                result.array[i].NO7 = (int) GetValue(10);
            } else if (flag7 == 1) {
                result.array[i].NO7 = (int) GetValue(12);
            } else if (flag7 == 2) {
                result.array[i].NO7 = (int) GetValue(14);
            } else if (flag7 == 3) {
                result.array[i].NO7 = (int) GetValue(32);
            }
            // DataCount ends as the smaller of count and the array length.
            result.DataCount++;
        }

        // The status is 1 only when at least one record was stored. The result object is passed
        // even when it is empty, and the method returns true in every case.
        WriteData(49684, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    private boolean decodeChinaInvest() {
        FS_REPLY_CHINA_INVEST result = new FS_REPLY_CHINA_INVEST();
        result.StockID = (int) GetValue(15);
        // The header matches the long-term reply except that the wide count is 8 bits (up to 255).
        long flag = GetValue(1);
        int count = 0;
        if (flag == 0) {
            count = (int) GetValue(6);
        } else {
            count = (int) GetValue(8);
        }
        result.Date = (int) (getTradeDate() / 10000 - GetValue(7)) * 100 + (int) GetValue(4);

        KernelLog.d("StkBaseKernel", "decChinaInvest 內碼 = " + result.StockID
                + " 筆數 = " + count + " 資料日期 = " + result.Date);
        for (int i = 0; i < count && i < result.array.length; i++) {

            // The name length here is 5 bits, one fewer than in the other two investment replies.
            long len = GetValue(5);
            if (len > 0) {
                readUtf16String(result.array[i].InvestName, len + 1);
            }
            long flag2 = GetValue(2);
            if (flag2 == 0) {
                result.array[i].NtendInv = (int) GetValue(18, true);
            } else if (flag2 == 1) {
                result.array[i].NtendInv = (int) GetValue(24, true);
            } else if (flag2 == 2) {
                result.array[i].NtendInv = (int) GetValue(28, true);
            } else if (flag2 == 3) {
                result.array[i].NtendInv = (int) GetValue(32, true);
            }
            long flag3 = GetValue(2);
            if (flag3 == 0) {
                result.array[i].InvPct = (int) GetValue(10);
            } else if (flag3 == 1) {
                result.array[i].InvPct = (int) GetValue(12);
            } else if (flag3 == 2) {
                result.array[i].InvPct = (int) GetValue(14);
            } else if (flag3 == 3) {
                result.array[i].InvPct = (int) GetValue(32);
            }
            long flag4 = (int) GetValue(2);
            if (flag4 == 0) {
                result.array[i].EPS = (int) GetValue(7, true);
            } else if (flag4 == 1) {
                result.array[i].EPS = (int) GetValue(11, true);
            } else if (flag4 == 2) {
                result.array[i].EPS = (int) GetValue(15, true);
            } else if (flag4 == 3) {
                result.array[i].EPS = (int) GetValue(32, true);
            }

            result.DataCount++;

        }

        WriteData(49685, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    private boolean decodeReinvest() {
        FS_REPLY_REINVEST result = new FS_REPLY_REINVEST();
        result.StockID = (int) GetValue(15);
        // The count is either 5 bits (up to 31) or 7 bits (up to 127).
        long flag = GetValue(1);
        int count = 0;
        if (flag == 0) {
            count = (int) GetValue(5);
        } else {
            count = (int) GetValue(7);
        }
        result.Date = (int) (getTradeDate() / 10000 - GetValue(7)) * 100 + (int) GetValue(4);

        KernelLog.d("StkBaseKernel", "decReInvest 內碼 = " + result.StockID
                + " 筆數 = " + count + " 資料日期 = " + result.Date);
        for (int i = 0; i < count && i < result.array.length; i++) {

            long len = GetValue(6);
            if (len > 0) {
                readUtf16String(result.array[i].InvestName, len + 1);
            }
            long flag2 = GetValue(2);
            if (flag2 == 0) {
                result.array[i].NetAsst = (int) GetValue(11, true);
            } else if (flag2 == 1) {
                result.array[i].NetAsst = (int) GetValue(18, true);
            } else if (flag2 == 2) {
                result.array[i].NetAsst = (int) GetValue(25, true);
            } else if (flag2 == 3) {
                result.array[i].NetAsst = (int) GetValue(32, true);
            }
            long flag3 = GetValue(2);
            if (flag3 == 0) {
                result.array[i].Incoma = (int) GetValue(8, true);
            } else if (flag3 == 1) {
                result.array[i].Incoma = (int) GetValue(15, true);
            } else if (flag3 == 2) {
                result.array[i].Incoma = (int) GetValue(22, true);
            } else if (flag3 == 3) {
                result.array[i].Incoma = (int) GetValue(32, true);
            }
            long flag4 = (int) GetValue(2);
            if (flag4 == 0) {
                result.array[i].Share = (int) GetValue(14);
            } else if (flag4 == 1) {
                result.array[i].Share = (int) GetValue(20);
            } else if (flag4 == 2) {
                result.array[i].Share = (int) GetValue(26);
            } else if (flag4 == 3) {
                result.array[i].Share = (int) GetValue(32);
            }
            // The InvestPct widths here (4, 6 and 7 bits) are narrower than in the China
            // investment reply (10, 12 and 14 bits), so the two decoders can't share this step.
            long flag5 = (int) GetValue(2);
            if (flag5 == 0) {
                result.array[i].InvPct = (int) GetValue(4);
            } else if (flag5 == 1) {
                result.array[i].InvPct = (int) GetValue(6);
            } else if (flag5 == 2) {
                result.array[i].InvPct = (int) GetValue(7);
            } else if (flag5 == 3) {
                result.array[i].InvPct = (int) GetValue(32);
            }

            result.DataCount++;

        }

        WriteData(49686, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    private boolean decodeFiveForcesAnalysisI() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_I result = new FS_REPLY_FIVE_FORCES_ANALYSIS_I();
        // In the five-forces replies, Unit is the first bit read, before StockID. The investment
        // replies start with StockID instead.
        result.Unit = (short) GetValue(1);
        result.StockID = (int) GetValue(15);
        // Count is 4 bits, so at most 15 records are sent.
        int Count = (int) GetValue(4);
        if (Count > 0) {
            // The base year and start month are read only when Count is positive. For an empty
            // reply, no date bits follow Count.
            int year = (int) (getTradeDate() / 10000 - GetValue(7));
            int month = (int) GetValue(4);
            for (int i = 0; i < Count && i < result.array.length; i++) {
                // each record advances by a number of quarters
                month += (int) GetValue(2) * 3;
                // The step is added before each record is stored, so record 0 is already one step
                // past the 4-bit start month. One subtraction is enough because the start is at
                // most 15 and a step adds at most 9, so month never exceeds 24. For example, start
                // 9 with step 2 gives 15, stored as month 3 of the next year. Step 1 gives 12 and
                // stays in the same year.
                if (month > 12) {
                    year++;
                    month -= 12;
                }

                // After the wrap check, month lies between 0 and 12, so the byte cast keeps it
                // intact. Year goes through a short.
                result.array[i].DataYear = (short) year;
                result.array[i].DataMonth = (byte) month;

                long flag1 = GetValue(2);
                if (flag1 == 0) {
                    result.array[i].TR105 = (int) GetValue(15, true);
                } else if (flag1 == 1) {
                    result.array[i].TR105 = (int) GetValue(21, true);
                } else if (flag1 == 2) {
                    result.array[i].TR105 = (int) GetValue(28, true);
                } else if (flag1 == 3) {
                    result.array[i].TR105 = (int) GetValue(32, true);
                }
                // A decoded zero is stored as Integer.MIN_VALUE, so TR105 never holds 0 after this
                // step. This mapping applies only to TR105, TR106, TR107, TR108 and TR103; the
                // other fields in this record keep a zero as sent.
                if (result.array[i].TR105 == 0) {
                    result.array[i].TR105 = Integer.MIN_VALUE;
                }
                long flag2 = GetValue(2);
                if (flag2 == 0) {
                    result.array[i].TR106 = (int) GetValue(15, true);
                } else if (flag2 == 1) {
                    result.array[i].TR106 = (int) GetValue(21, true);
                } else if (flag2 == 2) {
                    result.array[i].TR106 = (int) GetValue(28, true);
                } else if (flag2 == 3) {
                    result.array[i].TR106 = (int) GetValue(32, true);
                }
                if (result.array[i].TR106 == 0) {
                    result.array[i].TR106 = Integer.MIN_VALUE;
                }
                long flag3 = GetValue(2);
                if (flag3 == 0) {
                    result.array[i].TR107 = (int) GetValue(15, true);
                } else if (flag3 == 1) {
                    result.array[i].TR107 = (int) GetValue(21, true);
                } else if (flag3 == 2) {
                    result.array[i].TR107 = (int) GetValue(28, true);
                } else if (flag3 == 3) {
                    result.array[i].TR107 = (int) GetValue(32, true);
                }
                if (result.array[i].TR107 == 0) {
                    result.array[i].TR107 = Integer.MIN_VALUE;
                }
                long flag4 = GetValue(2);
                if (flag4 == 0) {
                    result.array[i].TR108 = (int) GetValue(15, true);
                } else if (flag4 == 1) {
                    result.array[i].TR108 = (int) GetValue(21, true);
                } else if (flag4 == 2) {
                    result.array[i].TR108 = (int) GetValue(28, true);
                } else if (flag4 == 3) {
                    result.array[i].TR108 = (int) GetValue(32, true);
                }
                if (result.array[i].TR108 == 0) {
                    result.array[i].TR108 = Integer.MIN_VALUE;
                }
                long flag5 = GetValue(2);
                if (flag5 == 0) {
                    result.array[i].TR302 = (int) GetValue(15, true);
                } else if (flag5 == 1) {
                    result.array[i].TR302 = (int) GetValue(21, true);
                } else if (flag5 == 2) {
                    result.array[i].TR302 = (int) GetValue(28, true);
                } else if (flag5 == 3) {
                    result.array[i].TR302 = (int) GetValue(32, true);
                }
                long flag6 = GetValue(2);
                if (flag6 == 0) {
                    result.array[i].TR304 = (int) GetValue(15, true);
                } else if (flag6 == 1) {
                    result.array[i].TR304 = (int) GetValue(21, true);
                } else if (flag6 == 2) {
                    result.array[i].TR304 = (int) GetValue(28, true);
                } else if (flag6 == 3) {
                    result.array[i].TR304 = (int) GetValue(32, true);
                }
                // From here on, the narrowest width drops to 8 bits. TR103 below uses its own
                // 11/20/26 steps.
                long flag7 = GetValue(2);
                if (flag7 == 0) {
                    result.array[i].TR305 = (int) GetValue(8, true);
                } else if (flag7 == 1) {
                    result.array[i].TR305 = (int) GetValue(15, true);
                } else if (flag7 == 2) {
                    result.array[i].TR305 = (int) GetValue(24, true);
                } else if (flag7 == 3) {
                    result.array[i].TR305 = (int) GetValue(32, true);
                }
                long flag8 = GetValue(2);
                if (flag8 == 0) {
                    result.array[i].TR306 = (int) GetValue(8, true);
                } else if (flag8 == 1) {
                    result.array[i].TR306 = (int) GetValue(15, true);
                } else if (flag8 == 2) {
                    result.array[i].TR306 = (int) GetValue(24, true);
                } else if (flag8 == 3) {
                    result.array[i].TR306 = (int) GetValue(32, true);
                }
                long flag9 = GetValue(2);
                if (flag9 == 0) {
                    result.array[i].TR301 = (int) GetValue(8, true);
                } else if (flag9 == 1) {
                    result.array[i].TR301 = (int) GetValue(15, true);
                } else if (flag9 == 2) {
                    result.array[i].TR301 = (int) GetValue(24, true);
                } else if (flag9 == 3) {
                    result.array[i].TR301 = (int) GetValue(32, true);
                }
                long flag10 = GetValue(2);
                if (flag10 == 0) {
                    result.array[i].TR101 = (int) GetValue(8, true);
                } else if (flag10 == 1) {
                    result.array[i].TR101 = (int) GetValue(15, true);
                } else if (flag10 == 2) {
                    result.array[i].TR101 = (int) GetValue(24, true);
                } else if (flag10 == 3) {
                    result.array[i].TR101 = (int) GetValue(32, true);
                }
                long flag11 = GetValue(2);
                if (flag11 == 0) {
                    result.array[i].TR103 = (int) GetValue(11, true);
                } else if (flag11 == 1) {
                    result.array[i].TR103 = (int) GetValue(20, true);
                } else if (flag11 == 2) {
                    result.array[i].TR103 = (int) GetValue(26, true);
                } else if (flag11 == 3) {
                    result.array[i].TR103 = (int) GetValue(32, true);
                }
                // TR103 is the last field of a record, so its zero check must stay after its read
                // and before DataCount is incremented.
                if (result.array[i].TR103 == 0) {
                    result.array[i].TR103 = Integer.MIN_VALUE;
                }
                result.DataCount++;
            }

        }

        WriteData(49687, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    /**
     * Same header and quarter stepping as decodeFiveForcesAnalysisI, but no field here maps zero
     * to Integer.MIN_VALUE.
     */
    private boolean decodeFiveForcesAnalysisII() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_II result = new FS_REPLY_FIVE_FORCES_ANALYSIS_II();
        result.Unit = (short) GetValue(1);
        result.StockID = (int) GetValue(15);
        int Count = (int) GetValue(4);
        if (Count > 0) {
            int year = (int) (getTradeDate() / 10000 - GetValue(7));
            int month = (int) GetValue(4);
            for (int i = 0; i < Count && i < result.array.length; i++) {
                month += (int) GetValue(2) * 3;
                if (month > 12) {
                    year++;
                    month -= 12;
                }
                result.array[i].DataYear = (short) year;
                result.array[i].DataMonth = (byte) month;

                long flag1 = GetValue(2);
                if (flag1 == 0) {
                    result.array[i].TR401 = (int) GetValue(15, true);
                } else if (flag1 == 1) {
                    result.array[i].TR401 = (int) GetValue(21, true);
                } else if (flag1 == 2) {
                    result.array[i].TR401 = (int) GetValue(28, true);
                } else if (flag1 == 3) {
                    result.array[i].TR401 = (int) GetValue(32, true);
                }
                long flag2 = GetValue(2);
                if (flag2 == 0) {
                    // TR403 and TR402 share the 18 and 24 bit widths but differ at selector 2 (30
                    // and 28 bits).
                    result.array[i].TR403 = (int) GetValue(18, true);
                } else if (flag2 == 1) {
                    result.array[i].TR403 = (int) GetValue(24, true);
                } else if (flag2 == 2) {
                    result.array[i].TR403 = (int) GetValue(30, true);
                } else if (flag2 == 3) {
                    result.array[i].TR403 = (int) GetValue(32, true);
                }
                long flag3 = GetValue(2);
                if (flag3 == 0) {
                    result.array[i].TR402 = (int) GetValue(18, true);
                } else if (flag3 == 1) {
                    result.array[i].TR402 = (int) GetValue(24, true);
                } else if (flag3 == 2) {
                    result.array[i].TR402 = (int) GetValue(28, true);
                } else if (flag3 == 3) {
                    result.array[i].TR402 = (int) GetValue(32, true);
                }
                long flag4 = GetValue(2);
                if (flag4 == 0) {
                    result.array[i].TR404 = (int) GetValue(15, true);
                } else if (flag4 == 1) {
                    result.array[i].TR404 = (int) GetValue(21, true);
                } else if (flag4 == 2) {
                    result.array[i].TR404 = (int) GetValue(28, true);
                } else if (flag4 == 3) {
                    result.array[i].TR404 = (int) GetValue(32, true);
                }
                long flag5 = GetValue(2);
                if (flag5 == 0) {
                    result.array[i].TR405 = (int) GetValue(15, true);
                } else if (flag5 == 1) {
                    result.array[i].TR405 = (int) GetValue(21, true);
                } else if (flag5 == 2) {
                    result.array[i].TR405 = (int) GetValue(28, true);
                } else if (flag5 == 3) {
                    result.array[i].TR405 = (int) GetValue(32, true);
                }
                long flag6 = GetValue(2);
                if (flag6 == 0) {
                    result.array[i].TR409 = (int) GetValue(15, true);
                } else if (flag6 == 1) {
                    result.array[i].TR409 = (int) GetValue(21, true);
                } else if (flag6 == 2) {
                    result.array[i].TR409 = (int) GetValue(28, true);
                } else if (flag6 == 3) {
                    result.array[i].TR409 = (int) GetValue(32, true);
                }
                long flag7 = GetValue(2);
                if (flag7 == 0) {
                    result.array[i].TR408 = (int) GetValue(14, true);
                } else if (flag7 == 1) {
                    result.array[i].TR408 = (int) GetValue(20, true);
                } else if (flag7 == 2) {
                    result.array[i].TR408 = (int) GetValue(26, true);
                } else if (flag7 == 3) {
                    result.array[i].TR408 = (int) GetValue(32, true);
                }
                long flag8 = GetValue(2);
                if (flag8 == 0) {
                    result.array[i].ExpenseRate = (int) GetValue(11, true);
                } else if (flag8 == 1) {
                    result.array[i].ExpenseRate = (int) GetValue(18, true);
                } else if (flag8 == 2) {
                    result.array[i].ExpenseRate = (int) GetValue(25, true);
                } else if (flag8 == 3) {
                    result.array[i].ExpenseRate = (int) GetValue(32, true);
                }
                long flag9 = GetValue(2);
                if (flag9 == 0) {
                    result.array[i].AssetRate = (int) GetValue(11, true);
                } else if (flag9 == 1) {
                    result.array[i].AssetRate = (int) GetValue(18, true);
                } else if (flag9 == 2) {
                    result.array[i].AssetRate = (int) GetValue(25, true);
                } else if (flag9 == 3) {
                    result.array[i].AssetRate = (int) GetValue(32, true);
                }

                result.DataCount++;
            }
        }

        WriteData(49688, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    /**
     * Same header and quarter stepping as the other five-forces decoders. No zero mapping is
     * applied.
     */
    private boolean decodeFiveForcesAnalysisIII() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_III result = new FS_REPLY_FIVE_FORCES_ANALYSIS_III();
        result.Unit = (short) GetValue(1);
        result.StockID = (int) GetValue(15);
        int Count = (int) GetValue(4);
        if (Count > 0) {
            int year = (int) (getTradeDate() / 10000 - GetValue(7));
            int month = (int) GetValue(4);
            for (int i = 0; i < Count && i < result.array.length; i++) {
                month += (int) GetValue(2) * 3;
                if (month > 12) {
                    year++;
                    month -= 12;
                }
                result.array[i].DataYear = (short) year;
                result.array[i].DataMonth = (byte) month;

                long flag1 = GetValue(2);
                if (flag1 == 0) {
                    // TR501, TR502 and TR505 take the GetValue result without an int cast and
                    // without the second true argument, unlike TR205 below.
                    result.array[i].TR501 = GetValue(15);
                } else if (flag1 == 1) {
                    result.array[i].TR501 = GetValue(21);
                } else if (flag1 == 2) {
                    result.array[i].TR501 = GetValue(27);
                } else if (flag1 == 3) {
                    result.array[i].TR501 = GetValue(32);
                }
                long flag2 = GetValue(2);
                if (flag2 == 0) {
                    result.array[i].TR502 = GetValue(15);
                } else if (flag2 == 1) {
                    result.array[i].TR502 = GetValue(21);
                } else if (flag2 == 2) {
                    result.array[i].TR502 = GetValue(27);
                } else if (flag2 == 3) {
                    result.array[i].TR502 = GetValue(32);
                }
                long flag3 = GetValue(2);
                if (flag3 == 0) {
                    result.array[i].TR505 = GetValue(12);
                } else if (flag3 == 1) {
                    result.array[i].TR505 = GetValue(16);
                } else if (flag3 == 2) {
                    result.array[i].TR505 = GetValue(22);
                } else if (flag3 == 3) {
                    result.array[i].TR505 = GetValue(32);
                }

                long flag4 = GetValue(2);
                if (flag4 == 0) {
                    result.array[i].TR205 = (int) GetValue(15, true);
                } else if (flag4 == 1) {
                    result.array[i].TR205 = (int) GetValue(21, true);
                } else if (flag4 == 2) {
                    result.array[i].TR205 = (int) GetValue(28, true);
                } else if (flag4 == 3) {
                    result.array[i].TR205 = (int) GetValue(32, true);
                }
                // Each stored record adds one to DataCount, so it ends as the smaller of Count and
                // the array length.
                result.DataCount++;
            }

        }

        WriteData(49689, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

}
