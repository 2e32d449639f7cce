package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

// Decodes bit-packed fundamental-service replies and writes the decoded records out.
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
   private static boolean flag;

   /**
    * Reads one EPLD reply in the exact bit order the sender writes it, then passes it to WriteData
    * with code 0xC205. Every GetValue call consumes bits, so fields must be read in this order and
    * none may be skipped, even when its value goes unused.
    */
   private boolean decodeEpldData() {

      long nVal;

      FS_REPLY_COMPANY_DATA_EPLD reply = new FS_REPLY_COMPANY_DATA_EPLD();

      // The stock ID takes 15 bits.
      reply.StockID = (int)GetValue(8 + 7);

      // The year comes as a 7-bit offset back from the trade-date year. getTradeDate() / 10000
      // takes the year because the trade date is a YYYYMMDD number. Month takes 4 bits and day 5.
      // An offset of 2 gives two years before the trade year.
      int nYear = getTradeDate() / 10000 - (int)GetValue(3 + 4);
      int nMonth = (int)GetValue(2 + 2);
      int nDay = (int)GetValue(3 + 2);
      // Packs the parts as YYYYMMDD and turns them into a day count, so the per-record differences
      // below can cross month and year ends.
      int nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);

      // A 1-bit flag picks the width of the record count: 5 bits after a 0, 8 bits after a 1.
      nVal = GetValue(0 + 1);
      int nNumber = (nVal == 0L) ? (int)GetValue(3 + 2) : (int)GetValue(4 + 4);

      reply.DataCount = 0;

      // Records beyond the capacity of reply.array are not read, so their bits stay in the stream,
      // and DataCount never exceeds reply.array.length.
      for (int n = 0; n < nNumber && n < reply.array.length; n++) {
         nVal = GetValue(0 + 1);
         // Each record's date is a day difference from the previous one: 6 bits after a 0 flag, 10
         // bits after a 1.
         nVal = (nVal == 0L) ? GetValue(3 + 3) : GetValue(4 + 6);
         nDate = nDate + (int)nVal;
         reply.array[n].Date = DateConvert.DaysToLDate(nDate);

         // A 2-bit selector gives the width of the next field, and values 0 to 3 cover every case.
         // A 32-bit value above Integer.MAX_VALUE becomes negative when cast to int.
         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].Mxdqty = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].Mxdqty = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].Mxdqty = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].Mxdqty = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].MtgAdd = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[n].MtgAdd = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[n].MtgAdd = (int)GetValue(22);
         }
         else if (nVal == 3L) {
            reply.array[n].MtgAdd = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].MtgMin = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[n].MtgMin = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[n].MtgMin = (int)GetValue(22);
         }
         else if (nVal == 3L) {
            reply.array[n].MtgMin = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].MtgNow = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].MtgNow = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].MtgNow = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].MtgNow = (int)GetValue(32);
         }

         // String lengths are 4 bits for Name and 5 for the others. A zero length reads no string
         // bits and leaves the field as created; otherwise the sent length plus one is passed on.
         nVal = GetValue(4);
         if (nVal > 0L) {
            readUtf16String(reply.array[n].Name, nVal + 1L);
         }

         nVal = GetValue(5);
         if (nVal > 0L) {
            readUtf16String(reply.array[n].DutyTse, nVal + 1L);
         }

         nVal = GetValue(5);
         if (nVal > 0L) {
            readUtf16String(reply.array[n].Banknm, nVal + 1L);
         }
         reply.DataCount++;
      }

      // The second argument is 1 when at least one record was decoded and 0 otherwise; the reply
      // is written either way.
      WriteData(0xC205, ((reply.DataCount > 0) ? 1L : 0L), reply);

      return true;
   }

   /**
    * Reads one ETSCD reply in sender order and writes it with code 0xC206. The header layout
    * matches the EPLD reply, except that the start day may be zero.
    */
   private boolean decodeEtscdData() {

      long nVal;

      FS_REPLY_COMPANY_DATA_ETSCD reply = new FS_REPLY_COMPANY_DATA_ETSCD();

      reply.StockID = (int)GetValue(8 + 7);

      int nYear = getTradeDate() / 10000 - (int)GetValue(3 + 4);
      int nMonth = (int)GetValue(2 + 2);

      // A zero day means no start date was sent
      nVal = GetValue(3 + 2);
      int nDate = 0;
      // With a zero day nDate stays 0, so the first record's difference counts from day 0 rather
      // than from a real date.
      if (nVal > 0L) {
         nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + (int)nVal);
      }

      nVal = GetValue(0 + 1);
      // The record count is 4 bits after a 0 flag and 6 bits after a 1.
      int nHistoryNumber = (nVal == 0L) ? (int)GetValue(2 + 2) : (int)GetValue(3 + 3);

      reply.DataCount = 0;
      for (int i = 0; i < nHistoryNumber && i < reply.array.length; i++) {
         nVal = GetValue(0 + 1);
         // The day difference is 4 bits after a 0 flag and 8 bits after a 1.
         nVal = (nVal == 0L) ? GetValue(2 + 2) : GetValue(4 + 4);
         nDate = nDate + (int)nVal;

         reply.array[i].Date = DateConvert.DaysToLDate(nDate);

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NO = (int)GetValue(18);
         }
         else if (nVal == 1L) {
            reply.array[i].NO = (int)GetValue(24);
         }
         else if (nVal == 2L) {
            reply.array[i].NO = (int)GetValue(28);
         }
         else if (nVal == 3L) {
            reply.array[i].NO = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            // NODiff and the other Diff fields are read with the signed flag set, unlike the
            // fields around them.
            reply.array[i].NODiff = (int)GetValue(8, true);
         }
         else if (nVal == 1L) {
            reply.array[i].NODiff = (int)GetValue(20, true);
         }
         else if (nVal == 2L) {
            reply.array[i].NODiff = (int)GetValue(26, true);
         }
         else if (nVal == 3L) {
            reply.array[i].NODiff = (int)GetValue(32, true);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].CLSW = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[i].CLSW = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[i].CLSW = (int)GetValue(22);
         }
         else if (nVal == 3L) {
            reply.array[i].CLSW = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].SNO = (int)GetValue(18);
         }
         else if (nVal == 1L) {
            reply.array[i].SNO = (int)GetValue(24);
         }
         else if (nVal == 2L) {
            reply.array[i].SNO = (int)GetValue(28);
         }
         else if (nVal == 3L) {
            reply.array[i].SNO = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NOSNORate = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[i].NOSNORate = (int)GetValue(14);
         }
         else if (nVal == 2L) {
            reply.array[i].NOSNORate = (int)GetValue(20);
         }
         else if (nVal == 3L) {
            reply.array[i].NOSNORate = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NODiffRate = (int)GetValue(6, true);
         }
         else if (nVal == 1L) {
            reply.array[i].NODiffRate = (int)GetValue(14, true);
         }
         else if (nVal == 2L) {
            reply.array[i].NODiffRate = (int)GetValue(20, true);
         }
         else if (nVal == 3L) {
            reply.array[i].NODiffRate = (int)GetValue(32, true);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBAL = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[i].NBAL = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[i].NBAL = (int)GetValue(26);
         }
         else if (nVal == 3L) {
            reply.array[i].NBAL = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBALDiff = (int)GetValue(8, true);
         }
         else if (nVal == 1L) {
            reply.array[i].NBALDiff = (int)GetValue(14, true);
         }
         else if (nVal == 2L) {
            reply.array[i].NBALDiff = (int)GetValue(24, true);
         }
         else if (nVal == 3L) {
            reply.array[i].NBALDiff = (int)GetValue(32, true);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBALNoRate = (int)GetValue(8);
         }
         else if (nVal == 1L) {
            reply.array[i].NBALNoRate = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[i].NBALNoRate = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[i].NBALNoRate = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBALSNoRate = (int)GetValue(8);
         }
         else if (nVal == 1L) {
            reply.array[i].NBALSNoRate = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[i].NBALSNoRate = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[i].NBALSNoRate = (int)GetValue(32);
         }
         reply.DataCount++;
      }

      WriteData(0xC206, ((reply.DataCount > 0) ? 1L : 0L), reply);

      return true;
   }

   /**
    * Reads one buy-inventory reply and writes it with code 0xC207. Unlike the other replies, the
    * block count comes before the start date, and each date may be either a difference or a full
    * date.
    */
   private boolean decodeBuyInventoryData() {

      int nYear, nMonth, nDay;
      long nVal;
      int nDate;

      FS_REPLY_COMPANY_DATA_BUY_INVENTORY reply = new FS_REPLY_COMPANY_DATA_BUY_INVENTORY();

      reply.StockID = (int)GetValue(8 + 7);

      int nBlockNumber = 0;
      // A 2-bit selector gives the block count width: 3, 6, 8 or 11 bits.
      nVal = GetValue(1 + 1);
      if (nVal == 0L) {
         nBlockNumber = (int)GetValue(3);
      }
      else if (nVal == 1L) {
         nBlockNumber = (int)GetValue(4 + 2);
      }
      else if (nVal == 2L) {
         nBlockNumber = (int)GetValue(4 + 4);
      }
      else if (nVal == 3L) {
         nBlockNumber = (int)GetValue(8 + 3);
      }

      // The start date is always sent, but only used when there are blocks
      int nBaseYear = getTradeDate() / 10000;
      nYear = nBaseYear - (int)GetValue(3 + 4);
      nMonth = (int)GetValue(2 + 2);
      nDay = (int)GetValue(3 + 2);
      nDate = 0;
      if (nBlockNumber > 0) {
         nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
      }

      reply.DataCount = 0;
      for (int n = 0; n < nBlockNumber && n < reply.array.length; n++) {
         // Selectors 0 to 2 give a day difference of 7, 9 or 12 bits from the previous EDate.
         // Selector 3 instead sends a full date (7-bit year offset, month, day) that replaces the
         // running date.
         nVal = GetValue(2);
         int nEDateDiff = 0;
         if (nVal == 0L) {
            nEDateDiff = (int)GetValue(7);
         }
         else if (nVal == 1L) {
            nEDateDiff = (int)GetValue(9);
         }
         else if (nVal == 2L) {
            nEDateDiff = (int)GetValue(12);
         }
         else if (nVal == 3L) {
            // Full dates here are also offsets from the trade-date year, not from the header year.
            nYear = nBaseYear - (int)GetValue(3 + 4);
            nMonth = (int)GetValue(2 + 2);
            nDay = (int)GetValue(3 + 2);
            nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
         }
         if (nVal != 3L) {
            nDate += nEDateDiff;
         }
         reply.array[n].EDate = DateConvert.DaysToLDate(nDate);

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].PRCUL = (int)GetValue(20);
         }
         else if (nVal == 1L) {
            reply.array[n].PRCUL = (int)GetValue(24);
         }
         else if (nVal == 2L) {
            reply.array[n].PRCUL = (int)GetValue(28);
         }
         else if (nVal == 3L) {
            reply.array[n].PRCUL = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].ZSHARE = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].ZSHARE = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].ZSHARE = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].ZSHARE = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].UPRCL = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].UPRCL = (int)GetValue(14);
         }
         else if (nVal == 2L) {
            reply.array[n].UPRCL = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[n].UPRCL = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].UPRCU = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].UPRCU = (int)GetValue(14);
         }
         else if (nVal == 2L) {
            reply.array[n].UPRCU = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[n].UPRCU = (int)GetValue(32);
         }

         // TZDATE1 is relative to EDate, TZDATE2 relative to TZDATE1
         int nTzDate = nDate;
         // A full date under selector 3 replaces nTzDate but leaves nDate, so the next block's
         // EDate still builds on this block's EDate.
         nVal = GetValue(2);
         int nTz1DateDIff = 0;
         if (nVal == 0L) {
            nTz1DateDIff = (int)GetValue(4);
         }
         else if (nVal == 1L) {
            nTz1DateDIff = (int)GetValue(3 + 4);
         }
         else if (nVal == 2L) {
            nTz1DateDIff = (int)GetValue(5 + 5);
         }
         else if (nVal == 3L) {
            nYear = nBaseYear - (int)GetValue(3 + 4);
            nMonth = (int)GetValue(2 + 2);
            nDay = (int)GetValue(3 + 2);
            nTzDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
         }
         if (nVal != 3L) {
            nTzDate += nTz1DateDIff;
         }
         reply.array[n].TZDATE1 = DateConvert.DaysToLDate(nTzDate);

         // TZDATE2 starts from TZDATE1's day count held in nTzDate, and selector 3 again sends a
         // full date.
         nVal = GetValue(2);
         int nTz2DateDIff = 0;
         if (nVal == 0L) {
            nTz2DateDIff = (int)GetValue(2 + 4);
         }
         else if (nVal == 1L) {
            nTz2DateDIff = (int)GetValue(8);
         }
         else if (nVal == 2L) {
            nTz2DateDIff = (int)GetValue(5 + 5);
         }
         else if (nVal == 3L) {
            nYear = nBaseYear - (int)GetValue(3 + 4);
            nMonth = (int)GetValue(2 + 2);
            nDay = (int)GetValue(3 + 2);
            nTzDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
         }
         if (nVal != 3L) {
            nTzDate += nTz2DateDIff;
         }
         reply.array[n].TZDATE2 = DateConvert.DaysToLDate(nTzDate);

         // A zero length leaves USAGENM as created, so no name carries over from an earlier block.
         StringBuffer strLen = new StringBuffer("");
         nVal = GetValue(5);
         if (nVal > 0L) {
            strLen.setLength(0);
            readUtf16String(strLen, nVal + 1L);
            reply.array[n].USAGENM = new String(strLen.toString());
         }
         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].SHARE9 = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].SHARE9 = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].SHARE9 = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].SHARE9 = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].SHR9 = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[n].SHR9 = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[n].SHR9 = (int)GetValue(14);
         }
         else if (nVal == 3L) {
            reply.array[n].SHR9 = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].UPRC = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].UPRC = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[n].UPRC = (int)GetValue(20);
         }
         else if (nVal == 3L) {
            reply.array[n].UPRC = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].ACPCT = (int)GetValue(2 + 6);
         }
         else if (nVal == 1L) {
            reply.array[n].ACPCT = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[n].ACPCT = (int)GetValue(16);
         }
         else if (nVal == 3L) {
            reply.array[n].ACPCT = (int)GetValue(32);
         }
         reply.DataCount++;
      }

      WriteData(0xC207, ((reply.DataCount > 0) ? 1L : 0L), reply);

      return true;
   }
}
