/*
 * Declares three nested contracts with no behaviour of their own. One is a data source for finance
 * items, region settings, a PDF link, the selected tab and a macro forecast. One is a screen that
 * shows records, messages, loading state, price history, errors or an empty state, and the last
 * covers notices, trend charts and retry, cancel and finish actions.
 */
package com.syronex.ui.usmarket.alanfinance;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syronex.kernel.alanservicedata.ALAN_GLOBAL_MACRO_FORECAST;
import com.syronex.kernel.alanservicedata.ALAN_HIS_PRICE;
import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK;

import java.util.List;

public interface AlanFinanceCallbacks {

    /**
     * レポートデータ
     */
    interface AlanFinanceDataSource {

        List<FinanceItem> getItems();

        void setRegion(String region);

        void setRegionEnabled(String region, boolean isChecked);

        ALAN_PDF_LINK getPdfLink();

        void setReportName(String region);

        int getSelectedTab();

        ALAN_GLOBAL_MACRO_FORECAST getMacroForecast();
    }

    /**
     * 展示インタフェース
     */
    interface AlanFinanceScreen {

        List<FinanceItem> getRecords();

        /**
         * Varargs lets callers pass any number of positions, including none.
         */
        void applyCheckedStates(SparseBooleanArray checks, int... positions);

        void setTitle(String title);

        /**
         * 表示時間を持って、指定のメッセージ提示
         *
         * @param msg      提示メッセージ
         * @param duration : 提示時間の定義
         *
         */
        void showTextWithDuration(String msg, int duration);

        void showTextWithStyle(String tips, int duration, boolean forceBackPressed);

        void setLoading(boolean loading);

        /**
         * The count travels with the array; TrendPointMapper.toHistoryPoints likewise reads only
         * the first count entries.
         */
        void bindPrices(ALAN_HIS_PRICE[] items, int count);

        int getCurrentTab();

        void showError(String msg);

        void showEmptyState();

        void refresh();

        Context getHostContext();
    }

    /**
     * ユーザー向け操作
     */
    interface AlanFinanceUi {

        void showNotice(String txt);

        void showNoticeDetail(String title, String msg);

        void showTrend(List<TrendPoint> points);

        /**
         * AlanFinanceTrendView draws chart types 0 to 4 as one line and type 5 as a forecast band.
         */
        void showTrendWithMode(List<TrendPoint> points, int chartType);

        Context getContent();

        void onRetry();

        void onCancel2();

        void onFinish2();
    }
}
