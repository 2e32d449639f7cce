/*
 * Edits one user-defined formula group held by a MasterChoiceView3 controller. The group index
 * comes from the page parameters' column index, or 0 without parameters. The controller reports
 * through messageHandler: 6007 flattens the group's entries into a MasterChoiceStatus and
 * navigates to page 55, and 6026 routes on arg1 to the template, save, rename, clear and leave
 * prompts. Selected flags come back in onPageResult under request 6009 and are written back into
 * the group's arrays. Leaving asks to save whenever reload returns true, and only then calls
 * notifyPageReady.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.decisionexpert.masterchoice.MasterChoice.MasterData;

public class StkMasterSelfFormulaView extends BaseStockPage {

	private Context context;
	private MasterChoiceView3 controller;
	private int pageId = -1;
	private MarketSettingDialog masterPresenter;

	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 6007:
				int groupIndex = controller.getFormulaGroup();
				MasterChoice masterFile = controller.getMasterStatusFile();
				MasterChoiceStatus status = new MasterChoiceStatus();
				int typeCount = masterFile.getCount(groupIndex);
				// For each of the group's getCount entries, the entry's index picks the slot in
				// the array chosen by its type. For example, type 2 with index 5 sets
				// chipFlags[5], and a type above 4 sets nothing.
				for (int i = 0; i < typeCount; i++) {
					byte index = masterFile.data.indexes[groupIndex][i];
					byte type = masterFile.data.types[groupIndex][i];
					// type codes 0..4 map to the five flag groups of the status
					switch (type) {
					case 0:
						status.basicFlags[index] = true;
						break;
					case 1:
						status.marketFlags[index] = true;
						break;
					case 2:
						status.chipFlags[index] = true;
						break;
					case 3:
						status.financialFlags[index] = true;
						break;
					case 4:
						status.profitsFlags[index] = true;
						break;
					}
				}
				// The group index travels in the cell's column slot and the flags travel as its
				// payload.
				GridCell gc = new GridCell(getPageType(), 0, controller.getFormulaGroup(), 0, status);
				navigateToWithFlag(55, gc, 2);
				break;
			case 6026:
				// arg1 is compared by equality against single-bit values, so a message with two
				// bits set matches no case. For 0x10000, arg2 also carries the group id used by
				// the clear prompt.
				switch (msg.arg1) {
				case 1:
					dispatchPdf();
					break;
				case 16:
					dispatchSearch();
					break;
				case 256:
					dispatchBack();
					break;
				case 4096:
					dispatchRefreshDone();
					break;
				case 0x10000:
					setCommandBarVisibility(msg.arg2);
					break;
				}
			}
		}
	};

	@Override
	protected void onStockPageInit(int independent) {
		context = getPageContext();
		controller = new MasterChoiceView3(context);
		controller.setHandler(messageHandler);
		hidePage();
		pageId = SelectionStore.getIndex();
		getSelectedIndex2();
		onExit();
		getStart2();
		getStyleType();
	}
	
	private void onExit() {
		GridCell gc = getPageParams();
		// Without page parameters the editor works on group 0.
		int formulaGroup = (gc != null) ? gc.columnIndex : 0;
		controller.setFormulaGroup(formulaGroup);
	}
	
	private void getStyleType() {
		ConfigSetter cs = getStockView();
		if (cs != null) {
			String formulaName = SelectionStore.getLabel();
			ConfigSetter.ItemInfo it = new ConfigSetter.ItemInfo(0, formulaName, false);
			cs.setItem(it);
			cs.setDraggable(false);
			cs.setItalic(false);
		}
	}

	@Override
	protected void onPageTeardown() {
		// Backs up type 11 with messageHandler for callbacks. Any exception it throws is
		// swallowed, so teardown still completes.
		try {
			BackupRestoreManager.backupByType(context, 11, messageHandler);
		} catch (Exception igore) {
		}
	}
	
	private void getSelectedIndex2() {
		ListDataSource ds = getSelector();
		if (ds != null) {
			ds.setItems(MenuConfig.getButtons(pageId));
			ds.setMode(MenuConfig.indexOfButton(pageId));
		}
	}
	
	private void getStart2() {
		renderView(controller, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				if(controller != null)
					controller.reset();
			}
		});
		// Built once here and reused each time onFilterPrepare shows it.
		masterPresenter = new MarketSettingDialog(context, messageHandler);
	}

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
	}

	@Override
	protected void onPageShown() {
	}

	@Override
	protected void onPrepareMenu(FlagPair flags, Menu menu) {
		flags.setExpanded(false);
	}

	@Override
	protected void onPageHidden() {
	}

	@Override
	protected boolean isNavigable() {
		// Always returns false and leaves leaving to dispatchPdf. dispatchPdf calls
		// notifyPageReady at once when reload returns false. Otherwise it calls it only after the
		// user answers, and not at all when the save check returns false.
		dispatchPdf();
		return false;
	}

	@Override
	protected void onPageResult(int activityId, int requestId, Bundle payload) {
		if(requestId == 6009 && payload != null) {
			int groupIndex = controller.getFormulaGroup();
			MasterChoiceStatus status = MasterChoiceStatus.fromBundle(payload);
			MasterData masterData = controller.getMasterStatusFile().getData();
			// The copy is taken first because the loops below overwrite the group's arrays in
			// place, while the old available states are still needed afterwards.
			MasterData tempData = masterData.copy();
			controller.selectGroup(groupIndex);
			// Rebuilds the group in the fixed order basic, market, chip, financial, profits, with
			// index as the shared write position. For example, basicFlags true at 1 and
			// marketFlags true at 0 give types [0,1], indexes [1,0] and a count of 2.
			int index = 0;
			for(int i = 0; i < status.basicFlags.length; i++) {
				if(status.basicFlags[i]) {
					masterData.types[groupIndex][index] = 0;
					masterData.indexes[groupIndex][index++] = (byte) i;
				}
			}
			for(int i = 0; i < status.marketFlags.length; i++) {
				if(status.marketFlags[i]) {
					masterData.types[groupIndex][index] = 1;
					masterData.indexes[groupIndex][index++] = (byte) i;
				}
			}
			for(int i = 0; i < status.chipFlags.length; i++) {
				if(status.chipFlags[i]) {
					masterData.types[groupIndex][index] = 2;
					masterData.indexes[groupIndex][index++] = (byte) i;
				}
			}
			for(int i = 0; i < status.financialFlags.length; i++) {
				if(status.financialFlags[i]) {
					masterData.types[groupIndex][index] = 3;
					masterData.indexes[groupIndex][index++] = (byte) i;
				}
			}
			for(int i = 0; i < status.profitsFlags.length; i++) {
				if(status.profitsFlags[i]) {
					masterData.types[groupIndex][index] = 4;
					masterData.indexes[groupIndex][index++] = (byte) i;
				}
			}
			// Stored as a byte, so the number of set flags must fit both a byte and the group's
			// arrays.
			masterData.counts[groupIndex] = (byte) index;
			// carry the enabled state of entries that are still selected over from the old data
			for(int i = 0; i < tempData.counts[groupIndex]; i++) {
				byte available = tempData.available[groupIndex][i];
				byte type = tempData.types[groupIndex][i];
				byte idx = tempData.indexes[groupIndex][i];
				int findIndex = -1;
				// Linear search for the same (type, index) pair. An entry that is no longer
				// selected finds no match, and its old state is dropped.
				for(int j = 0; j < masterData.counts[groupIndex]; j++) {
					byte tp = masterData.types[groupIndex][j];
					byte ix = masterData.indexes[groupIndex][j];
					if(tp == type && ix == idx) {
						findIndex = j;
						break;
					}
				}
				if(findIndex != -1)
					masterData.available[groupIndex][findIndex] = available;
			}
			controller.setFormulaStatus(masterData);
		}
	}

	@Override
	protected void onFilterPrepare() {
		masterPresenter.show();
	}

	/**
	 * groupId comes from the 6026 message's arg2. Only the 確定 button acts, passing it to
	 * controller.selectGroup.
	 */
	private void setCommandBarVisibility(final int groupId) {
		if (context != null) {
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setMessage("\n確定清除公式？\n").setNegativeButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					controller.selectGroup(groupId);
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog ad = build.create();
			ad.show();
		}
	}

	private void dispatchBack() {
		if (context != null) {
			// Confirming runs dispatchVoice, and its result is ignored here, so a refused save
			// simply leaves the page as it is.
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setMessage("\n確定儲存？\n").setNegativeButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dispatchVoice();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog ad = build.create();
			ad.show();
		}
	}
	
	private void dispatchRefreshDone() {
		Context context = getPageContext();
		if (context != null) {
			String formulaName = SelectionStore.getLabel();
			final EditText et = new EditText(context);
			et.setText(formulaName);
			et.setSelection(et.getText().length());
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Names longer than 11 characters are cut back to the first 11 and a toast is
					// shown. The setText call re-enters this watcher, but the text then has length
					// 11, so the check ends the recursion.
					if(s.length() > 11) {
						String text = String.format("\n名稱不得超過%d個字。\n", 11);
						GradientToast.makeMessageNoIcon(StkMasterSelfFormulaView.this.context, text, 0).show();
						CharSequence cs = s.subSequence(0, 11);
						et.setText(cs);
						et.setSelection(et.getText().length());
					}
				}
			});
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setTitle("更名").setView(et).setNegativeButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			final AlertDialog ad = build.create();
			ad.show();
			// The accept listener is replaced after show because getButton returns null before the
			// dialog is shown. The replacement decides itself whether to dismiss, which keeps the
			// dialog open on an over-long name.
			ad.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = et.getText().toString();
					if(s.length() > 11) {
						String text = String.format("\n名稱不得超過%d個字。\n", 11);
						GradientToast.makeMessageNoIcon(StkMasterSelfFormulaView.this.context, text, 0).show();
					} else {
						// getStyleType reads the label back from SelectionStore, so setLabel must
						// come before it.
						SelectionStore.setLabel(s);
						getStyleType();
						controller.getMasterStatusFile().setDirty(true);
						ad.dismiss();
					}
				}
			});
		}
	}

	private void dispatchSearch() {
		Context context = getPageContext();
		// Read once here and captured by both button listeners.
		final int groupIndex = controller.getFormulaGroup();
		if (context != null) {
			AlertDialog ad = new AlertDialog.Builder(context).create();			
			ad.setTitle("範本");
			ad.setButton(DialogInterface.BUTTON_NEGATIVE, "套用範本", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					controller.importStatus(groupIndex);
					controller.refreshList();
				}
			});
			ad.setButton(DialogInterface.BUTTON_POSITIVE, "存入範本", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					controller.exportStatus(groupIndex);
				}
			});
			ad.show();
			// Applying a template is disabled when the controller has no status file. This runs
			// after show because the button does not exist before that.
			if (!controller.hasStatusFile()) {
				Button b = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
				b.setEnabled(false);
			}
		}
	}

	private void dispatchPdf() {
		Context context = getPageContext();
		MasterChoice masterFile = controller.getMasterStatusFile();
		// A true result from reload leads to the save prompt. A false result skips it and releases
		// the page at once.
		if (masterFile.reload(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n內容已更動，\n是否儲存公式？\n").setNegativeButton("儲存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// notifyPageReady follows only a save that dispatchEdit did not refuse. A
					// refusal keeps the page open so the user can tick a formula.
					if (dispatchVoice()) {
						notifyPageReady();
					}
				}
			}).setPositiveButton("不儲存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					notifyPageReady();
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
		} else {
			notifyPageReady();
		}
	}

	private boolean dispatchVoice() {
		// saveStatus is called first, and the result of dispatchEdit then decides whether the page
		// may be left.
		controller.saveStatus();
		return dispatchEdit();
	}

	private boolean dispatchEdit() {
		MasterChoiceStore store = new MasterChoiceStore(getPageContext());
		int groupIndex = controller.getFormulaGroup();
		String mesStkFile = SelectionStore.getLabel();
		MasterChoice masterFile = controller.getMasterStatusFile();
		// Returns true in every case but one. It returns true with no file, with an empty group
		// (after the delete prompt, which blocks until dismissed), and after a write attempt
		// whether or not the write succeeded. It returns false only when entries exist and none
		// has an available value of 1.
		if (masterFile == null) {
			return true;
		} else if (masterFile.getCount(groupIndex) <= 0) {
			confirmDeleteGroup(groupIndex);
			return true;
		} else if (hasActiveFormula(groupIndex, masterFile)) {
			boolean isSuccess = store.writeMasterSel(groupIndex, mesStkFile, masterFile);
			if (!isSuccess) {
				GradientToast.makeMessage(getPageContext(), "儲存自設公式失敗", 5000).show();
			} else {
				// commit runs only after a successful write.
				controller.commit();
				GradientToast.makeMessage(getPageContext(), "儲存自設公式成功", 5000).show();
			}
			return true;
		} else {
			showNeedFormulaDialog();
			return false;
		}
	}

	private boolean hasActiveFormula(int groupIndex, MasterChoice masterFile) {
		MasterData masterData = masterFile.getData();
		// Scans up to the group's count and stops at the first entry whose available byte is 1. An
		// empty group yields false.
		for (int elementCount = 0; elementCount < masterFile.getCount(groupIndex); elementCount++) {
			byte available = masterData.available[groupIndex][elementCount];
			if (available == 1)
				return true;
		}
		return false;
	}

	private void showNeedFormulaDialog() {
		Handler loop = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setMessage("\n您必須勾選至少 1 條公式\n").setNegativeButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = build.create();
		dialog.show();
		// The dismiss listener is attached after show. It is the only place that posts to loop, so
		// this method returns only after the dialog closes, whichever way it is closed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				loop.sendMessage(loop.obtainMessage());
			}
		});
		// run a nested loop until the dialog is dismissed; the handler's exception ends it
		try {
			Looper.loop();
		} catch (RuntimeException e) {
		}
	}

	private void confirmDeleteGroup(final int groupIndex) {
		Handler loop = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		String text = "\n條件空白將會刪除此組公式，\n確定要刪除嗎？\n";
		build.setMessage(text).setNegativeButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the group's stored content only when confirmed. On cancel or any other
				// dismissal the method still returns once the dialog closes, so dispatchEdit
				// reports true either way.
				StkSmartApi.DeleteMasterSelContent(context, groupIndex);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = build.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				loop.sendMessage(loop.obtainMessage());
			}
		});
		// run a nested loop until the dialog is dismissed; the handler's exception ends it
		try {
			Looper.loop();
		} catch (RuntimeException e) {
		}
	}

}
