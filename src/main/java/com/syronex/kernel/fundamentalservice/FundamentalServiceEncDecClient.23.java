package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;

/**
 * Decodes fundamental-service ranking replies from the packed stream into the FS_STK_RANKING_*
 * structures and passes each result on through WriteData.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private static boolean bInit = false;

    // Decodes a warrant ranking. Rows after the first are delta-coded against the
    // previous row for the column that the ranking is sorted by.
    private boolean DecodeFS_STK_RANKING_WARRANT() {
        FS_STK_RANKING_WARRANT sData = new FS_STK_RANKING_WARRANT();
        FS_TRADEDAY tempData = new FS_TRADEDAY();
        // tempData.dwInt is read right after this call, so the call must fill tempData with the
        // current trade day before any expiry date can be rebuilt.
        WriteData(240, 0L, tempData);
        // The trade day as a day count is the base for the first row's expiry date. Later rows are
        // built from the previous row's expiry, not from this value.
        int dwTradeDays = DateConvert.LDateToDays(tempData.dwInt);
        // Every GetValue and readStockDelta call consumes the stream in order. Reordering, adding
        // or dropping a read shifts every field after it.
        sData.input.dwDataCode = (int) GetValue(20);
        sData.warrant[0].wInternalId = readStockDelta(true);
        sData.input.wDate = FundamentalServiceDataClient.DataCodeToDate(sData.input.dwDataCode);
        sData.warrant[0].wTargetStk = readStockDelta(true);
        sData.warrant[0].byCategory = (byte) GetValue(1);
        // A short selector comes first and picks the width of the read that follows. Here both
        // selector values lead to a read, so wRate is always explicitly present.
        long lTemp = GetValue(1);
        if (0 == lTemp) {
            lTemp = GetValue(8);
        } else if (1 == lTemp) {
            lTemp = GetValue(16);
        }
        sData.warrant[0].wRate = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp = GetValue(12);
        } else if (1 == lTemp) {
            lTemp = GetValue(14);
        } else if (2 == lTemp) {
            lTemp = GetValue(17);
        } else {
            lTemp = GetValue(20);
        }
        sData.warrant[0].dwFulfillPrice = (int) lTemp;
        lTemp = GetValue(1);
        if (0 == lTemp) {
            // The first row's expiry is a signed day offset from the trade day. For example, trade
            // day 1000 plus an offset of 30 gives day 1030, which is then turned back into a date.
            lTemp = GetValue(8, true) + 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(12, true) + 0;
        }
        sData.warrant[0].dwExpDate = DateConvert.DaysToLDate(dwTradeDays + ((int) lTemp));
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp = GetValue(5);
        } else if (1 == lTemp) {
            lTemp = GetValue(8);
        } else if (2 == lTemp) {
            lTemp = GetValue(12);
        } else {
            lTemp = GetValue(20);
        }
        sData.warrant[0].dwClosePrice = (int) lTemp;
        // Only selectors 1 to 3 read more bits. Selector 0 leaves lTemp at 0, so the field is 0
        // with nothing else in the stream.
        lTemp = GetValue(2);
        if (1 == lTemp) {
            lTemp = GetValue(7, true);
        } else if (2 == lTemp) {
            lTemp = GetValue(12, true);
        } else if (3 == lTemp) {
            lTemp = GetValue(20, true);
        }
        sData.warrant[0].lCall = lTemp;
        // A 1-bit selector. 0 means a zero delta with no further bits, and 1 means an 8-bit value
        // follows.
        lTemp = GetValue(1);
        if (1 == lTemp) {
            lTemp = GetValue(8);
        }
        sData.warrant[0].wDelta = (int) lTemp;
        lTemp = GetValue(2);
        if (1 == lTemp) {
            lTemp = GetValue(7, true);
        } else if (2 == lTemp) {
            lTemp = GetValue(10, true);
        } else if (3 == lTemp) {
            lTemp = GetValue(16, true);
        }
        sData.warrant[0].lAvolt = lTemp;
        lTemp = GetValue(2);
        if (1 == lTemp) {
            lTemp = GetValue(9, true);
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true);
        } else if (3 == lTemp) {
            lTemp = GetValue(32, true);
        }
        sData.warrant[0].lAivolt = lTemp + 0;
        // The sort header follows the first row. Row 0 is sent as plain values and needs no sort
        // information, but every later row needs bySortField and bySort to be decoded.
        sData.input.bySortField = (byte) GetValue(4);
        sData.input.bySort = (byte) GetValue(1);
        sData.input.byMarketId = (byte) GetValue(1);
        sData.input.wStartTop = (int) GetValue(15);
        // bound is the number of rows after row 0. The loop also stops at index 299 whatever bound
        // says.
        long bound = GetValue(5);
        for (int i = 1; i <= bound && i < 300; i++) {
            sData.warrant[i].wInternalId = readStockDelta(true);
            sData.warrant[i].wTargetStk = readStockDelta(true);
            sData.warrant[i].byCategory = (byte) GetValue(1);
            lTemp = GetValue(1);
            if (0 == lTemp) {
                lTemp = GetValue(8);
            } else if (1 == lTemp) {
                lTemp = GetValue(16);
            }
            // Only the sort column is delta-coded, as a magnitude against the previous row. bySort
            // 0 subtracts and any other value adds. For example, a previous wRate of 500 with a
            // delta of 20 gives 480 or 520.
            if (2 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].wRate = (int) (sData.warrant[i - 1].wRate - lTemp);
                } else {
                    sData.warrant[i].wRate = (int) (sData.warrant[i - 1].wRate + lTemp);
                }
            } else {
                sData.warrant[i].wRate = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (0 == lTemp) {
                lTemp = GetValue(12);
            } else if (1 == lTemp) {
                lTemp = GetValue(14);
            } else if (2 == lTemp) {
                lTemp = GetValue(17);
            } else {
                lTemp = GetValue(32);
            }
            if (3 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].dwFulfillPrice = sData.warrant[i - 1].dwFulfillPrice - ((int) lTemp);
                } else {
                    sData.warrant[i].dwFulfillPrice = sData.warrant[i - 1].dwFulfillPrice + ((int) lTemp);
                }
            } else {
                sData.warrant[i].dwFulfillPrice = (int) lTemp;
            }
            lTemp = GetValue(1);
            if (0 == lTemp) {
                lTemp = GetValue(8, true);
            } else if (1 == lTemp) {
                lTemp = GetValue(12, true) + 0;
            }
            // The expiry is always an offset from the previous row's expiry in days. The sign only
            // depends on bySort when the ranking is sorted by field 4. Otherwise the offset is
            // added as read.
            int dwTempDate = DateConvert.LDateToDays(sData.warrant[i - 1].dwExpDate);
            if (4 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].dwExpDate = DateConvert.DaysToLDate(dwTempDate - ((int) lTemp));
                } else {
                    sData.warrant[i].dwExpDate = DateConvert.DaysToLDate(dwTempDate + ((int) lTemp));
                }
            } else {
                sData.warrant[i].dwExpDate = DateConvert.DaysToLDate(dwTempDate + ((int) lTemp));
            }
            lTemp = GetValue(2);
            if (0 == lTemp) {
                lTemp = GetValue(5);
            } else if (1 == lTemp) {
                lTemp = GetValue(8);
            } else if (2 == lTemp) {
                lTemp = GetValue(12);
            } else {
                lTemp = GetValue(20);
            }
            if (5 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].dwClosePrice = sData.warrant[i - 1].dwClosePrice - ((int) lTemp);
                } else {
                    sData.warrant[i].dwClosePrice = sData.warrant[i - 1].dwClosePrice + ((int) lTemp);
                }
            } else {
                sData.warrant[i].dwClosePrice = (int) lTemp;
            }
            lTemp = GetValue(2);
            // The selector is read before the branch, so both paths consume the same selector
            // bits. The sorted path reads an unsigned magnitude and the unsorted path reads a
            // signed value.
            if (6 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(7);
                } else if (2 == lTemp) {
                    lTemp = GetValue(12);
                } else if (3 == lTemp) {
                    lTemp = GetValue(20);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].lCall = sData.warrant[i - 1].lCall - lTemp;
                } else {
                    sData.warrant[i].lCall = sData.warrant[i - 1].lCall + lTemp;
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(7, true);
                } else if (2 == lTemp) {
                    lTemp = GetValue(12, true);
                } else if (3 == lTemp) {
                    lTemp = GetValue(20, true);
                }
                sData.warrant[i].lCall = lTemp + 0;
            }
            lTemp = GetValue(1);
            // With sort field 7, the 8-bit value is an unsigned step from the previous wDelta.
            // Otherwise it is read signed and stored as is.
            if (7 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(8);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].wDelta = (int) (sData.warrant[i - 1].wDelta - lTemp);
                } else {
                    sData.warrant[i].wDelta = (int) (sData.warrant[i - 1].wDelta + lTemp);
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(8, true);
                }
                sData.warrant[i].wDelta = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (8 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(7);
                } else if (2 == lTemp) {
                    lTemp = GetValue(10);
                } else if (3 == lTemp) {
                    lTemp = GetValue(16);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].lAvolt = sData.warrant[i - 1].lAvolt - lTemp;
                } else {
                    sData.warrant[i].lAvolt = sData.warrant[i - 1].lAvolt + lTemp;
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(7, true);
                } else if (2 == lTemp) {
                    lTemp = GetValue(10, true);
                } else if (3 == lTemp) {
                    lTemp = GetValue(16, true);
                }
                sData.warrant[i].lAvolt = lTemp + 0;
            }
            lTemp = GetValue(2);
            if (9 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(9);
                } else if (2 == lTemp) {
                    lTemp = GetValue(18);
                } else if (3 == lTemp) {
                    lTemp = GetValue(32);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].lAivolt = sData.warrant[i - 1].lAivolt - lTemp;
                } else {
                    sData.warrant[i].lAivolt = sData.warrant[i - 1].lAivolt + lTemp;
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(9, true);
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true);
                } else if (3 == lTemp) {
                    lTemp = GetValue(32, true);
                }
                sData.warrant[i].lAivolt = lTemp + 0;
            }
        }
        // The count covers row 0 plus the bound rows read after it. For example, bound 9 gives
        // nRetV 10.
        sData.input.nRetV = (short) (bound + 1);
        // The decoded warrant ranking is handed on under id 57. The profit ranking below uses 58.
        WriteData(57, 0L, sData);
        return true;
    }

    // Decodes a profit ranking. Rows after the first are delta-coded against the
    // previous row for the column that the ranking is sorted by.
    private boolean DecodeFS_STK_RANKING_PROFIT() {
        FS_STK_RANKING_PROFIT sData = new FS_STK_RANKING_PROFIT();
        FS_TRADEDAY tempData = new FS_TRADEDAY();
        WriteData(240, 0L, tempData);
        // Integer division drops the lowest four decimal digits of the trade day. For example,
        // 1230456 / 10000 = 123.
        int dwCurYear = tempData.dwInt / 10000;
        sData.input.dwDataCode = (int) GetValue(20);
        sData.profit[0].wInternalId = readStockDelta(true);
        sData.input.wDate = FundamentalServiceDataClient.DataCodeToDate(sData.input.dwDataCode);
        // The first row's year is sent as an offset back from the current year, not as a full
        // year.
        sData.profit[0].wYear = dwCurYear - ((int) GetValue(4));
        long lTemp = GetValue(2);
        // The season is sent zero-based, so selector 0 is stored as season 1.
        sData.profit[0].bySeason = (byte) (lTemp + 1);
        lTemp = (long) GetValue(2);
        // Selector 0 means the value is 0 and no more bits follow. Selectors 1 to 3 pick a wider
        // signed read.
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(28, true) + 0;
        }
        sData.profit[0].iOperating = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(28, true) + 0;
        }
        sData.profit[0].iTax = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(28, true) + 0;
        }
        sData.profit[0].iMaori = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(11, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else {
            lTemp = GetValue(20, true) + 0;
        }
        sData.profit[0].iStkHolder = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(11, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else {
            lTemp = GetValue(20, true) + 0;
        }
        sData.profit[0].iStkPrice = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(8, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(10, true) + 0;
        } else {
            lTemp = GetValue(18, true) + 0;
        }
        sData.profit[0].iReward = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(22, true) + 0;
        }
        sData.profit[0].iBenifRate = (int) lTemp;
        lTemp = (long) GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(11, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else {
            lTemp = GetValue(16, true) + 0;
        }
        sData.profit[0].iRISK = (int) lTemp;
        sData.input.bySortField = (byte) GetValue(4);
        sData.input.bySort = (byte) GetValue(1);
        sData.input.byMarketId = (byte) GetValue(3);
        // wCategory is in the stream only when the market id is not 7. In that case it keeps its
        // default and no 9 bits are consumed.
        if (sData.input.byMarketId != 7) {
            sData.input.wCategory = (int) GetValue(9);
        }
        sData.input.wStartTop = (int) GetValue(15);
        long bound = GetValue(5);
        // Year and season are packed as year*100 + season. For example, year 123, season 2 gives
        // 12302. Each row steps this packed value through SeasonDifToYearSeason.
        int dwCurDateSeason = (sData.profit[0].wYear * 100) + sData.profit[0].bySeason;
        for (int i = 1; i <= bound && i < 300; i++) {
            sData.profit[i].wInternalId = readStockDelta(true);
            lTemp = GetValue(2);
            // When sorted by field 0, the step is an unsigned count and bySort sets its direction.
            // Otherwise the step is added as read, signed for selectors 2 and 3.
            if (0 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(1) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(2) + 0;
                } else {
                    lTemp = GetValue(4) + 0;
                }
                if (sData.input.bySort == 0) {
                    dwCurDateSeason = DateConvert.SeasonDifToYearSeason(dwCurDateSeason, -((int) lTemp));
                } else {
                    dwCurDateSeason = DateConvert.SeasonDifToYearSeason(dwCurDateSeason, (int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(1) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(2, true) + 0;
                } else {
                    lTemp = GetValue(4, true) + 0;
                }
                dwCurDateSeason = DateConvert.SeasonDifToYearSeason(dwCurDateSeason, (int) lTemp);
            }
            // This unpacks the running value. For example, 12302 / 100 = 123 and 12302 % 100 = 2.
            sData.profit[i].wYear = dwCurDateSeason / 100;
            sData.profit[i].bySeason = (byte) (dwCurDateSeason % 100);
            lTemp = GetValue(2);
            if (1 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(28) + 0;
                }
                // In the sort column, the magnitude is taken from the previous row's iOperating.
                // For example, 1000 with a step of 40 gives 960 when bySort is 0 and 1040
                // otherwise.
                if (sData.input.bySort == 0) {
                    sData.profit[i].iOperating = sData.profit[i - 1].iOperating - ((int) lTemp);
                } else {
                    sData.profit[i].iOperating = sData.profit[i - 1].iOperating + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(28, true) + 0;
                }
                sData.profit[i].iOperating = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (2 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(28) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iTax = sData.profit[i - 1].iTax - ((int) lTemp);
                } else {
                    sData.profit[i].iTax = sData.profit[i - 1].iTax + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(28, true) + 0;
                }
                sData.profit[i].iTax = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (3 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(28) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iMaori = sData.profit[i - 1].iMaori - ((int) lTemp);
                } else {
                    sData.profit[i].iMaori = sData.profit[i - 1].iMaori + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(28, true) + 0;
                }
                sData.profit[i].iMaori = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (4 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else {
                    lTemp = GetValue(20) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iStkHolder = sData.profit[i - 1].iStkHolder - ((int) lTemp);
                } else {
                    sData.profit[i].iStkHolder = sData.profit[i - 1].iStkHolder + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else {
                    lTemp = GetValue(20, true) + 0;
                }
                sData.profit[i].iStkHolder = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (5 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else {
                    lTemp = GetValue(20) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iStkPrice = sData.profit[i - 1].iStkPrice - ((int) lTemp);
                } else {
                    sData.profit[i].iStkPrice = sData.profit[i - 1].iStkPrice + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else {
                    lTemp = GetValue(20, true) + 0;
                }
                sData.profit[i].iStkPrice = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (6 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(8) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(10) + 0;
                } else {
                    lTemp = GetValue(18, true) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iReward = sData.profit[i - 1].iReward - ((int) lTemp);
                } else {
                    sData.profit[i].iReward = sData.profit[i - 1].iReward + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(8, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(10, true) + 0;
                } else {
                    lTemp = GetValue(18, true) + 0;
                }
                sData.profit[i].iReward = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (7 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(22) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iBenifRate = sData.profit[i - 1].iBenifRate - ((int) lTemp);
                } else {
                    sData.profit[i].iBenifRate = sData.profit[i - 1].iBenifRate + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(22, true) + 0;
                }
                sData.profit[i].iBenifRate = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (8 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else {
                    lTemp = GetValue(16) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iRISK = sData.profit[i - 1].iRISK - ((int) lTemp);
                } else {
                    sData.profit[i].iRISK = sData.profit[i - 1].iRISK + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else {
                    lTemp = GetValue(16, true) + 0;
                }
                sData.profit[i].iRISK = (int) lTemp;
            }
        }
        // The row count is row 0 plus bound, the same as for the warrant ranking.
        sData.input.nRetV = (short) (bound + 1);
        WriteData(58, 0L, sData);
        return true;
    }

}
