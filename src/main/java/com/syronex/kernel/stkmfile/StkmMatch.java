/*
 * Keeps a running inventory of open positions in static lists of STKM_MATCH records for cash,
 * long, short and odd-share holdings plus a long and a short call list, and matches each closing
 * trade against that inventory. MatchListPut files an opening trade into the list chosen by its
 * StockType and adds its quantity to the matching total. MatchListGet sends a closing trade to
 * Match1 (type 3, cash and odd shares) or Match2 (types 5, 7, 9, 15, 17), which consume records
 * into gRecMached; settleMatches then reads gRecMached to book interest, fees and realized profit
 * or loss. Quantities are ints in thousandths of the trade's Qnt, so 1000 is one whole lot. Every
 * list and counter is static and shared by all instances, so MatchListInit must run before a new
 * sequence of trades, and any change of Date between calls is treated as a new day.
 */
package com.syronex.kernel.stkmfile;

import android.content.Context;

import com.syronex.kernel.common.KernelLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StkmMatch {

    private static final String TAG = "STKM";

    private Context context;

    /**
     * Holds the records consumed by the latest MatchListGet call, sorted by RecIdx when the match
     * is accepted and emptied otherwise; settleMatches reads it right after that call.
     */
    public static ArrayList<STKM_MATCH> gRecMached = new ArrayList<STKM_MATCH>();
    /**
     * Open holdings per kind, in insertion order; Match1 and Match2 remove records or lower their
     * Qnt as they match. MatchListPut adds call records only for types 30 and 32 with Status bit
     * 0x20 set.
     */
    public static ArrayList<STKM_MATCH> gRecCash = new ArrayList<STKM_MATCH>();
    public static ArrayList<STKM_MATCH> gRecLong = new ArrayList<STKM_MATCH>();
    public static ArrayList<STKM_MATCH> gRecShort = new ArrayList<STKM_MATCH>();
    public static ArrayList<STKM_MATCH> gRecOdds = new ArrayList<STKM_MATCH>();
    public static ArrayList<STKM_MATCH> gRecLongCall = new ArrayList<STKM_MATCH>();
    public static ArrayList<STKM_MATCH> gRecShortCall = new ArrayList<STKM_MATCH>();

    /**
     * Totals in thousandths for the holding lists; MatchListGet matches nothing when a type 3, 5,
     * 7 or 9 trade exceeds the total, e.g. a type 3 trade of 2.5 lots (2500) against glCashQnt
     * 2000.
     */
    public static int glCashQnt, glLongQnt, glShortQnt, glOddsQnt;
    /**
     * Running sum of odd shares moved into glCashQnt at date changes; Match1 draws on plain
     * odd-share records only while this is above zero.
     */
    public static int glOddsToCash;
    /**
     * Quantities opened since the current date began; types 17 and 15 match only when the opposite
     * counter is nonzero.
     */
    public static int glTodayLongQnt, glTodayShortQnt;
    /**
     * Date of the last record seen; a differing Date in MatchListPut or MatchListGet starts a new
     * day.
     */
    public static int glLastDate;

    /**
     * Number of records inserted with Status bit 2 (first match) per list; Match1 lowers the cash
     * and odds counts as it consumes such records and falls back to list order when they reach
     * zero.
     */
    public static int gnCashFirstCount, gnLongFirstCount, gnShortFirstCount, gnOddsFirstCount;
    /**
     * Sentinel meaning no day-trade record has been seen yet today.
     */
    private static int unsetHead = -1;
    /**
     * Index into gRecLong or gRecShort of today's first record that allows day trading; Match2
     * starts type 17 and 15 scans there.
     */
    public static int gpTodayLongHead = unsetHead;
    public static int gpTodayShortHead = unsetHead;
    /**
     * Thousandths matched by the last MatchListGet; zeroed at its start and set only when the
     * match is accepted.
     */
    public static int gMachedQnt;


    // Constructor: context is passed on to StkmTradeDetails
    public StkmMatch(Context context) {
        this.context = context;
    }

    /**
     * Empties every list and zeroes every counter and head; because the state is static this
     * resets all instances at once.
     */
    public void MatchListInit()
    {
        gRecMached.clear();
        gRecCash.clear();
        gRecLong.clear();
        gRecShort.clear();
        gRecOdds.clear();
        gRecLongCall.clear();
        gRecShortCall.clear();
        glCashQnt = 0;
        glLongQnt = 0;
        glShortQnt = 0;
        glOddsQnt = 0;
        glOddsToCash = 0;
        glTodayLongQnt = 0;
        glTodayShortQnt = 0;
        glLastDate = 0;

        gnCashFirstCount = 0;
        gnLongFirstCount = 0;
        gnShortFirstCount = 0;
        gnOddsFirstCount = 0;
        gpTodayShortHead = gpTodayLongHead = unsetHead;
    }

    /**
     * Package-level access to the long and short totals, in thousandths.
     */
    int getLongQnt() {
        return glLongQnt;
    }

    int getShortQnt() {
        return glShortQnt;
    }

    /**
     * Files one opening trade into the list for its StockType and raises the totals. Returns false
     * only if MatchListInsert does, which as shown never happens; unlisted types are ignored and
     * still return true.
     */
    public boolean MatchListPut(STKM_TRADE_DETAIL recItem)
    {
        STKM_TRADE_DETAIL recPut = new STKM_TRADE_DETAIL();
        int iQnt;

        // New day: whole lots gathered in odd shares move to cash, e.g. glOddsQnt 2350 moves 2000
        // into glCashQnt and glOddsToCash and keeps 350; today's counters and heads restart.
        if (glLastDate != recItem.Date) { // date dif today
            if (glOddsQnt >= 1000) {
                iQnt = glOddsQnt - (glOddsQnt % 1000);
                glOddsToCash += iQnt;
                glCashQnt += iQnt;
                glOddsQnt -= iQnt;
            }
            glTodayLongQnt = 0;
            glTodayShortQnt = 0;
            gpTodayShortHead = gpTodayLongHead = unsetHead;
            glLastDate = recItem.Date;
        }
        // Converts lots to thousandths; the 0.0008 offsets float error before truncation, so a Qnt
        // stored as 0.9999999 gives 1000 rather than 999.
        iQnt = (int) (((double) recItem.Qnt + 0.0008) * 1000);

        switch (recItem.StockType) {
            case 1: // split into whole lots (cash) and odd shares
                recPut.Copy(recItem);
                if (iQnt >= 1000) {
                    // Example: Qnt 2.3 gives iQnt 2300; the cash record gets Qnt 2, glCashQnt
                    // rises by 2000 and 300 remains for the odd-share record.
                    recPut.Qnt = (int)recPut.Qnt;
                    if (!MatchListInsert(recPut, gRecCash))
                        return false;
                    glCashQnt += (iQnt / 1000) * 1000;
                    iQnt = iQnt % 1000;
                }
                else
                    recPut.Qnt = 0;
                if (iQnt > 0) {
                    // The remainder in lots (2.3 - 2 = 0.3) becomes the odd-share record; under
                    // one lot recPut.Qnt was zeroed, so the whole Qnt goes here.
                    recPut.Qnt = recItem.Qnt - recPut.Qnt;
                    if (!MatchListInsert(recPut, gRecOdds))
                        return false;
                    glOddsQnt += iQnt;
                }
                break;
            case 11: // cash
                if (!MatchListInsert(recItem, gRecCash))
                    return false;
                glCashQnt += iQnt;
                // Status bit 2 marks a first-match record, counted so it can be served before
                // ordinary records.
                if ((recItem.Status & 2) > 0)
                    gnCashFirstCount++;
                break;
            case 15: // long
                if (!MatchListInsert(recItem, gRecLong))
                    return false;
                glLongQnt += iQnt;
                glTodayLongQnt += iQnt;

                if ((recItem.Status & 2) > 0)
                    gnLongFirstCount++;
                // The head becomes the index of the first long record of the current date that
                // allows day trading. Until the date changes, it moves only when Match2 removes a
                // record before it.
                if (gpTodayLongHead == unsetHead && gRecLong.size() != 0) {
                    int idx = gRecLong.size() - 1;
                    if (!gRecLong.get(idx).isNoDayTrade)
                        gpTodayLongHead = idx;
                }
                break;
            case 17: // short
                if (!MatchListInsert(recItem, gRecShort))
                    return false;
                glShortQnt += iQnt;
                glTodayShortQnt += iQnt;
                if ((recItem.Status & 2) > 0)
                    gnShortFirstCount++;
                if (gpTodayShortHead == unsetHead && gRecShort.size() != 0) {
                    int idx = gRecShort.size() - 1;
                    if (!gRecShort.get(idx).isNoDayTrade)
                        gpTodayShortHead = idx;
                }
                break;
            case 19: // odds
                if (!MatchListInsert(recItem, gRecOdds))
                    return false;
                glOddsQnt += iQnt;
                if ((recItem.Status & 2) > 0)
                    gnOddsFirstCount++;
                break;
            case 30: // CALL long
                // Call records are kept only when Status bit 0x20 is set, and they change no
                // total.
                if ((recItem.Status & 0x20) > 0) {
                    if (!MatchListInsert(recItem, gRecLongCall))
                        return false;
                }
                break;
            case 32: // CALL short
                if ((recItem.Status & 0x20) > 0) {
                    if (!MatchListInsert(recItem, gRecShortCall))
                        return false;
                }
                break;
        }
        return true;
    }

    /**
     * Builds the STKM_MATCH kept in a list: Qnt in thousandths, isNoDayTrade from Status bit 4 and
     * isFirstMatch from bit 2. Always appends and returns true.
     */
    public static boolean MatchListInsert(STKM_TRADE_DETAIL recItem, ArrayList<STKM_MATCH> pList)
    {
        STKM_MATCH recOrd = new STKM_MATCH();

        recOrd.RecIdx = recItem.RecIdx;
        recOrd.Qnt = (int) (((double) recItem.Qnt + 0.0008) * 1000);
        recOrd.isNoDayTrade = (recItem.Status & 4) > 0;
        recOrd.Date = recItem.Date;
        recOrd.isFirstMatch = (recItem.Status & 2) > 0;
        pList.add(recOrd);
        return true;
    }

    /**
     * Settle all opposite position matches for this trade:
     * interest, fees and realized profit/loss.
     */
    void settleMatches(STKM_TRADE_DETAIL pRec, STKM_TRADE_MERGE pMerge, ArrayList<STKM_TRADE_DETAIL> pList) {
        STKM_TRADE_DETAIL match = new STKM_TRADE_DETAIL();
        STKM_TRADE_DETAIL mch = new STKM_TRADE_DETAIL();
        // Opened for this call and closed at the end; supplies the interest and fee amounts.
        StkmTradeDetails stkmTradeDetails = new StkmTradeDetails(this.context);
        STKM_MATCH pMatchRec = new STKM_MATCH();
        float profitLoss = 0;
        long moneySum, cost, amount;

        // Collect all match records for this detail
        MatchListGet(pRec, 0);
        // MatchListGet leaves gRecMached empty when nothing or too little matched; the trade is
        // then flagged with Status bit 1.
        if (gRecMached.size() != 0) { // have matches
            // Total matched thousandths, captured before the loop; the closing side's fees below
            // are charged on this, not on pRec.Qnt.
            int iQnt = gMachedQnt;
            profitLoss = 0;
            moneySum = 0;
            for (int mIdx = 0; mIdx < gRecMached.size(); mIdx++) {
                pMatchRec = gRecMached.get(mIdx);
                // Finds the opening detail with the same RecIdx, since a match entry carries only
                // the index, quantity and flags.
                for (int rIdx = 0; rIdx < pList.size(); rIdx++) {
                    if (pList.get(rIdx).RecIdx == pMatchRec.RecIdx) {
                        match = pList.get(rIdx);
                        break;
                    }
                }

                // For type 17 profit is summed per matched record at that record's own price, and
                // LongCost is re-averaged with the matched lots taken out as a negative quantity.
                if (pRec.StockType == 17) {
                    profitLoss += (pRec.Price - match.Price) * pMatchRec.Qnt;
                    pMerge.LongCost = pMerge.GetWeightAverage(
                            pMerge.NowCashQnt + pMerge.NowLongQnt + pMerge.NowOddsQnt + pMerge.NowUngetQnt,
                            pMerge.LongCost, (float) pMatchRec.Qnt / -1000, match.Price);
                }

                // Interest and fees for this match
                mch.Copy(match); mch.NetQnt = (float) pMatchRec.Qnt / 1000; mch.Qnt = mch.NetQnt;
                // Interest on the matched part only, up to the closing trade's InterestDate; e.g.
                // a 600 thousandths match gives NetQnt 0.6.
                amount = stkmTradeDetails.GetMarginInterest(mch, pRec.InterestDate);
                match.Interest += amount;
                // Call records book their whole accumulated interest as a loss at once; amount is
                // zeroed so that interest is not deducted again in moneySum nor added to
                // pMerge.Interest.
                if ((match.StockType == 30) || (match.StockType == 32)) { // CALL
                    match.InterestDate = pRec.InterestDate;
                    match.RealizePL = -match.Interest;
                    pMerge.RealizePL += match.RealizePL;
                    amount = 0;
                }

                // Lowers the opening record's open quantity by the matched part; moneySum gathers
                // the opening side's fees and interest as a negative sum.
                match.NetQnt -= mch.NetQnt;
                moneySum -= stkmTradeDetails.GetBrokerFee(mch) + amount + stkmTradeDetails.GetStockBorrowFee(mch) + stkmTradeDetails.GetTransTaxFee(mch);
                pMerge.Interest += amount;

                // After the loop pRec.NetQnt is reduced by the full matched amount.
                pRec.NetQnt -= (float) pMatchRec.Qnt / 1000;
            }

            // Fees for the closing side use the matched quantity, e.g. iQnt 2500 gives Qnt 2.5.
            mch.Copy(pRec); mch.Qnt = (float) iQnt / 1000;
            cost = stkmTradeDetails.GetBrokerFee(mch);
            amount = stkmTradeDetails.GetStockBorrowFee(mch);
            long taxFee = stkmTradeDetails.GetTransTaxFee(mch);

            // type 17 keeps the profit summed per match above
            if ((pRec.StockType == 15) || (pRec.StockType == 7)) {
                // Types 15 and 7 use the merge's average short cost, (ShortCost - Price) × lots ×
                // 1000; other types except 17 use Price - LongCost.
                profitLoss = (pMerge.ShortCost - mch.Price) * mch.Qnt * 1000;
            } else if (pRec.StockType != 17) {
                profitLoss = (mch.Price - pMerge.LongCost) * mch.Qnt * 1000;
            }

            // Nudges 0.01 away from zero before the int cast truncates, so float error does not
            // drop a unit: 1234.995 becomes 1235 and -49.995 becomes -50.
            long plAmount = (int) (profitLoss + ((profitLoss >= 0) ? 0.01F : -0.01F));
            // moneySum is already negative; subtracting the closing fees gives the net result
            // added to both the trade and the merge.
            plAmount += moneySum;
            plAmount -= cost + amount + taxFee;

            pRec.RealizePL += plAmount;
            pMerge.RealizePL += plAmount;
        }
        else
            pRec.Status |= 1;

        stkmTradeDetails.Close();
    }

    /**
     * Matches one closing trade, leaving the consumed records in gRecMached and their quantity in
     * gMachedQnt. Types 3, 5, 7 and 9 need a list total that covers the whole quantity and a full
     * match; types 15 and 17 are day-trade closes that accept a partial match. Match1 and Match2
     * as shown always return true, so this returns true.
     */
    public boolean MatchListGet(STKM_TRADE_DETAIL pRec, int idx) {
        IntegerObject iQnt = new IntegerObject();
        STKM_MATCH ppRecord = new STKM_MATCH();
        int iDate;
        boolean machAll = false;

        // date dif today
        if (glLastDate != pRec.Date) {
            // Same new-day rollover as MatchListPut; whichever of the two sees the new Date first
            // performs it once.
            if (glOddsQnt >= 1000) {
                int iTmp = glOddsQnt - (glOddsQnt % 1000);
                glOddsToCash += iTmp;
                glCashQnt += iTmp;
                glOddsQnt -= iTmp;
            }
            glTodayLongQnt = 0;
            glTodayShortQnt = 0;
            gpTodayShortHead = gpTodayLongHead = unsetHead;
            glLastDate = pRec.Date;
        }

        // Match list release
        if (gRecMached.size() > 0)
            gRecMached.clear();

        // Match list init
        ppRecord.Date = pRec.Date;
        ppRecord.Qnt = 0;
        ppRecord.RecIdx = 0;
        gMachedQnt = 0;

        // iDate keeps the requested thousandths while iQnt.value is lowered by Match1 or Match2 to
        // what stays unmatched.
        iQnt.value = (int) ((pRec.Qnt + 0.0008) * 1000);
        iDate = iQnt.value;
        ppRecord.isNoDayTrade = (pRec.Status & 4) > 0;
        switch (pRec.StockType) {
            case 3:
                // Type 3 draws on cash records and on odd shares gathered into whole lots, through
                // Match1.
                if (glCashQnt < (int) iQnt.value)
                    break; // not enough cash
                if (!Match1(pRec, iQnt))
                    return false;
                if (!(iQnt.value == 0)) // not match all
                    break;
                machAll = true;
                break;
            case 5:
                if (glLongQnt < (int) iQnt.value)
                    break; // not enough long
                if (!Match2(pRec, iQnt))
                    return false;
                if (!(iQnt.value == 0)) // not match all
                    break;
                machAll = true;
                break;
            case 7:
                if (glShortQnt < (int) iQnt.value)
                    break; // not enough short
                if (!Match2(pRec, iQnt))
                    return false;
                if (!(iQnt.value == 0)) // not match all
                    break;
                machAll = true;
                break;
            case 9:
                if (glOddsQnt < (int) iQnt.value)
                    break; // not enough odds
                if (!Match2(pRec, iQnt))
                    return false;
                if (!(iQnt.value == 0)) // not match all
                    break;
                machAll = true;
                break;
            case 15:
                // Day-trade close against today's shorts: needs a short opened today and the trade
                // itself not flagged no-day-trade (Status bit 4).
                if (glTodayShortQnt == 0)
                    break; // no today short
                if ((pRec.Status & 4) > 0)
                    break;
                if (!Match2(pRec, iQnt))
                    return false;
                // Any reduction is accepted, e.g. 3000 requested with 1200 left gives gMachedQnt
                // 1800.
                if (iQnt.value < (int) iDate) // matched at least part
                    machAll = true;
                break;
            case 17:
                if (glTodayLongQnt == 0)
                    break; // no today long
                if ((pRec.Status & 4) > 0)
                    break;
                if (!Match2(pRec, iQnt))
                    return false;
                if (iQnt.value < (int) iDate) // matched at least part
                    machAll = true;
                break;
            default:
                break;
        }

        // Sorting by RecIdx hands settleMatches the records in index order regardless of the order
        // they were consumed.
        if (machAll) { // match all
            gMachedQnt = iDate - iQnt.value;
            if (gRecMached.size() > 0)
                Collections.sort(gRecMached, new matchComparator());
        } else {
            if (gRecMached.size() > 0)
                gRecMached.clear();
        }

        return true;
    }

    /**
     * Mutable int holder so Match1 and Match2 can hand back the unmatched quantity.
     */
    class IntegerObject {
        int value;
    }

    /**
     * Orders matches by ascending RecIdx; equal indices compare as 0.
     */
    public class matchComparator implements Comparator<STKM_MATCH> {
        @Override
        public int compare(STKM_MATCH obj1, STKM_MATCH obj2) {
            if (obj1.RecIdx > obj2.RecIdx)
                return 1;
            else if (obj1.RecIdx < obj2.RecIdx)
                return -1;
            return 0;
        }
    }

    /**
     * Adds delta, negative when called from Match2, to the total of the list that trade type draws
     * on; type 17 draws on longs and type 15 on shorts.
     */
    private static void addQntByType(int stockType, int delta) {
        switch (stockType) {
            case 5: glLongQnt += delta; break;
            case 7: glShortQnt += delta; break;
            case 9: glOddsQnt += delta; break;
            case 17: glLongQnt += delta; break;
            // Type 15 matches against the short list, so it lowers the short total.
            case 15: glShortQnt += delta; break;
        }
    }

    /**
     * Consumes cash and odd-share records for a type 3 trade until the requested thousandths are
     * covered or no source remains. Each pass picks a source: first-match cash records, then
     * first-match odd shares, then cash in list order, then odd shares once some have been rolled
     * into cash. Odd shares are taken exactly one lot (1000) at a time, while a cash record is
     * taken whole or split. Leaves the remainder in iQnt and always returns true.
     */
    public static boolean Match1(STKM_TRADE_DETAIL pRec, IntegerObject iQnt) {
        boolean flgContinue = true;
        int iQnt1;
        STKM_MATCH cashRecord = new STKM_MATCH();
        STKM_MATCH oddsRecord = new STKM_MATCH();
        // Next index to try in each list; after a removal the following record slides into the
        // same index.
        int pCashList = 0, pOddsList = 0;

        iQnt1 = (int) ((pRec.Qnt + 0.0008) * 1000);
        while ((iQnt1 > 0) && flgContinue) {
            boolean useCash;
            boolean useOdds;
            int cashPos = pCashList;

            // Scans from pCashList for a first-match cash record and points cashPos at it.
            if (gnCashFirstCount > 0) {
                for (int i = pCashList; i < gRecCash.size(); i++) {
                    if (gRecCash.get(i).isFirstMatch) {
                        cashPos = i;
                        cashRecord = gRecCash.get(cashPos);
                        break;
                    }
                }
                useCash = true;
                useOdds = false;
            } else if (gnOddsFirstCount > 0) {
                for (int i = pOddsList; i < gRecOdds.size(); i++) {
                    if (gRecOdds.get(i).isFirstMatch) {
                        pOddsList = i;
                        oddsRecord = gRecOdds.get(pOddsList);
                        break;
                    }
                }
                useCash = false;
                useOdds = true;
            } else if (pCashList < gRecCash.size()) {
                cashRecord = gRecCash.get(pCashList);
                useCash = true;
                useOdds = false;
            } else if (pOddsList < gRecOdds.size() && glOddsToCash > 0) {
                oddsRecord = gRecOdds.get(pOddsList);
                useCash = false;
                useOdds = true;
            } else {
                KernelLog.d(TAG, "Match1:Error");
                break;
            }

            // Cleared here and set again only when a pass consumes something, so a pass that takes
            // nothing ends the loop.
            flgContinue = false;
            if (useOdds) {
                // Odd shares dated on or after the trade date are not usable unless they are
                // first-match records; this break leaves the outer loop.
                if ((oddsRecord.Date >= pRec.Date) && (gnOddsFirstCount == 0))
                    break;
                // gather odd shares into one whole lot
                int iQnt1Tmp = 0;
                // Whole records are taken while they fit and the record that would pass 1000 is
                // split; e.g. odds of 400 then 700 give matches of 400 and 600, leaving 100 on the
                // second record.
                while (iQnt1Tmp < 1000) {
                    if ((oddsRecord.Qnt + iQnt1Tmp) <= 1000) {
                        iQnt1Tmp += oddsRecord.Qnt;
                        STKM_MATCH mchRecord = new STKM_MATCH();
                        mchRecord.Copy(oddsRecord);
                        gRecMached.add(mchRecord);
                        if (gRecOdds.size() != 0 && pOddsList < gRecOdds.size()) {
                            gRecOdds.remove(pOddsList);
                        }
                        // If the odds list runs out before a full lot, iQnt1Tmp stays below 1000
                        // and the pass ends without lowering the totals.
                        if (gRecOdds.size() == 0) break;
                        if (gnOddsFirstCount > 0) {
                            gnOddsFirstCount--;
                            // After the last first-match record is used, selection restarts at the
                            // head of the list.
                            if (gnOddsFirstCount == 0) {
                                pOddsList = 0;
                                oddsRecord = gRecOdds.get(pOddsList);
                            } else {
                                for (int i = pOddsList; i < gRecOdds.size(); i++) {
                                    if (gRecOdds.get(i).isFirstMatch) {
                                        pOddsList = i;
                                        oddsRecord = gRecOdds.get(pOddsList);
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (gRecOdds.size() != 0 && pOddsList < gRecOdds.size()) {
                                oddsRecord = gRecOdds.get(pOddsList);
                            }
                        }
                        continue;
                    }
                    STKM_MATCH mchRecord = new STKM_MATCH();
                    mchRecord.Copy(oddsRecord);
                    mchRecord.Qnt = 1000 - iQnt1Tmp;
                    oddsRecord.Qnt -= mchRecord.Qnt;
                    gRecMached.add(mchRecord);
                    // Update odds record in list (pointer update equivalent)
                    if (gRecOdds.size() != 0 && pOddsList < gRecOdds.size()) {
                        gRecOdds.set(pOddsList, oddsRecord);
                    }
                    iQnt1Tmp = 1000;
                    break;
                }
                // A gathered lot counts against glCashQnt, because the date rollover already added
                // those odd shares to it.
                if (iQnt1Tmp == 1000) {
                    flgContinue = true;
                    iQnt1 -= 1000;
                    glCashQnt -= 1000;
                }
            }
            // Runs only on passes that chose cash; a completed odd lot skips it through
            // flgContinue.
            if (!flgContinue && useCash) {
                // This record covers the rest: split off what is needed and finish, e.g. 1500
                // needed from a 3000 record leaves 1500 there.
                if (cashRecord.Qnt >= iQnt1) {
                    STKM_MATCH mchRecord = new STKM_MATCH();
                    mchRecord.Copy(cashRecord);
                    mchRecord.Qnt = iQnt1;
                    gRecMached.add(mchRecord);
                    glCashQnt -= iQnt1;
                    cashRecord.Qnt -= iQnt1;
                    gRecCash.set(cashPos, cashRecord);
                    pCashList = cashPos;
                    iQnt1 = 0;
                } else {
                    // Record too small: take all of it, remove it and go on; when the first-match
                    // count drops to zero the scan restarts at index 0 so the plain records it
                    // skipped are reached.
                    glCashQnt -= cashRecord.Qnt;
                    iQnt1 -= cashRecord.Qnt;
                    STKM_MATCH mchRecord = new STKM_MATCH();
                    mchRecord.Copy(cashRecord);
                    gRecMached.add(mchRecord);
                    gRecCash.remove(cashPos);
                    pCashList = cashPos;
                    if (gnCashFirstCount > 0) {
                        gnCashFirstCount--;
                        if (gnCashFirstCount == 0) {
                            pCashList = 0;
                        }
                    }
                }
                flgContinue = true;
            }
        }
        iQnt.value = iQnt1;
        return true;
    }

    /**
     * Matches against the list for the trade's type. Type 17 starts from today's long head and
     * type 15 from today's short head.
     * Shares left unmatched are returned in iQnt.
     */
    public static boolean Match2(STKM_TRADE_DETAIL pRec, IntegerObject iQnt) {
        boolean flgContinue = true;
        // pList is where the plain scan starts; for 15 and 17 it is today's head, which may be the
        // -1 sentinel.
        int iQnt1, pList = 0;
        // Two phases: while true, first-match records from other dates are served first; once none
        // remain, the scan moves to ordinary records from pList.
        boolean foundNext = true;
        ArrayList<STKM_MATCH> currentList = new ArrayList<STKM_MATCH>();
        ArrayList<STKM_MATCH> currentCallList = new ArrayList<STKM_MATCH>();
        STKM_MATCH person = new STKM_MATCH();

        switch (pRec.StockType) {
            case 5:
                currentList = gRecLong;
                currentCallList = gRecLongCall;
                pList = 0;
                break;
            case 7:
                currentList = gRecShort;
                currentCallList = gRecShortCall;
                pList = 0;
                break;
            case 9:
                currentList = gRecOdds;
                break;
            case 15:
                currentList = gRecShort;
                // no call list: currentCallList stays empty
                pList = gpTodayShortHead;
                break;
            case 17:
                currentList = gRecLong;
                // no call list: currentCallList stays empty
                pList = gpTodayLongHead;
                break;
            // Other types leave currentList empty, so nothing matches and the full quantity comes
            // back.
            default:
                break;
        }

        iQnt1 = ((int) ((pRec.Qnt + 0.0008) * 1000));

        while ((iQnt1 > 0) && flgContinue) {
            boolean found = false;
            int foundAt = pList;

            if (currentList.size() != 0) {
                if (foundNext) {
                    // look for a first-match record from another day
                    int result = 0;
                    // Searches the whole list each pass, since fully used records are removed and
                    // a split ends the loop.
                    for (; result < currentList.size(); result++) {
                        person = currentList.get(result);
                        if (person.isFirstMatch && (person.Date != pRec.Date)) {
                            found = true;
                            foundAt = result;
                            break;
                        }
                    }

                    // A record was found: flgContinue is cleared here but set again after the
                    // match below, so the first-match phase repeats.
                    if ((pList < currentList.size()) && (result < currentList.size())) {
                        flgContinue = false;
                    } else {
                        // Nothing left in this phase: reset the start index and rerun the loop in
                        // the plain phase without matching on this pass.
                        if (pRec.StockType == 17 || pRec.StockType == 15) {
                            pList = (pRec.StockType == 17) ? gpTodayLongHead : gpTodayShortHead;
                            // When there is no day-trade long or short today, pList goes past the
                            // end and nothing is matched.
                            if (pList == unsetHead)
                                pList = currentList.size();
                        } else
                            pList = 0;
                        flgContinue = true;
                        foundNext = false;
                        found = false;
                    }
                } else {
                    for (int i = pList; i < currentList.size(); i++) {
                        person = currentList.get(i);
                        // For types 15 and 17 only records that allow day trading qualify. For the
                        // other types only records that are not first-match qualify.
                        if ((pRec.StockType == 17 || pRec.StockType == 15) ? !person.isNoDayTrade : !person.isFirstMatch) {
                            found = true;
                            foundAt = i;
                            break;
                        }
                    }
                    // Stops after this pass unless a record was found; the start index stays valid
                    // because fully used records are removed and a split ends the loop.
                    flgContinue = false;
                }
            } else {
                flgContinue = false;
            }
            if (found) {
                // Record larger than what remains: match a copy for the remainder and shrink the
                // record in place, e.g. 800 needed from 1000 leaves 200.
                if (person.Qnt > iQnt1) {
                    STKM_MATCH mchRecord = new STKM_MATCH();
                    mchRecord.Copy(person);
                    mchRecord.Qnt = iQnt1;
                    gRecMached.add(mchRecord);
                    addQntByType(pRec.StockType, -iQnt1);
                    person.Qnt -= iQnt1;
                    iQnt1 = 0;
                } else {
                    // Record used up: the record itself, not a copy, goes into gRecMached and
                    // leaves the list.
                    addQntByType(pRec.StockType, -person.Qnt);
                    iQnt1 -= person.Qnt;

                    // add to mach list
                    gRecMached.add(person);
                    if (foundAt != unsetHead && foundAt < currentList.size()) {
                        currentList.remove(foundAt);
                        // Removing a record before today's head moves the head down one place.
                        if (currentList == gRecLong && foundAt < gpTodayLongHead)
                            gpTodayLongHead--;
                        else if (currentList == gRecShort && foundAt < gpTodayShortHead)
                            gpTodayShortHead--;
                    }

                    // Closing the last long (type 5) or short (type 7) also moves every record of
                    // the matching call list into the matches, where settleMatches books their
                    // interest.
                    if ((pRec.StockType == 5) && (glLongQnt == 0) || ((pRec.StockType == 7) && (glShortQnt == 0))) { // call
                        if (currentCallList.size() > 0) {
                            for (int i = 0; i < currentCallList.size(); i++) {
                                gRecMached.add(currentCallList.get(i));
                            }
                            currentCallList.clear();
                        }
                    }
                }
                flgContinue = true;
            }
        }
        // Hands back the unmatched thousandths; MatchListGet derives gMachedQnt from it.
        iQnt.value = iQnt1;
        return true;
    }
}
