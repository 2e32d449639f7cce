package com.syronex.ui.fundbaseinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syronex.config.AppServices;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.stksystem.SystemRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * Funds from the start: the paid device account's kept fund group (統一黑馬, 元大高科技), the home
 * menu's 基金, then a fund's pages and the ranking, with the stand-in's fund service answering from
 * stubs/data/funds.txt (the values below are computed from its net values).
 */
@RunWith(RobolectricTestRunner.class)
public class FundScreensTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        forgetFundPages();
        run = new SystemRun();
        run.server.switchServicesOn(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        USER_SELECT_LIST_DBLOADER.init(app);
        ArrayList<SelectItemPro> funds = new ArrayList<>();
        funds.add(new SelectItemPro(40, 2, 0, "", ""));
        funds.add(new SelectItemPro(40, 3, 0, "", ""));
        USER_SELECT_LIST_DBLOADER.writeUserFundsPro(funds, 0);
        run.launch("股金寶").closeGuide();
    }

    @After
    public void stop() throws Exception {
        run.stop();
        forgetFundPages();
    }

    /** The fund pages keep their tab, ranking choices and page in files: a device the app has not run on has none. */
    private static void forgetFundPages() throws Exception {
        for (String file : new String[] { "FundRank.dat", "FundRankCtrl.dat", "FundBase.dat" })
            Files.deleteIfExists(Path.of("data/data/com.syronex.ap.atom/files/Fund", file));
    }

    /** The texts that the shown views of a class draw themselves, view after view. */
    private String drawn(Class<? extends View> type) {
        StringBuilder sb = new StringBuilder(" | ");
        for (View v : run.views(type))
            if (v.getWidth() > 0) {
                Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
                v.draw(canvas);
                ShadowCanvas shadow = Shadows.shadowOf(canvas);
                for (int i = 0; i < shadow.getTextHistoryCount(); i++)
                    sb.append(shadow.getDrawnTextEvent(i).text).append(" | ");
            }
        return sb.toString();
    }

    /** Opens a fund page by its item bar button (again while the page still syncs) until it shows what is expected. */
    private void page(String item, String what, BooleanSupplier shown) {
        int[] steps = { 0 };
        run.tapItem(item).waitUntil(what, () -> {
            if (++steps[0] % 30 == 0)
                run.tapItem(item);
            return shown.getAsBoolean();
        });
    }

    /**
     * 自選基金 shows each kept fund's latest net value and change; a fund opens its pages (69):
     * the month's net values, its performance, its terms, holdings and risk figures, and its place
     * among the funds of its type, region and objective.
     */
    @Test
    public void aKeptFundShowsItsValuesTermsAndComparisons() {
        run.tapItem("基金").waitFor("統一黑馬證券投資信託基金");
        // 淨值 and 漲跌幅: 98.87, 0.93 below the day before's 99.80; 42.70, 0.01 above 42.69
        run.waitUntil("the net values", () -> drawn(PriceTextView.class).contains(" | 98.87 |  | -0.93 |  | ") && drawn(PriceTextView.class).contains(" | 42.7 |  | +0.02 |  | "));
        run.tap("統一黑馬證券投資信託基金");
        // a month of net values: the month-end value 30 days back, then one a day up to today
        run.waitUntil("the month's net values", () -> {
            List<FundNetTrendChart> charts = run.views(FundNetTrendChart.class);
            FundNetTrendChart.PriceSeries s = charts.isEmpty() ? null : ReflectionHelpers.getField(charts.get(0), "priceSeries");
            return s != null && s.size() == 31 && s.getPoint(0).price == 95.91f && s.getPoint(30).price == 98.87f;
        });
        // the performance over the month: the 30 days' values against the month-end value
        page("績效走勢", "the month's performance", () -> !run.views(FundPerformanceTrendUI.class).isEmpty()
                && ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(run.views(FundPerformanceTrendUI.class).get(0), "trendData"), "points")).size() == 30);
        // the terms and holdings, the yearly deviation of the monthly returns, the 1-year return and its Sharpe ratio over the bank rate 1.715%
        page("基本資料", "the terms", () -> run.screen().contains("發行公司 | 統一投信 | 台灣總代理 | 統一投信 | 成立日期 | 1996/12/03 | 基金規模 | 8765.43 百萬 | 基金類型 | 股票型 | 投資標的 | 一般股票型 | 投資區域 | 國內 | 經理人 | 陳大明 | 計價幣別 | 新台幣 | 經理費 | 1.60% | 保管費 | 0.120% | 銷售費 | 3.00% | 年化標準差 | 13.14 | 一年報酬率 | 40.46 | Sharpe值 | 2.95 | Beta值 | 1.08 | 五大投資 | 台積電 | 9.85% | 聯發科 | 6.20% | "));
        // 1M and 3M returns against the 股票型 funds' average (群益 -0.04, 元大 -18.26) and rank
        page("績效比較", "the comparison", () -> drawn(FundBaseInfoView.class).contains("本基金 | 3.09 |  | 10.62 |  | 同投資類型平均 | -5.07 |  | -3.61 |  | 同投資類型排名 | 1/3 |  | 1/3 |  | 同投資區域平均 | -4.29 | "));
        page("風險報酬", "the risk and return", () -> drawn(FundBaseInfoView.class).contains("本基金 | 40.46 |  | 13.14 |  | 同投資類型平均 | 16.84 |  | 17.74 |  | 同投資類型排名 | 1/3 |  | 3/3 |  | "));
    }

    /** 基金排行 ranks the domestic funds (the page's first filter) by the day's change, highest first. */
    @Test
    public void theRankingListsTheDomesticFundsByTheDaysChange() {
        run.tapItem("基金").waitFor("統一黑馬證券投資信託基金");
        run.tap("自選基金").tap("基金排行");
        // 元大 +0.02%, 群益 -0.23%, 國泰 -0.49%, 統一 -0.93%
        run.waitUntil("the ranking", () -> run.screen().contains(" | 元大高科技證券投資信託基金 | 群益馬拉松證券投資信託基金 | 國泰小龍證券投資信託基金 | 統一黑馬證券投資信託基金 | ")
                && drawn(PriceTextView.class).contains(" | 42.7 |  | +0.02 |  | "));
    }
}
