/*
 * Builds the flat list of macro categories and their series from AlanAPI, remembers the chosen
 * ticker in shared preferences, and passes forecast, history and PDF-link results to the screen
 * callbacks. Requests set OperType true, which the code's comments mark as an asynchronous fetch
 * that sends a notification; a handler registered with StockService receives those notifications
 * and re-reads the data with OperType false. The three NoData flags are shared state: each refresh
 * updates one flag and hands all three to applyCheckedStates, so the loading UI follows their
 * combined value. getItems must run before setRegion, because it is the only place preferences is
 * assigned.
 */
package com.syronex.ui.usmarket.alanfinance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.syronex.kernel.alanservicedata.ALAN_GLOBAL_MACRO_FORECAST;
import com.syronex.kernel.alanservicedata.ALAN_GLOBAL_MACRO_HISTORY;
import com.syronex.kernel.alanservicedata.ALAN_MACRO;
import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK;
import com.syronex.kernel.alanservicedata.ALAN_SELECT_GLOBAL;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.List;

class AlanFinanceModel implements AlanFinanceCallbacks.AlanFinanceDataSource {
  /**
   * Keys into flags; always passed to applyCheckedStates in this order, and that method reads
   * exactly these three positions.
   */
  private final int forecastIndex = 1;
  private final int historyIndex = 2;
  private final int pdfIndex = 3;
  private final String prefsName = "alanFinance";
  private final String tickerKey = "ticker";
  private AlanFinanceCallbacks.AlanFinanceScreen presenter;
  private List<FinanceItem> items = new ArrayList<>();
  private int selectedIndex = 0;
  private int handlerId = -1;
  private ALAN_GLOBAL_MACRO_FORECAST forecast = new ALAN_GLOBAL_MACRO_FORECAST();
  private ALAN_GLOBAL_MACRO_HISTORY history = new ALAN_GLOBAL_MACRO_HISTORY();
  private ALAN_PDF_LINK pdfLink = new ALAN_PDF_LINK();
  private SparseBooleanArray flags = new SparseBooleanArray(3); // NoData flags of forecast, history and PDF link.
  private SharedPreferences preferences;
  /**
   * Used until getItems reads preferences, and also the fallback when no ticker has been stored
   * yet.
   */
  private String ticker = "DGS10";

  AlanFinanceModel(AlanFinanceCallbacks.AlanFinanceScreen screen) {
    this.presenter = screen;
    // Receive the macro service notifications through the stock service.
    this.handlerId = StockService.AddHandler(new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        onStockMessage(msg);
        return false;
      }
    }));
    // All flags start false, meaning nothing is missing, so an early refresh is judged only by the
    // flag it has just set.
    flags.append(forecastIndex, false);
    flags.append(historyIndex, false);
    flags.append(pdfIndex, false);
  }

  @Override
  public List<FinanceItem> getItems() {
    // The list is built once and cached; if the API returns no categories it stays empty and is
    // rebuilt on every call.
    if (items.size() == 0) {
      // Reads the last ticker, then flattens category and series rows into one list.
      preferences = presenter.getHostContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      ticker = preferences.getString(tickerKey, "DGS10");

      // 取得經濟指標
      ALAN_MACRO macro = new ALAN_MACRO();
      AlanAPI.GetMacro(macro);

      ALAN_SELECT_GLOBAL select = new ALAN_SELECT_GLOBAL();
      // tabIndex counts every row added, category rows included, so selectedIndex is a position in
      // items. With category A holding a1 and a2 and category B holding b1, the rows are A, a1,
      // a2, B, b1, and ticker b1 gives 4. If no series matches, selectedIndex stays 0, the first
      // category row.
      for (int i = 0, tabIndex = 0; i < macro.Count; i++) { // 先收第一層(分類名稱資料).
        // 再收第二層資料(子項目).
        select.Macro = macro.Macro[i];
        items.add(new FinanceItem(true, macro.Macro[i], macro.Label[i]));
        tabIndex++;
        AlanAPI.GetSelectGlobal(select);
        for (int j = 0; j < select.Count; j++) { // 收內容.
          if (ticker.equals(select.Series[j])) {
            selectedIndex = tabIndex;
          }
          items.add(new FinanceItem(false, select.Series[j], select.Name[j]));
          tabIndex++;
        }
      }
    }
    return items;
  }

  @Override
  public ALAN_PDF_LINK getPdfLink() {
    return pdfLink;
  }

  @Override
  public int getSelectedTab() {
    return selectedIndex;
  }

  @Override
  public void setRegion(String region) {
    // Requires getItems to have run, since that is where preferences is assigned.
    preferences.edit().putString(tickerKey, region).apply();
    forecast.clear();
    forecast.Series = region;
    forecast.OperType = true; // 連線
    AlanAPI.GetGlobalMacroForecast(forecast); // 非同步, 會傳回通知.
    // Updates the view at once with whatever forecast data is current; the forecast notification
    // refreshes it again later.
    refreshForecast();
  }

  @Override
  public void setReportName(String reportName) {
    pdfLink.clear();
    pdfLink.Ticker = reportName;
    pdfLink.OperType = true; // 連線
    AlanAPI.GetPDFLink(pdfLink); // 非同步, 會傳回通知.
  }

  @Override
  public ALAN_GLOBAL_MACRO_FORECAST getMacroForecast() {
    forecast.OperType = false; // 直接取目前最新的資料.
    AlanAPI.GetGlobalMacroForecast(forecast);
    return forecast;
  }

  @Override
  public void setRegionEnabled(String region, boolean enabled) {
    // When enabled is true a fetch is started before refreshing; when it is false only the stored
    // history is read and drawn.
    history.clear();
    history.Series = region;
    if (enabled) {
      history.OperType = true; // 連線
      AlanAPI.GetGlobalMacroHistory(history); // 非同步, 會傳回通知.
      refreshHistory();
    } else {
      history.OperType = false; // 直接取目前最新的資料.
      refreshHistory();
    }
  }

  private void onStockMessage(Message message) {
    // Refreshes the view only when the global-macro service reports one of its data callbacks.
    if (message.what == 1001) {
      int serviceId = StockMessage.GetServiceID(message.arg1);
      int reportId = StockMessage.GetMessageID(message.arg1);

      if (serviceId == 42) { // 經濟指標通知.
        if (reportId == 2007) { // Forecast.
          forecast.OperType = false; // 直接取目前最新的資料.
          refreshForecast();

        } else if (reportId == 2008) { // History.
          history.OperType = false; // 直接取目前最新的資料.
          refreshHistory();

        } else if (reportId == 2098) {
          presenter.showEmptyState();

        } else if (reportId == 2009) { // PDFLink.
          pdfLink.OperType = false;
          refreshPdfLink();

        } else if (reportId == 2099) {
          // setLoading(true) hides the loading dialog and stops applyCheckedStates from changing
          // it afterwards.
          presenter.setLoading(true);

        } else if (reportId == 2000) {
          presenter.showEmptyState();
        }
      }
    }
  }

  private void refreshForecast() {
    // Copies the latest forecast payload into the state flags and the comment text.
    AlanAPI.GetGlobalMacroForecast(forecast);
    flags.put(forecastIndex, forecast.NoData);
    // Because the flags are shared, a history or PDF flag that is still true keeps the loading
    // dialog open even after the forecast arrives.
    presenter.applyCheckedStates(flags, forecastIndex, historyIndex, pdfIndex);
    presenter.showTextWithDuration(forecast.Comment, forecast.Date);
  }

  private void refreshHistory() {
    // Copies the latest history payload into the state flags before drawing the chart.
    AlanAPI.GetGlobalMacroHistory(history);
    flags.put(historyIndex, history.NoData);
    presenter.applyCheckedStates(flags, forecastIndex, historyIndex, pdfIndex);
    presenter.bindPrices(history.HisPrice, history.PriceCount);
  }

  private void refreshPdfLink() {
    // Stores the latest PDF link result for opening the PDF later.
    AlanAPI.GetPDFLink(pdfLink);
    flags.put(pdfIndex, pdfLink.NoData);
    presenter.applyCheckedStates(flags, forecastIndex, historyIndex, pdfIndex);
  }
}
