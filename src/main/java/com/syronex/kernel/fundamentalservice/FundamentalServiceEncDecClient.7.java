package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

/**
 * Decodes fundamental-service replies from the bit fields read through GetValue and passes each
 * decoded structure to WriteData under a numeric id. Every reader must take fields in the exact
 * order and widths they were written, because one mismatch misaligns all later fields.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

    /* /////////////////////////////////////////////////////////////////////////
     * ///////////////////////       DecodeReply       ////////////////////////
     * /////////////////////////////////////////////////////////////////////////
     *
     */

    private boolean readBlockTrade() {
        // marks a field that carries no value
        long lTmo = -2147483648L;
        // Field order is reply type, internal id, base date, used-field bits and record count,
        // then for each record: date delta, Top5 buy and sell if bit 0 is set, Top10 buy and sell
        // if bit 1 is set, market OI and close price. Changing any step or width here shifts every
        // later field in the reply.
        FS_REPLY_FOPT_BLOCK_TRADE pData = new FS_REPLY_FOPT_BLOCK_TRADE();

        pData.byReplyType = (byte) GetValue( 2 );
        pData.wInternalId = (short) GetValue( 6 );

        // Years are sent as an offset from 1980, so a field value of 44 gives 2024.
        pData.aryData[0].wYear = (int) ( GetValue( 7 ) + 1980 );
        pData.aryData[0].byMonth = (byte) GetValue( 4 );
        pData.aryData[0].byDay = (byte) GetValue( 5 );

        pData.byUsedFields = (byte) GetValue( 2 );
        pData.wRecord = (short) GetValue( 5 );
        // A count larger than the array is treated as an empty reply, and the bits that follow it
        // are left unread.
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }
        // An empty reply still goes to WriteData with a count of 0, so the receiver hears about
        // it. The false result tells the caller that no records were decoded.
        if (pData.wRecord == 0) {
            WriteData(178, pData.wRecord, (Object)pData);
            return false;
        } else {
            int lDate;
            int nYmd;
            // The header date is packed as yyyymmdd for DateConvert. For example, 2024, 1, 5 gives
            // 20240105.
            lDate = pData.aryData[0].wYear*10000+pData.aryData[0].byMonth*100+pData.aryData[0].byDay;
            int nDay = DateConvert.LDateToDays(lDate);

            for(int i=0;i<pData.wRecord;i++) {
                long lAdd;
                // A 1-bit flag selects a 4-bit or an 8-bit day delta.
                if ( GetValue( 1 ) == 0 ) {
                    lAdd = (long)GetValue( 4 );
                } else {
                    lAdd = GetValue( 8 );
                }
                if (i == 0) {
                    // The first delta is added unchanged, so a 0 keeps the first record on the
                    // base date read in the header.
                    nDay += lAdd;
                } else {
                    // After the first record, each day gap is stored minus one, so a gap of 0
                    // means the next calendar day. With a base of 20240105, deltas 0, 0 and 2 give
                    // 20240105, 20240106 and 20240109.
                    nDay += ( lAdd + 1 );
                }
                nYmd = DateConvert.DaysToLDate( nDay );
                // This splits the yyyymmdd value back apart: 20240109 gives year 2024, month 1,
                // day 9. For record 0 it replaces the header date with base date plus first delta.
                pData.aryData[i].wYear = nYmd/10000;
                pData.aryData[i].byMonth = (byte) (nYmd % 10000/100);
                pData.aryData[i].byDay = (byte) (nYmd % 100);

                long lType;
                boolean bHas;
                // Bit 0 of byUsedFields gates the Top5 pair and bit 1 gates the Top10 pair. When a
                // bit is clear, the pair has no bits in the stream and these fields are not
                // assigned.
                if ((pData.byUsedFields & 1) > 0) {
                    lType = GetValue( 2 );
                    // A selector of 0 means the field is absent and no value bits follow. The
                    // field gets lTmo, so the next record's value for this field is read as
                    // absolute.
                    if (lType != 0) {
                        bHas = false;
                        // A value is delta coded against the previous record only when that record
                        // holds a real value. On the first record, or after a field marked with
                        // lTmo, the value read is absolute. The same flag is also passed to
                        // GetValue.
                        if ((i > 0) && (pData.aryData[i-1].lTop5Buy != lTmo)) {
                            bHas = true;
                        }
                        // The bit width depends on both the 2-bit selector and the reply type.
                        // Reply types 0 and 2 use 12, 18 or 32 bits, and types 1 and 3 use 14, 20
                        // or 32.
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if (lType == 1) {
                                lType = GetValue( 12, bHas );
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 20, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop5Buy = lType + pData.aryData[i-1].lTop5Buy;
                        } else {
                            pData.aryData[i].lTop5Buy = lType;
                        }
                    } else {
                        pData.aryData[i].lTop5Buy = lTmo;
                    }
                    lType = GetValue( 2 );
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i-1].lTop5Sell != lTmo)) {
                            bHas = true;
                        }
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if (lType == 1) {
                                lType = GetValue( 12, bHas );
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 20, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop5Sell = lType + pData.aryData[i-1].lTop5Sell;
                        } else {
                            pData.aryData[i].lTop5Sell = lType;
                        }
                    } else {
                        pData.aryData[i].lTop5Sell = lTmo;
                    }
                }
                if ((pData.byUsedFields & 2) > 0) {
                    lType = GetValue( 2 );
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i-1].lTop10Buy != lTmo)) {
                            bHas = true;
                        }
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if (lType == 1) {
                                lType = GetValue( 12, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas);
                            } else {
                                lType = GetValue( 32, bHas);
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue(20, bHas);
                            } else {
                                lType = GetValue(32, bHas);
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop10Buy = lType + pData.aryData[i-1].lTop10Buy;
                        } else {
                            pData.aryData[i].lTop10Buy = lType;
                        }
                    } else {
                        pData.aryData[i].lTop10Buy = lTmo;
                    }
                    lType = GetValue( 2 );
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i-1].lTop10Sell != lTmo)) {
                            bHas = true;
                        }
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if(lType == 1)
                            {
                                lType = GetValue( 12, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas);
                            } else {
                                lType = GetValue( 32, bHas);
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue(20, bHas);
                            } else {
                                lType = GetValue(32, bHas);
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop10Sell = lType + pData.aryData[i-1].lTop10Sell;
                        } else {
                            pData.aryData[i].lTop10Sell = lType;
                        }
                    } else {
                        pData.aryData[i].lTop10Sell = lTmo;
                    }
                }
                // Market OI and close price are read for every record, whatever byUsedFields says.
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    if ((i > 0) && (pData.aryData[i-1].lMarketOI != lTmo)) {
                        bHas = true;
                    }
                    if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                        if (lType == 1) {
                            lType = GetValue(12, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(18, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                    } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                        if (lType == 1) {
                            lType = GetValue(14, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                    }
                    if (bHas) {
                        pData.aryData[i].lMarketOI = lType + pData.aryData[i-1].lMarketOI;
                    } else {
                        pData.aryData[i].lMarketOI = lType;
                    }
                } else {
                    pData.aryData[i].lMarketOI = lTmo;
                }
                // The close price is never delta coded. It is read as an absolute value of 18, 24
                // or 32 bits, without the bHas flag.
                lType = GetValue(2);
                if (lType != 0) {
                    if (lType == 1) {
                        lType = GetValue(18);
                    } else if (lType == 2) {
                        lType = GetValue(24);
                    } else {
                        lType = GetValue(32);
                    }
                    pData.aryData[i].lClosePrice = lType;
                } else {
                    pData.aryData[i].lClosePrice = lTmo;
                }
            }
            WriteData(178, pData.wRecord, (Object)pData);
            return true;
        }
    }

    private boolean readTcallPut() {
        long lTmo = -2147483648L;
        // This has the same layout as readBlockTrade but without the reply-type field: internal
        // id, base date, used-field bits, record count, then for each record a date delta followed
        // by the gated value pairs.
        FS_REPLY_FOPT_TCALL_PUT pData = new FS_REPLY_FOPT_TCALL_PUT();

        pData.wInternalId = (short) GetValue(6);
        pData.aryData[0].wYear = (int) (GetValue(7) + 1980);
        pData.aryData[0].byMonth = (byte) GetValue(4);
        pData.aryData[0].byDay = (byte) GetValue(5);
        pData.byUsedFields = (byte) GetValue(2);
        pData.wRecord = (short) GetValue(5);
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }
        // An empty or oversized count reaches WriteData with 0 and returns false, the same as in
        // readBlockTrade.
        if (pData.wRecord == 0) {
            WriteData(179, pData.wRecord, pData);
            return false;
        } else {
            int lDate;
            int nYmd;
            lDate = pData.aryData[0].wYear * 10000 + pData.aryData[0].byMonth * 100 + pData.aryData[0].byDay;
            int nDay = DateConvert.LDateToDays(lDate);

            for(int i=0;i<pData.wRecord;i++) {
                long lAdd;
                if (GetValue(1) == 0) {
                    lAdd = GetValue(4);
                } else {
                    lAdd = GetValue(8);
                }
                if (i == 0) {
                    nDay += lAdd;
                } else {
                    nDay += (lAdd + 1);
                }
                nYmd = DateConvert.DaysToLDate(nDay);
                pData.aryData[i].wYear = nYmd / 10000;
                pData.aryData[i].byMonth = (byte) (nYmd % 10000 / 100);
                pData.aryData[i].byDay = (byte) (nYmd % 100);

                boolean bHas;
                long lType;
                // Bit 0 gates the put and call volumes and bit 1 gates the put and call open
                // interest. Put is always read before call here.
                if ((pData.byUsedFields & 1) > 0) {
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lPutVol != lTmo)) {
                            bHas = true;
                        }
                        // Widths here are fixed at 16, 20 or 32 bits, because this reply carries
                        // no reply type to choose between tables.
                        if (lType == 1) {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lPutVol = lType + pData.aryData[i - 1].lPutVol;
                        } else {
                            pData.aryData[i].lPutVol = lType;
                        }
                    } else {
                        pData.aryData[i].lPutVol = lTmo;
                    }
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lCallVol != lTmo)) {
                            bHas = true;
                        }
                        if (lType == 1) {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lCallVol = lType + pData.aryData[i - 1].lCallVol;
                        } else {
                            pData.aryData[i].lCallVol = lType;
                        }
                    } else {
                        pData.aryData[i].lCallVol = lTmo;
                    }
                }
                if ((pData.byUsedFields & 2) > 0) {
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lPutOI != lTmo)) {
                            bHas = true;
                        }
                        if(lType == 1)
                        {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lPutOI = lType + pData.aryData[i - 1].lPutOI;
                        } else {
                            pData.aryData[i].lPutOI = lType;
                        }
                    } else {
                        pData.aryData[i].lPutOI = lTmo;
                    }
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lCallOI != lTmo)) {
                            bHas = true;
                        }
                        if (lType == 1) {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lCallOI = lType + pData.aryData[i - 1].lCallOI;
                        } else {
                            pData.aryData[i].lCallOI = lType;
                        }
                    } else {
                        pData.aryData[i].lCallOI = lTmo;
                    }
                }
            }
            WriteData(179, pData.wRecord, pData);
            return true;
        }
    }

    private boolean readOshort() {
        long lTmo = -2147483648L;
        // These records carry no dates. Each one holds strike price, call OI, put OI, call OI
        // change and put OI change, in that order. Call comes before put here, the reverse of
        // readTcallPut.
        FS_REPLY_FOPT_OSHORT pData = new FS_REPLY_FOPT_OSHORT();

        pData.wInternalId = (short) GetValue(6);

        // Only the contract year and month are sent. The year uses the same 1980 offset.
        pData.wContractYear = (int) (GetValue(7) + 1980);
        pData.byContractMonth = (byte) GetValue(4);

        // byDecimalFlag is only stored; this method does not scale any value by it.
        pData.byDecimalFlag = (byte) GetValue(2);
        // This count field is read with 7 bits, wider than the 5 bits used by the dated readers.
        pData.wRecord = (short) GetValue(7);
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }
        if (pData.wRecord == 0) {
            WriteData(180, pData.wRecord, pData);
            return false;
        } else {
            for(int i=0;i<pData.wRecord;i++) {
                long lType;
                boolean bHas;
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    // The strike price follows the same delta chain as the other fields, with
                    // widths of 10, 16 or 32 bits.
                    if ((i > 0) && (pData.aryData[i - 1].lStrikePrice != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue(10, bHas);
                    } else if (lType == 2) {
                        lType = GetValue(16, bHas);
                    } else {
                        lType = GetValue(32, bHas);
                    }
                    if (bHas) {
                        pData.aryData[i].lStrikePrice = lType + pData.aryData[i - 1].lStrikePrice;
                    } else {
                        pData.aryData[i].lStrikePrice = lType;
                    }
                } else {
                    pData.aryData[i].lStrikePrice = lTmo;
                }
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    // Open interest widths here are 14, 18 or 32 bits.
                    if ((i > 0) && (pData.aryData[i - 1].lCallOI != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue(14, bHas);
                    } else if (lType == 2) {
                        lType = GetValue(18, bHas);
                    } else {
                        lType = GetValue(32, bHas);
                    }
                    if (bHas) {
                        pData.aryData[i].lCallOI = lType + pData.aryData[i - 1].lCallOI;
                    } else {
                        pData.aryData[i].lCallOI = lType;
                    }
                } else {
                    pData.aryData[i].lCallOI = lTmo;
                }
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    if ((i > 0) && (pData.aryData[i - 1].lPutOI != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue(14, bHas);
                    } else if (lType == 2) {
                        lType = GetValue(18, bHas);
                    } else {
                        lType = GetValue(32, bHas);
                    }
                    if (bHas) {
                        pData.aryData[i].lPutOI = lType + pData.aryData[i - 1].lPutOI;
                    } else {
                        pData.aryData[i].lPutOI = lType;
                    }
                } else {
                    pData.aryData[i].lPutOI = lTmo;
                }
                lType = GetValue( 2 );
                if (lType != 0) {
                    if (lType == 1) {
                        // The OI changes always pass true and are stored as read, never added to
                        // the previous record. The selector picks 12, 16 or 32 bits.
                        lType = GetValue(12, true);
                    } else if (lType == 2) {
                        lType = GetValue(16, true);
                    } else {
                        lType = GetValue(32, true);
                    }
                    pData.aryData[i].lCallOIDiff = lType;
                } else {
                    pData.aryData[i].lCallOIDiff = lTmo;
                }
                lType = GetValue( 2 );
                if (lType != 0) {
                    if (lType == 1) {
                        lType = GetValue(12, true);
                    } else if (lType == 2) {
                        lType = GetValue(16, true);
                    } else {
                        lType = GetValue(32, true);
                    }
                    pData.aryData[i].lPutOIDiff = lType;
                } else {
                    pData.aryData[i].lPutOIDiff = lTmo;
                }
            }
            WriteData(180, pData.wRecord, pData);
            return true;
        }
    }

    private boolean readTopt() {
        // This int literal widens to the same long value used as the marker in the other readers.
        long lTmo = -2147483648;
        FS_REPLY_FOPT_TOPT pData = new FS_REPLY_FOPT_TOPT();

        pData.wInternalId = (short) GetValue( 6 );
        pData.aryData[0].wYear = (int) ( GetValue( 7 ) + 1980 );
        pData.aryData[0].byMonth = (byte) GetValue( 4 );
        pData.aryData[0].byDay = (byte) GetValue( 5 );
        // A 1-bit flag selects an 8-bit or a 9-bit record count, so this reply can carry more
        // records than the 5-bit and 7-bit counts elsewhere.
        if ((short) GetValue( 1 ) == 0) {
            pData.wRecord = (short) GetValue( 8 );
        } else {
            pData.wRecord = (short) GetValue( 9 );
        }
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }

        if (pData.wRecord == 0) {
            WriteData(181, pData.wRecord, pData);
            return false;
        } else {
            int lDate;
            int nYmd;
            // The server date follows the count only on the non-empty path, so an empty or clamped
            // reply leaves those bits unread.
            pData.wServerDataYear = (int) GetValue(7) + 1980;
            pData.byServerDataMonth = (byte) GetValue(4);
            pData.byServerDataDay = (byte) GetValue(5);
            lDate = pData.aryData[0].wYear*10000 + pData.aryData[0].byMonth*100 + pData.aryData[0].byDay;
            int nDay = DateConvert.LDateToDays(lDate);
            for(int i=0;i<pData.wRecord;i++) {
                long lAdd;
                if ( GetValue( 1 ) == 0 ) {
                    lAdd = (long) GetValue( 4 );
                } else {
                    lAdd = GetValue( 8 );
                }
                if (i == 0) {
                    nDay +=  lAdd;
                } else {
                    nDay += ( lAdd + 1 );
                }
                nYmd = DateConvert.DaysToLDate( nDay );
                pData.aryData[i].wYear = nYmd/10000;
                pData.aryData[i].byMonth = (byte) (nYmd % 10000/100);
                pData.aryData[i].byDay = (byte) (nYmd % 100);

                boolean bHas;
                long lType = GetValue( 2 );
                if (lType != 0) {
                    bHas = false;
                    if ((i > 0) && (pData.aryData[i-1].lVT != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue( 8, bHas );
                    } else if (lType == 2) {
                        lType = GetValue( 12, bHas );
                    } else {
                        // The widest option for lVT is 16 bits, not 32 as in the other readers.
                        lType = GetValue( 16, bHas );
                    }
                    if (bHas) {
                        pData.aryData[i].lVT = lType + pData.aryData[i-1].lVT;
                    } else {
                        pData.aryData[i].lVT = lType;
                    }
                } else {
                    pData.aryData[i].lVT = lTmo;
                }
            }
            WriteData(181, pData.wRecord, pData);
            return true;
        }
    }

    /**
     * Reads a 4-bit operation, then a type: ops 0 and 1 use a 4-bit type and op 2 uses an 8-bit
     * type. Unlisted ops and types decode nothing further and still return true.
     */
    private boolean dispatchSubOp() {
        int nOp = (int) GetValue(4);
        int nType;
        if (nOp == 0) {
            nType = (int) GetValue(4);
            switch (nType) {
                case 0:
                    decodeHistoryStatus();
                    break;
                case 2:
                    decodeHistoryList();
                    break;
                case 3:
                    decodePersonHistoryData();
                    break;
                case 4:
                    decodeAttentionHistoryData();
                    break;
                case 5:
                    decodeVisitorData();
                    break;
            }
        } else if (nOp == 1) {
            nType = (int) GetValue(4);
            // Each op-1 type is logged before dispatch, including types that match no case.
            KernelLog.w("StkBaseKernel", "REPLY_WARRANT_SERVICE_SUB SubServerOp = "+nType);
            switch (nType) {
                case 0:
                    sendServerDate();
                    break;
                case 1:
                    sendReplyEnd();
                    break;
                case 2:
                    decodeWarrantServiceStk();
                    break;
                case 4:
                    decodeWarrantServiceHot();
                    break;
                case 5:
                    decodeWarrantServiceFilter();
                    break;
                case 6:
                    decodeWarrantServiceInfo();
                    break;
                case 7:
                    decodeWarrantBasicInfo();
                    break;
            }
        } else if (nOp == 2) {
            nType = (int) GetValue(8);
            switch (nType) {
                case 0:
                    decodeCompanyDataStatus();
                    break;
                case 1:
                    decodeCompanyDataEnd();
                    break;
                case 2:
                    decodeCompanyDataBasic();
                    break;
                case 3:
                    decodeCompanyDataSupervisors();
                    break;
                case 4:
                    decodeCompanyDataTransfer();
                    break;
                case 5:
                    decodeEpldData();
                    break;
                case 6:
                    decodeEtscdData();
                    break;
                case 7:
                    decodeBuyInventoryData();
                    break;
                // Types 8 to 0x0f and anything above 0x20 other than those listed decode nothing.
                case 0x10:
                    decodeCompanyBalanceSheet();
                    break;
                case 0x11:
                    decodeCompanyIncomeStatement();
                    break;
                case 0x12:
                    decodeCompanyCashFlow();
                    break;
                case 0x13:
                    decodeCompanyFinanceRate();
                    break;
                case 0x14:
                    decodeLongTermInvest();
                    break;
                case 0x15:
                    decodeChinaInvest();
                    break;
                case 0x16:
                    decodeCompanyExtraData();
                    break;
                case 0x17:
                    decodeFiveForcesAnalysisI();
                    break;
                case 0x18:
                    decodeFiveForcesAnalysisII();
                    break;
                case 0x19:
                    decodeFiveForcesAnalysisIII();
                    break;
                case 0x1a:
                    writeFiveForcesAnalysisIV();
                    break;
                case 0x1b:
                    writeFiveForcesAnalysisV();
                    break;
                case 0x20:
                    writeOpeIndicators();
                    break;
            }
        }
        return true;
    }

    private boolean sendServerDate() {
        // This date uses a 2014 year offset, not the 1980 offset of the record dates. Field values
        // 10, 3 and 5 give (10 + 2014) * 10000 + 300 + 5 = 20240305.
        int nDate = (int)(GetValue(7)+2014) * 10000;
        nDate += (int)GetValue(4) * 100;
        nDate += (int)GetValue(5);
        WriteData(3088, nDate, null);
        return true;
    }

    /**
     * Reads no bits from the reply and only signals the end, with a value of 0.
     */
    private boolean sendReplyEnd() {
        WriteData(3089, 0L, null);
        return true;
    }


}
