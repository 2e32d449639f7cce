/*
 * Reads quote data for service 5 from the native stock service, turns it into display strings and
 * pushes them to the UI through a Handler. loadMarketCategories lists the subcategories.
 * loadSpecialStocks fills the caller's list for one subcategory in display order and rebuilds
 * stockRefs in that same order. updateQuotes and updateQuote then use stockRefs to scale raw
 * integer prices by each stock's decimal count. setBroadcastFilter subscribes or unsubscribes a
 * set of IDs for pushed updates. Results arrive as Handler messages with what codes 0 to 4, so
 * setHandler must run before the update methods or their results are dropped.
 */
package com.syronex.ui.intlfinance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SPECIAL_MARKET_CATE_LIST;
import com.syronex.kernel.serviceapi.SPECIAL_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.stockservice.StockService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IntlFinanceDataLoader {

    /**
     * Runs parallel to the list last filled by loadSpecialStocks: entry i holds the ID and decimal
     * count of the i-th displayed stock, and updateQuotes reads it by position.
     */
    List<StockRef> stockRefs;
    /**
     * True while a load or quote update runs. It is set and cleared on the calling thread with no
     * locking, and it stays true if one of those methods throws.
     */
    boolean loading = false;
    /**
     * One-slot array passed to StockService.BroadcastFilter; slot 0 is filled on activation and
     * emptied on deactivation.
     */
    private StockBroadcastFilter[] m_StockBroadcastFilter = new StockBroadcastFilter[1];

    Handler handler;
    Context context;
    /**
     * Positions of subcategories 6 and 7 in the list built by loadMarketCategories; the values 2
     * and 3 stay if the service does not return those IDs.
     */
    int cate6Index = 2;
    int cate7Index = 3;

    public int getCate6Index() {
        return cate6Index;
    }

    public int getCate7Index() {
        return cate7Index;
    }

    public IntlFinanceDataLoader(Context context){
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Asks for the subcategories of category 2 and appends one StockInfo per entry to list without
     * clearing it, so two calls on the same list duplicate entries. A SubCateCount of zero or less
     * adds nothing.
     */
    public void loadMarketCategories(List<StockInfo> list){
        SPECIAL_MARKET_CATE_LIST  rtStockNameList = new SPECIAL_MARKET_CATE_LIST();
        rtStockNameList.ServiceID =5;
        rtStockNameList.CategoryID = 2;
        RTStockNameInfo.GetSpecialMarketCategoryList(rtStockNameList);
        short subCount = rtStockNameList.SubCateCount;

        if(subCount>0)
        {
            for(int i = 0;i < subCount;i++)
            {
                StockInfo stockInfo = new StockInfo();
                stockInfo.stockId = rtStockNameList.SubCategoryID[i];
                // Stores the list position, e.g. i = 4 when SubCategoryID[4] is 6.
                if(stockInfo.stockId == 6){
                    cate6Index = i;
                } else  if(stockInfo.stockId == 7){
                    cate7Index = i;
                }
                stockInfo.name = String.valueOf(rtStockNameList.SubCategoryName[i],0, rtStockNameList.SubCategoryName[i].length);
                list.add(stockInfo);
            }
        }
    }

    /**
     * Replaces stockRefs and appends the subcategory's stocks to list sorted by AlignmentOrder, so
     * stockRefs ends up with one entry per appended StockInfo in the same order.
     */
    public  void loadSpecialStocks(int subCategoryID, List<StockInfo> list) {

        loading = true;
        if (stockRefs !=null){
            stockRefs =null;
        }
        stockRefs = new ArrayList<>();
        SPECIAL_STOCK_NAME_LIST rtStockNameList = new SPECIAL_STOCK_NAME_LIST();
        rtStockNameList.ServiceID=5;
        rtStockNameList.SpecialCategoryID= (short) subCategoryID;
        RTStockNameInfo.GetSpecialStockNameList(rtStockNameList);

        List<StockInfo> tempStockInfos = new ArrayList<>();

        short count = rtStockNameList.TotalCount;
        if(count>0)
        {
            for(int i = 0 ;i < count;i++)
            {
                // Entries whose AlignmentOrder is not below TotalCount are dropped and never reach
                // list or stockRefs.
                if(rtStockNameList.AlignmentOrder[i]<count)
                {
                    StockInfo stockInfo = new StockInfo();
                    stockInfo.stockId = rtStockNameList.InternalID[i];
                    stockInfo.order = rtStockNameList.AlignmentOrder[i];
                    stockInfo.name = String.valueOf(rtStockNameList.SpecialStockName[i],0,rtStockNameList.SpecialStockName[i].length);
                    // CommName needs at least four characters for the offsets below to be valid.
                    stockInfo.decimals = rtStockNameList.byStepID[i];
                    // label is built from the last four characters of CommName as "last two/previous two"
                    String commDenominator = String.valueOf(rtStockNameList.CommName[i],rtStockNameList.CommName[i].length-4,2);
                    stockInfo.commLabel = String.valueOf(rtStockNameList.CommName[i],rtStockNameList.CommName[i].length-2,2);
                    stockInfo.commLabel+="/";
                    stockInfo.commLabel+=commDenominator;
                    tempStockInfos.add(stockInfo);
                }
            }
        }

        // add the entries to the result in their alignment order
        for ( int i=0; i< count;i++){
            try{
                // For each order value from 0 to count-1 the first entry with that order is taken.
                // An order with no entry is skipped, and a second entry with the same order is
                // never added. For example, orders {2,0,1} come out as the entries at positions 1,
                // 2, 0.
                for (int j=0;j<tempStockInfos.size();j++){
                    if (tempStockInfos.get(j).order==i){
                        list.add(tempStockInfos.get(j));

                        StockRef ref = new StockRef();
                        ref.stockId = tempStockInfos.get(j).stockId;
                        ref.decimals = tempStockInfos.get(j).decimals;
                        stockRefs.add(ref);
                        break;
                    }
                }
            }catch (IndexOutOfBoundsException e){
                break;
            }
        }
        loading = false;
    }

    public class StockInfo{
        String name;
        int stockId;
        int order;
        String commLabel;
        int decimals;
    }

    public class StockRef{
        int stockId;
        int decimals;

    }

    /**
     * Activating builds a new filter from the given IDs and sends it; deactivating resends the
     * stored filter with lFilterValue 0 and then empties the slot. A null or empty nStkID returns
     * false before either branch, even when deactivating. Deactivating with no stored filter also
     * returns false; otherwise the result of StockService.BroadcastFilter is returned.
     */
    boolean setBroadcastFilter(boolean bActive,int[] nStkID){
        if(nStkID==null) return false;
        if(nStkID.length<=0) return false;
        boolean bRet ;
        if(bActive)
        {
            if (m_StockBroadcastFilter == null)
                m_StockBroadcastFilter = new StockBroadcastFilter[1];
            m_StockBroadcastFilter[0] = new StockBroadcastFilter();
            m_StockBroadcastFilter[0].nServiceID = 5;


            m_StockBroadcastFilter[0].lFilterValue = 33L;

            m_StockBroadcastFilter[0].sStkCount = (short)nStkID.length;
            // The IDs are copied, so later changes to the caller's array do not alter the
            // registered filter.
            m_StockBroadcastFilter[0].nStkIDList = new int[nStkID.length];
            for (int i=0;i<nStkID.length;i++) {
                m_StockBroadcastFilter[0].nStkIDList[i] = nStkID[i];
            }
            bRet = StockService.BroadcastFilter(1, m_StockBroadcastFilter);
        }
        else
        {
            if(m_StockBroadcastFilter==null) return false;
            if(m_StockBroadcastFilter[0]==null) return false ;
            m_StockBroadcastFilter[0].lFilterValue = 0;
            bRet = StockService.BroadcastFilter(1, m_StockBroadcastFilter);
            m_StockBroadcastFilter[0].nStkIDList = null;
            m_StockBroadcastFilter[0] = null;
        }
        return bRet;
    }

    /**
     * wTradeDay is read as an eight-digit number, and digits five to eight are returned as two
     * pairs joined by a slash, e.g. 12345678 gives "56/78". Any other length returns an empty
     * string.
     */
    public  String getTradeDate() {

        STOCK_DATA_TRADEDATE stock_data_tradedate = new STOCK_DATA_TRADEDATE();
        stock_data_tradedate.ServiceID=5;
        RTStockDataInfo.GetStockDate(stock_data_tradedate);
        String str=String.valueOf(stock_data_tradedate.wTradeDay);
        String tradeDate = "";
        if(str.length()==8){
             tradeDate = str.substring(4,6) + "/" + str.substring(6,8);
            return tradeDate;
        }
        return tradeDate;
    }

    /**
     * wTradeTime is treated as an HHMMSS-style integer. Hours are the value divided by 10000 and
     * padded to two digits, and minutes come from the two digits four places from the right. For
     * example, 93015 gives "09:30", a three-digit value such as 930 gives "00:09", one or two
     * digits give minutes "00", and zero or less leaves "--:--".
     */
    public String getTradeTime(){
        String tradeTime = "--:--";
        STOCK_DATA_NOWTIME stock_data_nowtime = new STOCK_DATA_NOWTIME();
        stock_data_nowtime.ServiceID = 5;
        RTStockDataInfo.GetStockTime(stock_data_nowtime);

        if(stock_data_nowtime.wTradeTime>0)
        {
            String hours = String.valueOf(stock_data_nowtime.wTradeTime/10000);
            String minutes = "";
            String temp = String.valueOf(stock_data_nowtime.wTradeTime);
            if(temp.length()==3)
            {
                minutes += "0";
                minutes +=temp.substring(temp.length()-3,temp.length()-3 +1);
            }
            else if(temp.length()>=4)
            {
                minutes += temp.substring(temp.length()-4,temp.length()-4+ 2);
            }
            else
            {
                minutes += "00";
            }
            tradeTime = "";
            tradeTime += (hours.length() >= 2?"":"0") + hours;
            tradeTime += ":";
            tradeTime += minutes;

        }

        return tradeTime;
    }

    /**
     * stockIds must follow the order of stockRefs, because the decimal count for stockIds[i] is
     * taken from stockRefs.get(i); a stockIds array longer than stockRefs throws
     * IndexOutOfBoundsException. currentTab is not read.
     */
    public  void updateQuotes(int currentTab, int[] stockIds){
        if (stockIds==null || stockIds.length<=0){
            return;
        }

        loading = true;

        List<String> listPrice = new ArrayList<>();
        List<String> listChange = new ArrayList<>();
        List<Float> listRclose = new ArrayList<>();
        List<Float> listRrefp = new ArrayList<>();
        List<Integer> qresCodeResults = new ArrayList<>();
        int qresCode = 0;
        boolean success = true;
        boolean firstValid = true;

        for (int i=0;i<stockIds.length;i++){

            STOCK_DATA stockData=new STOCK_DATA();
            stockData.ServiceID=5;
            stockData.StkSeq=stockIds[i];
            stockData.InfoFlag=33L;

            RTStockDataInfo.GetStockData(stockData);

            // Close and Refp are truncated to int and later scaled by 10^decimals, e.g. Close
            // 123456 with decimals 2 becomes 1234.56.
            float rclose = (float)((int)stockData.Close);
            float rrefp = (float)((int)stockData.Refp);
            float decimals = this.stockRefs.get(i).decimals;

            // A quote counts as valid (code 1) only when both values are positive. A zero in
            // either clears success, while negative values keep success but get code 0.
            if(rclose>=0.0F&&rrefp>=0.0F)
            {
                if(rclose!=0.0F&&rrefp!=0.0F)
                {
                    qresCodeResults.add(1);

                    if(decimals>0.0F)
                    {
                        rclose = rclose/(float)Math.pow(10.0D,decimals);
                        rrefp = rrefp/(float)Math.pow(10.0D,decimals);
                    }
                    listRclose.add(rclose);
                    listRrefp.add(rrefp);
                    qresCode = 1;
                }
                else
                {
                    qresCodeResults.add(0);
                    success = false;
                }
            }
            else
            {
                qresCodeResults.add(0);

                if(decimals>0.0F)
                {
                    if(rclose>0.0F){
                        rclose = rclose/(float)Math.pow(10.0D,decimals);
                    }
                    if(rrefp>0.0F){
                        rrefp = rrefp/(float)Math.pow(10.0D,decimals);
                    }
                }
                listRclose.add(rclose);
                listRrefp.add(rrefp);
            }

            String price = "";
            // An invalid quote shows the reference price when that price is positive, otherwise
            // dashes.
            if(qresCodeResults.get(i)==0){
                if(rrefp>0){
                    price = new DecimalFormat("####0.00").format(rrefp);
                }else {
                    price =  "-----";
                }
            }else {
                price = new DecimalFormat("####0.00").format(rclose);

                // notify once, on the first stock with a valid quote
                if (firstValid){
                    if (qresCodeResults.get(0) == 1){
                        if(handler!=null){
                            Message message = Message.obtain();
                            message = handler.obtainMessage(4,1,0,0);
                            handler.sendMessage(message);
                        }
                    }
                    firstValid = false;
                }
            }

            listPrice.add(price);

        }

         // When success holds, every stock added exactly one entry to listRclose and listRrefp, so
         // index k lines up with qresCodeResults and listPrice.
         if(success){
             for (int k=0;k<listRclose.size();k++){
                 float diff=0.0F;
                 String frShow = "";
                 diff = listRclose.get(k) - listRrefp.get(k);

                 if(qresCodeResults.get(k)==0){
                     frShow = "-----";
                 } else {
                     // A positive difference gets an explicit plus sign, e.g. 1234.56 against
                     // 1200.00 gives "+34.56"; zero and negative differences are formatted as they
                     // are.
                     if(diff>0){
                         frShow = '+'+ new DecimalFormat("###0.00").format(diff);
                     }else {
                         frShow  = new DecimalFormat("###0.00").format(diff);
                     }
                 }
                 listChange.add(frShow);
             }

             if(handler!=null) {
                 Message message = Message.obtain();
                 // Prices go out as what 1 and changes as what 2, both carrying qresCode in arg1,
                 // which is 1 if any stock was valid.
                 message = handler.obtainMessage(1, qresCode, 0, listPrice);
                 handler.sendMessage(message);
                 message =  handler.obtainMessage(2, qresCode, 0, listChange);
                 handler.sendMessage(message);
             }

         }else {
             if(handler!=null) {
                 Message message = Message.obtain();
                 // If any stock had a zero close or reference price, no lists are sent and the
                 // handler gets only what 0 with arg1 1.
                 message = handler.obtainMessage(0, 1, 0, 0);
                 handler.sendMessage(message);
             }
         }

        loading = false;
    }

    /**
     * Updates one stock and, when something is shown, sends what 3 with the stockId in arg2 and a
     * two-element list holding the price and then the change. The decimal count is looked up by ID
     * in stockRefs and is 0 when the ID is not there. currentTab is not read.
     */
    public  void updateQuote(int currentTab, int stockId) {

        boolean success = true;
        loading = true;
        List<String> list = new ArrayList<>();
        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = 5;
        stockData.StkSeq = stockId;
        stockData.InfoFlag = 33L;

        RTStockDataInfo.GetStockData(stockData);
        float rclose = (float) ((int) stockData.Close);
        float rrefp = (float) ((int) stockData.Refp);

        if (rclose != 0.0F || rrefp != 0.0F) {
            float decimal = 0.0F;

            for (int i = 0; i < this.stockRefs.size(); i++) {
                if (stockId == this.stockRefs.get(i).stockId) {
                    decimal = this.stockRefs.get(i).decimals;
                    break;
                }
            }

            // A negative close with a positive reference shows the scaled reference as the price
            // and dashes as the change. success is cleared so that this is the only message sent.
            if (rclose < 0.0F && rrefp > 0.0F) {
                if (decimal > 0.0F) {
                    rclose = (float) ((double) rrefp / Math.pow(10.0D, (double) decimal));
                } else {
                    rclose = rrefp;
                }

                String price = new DecimalFormat("####0.00").format(rclose);
                list.add(price);
                list.add("-----");
                if (handler != null){
                    Message.obtain();
                    Message message = handler.obtainMessage(3, 0, stockId, list);
                    handler.sendMessage(message);
                }

                success = false;
            } else if (rclose > 0.0F && rrefp > 0.0F) {
                if (decimal > 0.0F) {
                    rclose = (float) ((double) rclose / Math.pow(10.0D, (double) decimal));
                    rrefp = (float) ((double) rrefp / Math.pow(10.0D, (double) decimal));
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        if (success) {
            float diff = rclose - rrefp;
            String price = new DecimalFormat("####0.00").format(rclose);
            // The change stays as dashes when the difference is exactly zero, e.g. when close and
            // reference are both 12.50.
            String change = "-----";
            if (rrefp > 0.0F) {
                if (diff > 0.0F) {
                    change = "+" + new DecimalFormat("###0.00").format(diff);
                } else if (diff != 0.0F) {
                    change = new DecimalFormat("###0.00").format(diff);
                }
            }
            list.add(price);
            list.add(change);
            if (handler != null){
                Message.obtain();
                Message message = handler.obtainMessage(3, 0, stockId, list);
                handler.sendMessage(message);
            }


        }
        loading = false;

    }

}
