package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;

/**
 * Stores and reads stock base data in the SQLite database. Each read first looks up the info
 * record for its data type, and skips the data query when that record is missing.
 */
public class FS_StkBaseFileProcess {
   private SQLiteDatabase database;
   /**
    * In this class this value is used only as the row limit for the monthly and cumulative monthly
    * income reads. Changing it changes how many months they return and how many array slots they
    * need.
    */
   private static int dbVersion = 24;
   /**
    * Number of most recent seasons ReadBasedataSeasonIncome returns; SeasonIncome must hold at
    * least this many entries.
    */
   private static int maxSeasonIncomeRecords = 8;
   private final int fileVersion;
   private int state;

  /**
   * Keeps one dividend row per InternalID and writes only when the incoming date or data code
   * differs from the stored one. Identical data leaves both the table and the info record
   * untouched.
   */
  public void SaveStkBaseDividend(FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT StkBaseExcludeDevidenRight) {
    boolean need_update = false;
    long lret = 0l;

    // The lookup and the write share one transaction. If anything throws before
    // setTransactionSuccessful, endTransaction rolls the write back.
    database.beginTransaction();

    try
    {
      StringBuilder strQuery = new StringBuilder();

      strQuery.append("SELECT * FROM [StkBaseDividend] WHERE ");
      strQuery.append("InternalID = ");
      strQuery.append(StkBaseExcludeDevidenRight.wInternalId);

      Cursor cur = database.rawQuery(strQuery.toString(), null);
      int count = cur.getCount();
      int db_version = 0;
      int data_code = 0;

      if (count > 0)
      {
          cur.moveToFirst();
          // Columns are read by position from SELECT *, so positions 1 and 2 must stay the date
          // and data code columns of StkBaseDividend.
          db_version = cur.getInt(1);
          data_code = cur.getInt(2);
      }

      cur.close();

      // A missing row counts as date 0 and data code 0
      if (db_version != StkBaseExcludeDevidenRight.wDate || data_code != StkBaseExcludeDevidenRight.dwDataCode)
      {
          need_update = true;
      }

      if (need_update)
      {
          // A row already exists, so every column is overwritten in place and InternalID stays the
          // key.
          if (count > 0)
          {
              strQuery.setLength(0);

              strQuery.append("UPDATE [StkBaseDividend] SET ");

              strQuery.append("Date = ");
              strQuery.append(StkBaseExcludeDevidenRight.wDate);
              strQuery.append(", ");

              strQuery.append("Datacode = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwDataCode);
              strQuery.append(", ");

              strQuery.append("UsedField = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwUsedField);
              strQuery.append(", ");

              strQuery.append("MTDate = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwMTDate);
              strQuery.append(", ");

              strQuery.append("ExDate = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwExDate);
              strQuery.append(", ");

              strQuery.append("ExDivDate = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwExDivDate);
              strQuery.append(", ");

              strQuery.append("ExDate1 = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwExDate1);
              strQuery.append(", ");

              strQuery.append("LastREQ = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwLastREQ);
              strQuery.append(", ");

              strQuery.append("NoRegD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwNoRegD);
              strQuery.append(", ");

              strQuery.append("ELongD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwELongD);
              strQuery.append(", ");

              strQuery.append("ShortD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwShortD);
              strQuery.append(", ");

              strQuery.append("LongD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwLongD);
              strQuery.append(", ");

              strQuery.append("EDList = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwEDList);
              strQuery.append(", ");

              strQuery.append("ShortD12 = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwShortD12);
              strQuery.append(", ");

              strQuery.append("PcTern = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwPcTern);
              strQuery.append(", ");

              strQuery.append("PcTCPL = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwPcTCPL);
              strQuery.append(", ");

              strQuery.append("Div = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwDiv);
              strQuery.append(", ");

              strQuery.append("Cash = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwCash);
              strQuery.append(", ");

              strQuery.append("BuyPrice = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwBuyPrice);
              strQuery.append(", ");

              strQuery.append("PCTCash = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwPCTCash);
              strQuery.append(", ");

              strQuery.append("STKAMT = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwSTKAMT);
              strQuery.append(" ");


              strQuery.append("WHERE ");
              strQuery.append("InternalID = ");
              strQuery.append(StkBaseExcludeDevidenRight.wInternalId);

              database.execSQL(strQuery.toString());
          } else {
              ContentValues values = new ContentValues();

              values.clear();

              values.put("InternalID", StkBaseExcludeDevidenRight.wInternalId);
              values.put("Date", StkBaseExcludeDevidenRight.wDate);
              values.put("Datacode", StkBaseExcludeDevidenRight.dwDataCode);
              values.put("UsedField", StkBaseExcludeDevidenRight.dwUsedField);
              values.put("MTDate", StkBaseExcludeDevidenRight.dwMTDate);
              values.put("ExDate", StkBaseExcludeDevidenRight.dwExDate);
              values.put("ExDivDate", StkBaseExcludeDevidenRight.dwExDivDate);
              values.put("ExDate1", StkBaseExcludeDevidenRight.dwExDate1);
              values.put("LastREQ", StkBaseExcludeDevidenRight.dwLastREQ);
              values.put("NoRegD", StkBaseExcludeDevidenRight.dwNoRegD);
              values.put("ELongD", StkBaseExcludeDevidenRight.dwELongD);
              values.put("ShortD", StkBaseExcludeDevidenRight.dwShortD);
              values.put("LongD", StkBaseExcludeDevidenRight.dwLongD);
              values.put("EDList", StkBaseExcludeDevidenRight.dwEDList);
              values.put("ShortD12", StkBaseExcludeDevidenRight.dwShortD12);
              values.put("PcTern", StkBaseExcludeDevidenRight.dwPcTern);
              values.put("PcTCPL", StkBaseExcludeDevidenRight.dwPcTCPL);
              values.put("Div", StkBaseExcludeDevidenRight.dwDiv);
              values.put("Cash", StkBaseExcludeDevidenRight.dwCash);
              values.put("BuyPrice", StkBaseExcludeDevidenRight.dwBuyPrice);
              values.put("PCTCash", StkBaseExcludeDevidenRight.dwPCTCash);
              values.put("STKAMT", StkBaseExcludeDevidenRight.dwSTKAMT);

              lret = database.insert("StkBaseDividend", null, values);

              // insert returns -1 on failure. Clearing the flag stops the info record from being
              // updated for a row that was never stored.
              if (lret < 0)
              {
                  need_update = false;
              }
          }
      }

      database.setTransactionSuccessful();
    }
    finally
    {
      // Runs even when an exception escapes the try block, so the transaction is always closed.
      database.endTransaction();

      if (need_update)
      {
          // Records data type 25 for this InternalID with the new date and data code. This call
          // comes after endTransaction, outside the transaction above.
          UpdateStkBaseDataInfo(StkBaseExcludeDevidenRight.wInternalId, 25, StkBaseExcludeDevidenRight.wDate, StkBaseExcludeDevidenRight.dwDataCode, 0);
      }

      KernelLog.d("StkBaseKernel", "SaveStkBaseDividend InternalID: " + Integer.toString(StkBaseExcludeDevidenRight.wInternalId));
    }
  }


    /**
     * Fills StkBaseOfferingEps with EPS rows whose Year lies in [wStartYear, wEndYear], in
     * ascending order. Without a data type 18 info record, wDate and wRecords are set to 0 and no
     * rows are read.
     */
    public void ReadBasedataEps(int dwIndex, FS_READ_BASEDATA_OFFERING_EPS StkBaseOfferingEps)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 18;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseOfferingEps.wDate = info.wDate;
            }
            else
            {
                has_data = false;

                StkBaseOfferingEps.wDate = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseEPS] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" AND ");

                strQuery.append("Year >= ");
                strQuery.append(StkBaseOfferingEps.wStartYear);

                strQuery.append(" AND ");

                strQuery.append("Year <= ");
                strQuery.append(StkBaseOfferingEps.wEndYear);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                strQuery.append("Year");

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    int idx = 0;

                    for (; idx < records; idx++)
                    {
                        // At most bufferSize rows are copied; further rows in the year range are
                        // dropped, and wRecords counts only the copied ones.
                        if(idx >= bufferSize)
                        {
                            break;
                        }

                        // Positions 1 to 5 follow the column order of StkBaseEPS as returned by
                        // SELECT *.
                        StkBaseOfferingEps.OfferingEps[idx].wYear = (short)cur.getShort(1);
                        StkBaseOfferingEps.OfferingEps[idx].wEPS = cur.getInt(2);
                        StkBaseOfferingEps.OfferingEps[idx].wCashDividend = (short)cur.getShort(3);
                        StkBaseOfferingEps.OfferingEps[idx].dwProfit = cur.getInt(4);
                        StkBaseOfferingEps.OfferingEps[idx].dwAddPaidIn = cur.getInt(5);

                        cur.moveToNext();
                    }

                    StkBaseOfferingEps.wRecords = (short)idx;
                }

                cur.close();
            }
            else
            {
                StkBaseOfferingEps.wRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataEps InternalID = " + dwIndex + " Records = " + StkBaseOfferingEps.wRecords);
        }
    }

    /**
     * Reads up to nRecords margin and short rows dated on or before the start date. On entry
     * nRecords is the requested cap, and on return it is the number of rows filled, so MarginShort
     * must hold at least the requested count.
     */
    public void ReadBasedataMarginShort(FS_READ_BASEDATA_MARGIN_SHORT StkBaseMarginShort)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = StkBaseMarginShort.dwInternalId;
            // nDataType 0, 1 and 2 map to info data types 20, 64 and 65; any other value looks up
            // data type 0.
            info.wDataType = StkBaseMarginShort.nDataType == 0 ? 20 : StkBaseMarginShort.nDataType == 1? 64 : StkBaseMarginShort.nDataType == 2 ? 65 : 0;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;
            }
            else
            {
                has_data = false;
            }

            if(has_data)
            {
                // Dates are packed as year*10000 + month*100 + day so they compare in calendar
                // order as integers; month 3 and day 9 add 309.
                int query_date = (int)(StkBaseMarginShort.wStartYear * 10000) + (int)(StkBaseMarginShort.byStartMonth * 100) + StkBaseMarginShort.byStartDay;

                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseMargin] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(StkBaseMarginShort.dwInternalId);

                strQuery.append(" AND ");

                strQuery.append("Date <= ");
                strQuery.append(query_date);

                strQuery.append(" AND ");

                strQuery.append("DataType = ");
                strQuery.append(StkBaseMarginShort.nDataType);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                // Newest first with LIMIT keeps the nRecords most recent rows; the loop below
                // reverses them.
                strQuery.append("Date DESC");

                strQuery.append(" ");

                strQuery.append("LIMIT ");
                strQuery.append(StkBaseMarginShort.nRecords);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // The cursor yields rows newest first, but they are written from the last slot
                    // down. Index 0 ends up with the oldest row and records-1 with the newest.
                    for (int idx = records - 1; idx >= 0; idx--)
                    {
                        // Overwritten on every row; all rows match the queried DataType, so the
                        // value does not change.
                        StkBaseMarginShort.nDataType = (short)cur.getShort(1);

                        int date = cur.getInt(2);

                        // A packed value P splits into P/10000, (P%10000)/100 and P%100, so a
                        // value ending in 0309 gives month 3 and day 9.
                        StkBaseMarginShort.MarginShort[idx].wYear = date / 10000;
                        StkBaseMarginShort.MarginShort[idx].byMonth = (byte)((date % 10000) / 100);
                        StkBaseMarginShort.MarginShort[idx].byDay = (byte)(date % 100);
                        StkBaseMarginShort.MarginShort[idx].dwMarginRemain = cur.getInt(3);
                        StkBaseMarginShort.MarginShort[idx].dwShortRemain = cur.getInt(4);
                        StkBaseMarginShort.MarginShort[idx].dwCounterBalance = cur.getInt(5);
                        StkBaseMarginShort.MarginShort[idx].dwLimit = cur.getInt(6);

                        cur.moveToNext();
                    }

                    StkBaseMarginShort.nRecords = (short)records;
                }
                else
                {
                    StkBaseMarginShort.nRecords = 0;
                }

                cur.close();
            }
            else
            {
                StkBaseMarginShort.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataMarginShort InternalID = " + StkBaseMarginShort.dwInternalId + " Records = " + StkBaseMarginShort.nRecords);
        }
    }

    /**
     * Reads legal person rows for one InternalID and data type. With bFlag set, it returns the
     * latest nRecords rows on or before the start date. Otherwise it returns only rows between the
     * end date and the start date, both inclusive, still capped at nRecords.
     */
    public void ReadBasedataLegalPerson(FS_READ_BASEDATA_LEGAL_PERSON StkBaseLegalPerson)
    {
        boolean has_data = false;
        int query_date = 0;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = StkBaseLegalPerson.dwInternalId;
            // nDataType 0, 1 and 2 map to info data types 21, 66 and 67; any other value looks up
            // data type 0.
            info.wDataType = StkBaseLegalPerson.nDataType == 0 ? 21 : StkBaseLegalPerson.nDataType == 1? 66 : StkBaseLegalPerson.nDataType == 2  ? 67 : 0;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;
            }
            else
            {
                has_data = false;
            }

            if(has_data)
            {
                query_date = (int)(StkBaseLegalPerson.nStartYear * 10000) + (int)(StkBaseLegalPerson.byStartMonth * 100) + StkBaseLegalPerson.byStartDay;

                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseLegalPerson] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(StkBaseLegalPerson.dwInternalId);

                if(StkBaseLegalPerson.bFlag)
                {
                    strQuery.append(" AND ");

                    strQuery.append("Date <= ");
                    strQuery.append(query_date);

                    strQuery.append(" AND ");

                    strQuery.append("DataType = ");
                    strQuery.append(StkBaseLegalPerson.nDataType);

                    strQuery.append(" ");

                    strQuery.append("ORDER BY ");
                    strQuery.append("Date DESC");

                    strQuery.append(" ");

                    strQuery.append("LIMIT ");
                    strQuery.append(StkBaseLegalPerson.nRecords);
                }
                else
                {
                    // Here the end date is the lower bound and the start date the upper bound. An
                    // end date later than the start date matches no rows.
                    int end_date = (int)(StkBaseLegalPerson.nEndYear * 10000) + (int)(StkBaseLegalPerson.byEndMonth * 100) + StkBaseLegalPerson.byEndDay;

                    strQuery.append(" AND ");

                    strQuery.append("Date >= ");
                    strQuery.append(end_date);

                    strQuery.append(" AND ");

                    strQuery.append("Date <= ");
                    strQuery.append(query_date);

                    strQuery.append(" AND ");

                    strQuery.append("DataType = ");
                    strQuery.append(StkBaseLegalPerson.nDataType);

                    strQuery.append(" ");

                    strQuery.append("ORDER BY ");
                    strQuery.append("Date DESC");

                    strQuery.append(" ");

                    strQuery.append("LIMIT ");
                    strQuery.append(StkBaseLegalPerson.nRecords);
                }

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // As in the margin read, rows arrive newest first and are stored oldest first
                    // from index 0.
                    for (int idx = records - 1; idx >= 0; idx--)
                    {
                        StkBaseLegalPerson.nDataType = (short)cur.getShort(1);

                        // query_date is reused for each row's date. The log below therefore shows
                        // the oldest row returned, the requested start date when no row matched,
                        // or 0 when no info record exists.
                        query_date = cur.getInt(2);

                        StkBaseLegalPerson.LegalPerson[idx].wYear = (short)(query_date / 10000);
                        StkBaseLegalPerson.LegalPerson[idx].byMonth = (byte)((query_date % 10000) / 100);
                        StkBaseLegalPerson.LegalPerson[idx].byDay = (byte)(query_date % 100);
                        StkBaseLegalPerson.LegalPerson[idx].lForeignVol = cur.getInt(3);
                        StkBaseLegalPerson.LegalPerson[idx].nForeignRate = cur.getInt(4);
                        StkBaseLegalPerson.LegalPerson[idx].lForeignBuySell = cur.getInt(5);
                        StkBaseLegalPerson.LegalPerson[idx].lSelfBuySell = cur.getInt(6);
                        StkBaseLegalPerson.LegalPerson[idx].lTrustBuySell = cur.getInt(7);
                        StkBaseLegalPerson.LegalPerson[idx].lThreeCorpBuySell = cur.getInt(8);

                        cur.moveToNext();
                    }

                    StkBaseLegalPerson.nRecords = (short)records;
                }
                else
                {
                    StkBaseLegalPerson.nRecords = 0;
                }

                cur.close();
            }
            else
            {
                StkBaseLegalPerson.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataLegalPerson Date = " + query_date + " InternalID = " + StkBaseLegalPerson.dwInternalId + " DataType = " + StkBaseLegalPerson.nDataType + " Records = " + StkBaseLegalPerson.nRecords);
        }
    }

    /**
     * Reads the most recent dbVersion months for dwIndex, stored oldest first from index 0.
     * dwDataCode comes from the data type 22 info record, or is 0 when that record is absent.
     */
    public void ReadBasedataMonthlyIncome(int dwIndex, FS_READ_BASEDATA_MONTHLY_INCOME StkBaseMonthlyIncome)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 22;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseMonthlyIncome.dwDataCode = info.wDataCode;
            }
            else
            {
                has_data = false;

                StkBaseMonthlyIncome.dwDataCode = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseMonthlyIncome] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                // Year*100+Month forms one sortable key: the year is shifted two digits and month
                // 7 adds 7.
                strQuery.append("(Year*100)+Month");

                strQuery.append(" ");

                strQuery.append("DESC");

                strQuery.append(" ");

                strQuery.append("Limit ");
                strQuery.append(dbVersion);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // LIMIT already caps the rows at dbVersion. The clamp keeps the first slot
                    // written inside that bound if the two values ever differ.
                    int idx = records > dbVersion ? dbVersion : records;

                    for (idx = idx - 1; idx >= 0; idx--)
                    {
                        StkBaseMonthlyIncome.MonthlyIncome[idx].wYear = (short)cur.getShort(1);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].byMonth = (byte)cur.getShort(2);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lIncome = cur.getLong(3);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lIncomeGrowRate = cur.getLong(4);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lLastIncomeGrowRate = cur.getLong(5);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lQEBT = cur.getLong(6);

                        cur.moveToNext();
                    }

                    StkBaseMonthlyIncome.nRecords = (short)records;
                }

                cur.close();
            }
            else
            {
                StkBaseMonthlyIncome.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataMonthlyIncome InternalID = " + dwIndex + " Records = " + StkBaseMonthlyIncome.nRecords);
        }
    }

    /**
     * Same pattern as the monthly income read, using data type 23 and StkBaseCountMonthlyIncome.
     * At most dbVersion months are read, stored oldest first.
     */
    public void ReadBasedataCountMonthlyIncome(int dwIndex, FS_READ_BASEDATA_COUNT_MONTHLY_INCOME StkBaseCountMonthlyIncome)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 23;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseCountMonthlyIncome.dwDataCode = info.wDataCode;
            }
            else
            {
                has_data = false;

                StkBaseCountMonthlyIncome.dwDataCode = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseCountMonthlyIncome] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                strQuery.append("(Year*100)+Month");

                strQuery.append(" ");

                strQuery.append("DESC");

                strQuery.append(" ");

                strQuery.append("Limit ");
                strQuery.append(dbVersion);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // The clamp mirrors the LIMIT above, so the first slot written stays below
                    // dbVersion.
                    int idx = records > dbVersion ? dbVersion : records;

                    for (idx = idx - 1; idx >= 0; idx--)
                    {
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].wYear = (short)cur.getShort(1);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].byMonth = (byte)cur.getShort(2);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lYearIncome = cur.getLong(3);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lEBT = cur.getLong(4);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lLastIncomeGrowRate = cur.getLong(5);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lYearCompleteRate = cur.getLong(6);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lLastEBTGrowRate = cur.getLong(7);

                        cur.moveToNext();
                    }

                    StkBaseCountMonthlyIncome.nRecords = (short)records;
                }

                cur.close();
            }
            else
            {
                StkBaseCountMonthlyIncome.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataCountMonthlyIncome InternalID = " + dwIndex + " Records = " + StkBaseCountMonthlyIncome.nRecords);
        }
    }

    /**
     * Reads the latest maxSeasonIncomeRecords seasons for dwIndex, stored oldest first from index
     * 0. dwDataCode comes from the data type 24 info record, or is 0 when that record is absent.
     */
    public void ReadBasedataSeasonIncome(int dwIndex, FS_READ_BASEDATA_SEASON_INCOME StkBaseSeasonIncome)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 24;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseSeasonIncome.dwDataCode = info.wDataCode;
            }
            else
            {
                has_data = false;

                StkBaseSeasonIncome.dwDataCode = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseSeasonIncome] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                // Year*100+Season orders seasons across years; season 2 adds 2 after the year is
                // shifted two digits.
                strQuery.append("(Year*100)+Season");

                strQuery.append(" ");

                strQuery.append("DESC");

                strQuery.append(" ");

                strQuery.append("Limit ");
                strQuery.append(maxSeasonIncomeRecords);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // LIMIT already caps the rows at maxSeasonIncomeRecords, and this clamp keeps
                    // the fill within the same bound.
                    int idx = records > maxSeasonIncomeRecords ? maxSeasonIncomeRecords : records;

                    for (idx = idx - 1; idx >= 0; idx--)
                    {
                        StkBaseSeasonIncome.SeasonIncome[idx].wYear = (short)cur.getShort(1);
                        StkBaseSeasonIncome.SeasonIncome[idx].bySeason = (byte)cur.getShort(2);
                        // Column 3 is read as a double, while the other numeric columns of this
                        // table are read as integers.
                        StkBaseSeasonIncome.SeasonIncome[idx].dwQTRGrowRate = cur.getDouble(3);
                        StkBaseSeasonIncome.SeasonIncome[idx].lQTREPS = cur.getLong(4);
                        StkBaseSeasonIncome.SeasonIncome[idx].dwStockPrice = cur.getInt(5);
                        StkBaseSeasonIncome.SeasonIncome[idx].lTR307 = cur.getLong(6);
                        StkBaseSeasonIncome.SeasonIncome[idx].lYearCompleteRate = cur.getLong(7);
                        StkBaseSeasonIncome.SeasonIncome[idx].lYearEPS = cur.getLong(8);
                        StkBaseSeasonIncome.SeasonIncome[idx].lPriceTR307 = cur.getLong(9);

                        cur.moveToNext();
                    }

                    StkBaseSeasonIncome.nRecords = (short)records;
                }

                cur.close();
            }
            else
            {
                StkBaseSeasonIncome.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataSeasonIncome InternalID = " + dwIndex + " Records = " + StkBaseSeasonIncome.nRecords);
        }
    }

  /**
   * Upper bound on EPS rows copied into OfferingEps per call; OfferingEps needs this many entries
   * whenever that many years fall in the range.
   */
  private static int bufferSize = 128;
}
