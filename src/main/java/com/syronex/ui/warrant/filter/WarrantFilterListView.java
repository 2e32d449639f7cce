/*
 * Shows the warrant filter settings as a list with one row per position of the parallel labels and
 * filterIds arrays, and relays edits and commands between those rows, a popup editor and an
 * outside handler. The working settings live in filterState, built for the slot the
 * FilterTypeProvider reports. Each edit message writes one field of filterState.parameters and
 * rebuilds the adapter from it. Save, reset and leave commands compare filterState with a newly
 * built copy for the slot and ask the user where they differ. The answers go out as resultHandler
 * messages, and handleCommand performs the reset or save when it gets those same codes.
 */
package com.syronex.ui.warrant.filter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class WarrantFilterListView extends ListView implements WarrantFilterItem.LabelProvider {
	private Context context;
	/**
	 * Working copy edited in place; it is written only by dispose or command 914737127.
	 */
	private FilterSettings filterState;
	private FilterTypeProvider provider;
	private int selectedIndex;
	private Handler resultHandler;
	private WarrantFilterDialog popup;
	/**
	 * Set true only by the button labelled "確定", then read by the dismiss listener to send 1 or 0;
	 * each dialog method clears it first.
	 */
	private boolean changed;
	/**
	 * Position i must match filterIds[i], because a row takes its title from here by i and reads
	 * its value through filterIds[i].
	 */
	private static final String[] labels = {
		"發行券商",
		"權證標的",
		"行使比例",
		"價內外",
		"剩餘日",
		"實質槓桿",
		"距損平點",
		"買賣價差"
	};
	private static final int[] filterIds = {
		1000,
		1001, 
		1002, 
		1003, 
		1004, 
		1005, 
		1006, 
		1007
	};

	public WarrantFilterListView(Context context, FilterTypeProvider provider, Handler resultHandler) {
		super(context);
		this.context = context;
		this.provider = provider;
		this.resultHandler = resultHandler;
		setDividerHeight(0);
		// The state must be loaded before the adapter, since buildItems reads filterState.
		reloadFilterState();
		refreshAdapter();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Closes an editor that is still open when the list leaves its window.
		if(popup != null)
			popup.dismiss();
		super.onDetachedFromWindow();
	}

	public void reloadFilterState() {
		selectedIndex = provider.onExit();
		filterState = new FilterSettings(context, provider.onExit());
	}

	public void refreshAdapter() {
		// A new adapter is built each time, with messageHandler so rows can post requests back
		// here.
		ArrayList<WarrantFilterItem> list = buildItems();
		int resId = new ResourceHelper(context)
				.getLayoutId("warrant_filter_setting_list_item");
		WarrantFilterAdapter adapter = new WarrantFilterAdapter(context, resId, list, messageHandler);
		setAdapter(adapter);
	}
	
	private ArrayList<WarrantFilterItem> buildItems() {
		ArrayList<WarrantFilterItem> list = new ArrayList<WarrantFilterItem>();
		for (int i = 0; i < filterIds.length; i++) {
			int valueIndex = readFilterValue(i);
			list.add(new WarrantFilterItem(this.context, i, filterIds[i], valueIndex, this));
		}
		return list;
	}

	@Override
	public String[] getLabels() {
		return labels;
	}
	
	/**
	 * Handles row and editor messages, then still passes every message to the base dispatch.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what) {
				case 1000:
				case 1001:
				case 1002:
				case 1003:
				case 1004:
				case 1005:
				case 1006:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1011:
					// arg1 is the row position and arg2 the new value; the field is chosen by
					// filterIds[arg1], not by msg.what.
					writeFilterValue(msg.arg1, msg.arg2);
					// Taken before setAdapter so the list can return to the same scroll position
					// after the rebuild.
					int first = getFirstVisiblePosition();
					refreshAdapter();
					setSelection(first);
					break;
				// a row asks for its value editor
				case 628357424:
					openPopupEditor(msg.arg1);
					break;
			}
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * Values are narrowed to short or byte, so out-of-range input wraps, for example 300 as a byte
	 * becomes 44. For the target filter, 65536 and 65537 would narrow to 0 and 1, so they are
	 * mapped to 1 and 2 explicitly.
	 */
	private void writeFilterValue(int index, int value) {
		switch(filterIds[index]) {
			case 1000:
				filterState.parameters.wBrokerID = (short)value;
				break;
			case 1001:
				switch(value) {
					case 65536:
						filterState.parameters.wTargetIID = 1;
						break;
					case 65537:
						filterState.parameters.wTargetIID = 2;
						break;
					default:
						filterState.parameters.wTargetIID = (short)value;
				}
				break;
			case 1002:
				filterState.parameters.byCommitRate = (byte)value;
				break;
			case 1003:
				filterState.parameters.byPriceRate = (byte)value;
				break;
			case 1004:
				filterState.parameters.byRemainDay = (byte)value;
				break;
			case 1005:
				filterState.parameters.byLeverage = (byte)value;
				break;
			case 1006:
				filterState.parameters.byDiffEven = (byte)value;
				break;
			case 1007:
				filterState.parameters.byABRate = (byte)value;
				break;
			case 1008:
				filterState.parameters.byAivolt = (byte)value;
				break;
			case 1009:
				filterState.parameters.byAvolt = (byte)value;
				break;
			case 1010:
				filterState.parameters.byIVHV = (byte)value;
				break;
			case 1011:
				filterState.parameters.byOutVol = (byte)value;
				break;
		}
	}
	
	/**
	 * Inverse of writeFilterValue; an unmatched id gives 0.
	 */
	private int readFilterValue(int index) {
		int value = 0;
		switch(filterIds[index]) {
			case 1000:
				value = filterState.parameters.wBrokerID;
				break;
			case 1001:
				value = filterState.parameters.wTargetIID;
				break;
			case 1002:
				value = filterState.parameters.byCommitRate;
				break;
			case 1003:
				value = filterState.parameters.byPriceRate;
				break;
			case 1004:
				value = filterState.parameters.byRemainDay;
				break;
			case 1005:
				value = filterState.parameters.byLeverage;
				break;
			case 1006:
				value = filterState.parameters.byDiffEven;
				break;
			case 1007:
				value = filterState.parameters.byABRate;
				break;
			case 1008:
				value = filterState.parameters.byAivolt;
				break;
			case 1009:
				value = filterState.parameters.byAvolt;
				break;
			case 1010:
				value = filterState.parameters.byIVHV;
				break;
			case 1011:
				value = filterState.parameters.byOutVol;
			break;
		}
		return value;
	}

	/**
	 * A menuIndex of -1 stands for the provider's slot. When the settings differ, 914737125 is
	 * sent on dismiss, with arg1 1 only if the user confirmed and arg2 the original menuIndex.
	 * When they are the same, it is sent at once with arg1 0.
	 */
	private void showChangedSaveDialog(final int menuIndex) {
		changed = false;
		final int index = menuIndex == -1 ? provider.onExit() : menuIndex; 
		FilterSettings filter = new FilterSettings(context, index);
		if (!filterState.isSameAs(filter)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage("\n「條件已更動,是否儲存並重新篩選？」\n")
					.setNegativeButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							changed = true;
						}
					})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			AlertDialog box = alert.create();
			box.show();
			// Dismissal also follows a cancel by other means, and in that case changed stays
			// false.
			box.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					StockListHelper.sendMessage(resultHandler, 914737125,
							changed ? 1 : 0, menuIndex);
				}
			});
		} else {
			StockListHelper.sendMessage(resultHandler, 914737125,
					changed ? 1 : 0, menuIndex);
		}
	}

	/**
	 * Same flow as showChangedSaveDialog but replies with 914737128.
	 */
	private void showChangedRequestDialog(final int menuIndex) {
		changed = false;
		final int index = menuIndex == -1 ? provider.onExit() : menuIndex;
		FilterSettings filter = new FilterSettings(context, index);
		if (!filterState.isSameAs(filter)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage("\n「條件已更動,是否儲存？」\n")
					.setNegativeButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							changed = true;
						}
					})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			AlertDialog box = alert.create();
			box.show();
			box.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					StockListHelper.sendMessage(resultHandler, 914737128,
							changed ? 1 : 0, menuIndex);
				}
			});
		} else {
			StockListHelper.sendMessage(resultHandler, 914737128,
					changed ? 1 : 0, menuIndex);
		}
	}

	/**
	 * Sends 914737127 with the resolved slot only when the settings differ and the user confirms;
	 * otherwise nothing is sent.
	 */
	private void showSaveConfirmDialog(int menuIndex) {
		int index = menuIndex == -1 ? provider.onExit() : menuIndex;
		FilterSettings filter = new FilterSettings(context, index);
		if (!filterState.isSameAs(filter)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			final int selectIndex = index;
			alert.setMessage("\n「條件已更動,是否儲存？」\n")
					.setNegativeButton("確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									StockListHelper.sendMessage(resultHandler, 914737127,
											selectIndex, 0);
								}
							})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			alert.create().show();
		}
	}

	/**
	 * Confirmation sends 914737126, which handleCommand turns into the reset.
	 */
	private void showResetDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage("\n「是否確認要重置篩選條件為預設？」\n")
				.setNegativeButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StockListHelper.sendMessage(resultHandler, 914737126, 0, 0);
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
		alert.create().show();
	}

	public void handleCommand(int cmd, int param) {
		switch (cmd) {
			case 914737120:
				showChangedRequestDialog(selectedIndex);
				break;
			case 914737121:
				showSaveConfirmDialog(selectedIndex);
				break;
			case 914737122:
				showResetDialog();
				break;
			case 914737123:
			case 914737124:
				showChangedSaveDialog(-1);
				break;
			case 914737126:
				// The adapter is rebuilt after the reset so the rows show the defaults.
				filterState.reset();
				refreshAdapter();
				GradientToast.makeMessage(context, "篩選條件已重置", 1).show();
				break;
			case 914737127:
				filterState.save();
				break;
		}
	}

	/**
	 * Saves whatever is in filterState, whatever the user answered in any dialog.
	 */
	public void dispose() {
		if(filterState != null)
			filterState.save();
	}
	
	private void openPopupEditor(int index) {
		// Opens at most one editor; onDialogDismissed clears popup so the next request can open
		// another.
		if(popup == null) {
			popup = new WarrantFilterDialog(context, messageHandler, new WarrantFilterDialog.FilterDialogHost() {
				@Override
				public String[] getMenuTitles() {
					return labels;
				}

				@Override
				public int[] getMenuValues() {
					return filterIds;
				}

				@Override
				public void onDialogDismissed() {
					popup = null;
				}

				@Override
				public FilterSettings getFilterData() {
					return filterState;
				}
			});
			popup.setOptionType(index);
			// The editor starts on the row's stored value.
			popup.setSelectedIndex(readFilterValue(index));
			popup.showByType();
		}
	}

	public interface FilterTypeProvider {
		public int onExit();
	}
}
