/*
 * Packs outbound stock-screening requests into a bit stream and unpacks the replies, using the
 * base class's SetValue (value, width) to write fields, GetValue (width) to read them and
 * WriteData to hand each decoded object on under a result number. OnEncode picks one encoder by
 * message id. Every encoder starts with two 4-bit header fields, a main option and a sub option,
 * and then writes its payload, often as a short size code followed by a value of the width that
 * code selects. OnDecode reads the same two header fields and routes to a decoder that reads
 * fields in the peer's order. The tables tokenMaxValues and tokenBitWidths at the end size the
 * tokens in both condition-sync encoders.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.stksmartservicedata.ST_STKSMART_AH_DEC_COMPARE_RESULT;
import com.syronex.kernel.stksmartservicedata.ST_STKSMART_AH_DEC_QUERY_RESULT;
import com.syronex.kernel.stksmartservicedata.ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT;
import com.syronex.kernel.stksmartservicedata.ST_STKSMART_AH_DEC_SYNC_RESULT;
import com.syronex.kernel.stksmartservicedata.ST_STKSMART_RT_SKYEYE_QUERY;

import java.util.Arrays;
import java.util.Comparator;

public class StkSmartServiceEncDecClient
  extends ServiceEncDecClient
{
  /**
   * Dispatches on messageId and casts data to the type the chosen encoder expects. An id without a
   * case writes nothing, and ids 6 and 14 both go to encodeQueryByCondition.
   */
  @Override
  protected void OnEncode(int messageId, Object data) {
    try {
      KernelLog.w("StkSmartDataClient", "OnEncode messageID = " + messageId);
      switch (messageId) {
        case 1:
          encodeCompareVersion((ST_STKSMART_AH_ENC_COMPARE_VERSION) data);
          break;
        case 2:
          encodeSyncSingleCondition((ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION) data);
          break;
        case 3:
          encodeSyncTekPara((ST_STKSMART_AH_ENC_SYNC_TEK_PARA) data);
          break;
        case 4:
          encodeSyncDataComputePara((ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA) data);
          break;
        case 5:
          encodeSyncMultipleCondition((ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION) data);
          break;
        case 6:
        case 14:
          encodeQueryByCondition(data, messageId);
          break;
        case 7:
          encodeQueryRgyIndicator((ST_STKSMART_AH_QUERY_RGYINDICATOR) data);
          break;
        case 9:
          encodePing();
          break;
        case 10:
          encodeReplenishConditionValue((ST_STKSMART_AH_REPLENISH_CONDITION_VALUE) data);
          break;
        case 16:
          break;
        case 19:
          encodeVolumeFirst((ST_STKSMARTDATACLIENT_VOLUME_FIRST) data);
          break;
        case 21:
          encodeJuridicalPerson((ST_STKSMARTDATACLIENT_JURIDICAL_PERSON) data);
      }

    } catch (Exception e) {
      // A data object of the wrong type for its id throws ClassCastException and lands here.
      // Encoding then stops after whatever fields were already passed to SetValue, and OnEncode
      // returns normally.
      e.printStackTrace();
    }
  }

  /**
   * Reads a 4-bit main option and then a 4-bit sub option and calls the matching decoder. Any pair
   * without a case reads nothing further. The method returns false on every path, including after
   * an exception.
   */
  @Override
  protected boolean OnDecode() {
    try {
      int i = (int) GetValue(4);
      KernelLog.w("StkSmartDataClient", "OnDecode mainOption = " + i);
      switch (i) {
        case 1:
          i = (int) GetValue(4);
          switch (i) {
            case 1:
              decodeCompareResult();
              break;
            case 2:
              decodeSyncResult();
          }
          break;
        case 2:
          i = (int) GetValue(4);
          switch (i) {
            // Sub options 2 and 3 share one decoder; it receives the sub option so it can post the
            // result under a different WriteData number for each.
            case 3:
            case 2:
              decodeQueryRgyIndicatorResult(i);
              break;
            case 1:
              decodeQueryResult();
              break;
            case 5:
              decodeVolumeFirst();
              break;
            case 6:
              decodeJuridicalPerson();
          }
          break;
        case 3:
          i = (int) GetValue(4);
          // Sub option 0 makes the decoder post an empty object, sub option 1 a filled one; any
          // other value is skipped.
          if ((i == 0) || (i == 1)) decodeReplenishConditionValue(i);
          break;
        case 4:
          i = (int) GetValue(4);
          switch (i) {
            case 2:
            case 3:
              decodeQueryRgyIndicatorResult(i);
              break;
            // Under main option 4, sub option 1 goes to the end-flag variant, whose count and id
            // widths differ from those of decodeQueryResult, which main option 2 uses.
            case 1:
              decodeQueryResultWithEndFlag();
              break;
          }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Writes header 1/1, an 8-bit data code and a 1-bit stock/future flag.
   */
  private void encodeCompareVersion(ST_STKSMART_AH_ENC_COMPARE_VERSION version) {
    SetValue(1, 4);
    SetValue(1, 4);
    SetValue(version.byDataCode, 8);
    SetValue(version.byStockFuture, 1);
  }

  /**
   * Writes header 1/2, the data code and one condition: its number, a 6-bit token count (0 to 63),
   * then for each token a 2-bit size level with three fields, a days value and a parameter, each
   * with its own 2-bit format.
   */
  private void encodeSyncSingleCondition(ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION condition) {
    int i = 0;

    SetValue(1, 4);
    SetValue(2, 4);
    SetValue(condition.byDataCode, 8);
    KernelLog.d("StkSmartDataClient", "encSyncSingleCondition ConditionNo = " + condition.TokenInfo.nConditionNo);
    // The condition number goes out minus one in 8 bits, so numbers 1 to 256 become 0 to 255.
    SetValue(condition.TokenInfo.nConditionNo - 1, 8);
    SetValue(condition.TokenInfo.nTokenNum, 6);
    int j;
    int n;
    for (int k = 0; k < condition.TokenInfo.nTokenNum; k++) {
      // pick the first size level whose limits hold all three token fields
      for (i = 0; (i < 4) &&
        ((condition.TokenInfo.tokenCon[k].u16SymbolType > tokenMaxValues[i][0]) || (condition.TokenInfo.tokenCon[k].u16Symbol > tokenMaxValues[i][1]) ||
        (condition.TokenInfo.tokenCon[k].u16Period > tokenMaxValues[i][2])); i++);
      // The level is the first row of tokenMaxValues that holds all three fields. Example: symbol
      // type 100, symbol 40, period 10 fail level 0 (100 > 63) and fit level 1, so this writes 1
      // and then the fields in 8, 6 and 4 bits. Fields above level 3's limits leave i at 4, which
      // indexes past tokenBitWidths and ends in OnEncode's catch.
      SetValue(i, 2);
      SetValue(condition.TokenInfo.tokenCon[k].u16SymbolType, tokenBitWidths[i][0]);
      SetValue(condition.TokenInfo.tokenCon[k].u16Symbol, tokenBitWidths[i][1]);
      SetValue(condition.TokenInfo.tokenCon[k].u16Period, tokenBitWidths[i][2]);

      // j is the 2-bit format, i marks the negative path and n the width. -32768 is sent as format
      // 0 with no value bits. 0 to 63 take 6 bits, 64 to 255 take 8 bits. Negatives and larger
      // positives both use format 3 with 16 bits; negatives are masked so only their low 16
      // two's-complement bits are passed, e.g. -5 becomes 0xFFFB.
      if (condition.TokenInfo.tokenCon[k].s16Days == -32768) {
        j = 0;
        i = 0;
        n = 0;
      }
      else if (condition.TokenInfo.tokenCon[k].s16Days < 0) {
        j = 3;
        i = 1;
        n = 16;
      }
      else if (condition.TokenInfo.tokenCon[k].s16Days <= 63) {
        j = 1;
        i = 0;
        n = 6;
      }
      else if (condition.TokenInfo.tokenCon[k].s16Days <= 255) {
        j = 2;
        i = 0;
        n = 8;
      }
      else
      {
        j = 3;
        i = 0;
        n = 16;
      }
      SetValue(j, 2);
      if (j != 0) {
        if (i == 0)
          SetValue(condition.TokenInfo.tokenCon[k].s16Days, n);
        else {
          SetValue(condition.TokenInfo.tokenCon[k].s16Days & 0xFFFF, 16);
        }
      }

      // Same scheme for the 32-bit parameter. Integer.MIN_VALUE is sent as format 0 with no bits.
      // 0 to 255 take 8 bits and up to 65535 take 16 bits. Negatives and larger positives use
      // format 3 with 32 bits.
      if (condition.TokenInfo.tokenCon[k].s32Para == Integer.MIN_VALUE) {
        j = 0;
        i = 0;
        n = 0;
      }
      else if (condition.TokenInfo.tokenCon[k].s32Para < 0) {
        j = 3;
        i = 1;
        n = 32;
      }
      else if (condition.TokenInfo.tokenCon[k].s32Para <= 255) {
        j = 1;
        i = 0;
        n = 8;
      }
      else if (condition.TokenInfo.tokenCon[k].s32Para <= 65535) {
        j = 2;
        i = 0;
        n = 16;
      }
      else
      {
        j = 3;
        i = 0;
        n = 32;
      }
      SetValue(j, 2);
      if (j != 0) {
        if (i == 0)
          SetValue(condition.TokenInfo.tokenCon[k].s32Para, n);
        else {
          // A negative parameter goes out as two 16-bit fields, high half first. The shift is
          // arithmetic, so the high-half int is sign-extended: -2 hands over -1 here and 0xFFFE
          // for the low half.
          SetValue((condition.TokenInfo.tokenCon[k].s32Para & 0xFFFF0000) >> 16, 16);

          SetValue(condition.TokenInfo.tokenCon[k].s32Para & 0xFFFF, 16);
        }
      }
    }
  }

  /**
   * whichData is a bitmask choosing which TekPara entries to send, and whichIsDefault marks the
   * chosen entries that are sent as a single default bit instead of their values. Each sent entry
   * carries a 3-bit index, that bit and, if not default, a 2-bit size code plus 20 values all at
   * one shared width.
   */
  private void encodeSyncTekPara(ST_STKSMART_AH_ENC_SYNC_TEK_PARA para) {
    // The loop below fills indexes 0 to 20, so the count from GetShortCount must be at least 21.
    short[] values = new short[para.TekPara[0].GetShortCount()];

    SetValue(1, 4);
    SetValue(3, 4);

    SetValue(para.byDataCode, 8);

    short whichData = para.byWhichData;
    byte whichIsDefault = para.byWhichIsDefault;

    byte count = 0;
    // Counts the set bits of whichData among the first TekPara.length positions; the count goes
    // out minus one in 3 bits. Example: whichData 0b101 gives count 2, written as 1.
    for (int index = 0; index < para.TekPara.length; index++) {
      if ((1 << index & whichData) != 0) {
        count = (byte)(count + 1);
      }
    }
    SetValue(count - 1, 3);

    for (int index = 0; index < para.TekPara.length; index++) {
      int mask = 1 << index;
      if ((whichData & mask) == 0) continue;
      SetValue(index, 3);
      if ((mask & whichIsDefault) != 0) {
        SetValue(1, 1);
      }
      else {
        SetValue(0, 1);

        values[0] = para.TekPara[index].TekMA[0];
        values[1] = para.TekPara[index].TekMA[1];
        values[2] = para.TekPara[index].TekMA[2];
        values[3] = para.TekPara[index].TekMV[0];
        values[4] = para.TekPara[index].TekMV[1];
        values[5] = para.TekPara[index].TekRSI[0];
        values[6] = para.TekPara[index].TekRSI[1];
        values[7] = para.TekPara[index].TekKD;
        values[8] = para.TekPara[index].TekMACD[0];
        values[9] = para.TekPara[index].TekMACD[1];
        values[10] = para.TekPara[index].TekMACD[2];
        values[11] = para.TekPara[index].TekBias;
        values[12] = para.TekPara[index].TekMTM[0];
        values[13] = para.TekPara[index].TekMTM[1];
        values[14] = para.TekPara[index].TekOSC[0];
        values[15] = para.TekPara[index].TekOSC[1];
        values[16] = para.TekPara[index].TekDMI;
        values[17] = para.TekPara[index].TekR;
        values[18] = para.TekPara[index].TekPSY;
        values[19] = para.TekPara[index].TekAR;
        values[20] = para.TekPara[index].TekBR;

        // maxValue starts at 0, so negatives never raise it. The largest value picks one width for
        // all fields: up to 63 uses code 0 with 6 bits, up to 255 code 1 with 8, up to 4095 code 2
        // with 12, otherwise code 3 with 16. Example: a largest value of 300 gives code 2, and
        // every field is written in 12 bits.
        short maxValue = 0;
        for (int j = 0; j < values.length; j++) {
          if (values[j] > maxValue) {
            maxValue = values[j];
          }
        }

        int bits;
        int sizeCode;
        if (maxValue <= 63) {
          sizeCode = 0;
          bits = 6;
        }
        else if (maxValue <= 255) {
          sizeCode = 1;
          bits = 8;
        }
        else if (maxValue <= 4095) {
          sizeCode = 2;
          bits = 12;
        }
        else {
          sizeCode = 3;
          bits = 16;
        }
        SetValue(sizeCode, 2);
        SetValue(para.TekPara[index].TekMA[0], bits);

        SetValue(para.TekPara[index].TekMA[1], bits);

        SetValue(para.TekPara[index].TekMA[2], bits);

        SetValue(para.TekPara[index].TekMV[0], bits);

        SetValue(para.TekPara[index].TekMV[1], bits);

        SetValue(para.TekPara[index].TekRSI[0], bits);

        SetValue(para.TekPara[index].TekRSI[1], bits);

        SetValue(para.TekPara[index].TekMACD[0], bits);

        SetValue(para.TekPara[index].TekMACD[1], bits);

        SetValue(para.TekPara[index].TekMACD[2], bits);

        SetValue(para.TekPara[index].TekBias, bits);

        SetValue(para.TekPara[index].TekMTM[0], bits);

        SetValue(para.TekPara[index].TekMTM[1], bits);

        SetValue(para.TekPara[index].TekOSC[0], bits);

        SetValue(para.TekPara[index].TekOSC[1], bits);

        SetValue(para.TekPara[index].TekDMI, bits);

        SetValue(para.TekPara[index].TekR, bits);

        SetValue(para.TekPara[index].TekPSY, bits);

        SetValue(para.TekPara[index].TekAR, bits);

        SetValue(para.TekPara[index].TekBR, bits);
      }
    }
  }

  /**
   * Writes header 1/4, the data code and a default bit. Only when the default bit is not set do
   * the four counts follow, all at one width.
   */
  private void encodeSyncDataComputePara(ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA para) {
    short[] values = new short[4];

    SetValue(1, 4);
    SetValue(4, 4);

    SetValue(para.byDataCode, 8);

    SetValue(para.IsDefault ? 1 : 0, 1);

    if (!para.IsDefault) {
      int wide;

      values[0] = para.DataComputePara.s16DayNum;

      values[1] = para.DataComputePara.s16WeekNum;

      values[2] = para.DataComputePara.s16MonthNum;

      values[3] = para.DataComputePara.s16MinNum;

      short maxValue = 0;
      for (int j = 0; j < 4; j++) {
        if (values[j] > maxValue) {
          maxValue = values[j];
        }
      }

      // A single count above 255 switches all four to 16 bits. Example: day 20 and week 300 write
      // the flag 1 and then each count in 16 bits; if all counts are at most 255, each takes 8
      // bits.
      if (maxValue > 255) {
        wide = 1;
      }
      else {
        wide = 0;
      }

      if (wide == 0) {
        SetValue(0, 1);
        SetValue(para.DataComputePara.s16DayNum, 8);

        SetValue(para.DataComputePara.s16WeekNum, 8);

        SetValue(para.DataComputePara.s16MonthNum, 8);

        SetValue(para.DataComputePara.s16MinNum, 8);
      }
      else
      {
        SetValue(1, 1);
        SetValue(para.DataComputePara.s16DayNum, 16);

        SetValue(para.DataComputePara.s16WeekNum, 16);

        SetValue(para.DataComputePara.s16MonthNum, 16);

        SetValue(para.DataComputePara.s16MinNum, 16);
      }

    }
  }

  /**
   * Writes header 1/5, the data code, an 8-bit list length and then, for each condition, the same
   * layout as encodeSyncSingleCondition: number minus one in 8 bits, 6-bit token count and
   * per-token fields sized by the shared tables.
   */
  private void encodeSyncMultipleCondition(ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION condition)
  {
    int i = 0;

    SetValue(1, 4);
    SetValue(5, 4);
    SetValue(condition.byDataCode, 8);

    SetValue(condition.byTokenListLength, 8);
    int j;
    int n;
    for (int k = 0; k < condition.byTokenListLength; k++) {
      KernelLog.d("StkSmartDataClient", "encSyncMultipleCondition ConditionNo = " + condition.TokenInfo[k].nConditionNo);

      SetValue(condition.TokenInfo[k].nConditionNo - 1, 8);
      SetValue(condition.TokenInfo[k].nTokenNum, 6);

      for (int m = 0; m < condition.TokenInfo[k].nTokenNum; m++)
      {
        // pick the first size level whose limits hold all three token fields
        for (i = 0; (i < 4) &&
          ((condition.TokenInfo[k].tokenCon[m].u16SymbolType > tokenMaxValues[i][0]) || (condition.TokenInfo[k].tokenCon[m].u16Symbol > tokenMaxValues[i][1]) ||
          (condition.TokenInfo[k].tokenCon[m].u16Period > tokenMaxValues[i][2])); i++);
        SetValue(i, 2);

        SetValue(condition.TokenInfo[k].tokenCon[m].u16SymbolType, tokenBitWidths[i][0]);

        SetValue(condition.TokenInfo[k].tokenCon[m].u16Symbol, tokenBitWidths[i][1]);

        SetValue(condition.TokenInfo[k].tokenCon[m].u16Period, tokenBitWidths[i][2]);

        // From here on i no longer holds the size level; it marks the negative path for days and
        // then for the parameter, as in the single-condition encoder.
        if (condition.TokenInfo[k].tokenCon[m].s16Days == -32768) {
          j = 0;
          i = 0;
          n = 0;
        }
        else if (condition.TokenInfo[k].tokenCon[m].s16Days < 0) {
          j = 3;
          i = 1;
          n = 16;
        }
        else if (condition.TokenInfo[k].tokenCon[m].s16Days <= 63) {
          j = 1;
          i = 0;
          n = 6;
        }
        else if (condition.TokenInfo[k].tokenCon[m].s16Days <= 255) {
          j = 2;
          i = 0;
          n = 8;
        }
        else {
          j = 3;
          i = 0;
          n = 16;
        }
        SetValue(j, 2);

        if (j != 0)
          if (i == 0) {
            SetValue(condition.TokenInfo[k].tokenCon[m].s16Days, n);
          }
          else {
            SetValue(condition.TokenInfo[k].tokenCon[m].s16Days & 0xFFFF, 16);
          }

        if (condition.TokenInfo[k].tokenCon[m].s32Para == Integer.MIN_VALUE) {
          j = 0;
          i = 0;
          n = 0;
        }
        else if (condition.TokenInfo[k].tokenCon[m].s32Para < 0) {
          j = 3;
          i = 1;
          n = 32;
        }
        else if (condition.TokenInfo[k].tokenCon[m].s32Para <= 255) {
          j = 1;
          i = 0;
          n = 8;
        }
        else if (condition.TokenInfo[k].tokenCon[m].s32Para <= 65535) {
          j = 2;
          i = 0;
          n = 16;
        }
        else {
          j = 3;
          i = 0;
          n = 32;
        }
        SetValue(j, 2);

        if (j != 0)
          if (i == 0) {
            SetValue(condition.TokenInfo[k].tokenCon[m].s32Para, n);
          }
          else {
            SetValue((condition.TokenInfo[k].tokenCon[m].s32Para & 0xFFFF0000) >> 16, 16);

            SetValue(condition.TokenInfo[k].tokenCon[m].s32Para & 0xFFFF, 16);
          }
      }
    }
  }

  /**
   * Builds one query from either request type. Id 14 reads the first request type and sends sub
   * option 4 with a 4-bit function index. Any other id reads the second type and sends sub option
   * 1 with the condition number minus one in 8 bits. Both then send the request id, a favourites
   * bit and the categories as sorted, delta-coded pairs.
   */
  private void encodeQueryByCondition(Object data, int messageId) {
    byte reqId;
    int funIndex;
    int faveStockFlag;
    short categoryCount;
    ST_STKSMART_AH_CATEGORY_INFO[] categories;

    if (messageId == 14) {
      ST_STKSMART_RT_SKYEYE_QUERY query = (ST_STKSMART_RT_SKYEYE_QUERY)data;

      reqId = query.byReqID;
      funIndex = query.nFunIndex;

      faveStockFlag = query.bFaveStockFlag ? 1 : 0;

      if (query.bSelectAll)
      {
        // Select-all rewrites the caller's query in place to two entries, so CateGoryList must
        // hold at least two elements.
        query.nCategoryCount = 2;

        query.CateGoryList[0].dwMarketID = 0;

        query.CateGoryList[0].dwCategoryID = 1024;

        query.CateGoryList[1].dwMarketID = 1;

        query.CateGoryList[1].dwCategoryID = 1024;
      }

      categoryCount = query.nCategoryCount;

      // Categories are copied into new objects, so the sort below reorders only this array and
      // leaves the request's own list in its order.
      categories = new ST_STKSMART_AH_CATEGORY_INFO[categoryCount];
      for (int k = 0; k < categoryCount; k++) {
        categories[k] = new ST_STKSMART_AH_CATEGORY_INFO();

        categories[k].dwMarketID = query.CateGoryList[k].dwMarketID;

        categories[k].dwCategoryID = query.CateGoryList[k].dwCategoryID;
      }

    }
    else
    {
      ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION condition = (ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION)data;

      reqId = condition.byReqID;
      funIndex = condition.nConditionNo - 1;

      faveStockFlag = condition.bFaveStockFlag ? 1 : 0;

      categoryCount = condition.nCategoryCount;

      categories = new ST_STKSMART_AH_CATEGORY_INFO[categoryCount];
      for (int k = 0; k < categoryCount; k++) {
        categories[k] = new ST_STKSMART_AH_CATEGORY_INFO();

        categories[k].dwMarketID = condition.CateGoryList[k].dwMarketID;

        categories[k].dwCategoryID = condition.CateGoryList[k].dwCategoryID;
      }
      KernelLog.w("StkSmartDataClient", "encQueryByCondition2 nConditionNo = " + condition.nConditionNo);
    }
    // Header main option 4; the sub option depends on the request type.
    SetValue(4, 4);

    if (messageId == 14)
      SetValue(4, 4);
    else {
      SetValue(1, 4);
    }
    SetValue(reqId, 4);
    // The function index is 4 bits for id 14 and 8 bits otherwise, which holds condition numbers 1
    // to 256 after the minus one.
    if (messageId == 14)
      SetValue(funIndex, 4);
    else {
      SetValue(funIndex, 8);
    }
    SetValue(faveStockFlag, 1);

    // A count of zero writes nothing after the favourites bit. Otherwise a 2-bit code picks the
    // count's width: up to 7 takes 3 bits, up to 31 takes 5, up to 127 takes 7, else 9. Example:
    // 10 categories write 1 and then 10 in 5 bits.
    if (categoryCount > 0) {
      if (categoryCount <= 7) {
        SetValue(0, 2);
        SetValue(categoryCount, 3);
      } else if ((categoryCount > 7) && (categoryCount <= 31)) {
        SetValue(1, 2);
        SetValue(categoryCount, 5);
      } else if ((categoryCount > 31) && (categoryCount <= 127)) {
        SetValue(2, 2);
        SetValue(categoryCount, 7);
      } else {
        SetValue(3, 2);
        SetValue(categoryCount, 9);
      }

      if (categoryCount > 1) {
        // Sorting by market and then category keeps each market's entries together and their
        // category ids ascending, so the differences sent below are small and not negative.
        Arrays.sort(categories, 0, categoryCount, new CategoryInfoComparator());
      }

      // Both running values start at 0, so the first entry's market difference is its own market
      // id.
      int lastMarketId = 0;
      int lastCategoryId = 0;

      int k = 0;
      while (k < categoryCount) {
        int marketDelta;
        boolean sameMarket;
        // A new market sends its difference from the previous market, with a 0 bit and 3 bits up
        // to 7 or a 1 bit and 5 bits above that; a repeated market sends a difference of 0.
        if (categories[k].dwMarketID - lastMarketId != 0) {
          marketDelta = categories[k].dwMarketID - lastMarketId;

          if (marketDelta == 255) marketDelta = 7;
          lastMarketId = categories[k].dwMarketID;
          sameMarket = false;
        }
        else {
          marketDelta = 0;
          sameMarket = true;
        }
        if (marketDelta <= 7) {
          SetValue(0, 1);
          SetValue(marketDelta, 3);
        }
        else {
          SetValue(1, 1);
          SetValue(marketDelta, 5);
        }

        // within the same market only the category difference is sent
        int categoryDelta;
        if (sameMarket) {
          categoryDelta = categories[k].dwCategoryID - lastCategoryId;
        }
        else {
          categoryDelta = categories[k].dwCategoryID;
        }
        lastCategoryId = categories[k].dwCategoryID;

        // The category value's 3-bit code chooses its width: up to 15 takes 4 bits, up to 255
        // takes 8, up to 1023 takes 10, else 14. Example: (0,5), (0,20), (1,3) send category 5,
        // then difference 15, then new market difference 1 with the full category 3, each in 4
        // bits.
        long l = categoryDelta;
        int sizeCode;
        int bits;
        if (l <= 15L) {
          sizeCode = 0;
          bits = 4;
        }
        else if (l <= 255L) {
          sizeCode = 1;
          bits = 8;
        }
        else if (l <= 1023L) {
          sizeCode = 2;
          bits = 10;
        }
        else {
          sizeCode = 3;
          bits = 14;
        }

        // Category 1024 is sent as code 7 with no value bits. lastCategoryId is already 1024 at
        // this point, so the next category in the same market is sent as a difference from 1024.
        if (categories[k].dwCategoryID == 1024) {
          SetValue(7, 3);
        }
        else {
          SetValue(sizeCode, 3);

          SetValue(categoryDelta, bits);
        }

        k++;
      }
    }
  }

  /**
   * Writes header 4/2, 4-bit request id, condition and sort field, a 6-bit update time and a
   * favourites bit, then the categories in the scheme of encodeQueryByCondition, with the count
   * coded the same way.
   */
  private void encodeQueryRgyIndicator(ST_STKSMART_AH_QUERY_RGYINDICATOR rgyIndicator) {
    SetValue(4, 4);
    SetValue(2, 4);
    SetValue(rgyIndicator.nReqID, 4);

    SetValue(rgyIndicator.nCondition, 4);

    SetValue(rgyIndicator.nSortFiled, 4);

    SetValue(rgyIndicator.nUpdateTime, 6);

    SetValue(rgyIndicator.bFaveStockFlag ? 1 : 0, 1);

    if (rgyIndicator.nCategoryCount > 0) {
      if (rgyIndicator.nCategoryCount <= 7) {
        SetValue(0, 2);
        SetValue(rgyIndicator.nCategoryCount, 3);
      } else if ((rgyIndicator.nCategoryCount > 7) && (rgyIndicator.nCategoryCount <= 31)) {
        SetValue(1, 2);
        SetValue(rgyIndicator.nCategoryCount, 5);
      } else if ((rgyIndicator.nCategoryCount > 31) && (rgyIndicator.nCategoryCount <= 127)) {
        SetValue(2, 2);
        SetValue(rgyIndicator.nCategoryCount, 7);
      }
      else {
        SetValue(3, 2);
        SetValue(rgyIndicator.nCategoryCount, 9);
      }

      // Unlike encodeQueryByCondition, this sorts the caller's own CateGoryList in place, limited
      // to its first nCategoryCount entries.
      if (rgyIndicator.nCategoryCount > 1)
        Arrays.sort(rgyIndicator.CateGoryList, 0, rgyIndicator.nCategoryCount, new CategoryInfoComparator());

      long lastMarketId = 0L;
      long lastCategoryId = 0L;

      int i1 = 0;
      while (i1 < rgyIndicator.nCategoryCount) {
        int marketDelta;
        boolean sameMarket;

        if (rgyIndicator.CateGoryList[i1].dwMarketID - lastMarketId != 0L) {
          marketDelta = (int)(rgyIndicator.CateGoryList[i1].dwMarketID - lastMarketId);

          lastMarketId = rgyIndicator.CateGoryList[i1].dwMarketID;
          sameMarket = false;
        }
        else {
          marketDelta = 0;
          sameMarket = true;
        }
        if (marketDelta <= 7) {
          SetValue(0, 1);
          SetValue(marketDelta, 3);
        }
        else {
          SetValue(1, 1);
          SetValue(marketDelta, 5);
        }

        long categoryDelta;

        if (sameMarket) {
          categoryDelta = rgyIndicator.CateGoryList[i1].dwCategoryID - lastCategoryId;
        }
        else
        {
          categoryDelta = rgyIndicator.CateGoryList[i1].dwCategoryID;
        }

        // A category value of exactly 1024 resets the running category to 0, so a later entry in
        // the same market is coded from 0 and not from 1024.
        if (categoryDelta != 1024L) {
          lastCategoryId = rgyIndicator.CateGoryList[i1].dwCategoryID;
        }
        else if (categoryDelta == 1024L) {
          lastCategoryId = 0L;
        }

        int sizeCode;
        int bits;
        if (categoryDelta <= 15L) {
          sizeCode = 0;
          bits = 4;
        }
        else if (categoryDelta <= 255L) {
          sizeCode = 1;
          bits = 8;
        }
        else if (categoryDelta <= 1023L) {
          sizeCode = 2;
          bits = 10;
        }
        else {
          sizeCode = 3;
          bits = 14;
        }

        if (rgyIndicator.CateGoryList[i1].dwCategoryID == 1024) {
          SetValue(7, 3);
        }
        else {
          SetValue(sizeCode, 3);

          SetValue((int)categoryDelta, bits);
        }

        i1++;
      }
    }
  }

  /**
   * Sends header 4/3 with no payload.
   */
  private void encodePing() {
    SetValue(4, 4);
    SetValue(3, 4);
  }

  /**
   * Writes header 3/1, then the service id, the internal id in one of four formats, the K-line
   * type, the function index minus one in 8 bits and a fixed 10-bit value.
   */
  private void encodeReplenishConditionValue(ST_STKSMART_AH_REPLENISH_CONDITION_VALUE value)
  {
    SetValue(3, 4);
    SetValue(1, 4);

    int format;
    short internalId;

    int bits;
    // 1 to 64 go out minus 1 in 6 bits (format 0). 65 to 1088 go out minus 65 in 10 bits (format
    // 1). Other values up to 8191, including zero and negatives, go out unchanged in 13 bits
    // (format 2), and larger ones in 15 bits (format 3). Example: 100 writes format 1 and then 35.
    if ((value.nInternalID >= 1) && (value.nInternalID <= 64))
    {
      format = 0;
      internalId = (short)(value.nInternalID - 1);
      bits = 6;
    } else if ((value.nInternalID >= 65) && (value.nInternalID <= 1088))
    {
      internalId = (short)(value.nInternalID - 65);
      format = 1;
      bits = 10;
    } else if (value.nInternalID <= 8191) {
      internalId = value.nInternalID;
      format = 2;
      bits = 13;
    }
    else
    {
      internalId = value.nInternalID;
      format = 3;
      bits = 15;
    }

    SetValue(value.byServiceID, 6);

    SetValue(format, 2);

    SetValue(internalId, bits);

    SetValue(value.byKLineType, 3);

    SetValue(value.byFunctionIndex - 1, 8);

    SetValue(540, 10);
  }

  /**
   * Writes header 2/7 and fixed-width fields with no size codes: 4-bit request id, 3-bit function
   * index, a 6/4/5-bit year, month and day, 2-bit data code and 3-bit ratio point, 27 payload bits
   * in all.
   */
  private void encodeVolumeFirst(ST_STKSMARTDATACLIENT_VOLUME_FIRST first) {
    SetValue(2, 4);
    SetValue(7, 4);
    SetValue(first.byReqID, 4);
    SetValue(first.byFunIndex, 3);
    SetValue(first.byYear, 6);
    SetValue(first.byMonth, 4);
    SetValue(first.byDay, 5);
    SetValue(first.byDataCode, 2);
    SetValue(first.byRatioPoint, 3);
  }

  /**
   * Writes header 2/8 and the fields of encodeVolumeFirst, with a day index placed after the
   * function index. A 1-bit flag picks its width: up to 15 takes 4 bits, else 8. Example: 20
   * writes 1 and then 20 in 8 bits.
   */
  private void encodeJuridicalPerson(ST_STKSMARTDATACLIENT_JURIDICAL_PERSON person) {
    SetValue(2, 4);
    SetValue(8, 4);
    SetValue(person.nReqID, 4);
    SetValue(person.nFunIndex, 3);
    int i;
    if (person.u8DayIndex <= 15) {
      i = 0;
      SetValue(i, 1);
      SetValue(person.u8DayIndex, 4);
    }
    else {
      i = 1;
      SetValue(i, 1);
      SetValue(person.u8DayIndex, 8);
    }

    SetValue(person.nYear, 6);
    SetValue(person.nMonth, 4);
    SetValue(person.nDay, 5);
    SetValue(person.u8DataCode, 2);
    SetValue(person.u8RatioPoint, 3);
  }

  /**
   * Reads an 8-bit data code and a 1-bit result; here 0 gives true. The object is posted as result
   * 1.
   */
  private void decodeCompareResult() {
    ST_STKSMART_AH_DEC_COMPARE_RESULT result = new ST_STKSMART_AH_DEC_COMPARE_RESULT();

    result.nDataCode = ((short)(int)GetValue(8));

    long l = GetValue(1);
    if (l == 0L) {
      result.bResult = true;
    }
    else if (l == 1L) {
      result.bResult = false;
    }
    else {
      result.bResult = false;
    }
    WriteData(1, 0L, result);
  }

  /**
   * Reads an 8-bit data code and a 1-bit result; here 1 gives true. The object is posted as result
   * 2.
   */
  private void decodeSyncResult() {
    ST_STKSMART_AH_DEC_SYNC_RESULT result = new ST_STKSMART_AH_DEC_SYNC_RESULT();

    result.nDataCode = ((short)(int)GetValue(8));

    long l = GetValue(1);
    if (l == 0L) {
      result.bResult = false;
    }
    else if (l == 1L) {
      result.bResult = true;
    }
    else {
      result.bResult = false;
    }
    WriteData(2, 0L, result);
  }

  /**
   * Reads a 4-bit reply id and a 10-bit count, then per entry a 6-bit service id, a 2-bit id
   * format, the id and a 10-bit sequence number. Entries go into the IDList elements the result
   * object already holds, so it must hold at least the count. Posted as result 3.
   */
  private void decodeQueryResult() {
    ST_STKSMART_AH_DEC_QUERY_RESULT result = new ST_STKSMART_AH_DEC_QUERY_RESULT();

    result.nReplyID = ((byte)(int)GetValue(4));

    result.nCountOfIDList = ((short)(int)GetValue(10));

    long l;
    if (result.nCountOfIDList > 0)
      for (int i = 0; i < result.nCountOfIDList; i++)
      {
        result.IDList[i].nServiceID = ((byte)(int)GetValue(6));
        l = GetValue(2);

        result.IDList[i].nFormatOfIDLeap = ((byte)(int)l);

        // The format code picks the id width: 0 gives 6 bits, 1 gives 10, 2 gives 12, 3 gives 15.
        if (result.IDList[i].nFormatOfIDLeap == 0)
          l = GetValue(6);
        else if (result.IDList[i].nFormatOfIDLeap == 1)
          l = GetValue(10);
        else if (result.IDList[i].nFormatOfIDLeap == 2)
          l = GetValue(12);
        else if (result.IDList[i].nFormatOfIDLeap == 3) {
          l = GetValue(15);
        }
        result.IDList[i].nInterIDLeap = l;

        l = GetValue(10);

        result.IDList[i].nSequenceID = ((short)(int)l);
      }
    WriteData(3, 0L, result);
  }

  /**
   * Reads a reply id, a sort bit and a 6-bit count, then per entry a service id, a coded id, a
   * 10-bit sequence number only when sorted, a new bit, a 2-bit signal and a point whose width has
   * its own code. Option 2 posts result 4, option 3 result 5; any other option posts nothing.
   */
  void decodeQueryRgyIndicatorResult(long option) {
    ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT result = new ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT();

    result.nReplyID = ((byte)(int)GetValue(4));

    if (GetValue(1) == 0L)
      result.bIsSort = false;
    else {
      result.bIsSort = true;
    }

    result.nCountOfIDList = ((short)(int)GetValue(6));

    long l;
    if (result.nCountOfIDList > 0)
      for (int i = 0; i < result.nCountOfIDList; i++)
      {
        result.IDList[i].nServiceID = ((byte)(int)GetValue(6));

        l = GetValue(2);

        result.IDList[i].nFormatOfIDLeap = ((byte)(int)l);

        if (result.IDList[i].nFormatOfIDLeap == 0)
          l = GetValue(6);
        else if (result.IDList[i].nFormatOfIDLeap == 1)
          l = GetValue(10);
        else if (result.IDList[i].nFormatOfIDLeap == 2)
          l = GetValue(12);
        else if (result.IDList[i].nFormatOfIDLeap == 3) {
          l = GetValue(15);
        }
        result.IDList[i].nInterIDLeap = l;

        if (result.bIsSort) {
          l = GetValue(10);

          result.IDList[i].nSequenceID = ((short)(int)l);
        }

        if (GetValue(1) == 0L)
          result.IDList[i].bIsNew = false;
        else {
          result.IDList[i].bIsNew = true;
        }

        l = GetValue(2);

        result.IDList[i].u8Signal = ((byte)(int)l);
        l = GetValue(2);
        // Point width code 0 gives 8 bits, 1 gives 12, 2 gives 16 and 3 gives 32; a 32-bit value
        // is narrowed to int unchanged in its low bits.
        int bits = l == 0L ? 8 : l == 1L ? 12 : l == 2L ? 16 : l == 3L ? 32 : 0;
        l = GetValue(bits);
        result.IDList[i].u32Point = ((int)l);
      }
    if (option == 2L) {
      WriteData(4, 0L, result);
    }
    else if (option == 3L)
      WriteData(5, 0L, result);
  }

  /**
   * Undoes the offsets of encodeReplenishConditionValue: +1 on the function index and +1 or +65 on
   * the internal id for formats 0 and 1. It then reads a list of values, each with its own size
   * code. Posted as result 6.
   */
  private void decodeReplenishConditionValue(long option)
  {
    ST_STKSMART_AH_REPLENISH_CONDITION_VALUE value = new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE();
    byte[] idBits = { 6, 10, 13, 15 };

    // Sub option 0 reads no further fields and posts a fresh object as result 7.
    if (option == 0L) {
      WriteData(7, 0L, value);
      return;
    }

    value.byFunctionIndex = ((byte)(int)(GetValue(8) + 1L));

    value.byServiceID = ((byte)(int)GetValue(6));
    int format = (int)GetValue(2);
    // The 2-bit format indexes idBits, so widths 6, 10, 13 or 15 match the encoder's four formats.
    long l = GetValue(idBits[format]);
    if (format == 0)
      value.nInternalID = ((short)(int)(l + 1L));
    else if (format == 1)
      value.nInternalID = ((short)(int)(l + 65L));
    else {
      value.nInternalID = ((short)(int)l);
    }
    value.byKLineType = ((byte)(int)GetValue(3));

    // The 10-bit count is stored plus one, so 1 to 1024 values follow; DataList must hold that
    // many.
    value.nDataCount = ((short)(int)(GetValue(10) + 1L));
    for (int i = 0; i < value.nDataCount; i++) {
      long sizeCode = GetValue(3);
      byte bits;
      // The width is four times the code, except code 7, which gives 32. Codes 1 to 3 read 4, 8 or
      // 12 unsigned bits. Codes 4 to 6 read 16, 20 or 24 signed bits. Code 0 reads no bits and
      // stores Integer.MIN_VALUE.
      if (sizeCode == 7L)
        bits = 32;
      else {
        bits = (byte)(int)(4L * sizeCode);
      }
      // size codes from 4 up carry signed values
      if (sizeCode < 4L)
      {
        l = GetValue(bits);
      }
      else
        l = GetValue(bits, true);
      if (bits == 0)
        value.DataList[i] = Integer.MIN_VALUE;
      else {
        value.DataList[i] = ((int)l);
      }
    }

    WriteData(6, 0L, value);
  }

  /**
   * Reads a reply id, a count, the entries and a final end bit, and posts the result as result 3,
   * the number decodeQueryResult uses. Entries carry only a service id and an id, with widths 8,
   * 11, 13 or 15 from the 2-bit format; neither the format nor a sequence number is stored.
   */
  private void decodeQueryResultWithEndFlag() {
    ST_STKSMART_AH_DEC_QUERY_RESULT result = new ST_STKSMART_AH_DEC_QUERY_RESULT();
    result.nReplyID = ((byte)(int)GetValue(4));

    long count = 0L;
    // A 1-bit flag picks the count's width: 0 gives 8 bits, 1 gives 11 bits. Example: a count of
    // 300 needs flag 1.
    long countFormat = GetValue(1);

    if (countFormat == 0L)
      count = GetValue(8);
    else if (countFormat == 1L) {
      count = GetValue(11);
    }

    if (count > 0L) {
      for (int i = 0; i < count; i++) {
        result.IDList[i].nServiceID = ((byte)(int)GetValue(6));

        long format = GetValue(2);
        if (format == 0L) {
          result.IDList[i].nInterIDLeap = GetValue(8);
        }
        else if (format == 1L) {
          result.IDList[i].nInterIDLeap = GetValue(11);
        }
        else if (format == 2L) {
          result.IDList[i].nInterIDLeap = GetValue(13);
        }
        else if (format == 3L) {
          result.IDList[i].nInterIDLeap = GetValue(15);
        }

      }

      // The count is added to the value nCountOfIDList holds in the new object, and only when it
      // is above zero.
      result.nCountOfIDList = ((short)(int)(result.nCountOfIDList + count));
    }

    // The end bit is read after all entries, so it must stay last in the layout.
    result.u8EndFlag = ((byte)(int)GetValue(1));

    KernelLog.e("StkSmartDataClient", "\u9078\u80a1\u5bf6\u9451 decQueryResult2 nCountOfIDList = " + result.nCountOfIDList + " EndFlag = " + result.u8EndFlag + " ReplyID = " + result.nReplyID);

    WriteData(3, 0L, result);
  }

  /**
   * Reads a reply id, a 3-bit function index and an update bit. Only when that bit is 1 do the
   * date, data code, a 5-bit count (0 to 31) and the entries follow. Result 9 is posted either
   * way, so without an update only the first three fields are set.
   */
  private void decodeVolumeFirst()
  {
    ST_VOLUME_FIRST first = new ST_VOLUME_FIRST();
    first.byReplyID = ((byte)(int)GetValue(4));

    first.byFunIndex = ((byte)(int)GetValue(3));

    if ((first.byUpdateFlag = (byte)(int)GetValue(1)) == 1)
    {
      first.byYear = ((byte)(int)GetValue(6));
      first.byMonth = ((byte)(int)GetValue(4));
      first.byDay = ((byte)(int)GetValue(5));
      first.byDataCode = ((byte)(int)GetValue(2));
      first.byCountOfIDList = ((byte)(int)GetValue(5));

      long l;
      if (first.byCountOfIDList > 0) {
        for (int i = 0; i < first.byCountOfIDList; i++)
        {
          l = GetValue(2);
          first.IDList[i].byFormatOfIDLeap = ((byte)(int)l);
          if (first.IDList[i].byFormatOfIDLeap == 0)
            l = GetValue(8);
          else if (first.IDList[i].byFormatOfIDLeap == 1)
            l = GetValue(10);
          else if (first.IDList[i].byFormatOfIDLeap == 2)
            l = GetValue(12);
          else if (first.IDList[i].byFormatOfIDLeap == 3) {
            l = GetValue(15);
          }
          first.IDList[i].lInterIDLeap = l;

          // One bit picks the width of the months-or-weeks length: 0 gives 6 bits, 1 gives 10.
          l = GetValue(1);
          first.IDList[i].byFormatOfLength = ((byte)(int)l);
          if (first.IDList[i].byFormatOfLength == 0) {
            l = GetValue(6);
            first.IDList[i].lMonthsOrWeeks = l;
          }
          else {
            l = GetValue(10);
            first.IDList[i].lMonthsOrWeeks = l;
          }

          // The rise ratio's format picks width and sign: 0 gives 12 unsigned bits, 1 to 3 give
          // 16, 24 or 32 signed bits.
          l = GetValue(2);
          first.IDList[i].byFormatOfRiseRatio = ((byte)(int)l);
          if (first.IDList[i].byFormatOfRiseRatio == 0)
            l = GetValue(12);
          else if (first.IDList[i].byFormatOfRiseRatio == 1)
            l = GetValue(16, true);
          else if (first.IDList[i].byFormatOfRiseRatio == 2)
            l = GetValue(24, true);
          else if (first.IDList[i].byFormatOfRiseRatio == 3) {
            l = GetValue(32, true);
          }
          first.IDList[i].lRiseRatio = l;
        }
      }
    }
    WriteData(9, 0L, first);
  }

  /**
   * Like decodeVolumeFirst, but after the update bit it reads date, data code, an 11-bit total, a
   * 3-bit page index and an 8-bit count. Each entry holds a coded id and two rise ratios coded as
   * in decodeVolumeFirst. Result 10 is posted whether or not the update bit was set.
   */
  void decodeJuridicalPerson() {
    ST_JURIDICAL_PERSON person = new ST_JURIDICAL_PERSON();
    person.u8ReplyID = ((byte)(int)GetValue(4));

    person.u8FunctionIndex = ((byte)(int)GetValue(3));

    if (GetValue(1) == 0L)
      person.bUpdateFlag = false;
    else {
      person.bUpdateFlag = true;
    }

    if (person.bUpdateFlag) {
      person.u8Year = ((byte)(int)GetValue(6));
      person.u8Month = ((byte)(int)GetValue(4));
      person.u8Day = ((byte)(int)GetValue(5));
      person.u8DataCode = ((byte)(int)GetValue(2));
      person.u32TotalStock = ((int)GetValue(11));
      person.u8PageIndex = ((byte)(int)GetValue(3));
      person.u8CountOfIDList = ((byte)(int)GetValue(8));

      long l;
      // The count is masked with 0xFF because an 8-bit count of 128 or more is negative once cast
      // to byte; 200, for example, becomes -56 and the mask restores 200.
      if ((person.u8CountOfIDList & 0xFF) > 0) {
        for (int i = 0; i < (person.u8CountOfIDList & 0xFF); i++) {
          l = GetValue(2);
          // Entries go to slot pageIndex * 255 + i, so each page fills its own block of 255 slots.
          // Example: page 2, entry 3 lands in slot 513. Page 7's last entry reaches slot 2039, so
          // IDList must hold at least 2040 elements.
          person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfIDLeap = ((byte)(int)l);
          if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfIDLeap == 0)
            l = GetValue(8);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfIDLeap == 1)
            l = GetValue(10);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfIDLeap == 2)
            l = GetValue(12);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfIDLeap == 3) {
            l = GetValue(15);
          }
          person.IDList[(person.u8PageIndex * 255 + i)].nInterIDLeap = l;

          l = GetValue(2);
          person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfOneRiseRatio = ((byte)(int)l);

          if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfOneRiseRatio == 0)
            l = GetValue(12);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfOneRiseRatio == 1)
            l = GetValue(16, true);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfOneRiseRatio == 2)
            l = GetValue(24, true);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfOneRiseRatio == 3) {
            l = GetValue(32, true);
          }
          person.IDList[(person.u8PageIndex * 255 + i)].lOneRiseRatio = l;

          l = GetValue(2);
          person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfTwoRiseRatio = ((byte)(int)l);

          if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfTwoRiseRatio == 0)
            l = GetValue(12);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfTwoRiseRatio == 1)
            l = GetValue(16, true);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfTwoRiseRatio == 2)
            l = GetValue(24, true);
          else if (person.IDList[(person.u8PageIndex * 255 + i)].u8FormatOfTwoRiseRatio == 3) {
            l = GetValue(32, true);
          }
          person.IDList[(person.u8PageIndex * 255 + i)].lTwoRiseRatio = l;
        }
      }
    }
    WriteData(10, 0L, person);
  }

  @Override
  public byte GetProtoVersion()
  {
    return 8;
  }

  /**
   * Row i holds the largest symbol type, symbol and period that size level i can carry. Each limit
   * equals 2 to the power of the matching width in tokenBitWidths, minus one (63 for 6 bits, 15
   * for 4, 255 for 8, 65535 for 16), so editing one table means editing the other.
   */
  static final int[][] tokenMaxValues = { { 63, 63, 15 }, { 255, 63, 15 }, { 255, 255, 255 }, { 65535, 65535, 255 } };

  /**
   * The widths, in the same row and column order as tokenMaxValues, used to write a token's three
   * fields once its level is chosen.
   */
  static final byte[][] tokenBitWidths = { { 6, 6, 4 }, { 8, 6, 4 }, { 8, 8, 8 }, { 16, 16, 8 } };

  /**
   * Orders categories by market id, then category id, both ascending. Arrays.sort uses it in both
   * category encoders so that the differences they send stay small and not negative.
   */
  class CategoryInfoComparator
    implements Comparator
  {
    CategoryInfoComparator()
    {
    }

    @Override
    public int compare(Object first, Object second) {
      ST_STKSMART_AH_CATEGORY_INFO info1 = (ST_STKSMART_AH_CATEGORY_INFO)first;
      ST_STKSMART_AH_CATEGORY_INFO info2 = (ST_STKSMART_AH_CATEGORY_INFO)second;
      if (info1.dwMarketID < info2.dwMarketID)
        return -1;
      if (info1.dwMarketID > info2.dwMarketID) {
        return 1;
      }
      if (info1.dwCategoryID < info2.dwCategoryID)
        return -1;
      return 1;
    }
  }
}
