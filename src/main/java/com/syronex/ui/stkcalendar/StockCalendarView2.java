/*
 * A filter bar for a stock calendar: a week spinner at the right edge, a category spinner to its
 * left and a one-letter range button to the left of that. The constructor restores the last
 * category, week and range indexes from the "StockCalendar" shared preferences, loads the category
 * list from LiveInfoApi and then builds the three controls. Each user choice updates its index
 * field, writes it back to preferences and forwards it as Message.what to a handler the owner
 * registers: slot 0 for category, 1 for week, 2 for range.
 */
package com.syronex.ui.stkcalendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.LI_READ_CALENDAR_EVENT;
import com.syronex.kernel.serviceapi.LiveInfoApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.scale.ScreenScaleManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class StockCalendarView2 extends RelativeLayout{
	Button rangeButton = null;
	/**
	 * Position in classNames: 0 is the all-categories entry, and k above 0 is the k-th event in
	 * orderNo order.
	 */
	int classIndex = 0;
	/**
	 * Field initializers run before the constructor body, so getRestoreDate falls back to 4, which
	 * is the current week in the eight-entry week menu.
	 */
	int dateIndex = 4;
	ArrayList<CalendarEvent> calendarEvents = null;
	List<String> classNames = null;
	Handler placeholderHandler = null;
	Handler unusedHandler = new Handler();
	Handler scratchHandler = new Handler();
	/**
	 * Market range 0 to 3, matching both the dialog labels and the letters set by
	 * updateRangeButton.
	 */
	int rangeIndex = 0;
	/**
	 * The constructor overwrites this with its size argument; all text sizes, spinner widths and
	 * the 1.4× heights scale from it.
	 */
	private int unitSize = (int) ScreenScaleManager.getInstance().getTextSize(19);
	private Dialog rangeDialog = null;
	Context context;
	/**
	 * Maps eventId to event name, filled by reloadEvents.
	 */
	TreeMap<Integer, String> eventNames;
	/**
	 * Owner callbacks indexed 0 category, 1 week, 2 range, set through the three setter methods.
	 */
	Handler[] callbackHandlers;
	MenuDialogSpinner dateSpinner;
	MenuDialogSpinner classSpinner;

	public StockCalendarView2(Context context, int mode, int size) {
		super(context);
		this.context = context;
		unitSize = size;
		// Restored before the controls are built so the spinners and the range button open on the
		// saved choices.
		rangeIndex = getRestoreRange();
		classIndex = getRestoreClass();
		dateIndex = getRestoreDate();

		if (eventNames == null) {
			eventNames = new TreeMap<Integer, String>();
		}

		if (callbackHandlers == null) {
			callbackHandlers = new Handler[3];
		}

		if (dateSpinner == null) {
			dateSpinner = new MenuDialogSpinner(StockCalendarView2.this.context);
		}

		if (classSpinner == null) {
			classSpinner = new MenuDialogSpinner(StockCalendarView2.this.context);
		}

		// Must run before setMenuLayout, which sizes the category menu from classNames and needs
		// it non-null.
		reloadEvents();
		setMenuLayout(mode);
	}

	private void setMenuLayout(int mode) {

		String[] s = new String[classNames.size()];
		s = classNames.toArray(s);
		// Entry k is formatWeekRange(k - 3), whose offset is past - 1 weeks, so entry 0 is four
		// weeks back, entry 4 is the current week and entry 7 is three weeks ahead.
		String week[] = { formatWeekRange(-3), formatWeekRange(-2),
				formatWeekRange(-1), formatWeekRange(0), formatWeekRange(1),
				formatWeekRange(2), formatWeekRange(3), formatWeekRange(4) };
		dateSpinner.setSpinnerType(3);
		dateSpinner.setSpinnerWidth(unitSize * 8);
		dateSpinner.setSpinnerHeight((int) (unitSize * 1.4));
		dateSpinner.setSpinnerTextSize(unitSize);
		dateSpinner.setMenuTextSize(unitSize);
		dateSpinner.setRectVisible(4);
		dateSpinner.setSpinnerLineWidth(25);
		dateSpinner.setMenuCallBackHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LI_READ_CALENDAR_EVENT mCalendarEvent = new LI_READ_CALENDAR_EVENT();
				LiveInfoApi.ReadCalendarEvent(mCalendarEvent);
				if (callbackHandlers != null) {
					// The picked position becomes dateIndex and is persisted, then sent on; this
					// relies on setSpDateHandler having filled slot 1 before the user picks.
					dateIndex = msg.what;
					Message m = Message.obtain();
					m.what = msg.what;
					setSaveDate(dateIndex);
					callbackHandlers[1].sendMessage(m);
				}
				super.handleMessage(msg);

			}
		});
		dateSpinner.setMenuLabels(0, week);
		dateSpinner.setMenuSelected(dateIndex);
		dateSpinner.refreshMenu();
		// 設定id，供其他元件相對定位
		dateSpinner.setId(1);

		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		parms.addRule(RelativeLayout.CENTER_VERTICAL);
		parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		this.addView(dateSpinner, parms);

		classSpinner.setSpinnerType(3);
		classSpinner.setSpinnerWidth(unitSize * 6);
		classSpinner.setSpinnerHeight((int) (unitSize * 1.4));
		classSpinner.setSpinnerTextSize(unitSize);
		classSpinner.setMenuTextSize(unitSize);
		classSpinner.setRectVisible(4);
		classSpinner.setSpinnerLineWidth(25);
		classSpinner.setMenuCallBackHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LI_READ_CALENDAR_EVENT mCalendarEvent = new LI_READ_CALENDAR_EVENT();
				LiveInfoApi.ReadCalendarEvent(mCalendarEvent);
				if (callbackHandlers != null) {
					// Same flow for the category menu, relying on setSpClassHandler having filled
					// slot 0.
					classIndex = msg.what;
					Message m = Message.obtain();
					m.what = msg.what;
					saveClass();
					callbackHandlers[0].sendMessage(m);
				}
				super.handleMessage(msg);
			}
		});
		classSpinner.setMenuLabels(0, s);

		classSpinner.setMenuSelected(classIndex);
		classSpinner.refreshMenu();
		// 設定id，供其他元件相對定位
		classSpinner.setId(2);

		RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		parms2.addRule(RelativeLayout.CENTER_VERTICAL);
		// Uses id 1 from the week spinner, so that id must be set before this rule is built.
		parms2.addRule(RelativeLayout.LEFT_OF, dateSpinner.getId());
		parms2.rightMargin = 5;
		this.addView(classSpinner, parms2);

		/**
		 * 範圍按鈕
		 */
		rangeButton = new Button(context);
		// Looks up the drawable by name at runtime; if none exists the id is 0 and
		// setBackgroundResource clears the background.
		int resourcId = context.getResources().getIdentifier("button",
				"drawable", context.getPackageName());
		rangeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
		rangeButton.setId(3);
		rangeButton.setPadding(0, 0, 0, 0);
		rangeButton.setGravity(Gravity.CENTER);
		rangeButton.setHeight((int) (unitSize * 1.4));
		rangeButton.setBackgroundResource(resourcId);
		rangeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRangeDialog();
			}
		});

		// Needs rangeButton to exist and sets its first letter from the restored rangeIndex.
		updateRangeButton();
		// Fixed width of 2.1 units: for unitSize 19 that is (int) 39.9 = 39 px.
		LayoutParams parms3 = new LayoutParams((int) (unitSize * 2.1),
				LayoutParams.WRAP_CONTENT);
		parms3.addRule(RelativeLayout.CENTER_VERTICAL);
		parms3.addRule(RelativeLayout.LEFT_OF, classSpinner.getId());
		parms3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parms3.rightMargin = 5;

		this.addView(rangeButton, parms3);

	}

	private void showRangeDialog() {
		QuestionDialogView v = new QuestionDialogView(context);
		ResourceHelper helper = new ResourceHelper(context);
		int layoutId = helper.getStyleId("ThemeTransparentDialog");
		// Only one range dialog may be open. Every close path resets this field to null so the next
		// click can open it again.
		if (rangeDialog != null)
			return;
		rangeDialog = new Dialog(context, layoutId);
		// Clears the field only if this same dialog is the one closing, so a later dialog is not
		// forgotten by an earlier one's dismissal.
		rangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (rangeDialog == dialog)
					rangeDialog = null;
			}
		});
		rangeDialog.show();
		v.setMenuTitle("範圍設定");

		ArrayList<String> data = new ArrayList<String>();
		// List position equals rangeIndex, so these four labels must stay in the same order as the
		// letters in updateRangeButton.
		String arr[] = { "上市全部", "上櫃全部", "興櫃全部", "自選股全部" };

		data.addAll(Arrays.asList(arr));
		SingleChoiceList data_view = new SingleChoiceList(context);
		data_view.setData(data, rangeIndex);
		data_view.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A pick closes the dialog, then stores, persists and shows the new range before
				// telling the slot 2 handler.
				try {
					rangeDialog.dismiss();
					rangeDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				rangeIndex = msg.what;
				setSaveRange(rangeIndex);
				updateRangeButton();
				Message m = Message.obtain();
				m.what = rangeIndex;
				callbackHandlers[2].sendMessage(m);
				super.handleMessage(msg);
			}
		});
		v.setView(data_view);
		// The only button is labeled as cancel and just closes the dialog without changing the
		// range.
		v.setPositiveBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					rangeDialog.dismiss();
					rangeDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		v.onBackPressed();
		// The content view is set after show, on the dialog's window.
		rangeDialog.getWindow().setContentView(v);
	}

	private void updateRangeButton() {
		// A value outside 0 to 3 leaves the button text unchanged.
		switch (rangeIndex) {
		case 0:
			rangeButton.setText("市");
			break;
		case 1:
			rangeButton.setText("櫃");
			break;
		case 2:
			rangeButton.setText("興");
			break;
		case 3:
			rangeButton.setText("自");
			break;
		}
	}

	/**
	 * Rereads events from LiveInfoApi and rebuilds classNames in the same order as calendarEvents,
	 * shifted by one for the leading all-categories entry.
	 */
	public void reloadEvents() {
		calendarEvents = null;
		calendarEvents = getCalendarEventList();
		if (classNames == null)
			classNames = new ArrayList<String>();
		else
			classNames.clear();
		classNames.add(0, "全部類別");
		for (int j = 0; j < calendarEvents.size(); j++) {
			// A repeated eventId overwrites the earlier name, while classNames still lists both;
			// entries are never removed here.
			eventNames.put(calendarEvents.get(j).eventId,
					calendarEvents.get(j).name);
			classNames.add(calendarEvents.get(j).name);
		}
	}

	private class CalendarEvent {
		int eventId;
		String name = "";
		int orderNo;
	}

	/**
	 * Copies the service's parallel arrays EventID, OrderNo and sEvent for the first uCount
	 * positions into CalendarEvent objects, then sorts them.
	 */
	public ArrayList<CalendarEvent> getCalendarEventList() {

		ArrayList<CalendarEvent> arrayList = new ArrayList<StockCalendarView2.CalendarEvent>();

		CalendarEvent stockCalendarView;
		LI_READ_CALENDAR_EVENT mCalendarEvent = new LI_READ_CALENDAR_EVENT();
		LiveInfoApi.ReadCalendarEvent(mCalendarEvent);
		for (int i = 0; i < mCalendarEvent.uCount; i++) {
			stockCalendarView = new CalendarEvent();
			stockCalendarView.eventId = mCalendarEvent.EventID[i];
			stockCalendarView.orderNo = mCalendarEvent.OrderNo[i];
			stockCalendarView.name = mCalendarEvent.sEvent[i].toString();

			arrayList.add(stockCalendarView);
		}
		// 排序
		try {
			// Collections.sort is stable, so order numbers 2, 1, 2 become 1, 2, 2 with the two 2s
			// kept in read order; an IllegalArgumentException is swallowed and the list is still
			// returned.
			Collections.sort(arrayList, new Comparator() {
				public int compare(Object o1, Object o2) {
					return compareEvents((CalendarEvent) o1, (CalendarEvent) o2);
				}

				public int compareEvents(CalendarEvent t1, CalendarEvent t2) {
					if (t1.orderNo > t2.orderNo)
						return 1;
					else if (t1.orderNo < t2.orderNo)
						return -1;
					else
						return 0;
				}

			});
		} catch (IllegalArgumentException e) {
		}
		return arrayList;
	}

	/**
	 * Returns "MM/dd-MM/dd" from Sunday to Saturday of the week offset by past - 1 from the
	 * current one.
	 */
	public String formatWeekRange(int past) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK's minimum is 1, Sunday, so on a Wednesday (value 4) this adds -3 days, which
		// lands on that week's Sunday.
		cal.add(Calendar.DAY_OF_WEEK,
				cal.getActualMinimum(Calendar.DAY_OF_WEEK)
						- cal.get(Calendar.DAY_OF_WEEK));

		// past 1 adds nothing, giving this week; past 0 moves back seven days.
		cal.add(Calendar.DAY_OF_WEEK, 7 * (past - 1));

		Date sunday = cal.getTime();

		cal.add(Calendar.DAY_OF_WEEK, 6);

		Date saturday = cal.getTime();

		DateRange range = new DateRange();
		range.start = sdf.format(sunday);
		range.end = sdf.format(saturday);

		return sdf.format(sunday) + "-" + sdf.format(saturday);
	}

	/**
	 * Fills slot 0, the category callback; slots 1 and 2 are filled by the two setters below.
	 */
	public void setSpClassHandler(Handler handler) {
		if (callbackHandlers != null)
			callbackHandlers[0] = handler;
	}

	public void setSpDateHandler(Handler handler) {
		if (callbackHandlers != null)
			callbackHandlers[1] = handler;
	}

	public void setRangeHandler(Handler handler) {
		if (callbackHandlers != null)
			callbackHandlers[2] = handler;

	}

	/**
	 * Saved market range, default 0 when nothing has been stored.
	 */
	public int getRestoreRange() {
		int range = context.getSharedPreferences("StockCalendar",
				Context.MODE_PRIVATE).getInt("StockRange", 0);
		return range;
	}

	public void setSaveRange(int range) {
		context.getSharedPreferences("StockCalendar", Context.MODE_PRIVATE)
				.edit().putInt("StockRange", range).commit();
	}

	/**
	 * Also assigns dateIndex; the default is the field's current value, which is 4 during
	 * construction.
	 */
	public int getRestoreDate() {
		dateIndex = context.getSharedPreferences("StockCalendar",
				Context.MODE_PRIVATE).getInt("StockCalendarDate", dateIndex);
		return dateIndex;
	}

	public void setSaveDate(int range) {
		context.getSharedPreferences("StockCalendar", Context.MODE_PRIVATE)
				.edit().putInt("StockCalendarDate", range).commit();
	}

	/**
	 * Also assigns classIndex; default 0, the all-categories entry.
	 */
	public int getRestoreClass() {
		classIndex = context.getSharedPreferences("StockCalendar",
				Context.MODE_PRIVATE).getInt("StockCalendarClass", 0);
		return classIndex;
	}

	/**
	 * Persists the classIndex field, not an argument, so the field must be set first; commit
	 * writes synchronously.
	 */
	public void saveClass() {
		context.getSharedPreferences("StockCalendar", Context.MODE_PRIVATE)
				.edit().putInt("StockCalendarClass", classIndex).commit();
	}

	class DateRange {
		String start;
		String end;
	}

	/**
	 * Rereads both saved indexes, which also resyncs the two fields, and reselects them in the
	 * spinners.
	 */
	public void restoreSpinners() {
		classSpinner.setMenuSelected(getRestoreClass());
		dateSpinner.setMenuSelected(getRestoreDate());
	}

}
