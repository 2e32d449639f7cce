package com.syronex.kernel.stockafterservicedata;
import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;

public class TekKline {

    private static String logTag = "TekKline";
    private boolean debug = false;
    private StockAfterServiceDataClient client = null;

     // Builds the minute bars of the current trading day from the tick table and appends them to stk.
     private boolean fillMinuteBars(TEK_STK_DATA_READ_ALL stk, STOCK_NAME_INFO snInfo)
     {
        if(debug) Log.e(logTag, "GetRealTimeMinDataAndCountAll");
        int TradDate=0;
        byte byService = TechService2Service(stk.byService);
        TradDate = client.GetOpenDate(TechService2Service(stk.byService), stk.TekDataSeq);
        // GetTradeDate is the fallback when no open date is known.
        if(TradDate==0) TradDate = client.GetTradeDate(TechService2Service(stk.byService), stk.TekDataSeq);
        boolean haveTodayBars=false;
        // True only when the table holds exactly one bar and its date is before TradDate. The
        // volume scaling at the end then skips that bar at index 0.
        if((stk.TekDataPos==1)&&(mGET_DATE(stk.TekDataPtr.get(0))<TradDate)) haveTodayBars=true;
        STOCK_TIME_DATA time_pare = new STOCK_TIME_DATA();
        time_pare.ServiceID = byService;
        time_pare.StkSeq = stk.TekDataSeq;
        client.GetMarketTime(time_pare);
        // No AM deal time means no bars can be built.
        if(time_pare.StkAMDealTime==0) return false;

        STOCK_TIME_DATA time_pare2 = null;
        if (stk.byService == 30 || stk.byService ==17 || stk.byService == 18 ) {//usa time / usa future match
            time_pare2 = new STOCK_TIME_DATA();
            time_pare2.ServiceID = byService;
            time_pare2.StkSeq = stk.TekDataSeq;
            client.GetUSMarketTime(time_pare2);
        }

        int starttime = time_pare.StkAMStartTime;
        // An unaligned AM start is moved back one bar, then forward in steps of 5 until it is a
        // multiple of TekMinute. For example, start 530 with 15-minute bars gives 515, 520, then
        // 525.
        if((starttime>0)&&(starttime%stk.TekMinute>0))
        {
            if(stk.byService==29) KernelLog.d(getClass().getSimpleName(), "\u671f\u8ca8\u4e0d\u6574\u4f75\u958b\u76e4\u6642\u9593");
            else if((stk.byService==16)&&(snInfo.StockName.StockAttrib==2)&&(starttime!=540)) KernelLog.d(getClass().getSimpleName(), "\u53f0\u76e4\u6307\u6578\u958b\u76e4\u6642\u9593\u4e0d\u70ba 9:00\u5206\u6790\u4e0d\u6574\u4f75\u958b\u76e4\u6642\u9593");
            else for(starttime = (short)(time_pare.StkAMStartTime - stk.TekMinute); (starttime % stk.TekMinute) > 0; starttime = (short)(starttime + 5));
        }

        // start time of the last bar of the AM session and of the PM session
        short endAPM;
        short endPM;
        boolean hasPMSession;
        if(stk.byService == 17){// usa future new style
            short base = time_pare2.StkAMStartTime;
            // With 60-minute bars the whole day up to the PM end is treated as one session, with
            // no separate PM part.
            if(stk.TekMinute ==60){
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)<=(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime - 1)){
                    endAPM=(short)(stk.TekMinute*count +base);
                    count++;
                }
                hasPMSession = false;
                endPM = 0;
            }else {
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)<=(time_pare2.StkAMStartTime + time_pare2.StkAMDealTime - 1)){
                    endAPM=(short)(stk.TekMinute*count +base);
                    count++;
                }
                endPM=0;
                // count carries on from the AM loop, so PM bar starts stay on the same grid
                // counted from base.
                while((stk.TekMinute+endPM)<=(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime - 1)){
                    endPM=(short)(stk.TekMinute*count +base);
                    count++;
                }
                hasPMSession = true;
            }
            starttime = base;
        }else {
            if((stk.byService == 30)||(stk.byService == 18)){// USA stock
                starttime = time_pare2.StkAMStartTime;
                int timehm=time_pare2.StkAMStartTime + time_pare2.StkAMDealTime - 1;
                // For 1-minute bars the bound is one minute later, so the final minute of the
                // session still gets a bar.
                timehm=(stk.TekMinute==1)?(timehm+1):timehm;
                endAPM=0;
                int count=0;
                // Ends on the start of the last bar of the AM session. For example, start 570,
                // deal 390 and 5-minute bars give timehm 959 and endAPM 955.
                while((stk.TekMinute+endAPM)< timehm){
                    endAPM=(short)((time_pare2.StkAMStartTime)+stk.TekMinute*count);
                    count++;
                }
            }else{
                int timehm=time_pare.StkAMStartTime + time_pare.StkAMDealTime - 1;
                timehm=(stk.TekMinute==1)?(timehm+1):timehm;
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)< timehm){
                    endAPM=(short)((time_pare.StkAMStartTime)+stk.TekMinute*count);
                    count++;
                }
            }
            hasPMSession = false;
            endPM = 0;
        }

        boolean normalformat;
        if(stk.byService!=17){
            // This session runs past midnight. endAPM is wrapped into 0..1439, and for widths
            // other than 1 and 5 it is snapped down to a multiple of TekMinute.
            if((time_pare.StkAMStartTime+time_pare.StkAMDealTime)>1440){
                //UE24 format endTime > 24*60
                if (endAPM>=1440) endAPM%=1440;
                endAPM = (stk.TekMinute!=5&& stk.TekMinute!=1)? (short)(endAPM-(endAPM % stk.TekMinute)) : endAPM;
                normalformat =true;
            }else {
                normalformat = false;
            }
            if((time_pare.StkPMStartTime>0)||(time_pare2!=null && time_pare2.StkPMStartTime>0)){
                //if exchange without AMtime
                starttime = (starttime==0 && time_pare2!=null)? time_pare2.StkAMStartTime: starttime;
                // PM times are copied into time_pare when only time_pare2 has them. The bucketing
                // below reads time_pare.
                if(time_pare.StkPMStartTime<=0 && time_pare2!=null){ //期貨
                    time_pare.StkPMStartTime=time_pare2.StkPMStartTime;
                    time_pare.StkPMDealTime=time_pare2.StkPMDealTime;
                }
                int count=0;
                endPM=0;
                while((stk.TekMinute+endPM)<(time_pare.StkPMStartTime + time_pare.StkPMDealTime - 1)){
                    endPM=(short)((time_pare.StkPMStartTime)+stk.TekMinute*count);
                    count++;
                }
                hasPMSession = true;
            }else {
                hasPMSession = false;
            }
        }else {
            normalformat = false;
        }

        STOCK_TICK_MIN minData = new STOCK_TICK_MIN();
        minData.byServiceID =byService;
        minData.Mode =1;
        minData.wInternalID =stk.TekDataSeq;
        minData.nStartIndex = 0;
        // Ticks are requested from index 0 through 1500.
        minData.nEndIndex = 1500;
        if(byService==2){
            if(stk.OptionType==1)minData.Mode=0x43;
            else if(stk.OptionType==2)minData.Mode=0x50;
        }

        client.GetTick(minData);
        if (0>=minData.nCount) return false;

        // false until a tick of this table has been written, so the first one replaces the last old bar
        boolean appended = stk.TekDataPos<=0;
        boolean crossDay = false;
        int lastYMD = 0;
        int curYMD = 0;
        boolean isSpread = snInfo.StockName.FutureSpread==true?true:false;
        for(int i=0; i<minData.nCount; i++) {
            if((isSpread==true)&&((minData.lOpen[i]==Integer.MIN_VALUE)||(minData.lHigh[i]==Integer.MIN_VALUE)||(minData.lLow[i]==Integer.MIN_VALUE)||(minData.lPrice[i]==Integer.MIN_VALUE))) continue; //issue spreadBar
            // A tick with any price field equal to zero or Integer.MIN_VALUE is skipped.
            if((minData.lOpen[i]==Integer.MIN_VALUE)||(minData.lHigh[i]==Integer.MIN_VALUE)||(minData.lLow[i]==Integer.MIN_VALUE)||(minData.lPrice[i]==Integer.MIN_VALUE)||(minData.lOpen[i]==0)||(minData.lHigh[i]==0)||(minData.lLow[i]==0)||(minData.lPrice[i]==0)) continue;

            TEK_STK_DATA cellbuf = new TEK_STK_DATA();
            // wTime is an offset in minutes from the AM start.
            short min = (short)(minData.wTime[i]+ time_pare.StkAMStartTime);
            // The year is stored in a byte as the year minus 1989. Month and day come from the
            // yyyymmdd digits.
            cellbuf.StkYear =(byte) (TradDate / 10000 - 1989);
            cellbuf.StkMonth =(byte)(TradDate%10000/100);
            cellbuf.StkDay = (byte)(TradDate%100);
            if(!hasPMSession && !normalformat){
                if(stk.byService==17) {
                    // Floors the minute onto the bar grid counted from starttime. For example,
                    // starttime 525, 15-minute bars and minute 548 give 540. Minutes at or past
                    // the last session minute fold into endAPM.
                    min= (short)((short)((min-starttime)/stk.TekMinute)*stk.TekMinute + starttime);
                    if(min>=(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime-1)) min=endAPM;
                }else {
                    min= (short)((short)((min-starttime)/stk.TekMinute)*stk.TekMinute + starttime);
                    if(min>=(time_pare.StkAMStartTime + time_pare.StkAMDealTime-1)) min=endAPM;
                }
            }else if(!hasPMSession){//normal format
                short barIndex;
                short barWidth;
                if(stk.TekMinute!=1 && stk.TekMinute!=5){
                    int offset = time_pare.StkAMStartTime % stk.TekMinute;
                    barIndex = (short)((min-(time_pare.StkAMStartTime-offset))/stk.TekMinute);
                    barWidth = stk.TekMinute;
                }else {
                    barIndex = (short)((min-starttime)/stk.TekMinute);
                    barWidth = stk.TekMinute;
                }
                min = (short)(barIndex*barWidth + starttime);
                // A slot at or past 1440 is wrapped and dated one day after TradDate. crossDay
                // then keeps the clamp below from pulling it back to starttime.
                if(min>=1440){
                    // bar belongs to the next day
                    min = (short)(min%1440);
                    if(min>endAPM) min = endAPM;
                    lastYMD = DateConvert.DaysToDate(DateConvert.DateToDays(TradDate) + 1);
                    cellbuf.StkYear =(byte) (lastYMD / 10000 - 1989);
                    cellbuf.StkMonth =(byte)(lastYMD%10000/100);
                    cellbuf.StkDay = (byte)(lastYMD%100);
                    crossDay = true;
                }
            }else {//format from AM time to PM time or exchange without AM time
                min= (short)((short)((min-starttime)/stk.TekMinute)*stk.TekMinute + starttime);
                if((time_pare.StkPMStartTime==0)&&(time_pare2!=null)){
                    if(min<(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime-1)){
                        // Ticks in the break between sessions fold into the last AM bar. Ticks
                        // within one bar width before the PM start move to the PM start.
                        if((min>=(time_pare2.StkAMStartTime + time_pare2.StkAMDealTime-1))&&(min< (time_pare2.StkPMStartTime-stk.TekMinute ))){
                            min = endAPM;
                        }else if((min>=(time_pare2.StkPMStartTime-stk.TekMinute))&&(min< time_pare2.StkPMStartTime)){
                            min = time_pare2.StkPMStartTime;
                        }
                    }else if((stk.byService==17)&&(stk.TekMinute!=60)) min= (short)(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime-1);
                    else min = endPM;
                }else if(min<(time_pare.StkPMStartTime + time_pare.StkPMDealTime-1)){
                    if((min>=(time_pare.StkAMStartTime + time_pare.StkAMDealTime-1))&&(min<time_pare.StkPMStartTime)) min = endAPM;
                }else {
                    min = endPM;
                }
            }

            if(min<starttime && !crossDay) min= (short)starttime;

            if(stk.TekDataPos>0){
                lastYMD = mGET_DATE(stk.TekDataPtr.get(stk.TekDataPos-1));
                curYMD = mGET_DATE(cellbuf);
                // Ticks dated or timed before the last stored bar are dropped, so the table stays
                // in time order.
                if(lastYMD>curYMD) continue;
                if((lastYMD==curYMD)&&((stk.TekDataPtr.get(stk.TekDataPos-1).StkHour*60+stk.TekDataPtr.get(stk.TekDataPos-1).StkMin)>min)) continue;
            }
            if(stk.TekDataPos == 0) {
                cellbuf.StkHour = (byte)(min / 60);
                cellbuf.StkMin = (byte)(min % 60);
                if(minData.lOpen[i]==Integer.MIN_VALUE) minData.lOpen[i] = minData.lPrice[i];
                cellbuf.StkOpen = (int) minData.lOpen[i];
                if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                cellbuf.StkHigh = (int) minData.lHigh[i];
                if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                cellbuf.StkLow = (int) minData.lLow[i];
                cellbuf.StkClose = (int) minData.lPrice[i];
                cellbuf.StkVol = (int) minData.lVol[i];
                stk.TekDataPtr.add(cellbuf);
                stk.TekDataPos ++;
            } else {
                int sIn = stk.TekDataPos-1;
                short temptime = (short) (stk.TekDataPtr.get(sIn).StkHour*60 + stk.TekDataPtr.get(sIn).StkMin);
                // Same bar means same date and the same index when the minute is divided by
                // TekMinute.
                if(  (lastYMD == curYMD) && ( (min/stk.TekMinute) == (temptime/stk.TekMinute))  ){
                    // Until a tick has been appended, a tick that falls in the slot of the last
                    // stored bar overwrites that bar via setData instead of merging into it. Later
                    // ticks in the same slot merge: high and low widen, close takes the tick price
                    // and volume adds up.
                    if(appended) {
                        // same bar: merge the tick into the last bar
                        if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                        stk.TekDataPtr.get(sIn).StkHigh = (int) Math.max(stk.TekDataPtr.get(sIn).StkHigh, minData.lHigh[i]);
                        if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                        stk.TekDataPtr.get(sIn).StkLow = (int) Math.min(stk.TekDataPtr.get(sIn).StkLow, minData.lLow[i]);
                        stk.TekDataPtr.get(sIn).StkClose = (int) minData.lPrice[i];
                        stk.TekDataPtr.get(sIn).StkVol += minData.lVol[i];
                        continue;
                    }
                    cellbuf.StkHour = (byte)(min / 60);
                    cellbuf.StkMin = (byte)(min % 60);
                    if(minData.lOpen[i]==Integer.MIN_VALUE) minData.lOpen[i] = minData.lPrice[i];
                    cellbuf.StkOpen = (int) minData.lOpen[i];
                    if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                    cellbuf.StkHigh = (int) minData.lHigh[i];
                    if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                    cellbuf.StkLow = (int) minData.lLow[i];
                    cellbuf.StkClose = (int) minData.lPrice[i];
                    cellbuf.StkVol = (int) minData.lVol[i];
                    stk.TekDataPtr.get(sIn).setData(cellbuf);
                } else {
                    cellbuf.StkHour = (byte) (min / 60);
                    cellbuf.StkMin = (byte) (min % 60);
                    if(minData.lOpen[i]==Integer.MIN_VALUE) {
                        // A missing open takes the previous bar's close.
                        if(stk.TekDataPos>0){
                            minData.lOpen[i] = stk.TekDataPtr.get(sIn).StkClose;
                        }else minData.lOpen[i] = minData.lPrice[i];
                    }
                    cellbuf.StkOpen = (int) minData.lOpen[i];
                    if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                    cellbuf.StkHigh = (int) minData.lHigh[i];
                    if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                    cellbuf.StkLow = (int) minData.lLow[i];
                    // The open is clamped into the bar's low..high range.
                    if(cellbuf.StkOpen>cellbuf.StkHigh) cellbuf.StkOpen = cellbuf.StkHigh;
                    else if(cellbuf.StkOpen<cellbuf.StkLow) cellbuf.StkOpen = cellbuf.StkLow;
                    cellbuf.StkClose = (int) minData.lPrice[i];
                    cellbuf.StkVol = minData.lVol[i];

                    stk.TekDataPtr.add(cellbuf);
                    stk.TekDataPos ++;
                }
                appended = true;
            }
        }

        // Volume scaling runs over every bar in the table, not only the ones added here. Attribute
        // 2 rounds to hundreds, so 1249 becomes 12 and 1250 becomes 13. Market 5 truncates to
        // thousands.
        if((stk.TekDataPos>0)&&(snInfo.ServiceID==1)&&((snInfo.StockName.StockAttrib==2)||(snInfo.StockName.StockMarket==5))){
            short posCount = stk.TekDataPos;
            for(int i=0;i<posCount;i++) {
                if(haveTodayBars&&i==0 ) continue;
                if(snInfo.StockName.StockAttrib==2){
                    stk.TekDataPtr.get(i).StkVol+=50;
                    stk.TekDataPtr.get(i).StkVol/=100;
                }else {
                    stk.TekDataPtr.get(i).StkVol/=1000;
                }
            }
        }
        // Returns true whenever the table holds any bar, even if no tick was added here.
        return stk.TekDataPos>0;
     }

}
