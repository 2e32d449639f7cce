/*
 * Shows a dialog with two DatePickers for a custom period. They are filled from the trade date
 * that RTStockDataInfo.GetStockDate writes into a STOCK_DATA_TRADEDATE for the set service and
 * stock. show reads both the service and the handler, so call setServiceAndStock and
 * setResultHandler first. After the confirm message, the handler reads the packed dates through
 * getStartDate and getEndDate.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;

import java.util.Calendar;

/**
 * Picks a start and an end date (yyyyMMdd) for a custom period. Both pickers open on the stock's
 * trade date, the start three months before it. The result goes to the handler: message 1 when
 * confirmed, message 2 when cancelled.
 */
public class DateRangeDialog extends Dialog {

	private Context context;
	private Handler handler = null;
	/**
	 * These defaults apply when setServiceAndStock is never called; show narrows the service id to
	 * a byte.
	 */
	private int serviceId = 1;
	private int stockSeq = 5;
	/**
	 * Both stay 0 until the first confirm, and cancelling keeps the last confirmed values.
	 */
	private int startDate = 0;
	private int endDate = 0;
	private DatePicker startPicker;
	private DatePicker endPicker;

	public DateRangeDialog(Context context) {
		super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
		this.context = context;
	}

	public void setResultHandler(Handler handler) {
		this.handler = handler;
	}

	public void setServiceAndStock(int serviceId, int stockSeq) {
		this.serviceId = serviceId;
		this.stockSeq = stockSeq;
	}

	public int getStartDate() {
		return startDate;
	}

	public int getEndDate() {
		return endDate;
	}

	@Override
	public void show() {
		STOCK_DATA_TRADEDATE tradeDate = new STOCK_DATA_TRADEDATE();
		tradeDate.ServiceID = (byte) serviceId;
		tradeDate.StkSeq = stockSeq;
		RTStockDataInfo.GetStockDate(tradeDate);
		int day = tradeDate.wTradeDay;

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// New pickers are built on every show, so each opening starts again from the trade date.
		startPicker = new DatePicker(context);
		endPicker = new DatePicker(context);
		Calendar calendar = Calendar.getInstance();
		if (day > 0) {
			// Unpacks yyyyMMdd: /10000 is the year, /100%100 the month (minus one, because
			// Calendar months start at 0) and %100 the day, so a value ending in 0315 gives month
			// index 2 and day 15. A day of 0 or less keeps today.
			calendar.set(day / 10000, day / 100 % 100 - 1, day % 100);
		}
		endPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar clamps the day when the target month is shorter, so a 31st whose month three
		// months back has 30 days gives the 30th.
		calendar.add(Calendar.MONTH, -3);
		startPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		content.addView(startPicker);
		content.addView(endPicker);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		QuestionDialogView menuDialog = new QuestionDialogView(context, (int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.8));
		menuDialog.setMenuTitle("自訂區間");
		menuDialog.setView(content);
		menuDialog.setTwoButton(true);
		menuDialog.setPositiveBtnText("確定");
		menuDialog.setPositiveBtnOnClickListener(v -> {
			// Packs each picker back into yyyyMMdd, adding one to the zero-based month. The fields
			// are set before the message is sent, so the handler sees the new dates.
			startDate = startPicker.getYear() * 10000 + (startPicker.getMonth() + 1) * 100 + startPicker.getDayOfMonth();
			endDate = endPicker.getYear() * 10000 + (endPicker.getMonth() + 1) * 100 + endPicker.getDayOfMonth();
			if (handler != null) handler.sendEmptyMessage(1);
			dismiss();
		});
		menuDialog.setNegativeBtnText("取消");
		menuDialog.setNegativeBtnOnClickListener(v -> {
			if (handler != null) handler.sendEmptyMessage(2);
			dismiss();
		});
		menuDialog.onBackPressed();
		getWindow().setContentView(menuDialog);
		super.show();
	}
}
