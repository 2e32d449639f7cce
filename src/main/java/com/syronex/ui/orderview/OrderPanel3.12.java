package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.option.OptionDataManager;
import com.syronex.ui.database.TextInputUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class OrderPanel3 extends LinearLayout {
    /**
     * Outer key is the contract key as a decimal string: the ID, or the ID plus optPmOffset for
     * PM. Inner key is the position plus SelectID built in buildOptionContracts. tmIFullfill maps
     * strike internal ID to execute price. Outer keys sort as strings, so callers look them up by
     * number rather than iterating.
     */
    TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;

    AlertDialog dialog = null;

    int sessionType = 1;

    OrderViewController controller = null;

    boolean active = false;

    int selectionIndex = -1;

    long buyQuoteHandle = -2147483648L, sellQuoteHandle = -2147483648L;

    long bidPrice = -2147483648L, askPrice = -2147483648L;

    long lastPriceB = 0;
    long lastOrderTime = 0;
    long lastOrderValue = 0;

    int contractCount = 0;

    byte buySell = 0;
    //0:bid 1:ask
    byte bidAskMode = 0;
    byte buyFlag = 0;

    int lotCount = 0;

    // 商品名稱對照表
    TreeMap<String, OPTION_CONTRACT_NAME> contractNames;
    // 選擇的商品、月份、履約價索引
    int contractIndex3 = 0;
    int monthIndex = 0;

    int fulfillIndex = 0;

    // 以下為複式商品使用

    byte gpMenuIndex = 0;
    int compoundLot = 0;
    int compoundMonth = 0;

    int buyContractIndex = 0;
    int compoundStrike2 = 0;
    int buyMonthIndex = 0;
    int maxLot = 499;

    int diffPriceStockSeq = -1;
    int futureSeq2 = -1;

    boolean refFuturesDataRegistered = false;

    boolean diffLotDirty = false;
    String[] callNames = null;
    String[] callPrices = null;

    String[] buyContractOptions = null;
    String[] compoundCodesB = null;
    String[] buyMonthOptions = null;
    String[] compoundPrices2 = null;

    // 每個商品各月份的小數位數
    ArrayList<IndexList> decimalsList = null;

    /**
     * Sends a zero filter for futureSeq2 to stop its broadcasts. Does nothing when futureSeq2 is
     * -1, and sets it back to -1 afterwards.
     */
    private void clearOptionsState() {
        if (futureSeq2 == -1) {
            return;
        }
        refFuturesDataRegistered = false;
        AppLog.logDebug("Order", "[Step 1][RefFuture Unregister]" + futureSeq2);
        long[] filterFutures;
        final STOCK_NAME_INFO SNINFO = new STOCK_NAME_INFO();
        SNINFO.ServiceID = 6;
        SNINFO.StockSeq = futureSeq2;
        RTStockNameInfo.GetStockNameInfo(SNINFO);

        // The sequence is resolved to a name and back to a sequence, and the resolved StockSeq is
        // the one whose filter is cleared.
        STOCK_SEQ_INFO SSINFO = new STOCK_SEQ_INFO();
        SSINFO.ServiceID = SNINFO.ServiceID;
        SSINFO.StrStkID = SNINFO.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(SSINFO);
        // Clear the filter of futures
        StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
        filterFutures = new long[1];
        filterFutures[0] = 0L;
        stockBroadCastInfo[0] = new StockBroadcastFilter();
        stockBroadCastInfo[0].nServiceID = 6;
        stockBroadCastInfo[0].lFilterValue = filterFutures[0];
        stockBroadCastInfo[0].sStkCount = 1;
        stockBroadCastInfo[0].nStkIDList = new int[1];
        stockBroadCastInfo[0].nStkIDList[0] = SSINFO.StockSeq;
        StockService.BroadcastFilter(1, stockBroadCastInfo);
        futureSeq2 = -1;
    }

    /**
     * Same unregistration as clearOptionsState, keyed by diffPriceStockSeq.
     * refFuturesDataRegistered is left unchanged here.
     */
    private void clearFutureDiffRegistration() {
        if (diffPriceStockSeq == -1) {
            return;
        }
        AppLog.forceWarning("Order", "[Future DiffPrice Unregister]" + diffPriceStockSeq);
        long[] filterFutures;
        final STOCK_NAME_INFO SNINFO = new STOCK_NAME_INFO();
        SNINFO.ServiceID = 6;
        SNINFO.StockSeq = diffPriceStockSeq;
        RTStockNameInfo.GetStockNameInfo(SNINFO);

        STOCK_SEQ_INFO SSINFO = new STOCK_SEQ_INFO();
        SSINFO.ServiceID = SNINFO.ServiceID;
        SSINFO.StrStkID = SNINFO.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(SSINFO);
        // Clear the filter of futures
        StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
        filterFutures = new long[1];
        filterFutures[0] = 0L;
        stockBroadCastInfo[0] = new StockBroadcastFilter();
        stockBroadCastInfo[0].nServiceID = 6;
        stockBroadCastInfo[0].lFilterValue = filterFutures[0];
        stockBroadCastInfo[0].sStkCount = 1;
        stockBroadCastInfo[0].nStkIDList = new int[1];
        stockBroadCastInfo[0].nStkIDList[0] = SSINFO.StockSeq;
        StockService.BroadcastFilter(1, stockBroadCastInfo);
        diffPriceStockSeq = -1;
    }

    private void refreshSeekBars() {
        // Subscribes the selected strike with the fixed filter plus one of two extra bits chosen
        // by bidAskMode. clearSpinnerSelection must see the same bidAskMode to send the matching
        // bit. Nothing happens when no strike is selected.
        String strExecutePriceInternalID = getOptionsExecutePriceInternalID();
        if (strExecutePriceInternalID != null) {
            AppLog.forceWarning("Order", "[registerOptions strExecutePriceInternalID]" + strExecutePriceInternalID);
            int[] OptionStkIDList = new int[1];
            OptionStkIDList[0] = Integer.parseInt(strExecutePriceInternalID);

            StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
            long[] filter = new long[1];
            filter[0] = 10737456895L;

            stockBroadCastInfo[0] = new StockBroadcastFilter();
            stockBroadCastInfo[0].nServiceID = 2;
            stockBroadCastInfo[0].lFilterValue = filter[0];
            stockBroadCastInfo[0].sStkCount = 1;
            stockBroadCastInfo[0].nStkIDList = new int[1];
            stockBroadCastInfo[0].nStkIDList[0] = OptionStkIDList[0];

            if (this.bidAskMode == 0) {
                stockBroadCastInfo[0].lFilterValue |= 0x20000000L;
            } else {
                stockBroadCastInfo[0].lFilterValue |= 0x40000000L;

            }
            StockService.BroadcastFilter(1, stockBroadCastInfo);
            // The filter is sent before the quotation refresh.
            refreshOptionsQuotation();
        }
    }

    /**
     * Sends a zero filter for the selected strike, keeping the bid/ask bit. Skipped when nothing
     * is selected, but diffLotDirty is reset either way.
     */
    private void clearSpinnerSelection() {
        AppLog.logDebug("Order", "[unregisterOptions]");
        diffLotDirty = false;
        String strExecutePriceInternalID = getOptionsExecutePriceInternalID();
        if (strExecutePriceInternalID != null) {
            int[] OptionStkIDList = new int[1];
            OptionStkIDList[0] = Integer.parseInt(strExecutePriceInternalID);

            StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
            long[] filter = new long[1];
            filter[0] = 0;
            stockBroadCastInfo[0] = new StockBroadcastFilter();
            stockBroadCastInfo[0].nServiceID = 2;
            stockBroadCastInfo[0].lFilterValue = filter[0];
            if (this.bidAskMode == 0) {
                stockBroadCastInfo[0].lFilterValue |= 0x20000000L;
            } else {
                stockBroadCastInfo[0].lFilterValue |= 0x40000000L;

            }
            stockBroadCastInfo[0].sStkCount = 1;
            stockBroadCastInfo[0].nStkIDList = new int[1];
            stockBroadCastInfo[0].nStkIDList[0] = OptionStkIDList[0];
            StockService.BroadcastFilter(1, stockBroadCastInfo);
        }
    }

    public static class IndexList {
        ArrayList<Integer> indices;
    }

    /**
     * Builds display codes for every contract of compoundMonth, in map order, into
     * buyContractOptions.
     */
    private void buildCompoundContractCodes() {
        String strPlusMinus = "";
        Vector<String> strValue = new Vector<String>();
        String nowTime = TextInputUtil.getTradeDateString();
        // Only the four-digit year is kept, e.g. "2024".
        nowTime = nowTime.substring(0, 4);
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));
        if (value != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                strValue.add(entry1.getKey().substring(2));
            }
        }
        buyContractOptions = new String[strValue.size()];

        for (int i = 0; i < strValue.size(); i++) {
            char ch = 0;
            try {
                // A code shorter than four characters leaves ch at 0 and is treated as a monthly
                // contract.
                ch = strValue.elementAt(i).charAt(3);
            } catch (Exception e) {
            }

            String strContractName;
            try {
                strContractName = strValue.elementAt(i).substring(0, 3);
            } catch (Exception e) {
                // A code shorter than three characters stops the loop, leaving this slot and later
                // ones null.
                return;
            }

            // Weekly example: code "4061" gives "06W1".
            if (ch >= '1' && ch <= '9') {    //週選擇權 W1~W9
                strPlusMinus =
                        strContractName.substring(1, 3) + "W" + ch;
            } else {
                //年份最後一位和合約碼第一位對比
                if (nowTime.charAt(3) == strContractName.charAt(0)) {
                    // Same-year example: trade year 2024 and code "4060" give "202406".
                    strPlusMinus =
                            nowTime.substring(0, 3) + strContractName;
                } else {
                    //不同則視為下一年
                    int nowTimeTmp = Integer.parseInt(nowTime) + 1;
                    // Next-year example: trade year 2029 and code "0010" give 2030, so "203001";
                    // the decade rollover keeps the right prefix.
                    strPlusMinus =
                            String.valueOf(nowTimeTmp).substring(0, 3) + strContractName;
                }
            }
            buyContractOptions[i] = strPlusMinus;
        }
    }

    /**
     * Same as buildCompoundContractCodes but fills compoundCodesB. Both read the compoundMonth
     * contract.
     */
    private void buildCompoundContractCodesAlt() {
        String strPlusMinus = "";
        Vector<String> strValue = new Vector<String>();
        String nowTime = TextInputUtil.getTradeDateString();
        nowTime = nowTime.substring(0, 4);

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));

        if (value != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                strValue.add(entry1.getKey().substring(2));
            }
        }
        compoundCodesB = new String[strValue.size()];

        for (int i = 0; i < strValue.size(); i++) {
            char ch = 0;
            try {
                ch = strValue.elementAt(i).charAt(3);
            } catch (Exception e) {
            }

            String strContractName;
            try {
                strContractName = strValue.elementAt(i).substring(0, 3);
            } catch (Exception e) {
                return;
            }

            if (ch >= '1' && ch <= '9') {    //週選擇權 W1~W9
                strPlusMinus =
                        strContractName.substring(1, 3) + "W" + ch;
            } else {
                //年份最後一位和合約碼第一位對比
                if (nowTime.charAt(3) == strContractName.charAt(0)) {
                    strPlusMinus =
                            nowTime.substring(0, 3) + strContractName;
                } else {
                    //不同則視為下一年
                    int nowTimeTmp = Integer.parseInt(nowTime) + 1;
                    strPlusMinus =
                            String.valueOf(nowTimeTmp).substring(0, 3) + strContractName;
                }
            }
            compoundCodesB[i] = strPlusMinus;
        }
    }

    /**
     * Fills buyMonthOptions with the strike prices at position buyContractIndex, in ascending
     * price order. The array is left untouched if that position does not exist.
     */
    private void buildCompoundFulfillPrices() {
        OPTION_CONTRACT_INFO strValue = null;
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));
        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == buyContractIndex) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }

        if (strValue != null) {
            buyMonthOptions = new String[strValue.tmIFullfill.size()];

            int index2 = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                // The decimal count comes from decimalsList at compoundMonth and buyContractIndex;
                // a position beyond that list throws. Example: price 175000 with 2 decimals shows
                // "1750.00".
                int dIndex = decimalsList.get(compoundMonth).indices.get(buyContractIndex);
                String formatText = String.format("%%.%df", dIndex);
                StringBuilder strBuilder = new StringBuilder(String.format(formatText,
                        ((float) entry.getValue()) / (Math.pow(10, dIndex))));
                buyMonthOptions[index2] = strBuilder.toString();
                index2++;
            }
        }
    }

    /**
     * Same as buildCompoundFulfillPrices but positions by compoundStrike2 and fills
     * compoundPrices2.
     */
    private void buildCompoundFulfillPricesAlt() {
        OPTION_CONTRACT_INFO strValue = null;
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));
        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == compoundStrike2) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }

        if (strValue != null) {
            compoundPrices2 = new String[strValue.tmIFullfill.size()];

            int index2 = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                int dIndex = decimalsList.get(compoundMonth).indices.get(compoundStrike2);
                String formatText = String.format("%%.%df", dIndex);
                StringBuilder strBuilder = new StringBuilder(String.format(formatText,
                        ((float) entry.getValue()) / (Math.pow(10, dIndex))));
                compoundPrices2[index2] = strBuilder.toString();
                index2++;
            }
        }
    }

    /**
     * Display codes for contractIndex3's contracts. Unlike the compound builders, an entry that
     * fails to parse leaves its slot null and the loop continues.
     */
    private void buildCallContractNames() {
        String strPlusMinus;

        Vector<String> strValue = new Vector<String>();
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(contractIndex3));

        String nowTime = TextInputUtil.getTradeDateString();
        nowTime = nowTime.substring(0, 4);
        if (value != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                strValue.add(entry1.getKey().substring(2));
            }
        }
        callNames = new String[strValue.size()];

        for (int index = 0; index < strValue.size(); index++) {
            try {
                char ch = strValue.elementAt(index).charAt(3);
                String strContractName = strValue.elementAt(index).substring(0, 3);
                if (ch >= '1' && ch <= '9') {    //週選擇權 W1~W9
                    strPlusMinus =
                            strContractName.substring(1, 3) + "W" + ch;
                } else {
                    //年份最後一位和合約碼第一位對比
                    if (nowTime.charAt(3) == strContractName.charAt(0)) {
                        strPlusMinus =
                                nowTime.substring(0, 3) + strContractName;
                    } else {
                        //不同則視為下一年
                        int nowTimeTmp = Integer.parseInt(nowTime) + 1;
                        strPlusMinus =
                                String.valueOf(nowTimeTmp).substring(0, 3) + strContractName;
                    }
                }
                callNames[index] = strPlusMinus;

            } catch (Exception e) {
            }
        }
    }


    /**
     * Fills callPrices with the strike prices at position monthIndex of contractIndex3, in
     * ascending price order.
     */
    private void buildCallFulfillPrices() {
        OPTION_CONTRACT_INFO strValue = null;

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(contractIndex3));
        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == monthIndex) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }
        if (strValue != null) {
            callPrices = new String[strValue.tmIFullfill.size()];

            int index2 = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                int dIndex = decimalsList.get(contractIndex3).indices.get(monthIndex);
                String formatText = String.format("%%.%df", dIndex);
                String formatTextPart1 = null;
                StringBuilder strBuilder = null;
                try {
                    float floatNumForValueOfEntry1 = entry.getValue();
                    double formatTextPart2 = Math.pow(10, dIndex);
                    double doubleNumForFloatNumForValueOfEntry1 = floatNumForValueOfEntry1 / formatTextPart2;
                    formatTextPart1 = String.format(formatText,
                            doubleNumForFloatNumForValueOfEntry1);
                    strBuilder = new StringBuilder(formatTextPart1);
                } catch (Exception e) {
                    // A formatting failure stops the loop, leaving later slots of callPrices null.
                    return;
                }
                callPrices[index2] = strBuilder.toString();
                index2++;
            }
        }
    }

    /**
     * Returns {ExecutePrice, ExecutePriceStep} for an option select ID.
     */
    int[] buildPriceSteps(int selectID) {
        int[] priceSteps = new int[2];
        OPT_STOCK_INFO optStockInfo = new OPT_STOCK_INFO();
        optStockInfo.ServiceID = 2;
        optStockInfo.StockSeq = selectID;
        RTStockNameInfo.GetOptionStockInfo(optStockInfo);
        priceSteps[0] = optStockInfo.ExecutePrice;
        priceSteps[1] = optStockInfo.ExecutePriceStep;
        return priceSteps;
    }

    void getContractList() {
        contractNames = null;
        contractNames = new TreeMap<String, OPTION_CONTRACT_NAME>();

        CATEGORY_CONCEPT_NAMEX cateConceptNames = new CATEGORY_CONCEPT_NAMEX();
        cateConceptNames.ServiceID = 2;
        RTStockNameInfo.GetAllCategoryConcept(cateConceptNames);

        // Adding optPmOffset keeps PM keys, which are ID plus optPmOffset, inside the
        // 0..contractCount range scanned elsewhere.
        contractCount = cateConceptNames.Counter + OptionDataManager.optPmOffset;

        for (int i = 0; i < cateConceptNames.Counter; i++) {
            OPTION_CONTRACT_NAME contractName = new OPTION_CONTRACT_NAME();
            contractName.ContractName = new StringBuffer(new String(cateConceptNames.GategoryConcept[i].Name));

            if (cateConceptNames.GategoryConcept[i].OptPMFlag == true) {
                contractNames.put(
                        new String(String
                                .valueOf(cateConceptNames.GategoryConcept[i].ID
                                        + OptionDataManager.optPmOffset)),
                        contractName);
            } else {
                contractNames.put(
                        new String(String
                                .valueOf(cateConceptNames.GategoryConcept[i].ID)),
                        contractName);
            }
        }
    }

    /**
     * Rebuilds optionContracts and fills the list passed in with each contract's per-month decimal
     * counts. The parameter shadows the field decimalsList, so the field changes only if the
     * caller passes it in. Reads contractNames and contractCount, so getContractList must run
     * first.
     */
    void buildOptionContracts(ArrayList<IndexList> decimalsList) {
        optionContracts = null;
        optionContracts = new TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>>();
        STOCK_NAME_SELECT stockNameSelect = new STOCK_NAME_SELECT();
        STOCK_NAME_SELECT stockNameSelect2 = new STOCK_NAME_SELECT();

        if (decimalsList.size() > 0) {
            decimalsList.clear();
        }
        // One slot for every key from 0 to contractCount, so the set(iKey) below also works for PM
        // keys, which carry optPmOffset. A key above contractCount throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < contractCount + 1; i++) {
            IndexList indexList = new IndexList();
            indexList.indices = new ArrayList<Integer>();
            decimalsList.add(indexList);
        }

        Iterator<Map.Entry<String, OPTION_CONTRACT_NAME>> it = contractNames.entrySet()
                .iterator();

        ArrayList<Integer> indexList = new ArrayList<Integer>();
        while (it.hasNext()) {
            String key = it.next().getKey();

            stockNameSelect.ServiceID = 2;
            stockNameSelect.SelectNo = 0;

            // Keys at or above optPmOffset are PM contracts. The offset is removed before querying
            // because the service takes the plain index plus AMPMFlag.
            int iKey = Integer.parseInt(key);
            if (iKey >= OptionDataManager.optPmOffset) {
                stockNameSelect.ContractIdx = (short) (iKey - OptionDataManager.optPmOffset);
                stockNameSelect.AMPMFlag = true;
            } else {
                stockNameSelect.ContractIdx = (short) iKey;
                stockNameSelect.AMPMFlag = false;
            }
            RTStockNameInfo.GetStockSelect(stockNameSelect);
            for (int i = 0; i < stockNameSelect.SelectCount; i++) {
                stockNameSelect2.ServiceID = 2;
                stockNameSelect2.SelectNo = (short) stockNameSelect.SelectID[i];
                if (iKey >= OptionDataManager.optPmOffset) {
                    stockNameSelect2.ContractIdx = (short) (iKey - OptionDataManager.optPmOffset);
                    stockNameSelect2.AMPMFlag = true;
                } else {
                    stockNameSelect2.ContractIdx = (short) iKey;
                    stockNameSelect2.AMPMFlag = false;
                }
                RTStockNameInfo.GetStockSelect(stockNameSelect2);
                TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts
                        .get(key);
                if (value == null) {
                    value = new TreeMap<String, OPTION_CONTRACT_INFO>();
                    optionContracts.put(key, value);
                }
                OPTION_CONTRACT_INFO optionContractInfo = value.get(""
                        + stockNameSelect.SelectID[i]);
                if (optionContractInfo == null) {
                    optionContractInfo = new OPTION_CONTRACT_INFO();
                    // The key is a two-digit position followed by the four-digit SelectID. For
                    // example, position 3 and SelectID 4061 give "034061". The map's string order
                    // then follows the service's select order, and readers strip the first two
                    // characters to get the ID back.
                    value.put(String.format("%02d", i)
                                    + String.format("%04d",
                                    stockNameSelect.SelectID[i]),
                            optionContractInfo);
                }
                for (int j = 0; j < stockNameSelect2.SelectCount; j++) {
                    /**
                     * Get the step of the strike price, for specifying the number of decimal places to be retained.
                     */
                    int[] stepNum = buildPriceSteps(stockNameSelect2.SelectID[j]);
                    int step = stepNum[0];
                    if (j == 0) {
                        // Only the first strike's price step is kept, one entry per month. It is
                        // later used as that month's number of decimal places.
                        indexList.add(stepNum[1]);
                    }

                    optionContractInfo.tmIFullfill.put(new Integer(
                            stockNameSelect2.SelectID[j]), new Integer(step));
                }
                TreeMap<Integer, Integer> tree = optionContractInfo.tmIFullfill;

                // Re-keys the strikes with a comparator on their execute price, so positional
                // indices such as fulfillIndex count strikes in ascending price order rather than
                // by internal ID. Empty maps keep their plain ordering.
                if (tree.size() > 0) {
                    FulfillComparator cbvc = new FulfillComparator(tree);
                    optionContractInfo.tmIFullfill = new TreeMap<Integer, Integer>(
                            cbvc);
                    optionContractInfo.tmIFullfill.putAll(tree);
                }
            }

            IndexList dl = new IndexList();
            dl.indices = new ArrayList<Integer>();

            for (int k = 0; k < indexList.size(); k++) {
                dl.indices.add(indexList.get(k));
            }
            // indexList is reused across contracts, so it is copied into a fresh list before being
            // cleared.
            decimalsList.set(iKey, dl);
            indexList.clear();
        }
    }

    class FulfillComparator implements Comparator<Object> {
        /**
         * Orders keys by their values in the given map, in ascending order.
         */
        Map<Integer, Integer> priceMap;

        public FulfillComparator(Map<Integer, Integer> base) {
            this.priceMap = base;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Compares by the mapped execute prices. A key absent from priceMap makes the unboxing
            // throw NullPointerException.
            if (priceMap.get(o1) < priceMap.get(o2)) {
                return -1;
            } else if (priceMap.get(o1) == priceMap.get(o2)) {
                return 0;

            }
            return 1;
        }
    }

    /**
     * Caps at maxLot and raises 0 to 1; negative values pass through unchanged. The seek bar is
     * not moved here.
     */
    private void setOptionsLot(int lot) {
        if (lot > maxLot) {
            lot = maxLot;
        }
        if (lot == 0) {
            lot = 1;
        }

        lotEdit2.setText(String.valueOf(lot));
        lotCount = lot;
    }


    private void setCompoundOptionsLot(int lot) {
        if (lot > maxLot) {
            lot = maxLot;
        }
        if (lot == 0) {
            lot = 1;
        }

        compoundCountEdit.setText(String.valueOf(lot));
        compoundLot = lot;
        // Only the compound setter keeps the seek bar in step with the lot.
        lotSeekBar.setProgress(lot);
    }

    private EditText lotEdit2;
    private EditText compoundCountEdit;
    private SeekBar lotSeekBar;

    void refreshButtons() {
        // buySell values 0 and 1 pick the two side colours; any other value gives opaque white.
        // callRows must hold at least callRowCount entries, and null rows are skipped.
        int color = (buySell == 0) ? 0xffffd9ec
                : ((buySell == 1) ? 0xffc4e1ff
                : 0xffffffff);
        for (int i = 0; i < callRowCount; i++) {
            if (callRows[i] != null) {
                callRows[i].setBackgroundColor(color);
            }
        }
        backgroundFrame.setBackgroundColor(color);
    }

    private int callRowCount = 14;
    private LinearLayout[] callRows;
    private FrameLayout backgroundFrame;

    /**
     * Uses the same two colours keyed by gpMenuIndex, with no neutral case. rowLayouts2 must hold
     * at least putRowCount entries.
     */
    void updatePutRowColors() {
        int color = (gpMenuIndex == 0) ? 0xffffd9ec
                : 0xffc4e1ff;
        for (int i = 0; i < putRowCount; i++) {
            if (rowLayouts2[i] != null) {
                rowLayouts2[i].setBackgroundColor(color);
            }
        }
        backgroundFrame.setBackgroundColor(color);
    }

    private int putRowCount = 13;
    private LinearLayout[] rowLayouts2;

    /**
     * Resolves contractIndex3, monthIndex and fulfillIndex by position. Returns null when any
     * position is out of range, and callers then skip the broadcast filter.
     */
    private String getOptionsExecutePriceInternalID() {
        /**
         * Get the internal ID of the selected strike price.
         */
        String strPlusMinus;

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts
                .get(String.valueOf(contractIndex3));
        OPTION_CONTRACT_INFO strValue = null;

        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == monthIndex) {
                    strValue = value.get(entry1.getKey());

                    break;
                }
                index++;
            }
        }
        strPlusMinus = null;
        if (strValue != null) {
            int index = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                if (index == fulfillIndex) {
                    strPlusMinus = String.valueOf(entry.getKey());
                    break;
                }
                index++;
            }

        }
        return strPlusMinus;
    }


    /**
     * Search and find the position of the strike price and fill in the contract, month and strike indexes.
     */
    public boolean findFulfillPosition(int singleStrike, OrderSide side) {
        OPTION_CONTRACT_INFO strValue;
        TreeMap<String, OPTION_CONTRACT_INFO> value;

        // Walks keys numerically from 0 to contractCount because the outer map sorts them as
        // strings. The first match wins, and side is left unchanged when nothing matches.
        for (int isMonth = 0; isMonth < contractCount + 1; isMonth++) {
            value = optionContracts.get(String.valueOf(isMonth));
            if (value != null) {
                int nIsMonth = 0;
                for (Map.Entry<String, OPTION_CONTRACT_INFO> entry : value
                        .entrySet()) {
                    strValue = value.get((Object) entry.getKey());
                    if (strValue != null) {
                        int nGreekStrike = 0;
                        for (Map.Entry<Integer, Integer> entry2 : strValue.tmIFullfill
                                .entrySet()) {
                            // Matches the strike internal ID, not the price. The stored indices
                            // are positions in the same orders the selection lists use.
                            if (singleStrike == entry2.getKey().intValue()) {
                                side.contractIndex = new Integer(isMonth);
                                side.monthIndex = new Integer(nIsMonth);
                                side.strikeIndex = new Integer(nGreekStrike);
                                return true;
                            }
                            nGreekStrike++;
                        }
                    }
                    nIsMonth++;
                }
            }
        }
        return false;
    }

    /**
     * Compound counterpart of getOptionsExecutePriceInternalID, using compoundMonth,
     * buyContractIndex and buyMonthIndex. Returns null when any position is missing.
     */
    private String getCompoundOptionsExecutePriceInternalID() {
        /**
         * Get the internal ID of the selected compound strike price.
         */
        String strPlusMinus;

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts
                .get(String.valueOf(compoundMonth));
        OPTION_CONTRACT_INFO strValue = null;

        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == buyContractIndex) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }
        strPlusMinus = null;
        if (strValue != null) {
            int index = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                if (index == buyMonthIndex) {
                    strPlusMinus = String.valueOf(entry.getKey());
                    break;
                }
                index++;
            }

        }
        return strPlusMinus;
    }
}
