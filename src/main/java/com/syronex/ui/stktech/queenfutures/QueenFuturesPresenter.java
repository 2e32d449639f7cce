/*
 * Drives requests for queen-futures history data. The constructor turns server push off and reset
 * turns it back on. update maps a K-line type to a request period, fills the shared request data
 * and sends it. setActive reads the DateTimes held in that same data object and flags
 * supplementary data when a newer last bar appears. All request state lives in one
 * QueenFuturesRequest.
 */
package com.syronex.ui.stktech.queenfutures;

import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_HIS_DATA;
import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_SET_PUSH;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.stktech.ChartController;

public class QueenFuturesPresenter implements ChartController {


    private QueenFuturesRequest params = new QueenFuturesRequest();

    private ZENTC_QUEEN_FUTURES_HIS_DATA.DateTime lastDateTime;

    private ZENTC_QUEEN_FUTURES_SET_PUSH pushRequest = new ZENTC_QUEEN_FUTURES_SET_PUSH();

    public QueenFuturesPresenter() {
        // isPush 0 switches push off as soon as the presenter is built.
        pushRequest.isPush = 0;
        ZentcDataAPI.SetQueenFuturesPush(pushRequest);
    }


    @Override
    public Object load() {
        return getParams();
    }


    @Override
    public void update(boolean isUpdate, byte nKType, int... nStkSeqs) {
        // 将K线类型映射为请求的周期
        byte byKLineType = 0;
        // K-line types 2 and 3 and any unknown type fall to period 0; for example, type 4 sends
        // period 2 and type 7 sends period 5.
        switch (nKType) {
            case 0:
                byKLineType = 0;
                break;
            case 1:
                byKLineType = 1;
                break;
            case 4:
                byKLineType = 2;
                break;
            case 5:
                byKLineType = 3;
                break;
            case 6:
                byKLineType = 4;
                break;
            case 7:
                byKLineType = 5;
                break;
            default:
                byKLineType = 0;
        }
        // Read before the fields below are overwritten, so it compares against the previous
        // request. Supplementary data is asked for only when isUpdate is true and the stock or
        // period changed, so repeating the same stock with the same period sends false. nStkSeqs
        // must hold at least one element.
        boolean supplyData = params.getData().nStkSeq == nStkSeqs[0] && params.getData().byKLineType == byKLineType ? false : isUpdate;
        params.getData().bSupplyData = supplyData;
        params.getData().nStkSeq = nStkSeqs[0];
        params.getData().byKLineType = byKLineType;
        // A forced update drops the remembered bar time, so the next check takes the new last bar
        // as its baseline.
        if (isUpdate) {
            lastDateTime = null;
        }
        ZentcDataAPI.GetQueenFuturesData(params.getData());

    }

    public QueenFuturesRequest getParams() {
        return params;
    }

    @Override
    public void setActive(boolean active) {
        // Acts only when going inactive with at least one bar present.
        if (active || params.getData().DateTimes == null || params.getData().DateTimes.length <= 0) {
            return;
        }
        //数据更新了	检测 lastDateTime 与最后一个点的时间是否相同
        int dateSize = getParams().getData().DateTimes.length;
        // The first call only records a baseline; later calls compare against it.
        if (null == lastDateTime) {
            lastDateTime = getParams().getData().DateTimes[dateSize - 1];
        } else if (isNewer(getParams().getData().DateTimes[dateSize - 1])) {
            params.setSupplyData(true);
            lastDateTime = getParams().getData().DateTimes[dateSize - 1];

        }
    }

    @Override
    public void reset() {
        // isPush 1 turns push back on, undoing the constructor.
        pushRequest.isPush = 1;
        ZentcDataAPI.SetQueenFuturesPush(pushRequest);
    }

    /**
     * Compares year, month, day, hour, then minute; an equal minute returns false, so 10:05
     * against 10:05 is not newer.
     */
    private boolean isNewer(ZENTC_QUEEN_FUTURES_HIS_DATA.DateTime dateTime) {
        if (dateTime.nYear > lastDateTime.nYear) {
            return true;
        }
        if (dateTime.nYear < lastDateTime.nYear) {
            return false;
        }
        if (dateTime.byMonth > lastDateTime.byMonth) {
            return true;
        }
        if (dateTime.byMonth < lastDateTime.byMonth) {
            return false;
        }
        if (dateTime.byDay > lastDateTime.byDay) {
            return true;
        }
        if (dateTime.byDay < lastDateTime.byDay) {
            return false;
        }
        if (dateTime.byHour > lastDateTime.byHour) {
            return true;
        }
        if (dateTime.byHour < lastDateTime.byHour) {
            return false;
        }
        if (dateTime.byMinute > lastDateTime.byMinute) {
            return true;
        }

        return false;
    }
}
