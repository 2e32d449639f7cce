/*
 * Sits between the view and the model: view requests for a ticker, report name or chart range are
 * passed to the model, and model results come back as view calls such as formatted date text,
 * chart points, showing or hiding the loading dialog, and opening the PDF. The constructor may
 * signal a server connection through AlanAPI and then creates the model, which registers the
 * message handler. showError and setTitle pass their argument straight to setRegion and
 * setReportName. A paused flag set through setLoading stops later flag updates from changing the
 * loading UI.
 */
package com.syronex.ui.usmarket.alanfinance;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syronex.kernel.alanservicedata.ALAN_GLOBAL_MACRO_FORECAST;
import com.syronex.kernel.alanservicedata.ALAN_HIS_PRICE;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.ui.etenwidget.PdfOpener;

import java.util.List;

public class AlanFinancePresenter implements AlanFinanceCallbacks.AlanFinanceScreen {
  private AlanFinanceCallbacks.AlanFinanceUi view;
  private AlanFinanceCallbacks.AlanFinanceDataSource model;
  private TrendPointMapper mapper = new TrendPointMapper();
  /**
   * Holds the view's range index once showTextWithStyle sets it; bindPrices treats 5 as forecast
   * mode.
   */
  private int period = Integer.MAX_VALUE;
  private boolean paused = false;

  public AlanFinancePresenter(AlanFinanceCallbacks.AlanFinanceUi screen, boolean serverConnected) {
    this.view = screen;
    if (serverConnected) {
      AlanAPI.ServerConnected(); // 伺服器連線
    }
    model = new AlanFinanceModel(this);
  }

  @Override
  public List<FinanceItem> getRecords() {
    return model.getItems();
  }

  @Override
  public int getCurrentTab() {
    return model.getSelectedTab();
  }

  @Override
  public void showEmptyState() {
    view.onRetry();
  }

  @Override
  public void showError(String region) {
    model.setRegion(region);
  }

  @Override
  public void setTitle(String reportName) {
    model.setReportName(reportName);
  }

  @Override
  public void showTextWithDuration(String comment, int date) {
    // Formats the yyyyMMdd API date before binding the forecast text and date.
    int year = date / 10000;
    int md = date % 10000;
    String dataDate = "資料日期 " + year + "-" + (md / 100) + "-" + (md % 100);
    view.showNoticeDetail(comment, dataDate);
  }

  @Override
  public void applyCheckedStates(SparseBooleanArray records, int... indexes) {
    // Releases the loading UI only when none of the macro read paths reports missing data.
    if (!paused) {
      // indexes must hold at least three keys; if any flag is true the view shows the loading
      // dialog and starts its timeout, otherwise both are closed.
      if (records.get(indexes[0]) || records.get(indexes[1]) || records.get(indexes[2])) {
        view.onCancel2(); // 沒讀完
      } else {
        view.onFinish2(); // 讀完
      }
    }
  }

  @Override
  public void showTextWithStyle(String region, int period, boolean postAccess) {
    // period is stored first because setRegionEnabled can reach bindPrices synchronously, and
    // bindPrices reads it.
    this.period = period;
    model.setRegionEnabled(region, postAccess);
  }

  @Override
  public void bindPrices(ALAN_HIS_PRICE[] prices, int count) {
    // In forecast mode the forecast points are appended after the historical ones.
    int timeSpan = period;
    if (timeSpan == 5) {
      List<TrendPoint> historyPoints = mapper.toHistoryPoints(prices, timeSpan, count);
      int historyCount = historyPoints.size();
      ALAN_GLOBAL_MACRO_FORECAST forecast = model.getMacroForecast();
      List<TrendPoint> trendPoints = mapper.appendForecastPoints(historyPoints, forecast.Forecast, forecast.ForCount);
      // The count sent to the view marks where history ends: with 10 history points it is 9 when
      // there are no forecast points and 10 when there are some.
      count = (forecast.ForCount == 0) ? (historyCount - 1) : historyCount;
      view.showTrendWithMode(trendPoints, count);
    } else {
      view.showTrend(mapper.toHistoryPoints(prices, timeSpan, count));
    }
  }

  @Override
  public void refresh() {
    // Hands the PDF URL received from the API to the PDF viewer.
    String link = model.getPdfLink().Link;
    // An empty link shows a notice instead of opening the viewer.
    if (link.length() > 0) {
      PdfOpener.openPdf(view.getContent(), link);  // 開啟 PDF
    } else {
      view.showNotice("沒有 PDF 連結");  // Toast
    }
  }

  @Override
  public Context getHostContext() {
    return view.getContent();
  }

  @Override
  public void setLoading(boolean callback) {
    // Once paused is true, applyCheckedStates no longer shows or hides the loading dialog; this
    // call closes it right away.
    this.paused = callback;
    view.onFinish2();
  }
}
