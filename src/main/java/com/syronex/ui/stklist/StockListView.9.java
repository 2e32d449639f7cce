package com.syronex.ui.stklist;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;

/**
 * Stock list view that also builds the product, condition and intraday display settings dialogs.
 * All three share the cellGrid, groupItems and childCounts arrays.
 */
public class StockListView extends RelativeLayout implements ListPanel.Callback
{
	static int baseMargin = 50 + 19;

	private Handler actionHandler;

	static int lastSelectionKey = Integer.MIN_VALUE;
	static int lastCode = Integer.MIN_VALUE;
	/**
	 * Static, so every StockListView instance shares one mode.
	 */
	private static int currentMode;
	public static int cachedMode;

	public ListHeaderView headerView;

	final int bottomMargin2;
	final int bottomMargin3;
	final int bottomMargin4;
	final int bottomMargin5;

	private Context context;
	private Dialog dialog;
	private CheckBox priceCheckBox;

	private LinearLayout contentLayout;
	private boolean chartReady;
	private int currentPriceShown;

	private byte savedSelectedIndex;
	private int pendingSwipes;

	private ConfigRecord futureParams;
	private AlertDialog confirmDialog;
	StkTechExpandableList adapter;
	private byte activeValue;
	private int activeSlot;

	private ExpandableListView.OnGroupClickListener groupClickListener;
	private int[] childCounts;
	private GroupItem[] groupItems;
	private ChildItem[][] cellGrid;
	private ExpandableListView.OnChildClickListener groupChildClickListener;
	private ButtonState buttonState;

	public class NameLabelView extends RelativeLayout
	{
		/**
		 * Each construction replaces the outer contentLayout, rowLayoutParams and nameView, so the
		 * outer view keeps only the latest label's views.
		 */
		public NameLabelView(Context context)
		{
			super(context);
			StockListView.this.contentLayout = new LinearLayout(context);
			StockListView.this.rowLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,// width
					ViewGroup.LayoutParams.FILL_PARENT);// height
			addView(StockListView.this.contentLayout,
					StockListView.this.rowLayoutParams);
			StockListView.this.nameView = new TextView(context);
			StockListView.this.nameView.setWidth(StockListView.this.contentWidth);
			// The height is 2.5 times rowHeightBase, truncated to int; for example, 40 gives 100.
			StockListView.this.nameView
					.setHeight((int) (2.5F * StockListView.rowHeightBase));
			StockListView.this.nameView.setText("");
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is textSizeBase plus 2 pixels.
			StockListView.this.nameView
					.setTextSize(0, 2 + StockListView.textSizeBase);
			StockListView.this.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			StockListView.this.nameView.setBackgroundColor(0x33ffffff);
			StockListView.this.nameView.setVisibility(VISIBLE);
			StockListView.this.contentLayout.addView(StockListView.this.nameView);
		}

		public void setName(String s)
		{
			StockListView.this.nameView.setText(s);
		}
	}

	public interface BarMetricsSource
	{
		int getBar2Height();

		int getInteger2();

		int getInteger1();

		void setInteger2(int value);
	}

	static int count = 0;

	public void showPriceDisplaySettings()
	{
		// chartReady blocks a second dialog. Only the two buttons below clear it.
		if (chartReady)
		{
			return;
		}
		refreshRange(999);

		chartReady = true;
		ResourceHelper res = new ResourceHelper(context);
		int style = res.getStyleId("ThemeTransparentDialog");
		dialog = new Dialog(context, style);
		dialog.show();
		Window window = dialog.getWindow();

		QuestionDialogView v = new QuestionDialogView(context);
		v.setMenuTitle("現股當沖顯示設定");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (this.priceCheckBox != null)
		{
			priceCheckBox = null;
		}
		priceCheckBox = new CheckBox(context);
		// Only a stored value of 1 counts as shown.
		if (currentPriceShown == 1)
		{
			priceCheckBox.setChecked(true);
		}
		else
		{
			priceCheckBox.setChecked(false);
		}
		priceCheckBox.setText("自選報價顯示現股當沖");
		layout.addView(priceCheckBox);

		priceCheckBox.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		v.setView(layout);
		v.setPositiveBtnText("確定");
		v.setPositiveBtnOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				chartReady = false;
				if (priceCheckBox.isChecked())
				{
					StockListView.this.currentPriceShown = 1;
				}
				else
				{
					StockListView.this.currentPriceShown = 0;
				}

				// save with a temporary mode so the setting is stored, then restore the mode
				int tmp;
				tmp = StockListView.currentMode;
				StockListView.currentMode = 999;
				saveState();
				StockListView.currentMode = tmp;
				try
				{
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		v.setTwoButton(true);
		v.setNegativeBtnText("取消");
		v.setNegativeBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				chartReady = false;
				try
				{
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		v.onBackPressed();
		window.setContentView(v);
	}

	public void showProductSettings()
	{
		refreshRange(2);
		activeValue = futureParams.configFlagC;

		// fillSettingItems resets every title that markSelectedItem appends to, so it must run
		// first. Marking again without refilling would stack the selected name and the check mark
		// a second time.
		fillSettingItems(true);
		markSelectedItem();

		// Only one confirmDialog exists at a time. The dismiss listener below sets it back to
		// null, and it also runs on cancel, because Android's Dialog.cancel dismisses the dialog.
		if (confirmDialog != null)
		{
			return;
		}
		confirmDialog = new AlertDialog.Builder(context).create();

		QuestionDialogView v = new QuestionDialogView(context);
		adapter = null;
		adapter = new StkTechExpandableList(context, null, groupItems, cellGrid);
		adapter.setOnChildClickListener(groupChildClickListener);
		adapter.setOnGroupClickListener(groupClickListener);
		adapter.setGroupIndicator(null);
		adapter.setBackgroundColor(0xFF000000);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				confirmDialog = null;
			}
		});

		v.setMenuTitle("商品揭示設定");
		v.setView(adapter);
		v.setTwoButton(true);
		v.setPositiveBtnText("確定");
		v.setNegativeBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Check states go into futureParams before saveState below, so they are stored
					// together with the new configFlagC.
					fillSettingItems(false);
					confirmDialog.dismiss();
				}
				catch (Exception e)
				{
				}
				// activeValue 0, 1 and 2 select modes 3, 4 and 5. Any other value leaves
				// currentMode as it was, and the range check below decides whether the handler is
				// told.
				if (activeValue == 0)
				{
					currentMode = 3;
				}
				else if (activeValue == 1)
				{
					currentMode = 4;
				}
				else if (activeValue == 2)
				{
					currentMode = 5;
				}

				futureParams.configFlagC = activeValue;
				saveState();

				if (currentMode >= 3 && currentMode <= 5)
				{
					Message msg = Message.obtain();
					msg.what = 6001;
					msg.arg1 = activeValue;
					actionHandler.sendMessage(msg);

					setShowMode(currentMode);
				}
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					refreshRange(2);
					confirmDialog.cancel();
				}
				catch (Exception e)
				{
				}
			}
		});
		v.onBackPressed();
		confirmDialog.getWindow().setContentView(v);
	}

	private final String[][] categoryNames ;

	/**
	 * Appends the selected child's title to group 0's title and a check mark to the child itself.
	 * An activeValue outside the row marks nothing.
	 */
	private void markSelectedItem()
	{

		for (int i = 0; i < this.cellGrid[0].length; i++)
		{
			if (this.activeValue == i)
			{
				this.cellGrid[0][i].enabled = true;

				this.groupItems[0].title += this.cellGrid[0][i].title;
				this.cellGrid[0][i].title += "  √";
			}
		}
	}

	/**
	 * With isDefault true, check states are loaded from futureParams. With false, the current
	 * check states are written back to it. Groups 2 and 3 get titles only when activeValue is 0.
	 * Otherwise they get an empty title and type 0, and write-back leaves configFlagG and
	 * configFlagH untouched.
	 */
	private void fillSettingItems(boolean isDefault)
	{
		if (this.childCounts == null)
		{
			this.childCounts = new int[3];
		}
		this.childCounts[0] = 3;
		this.childCounts[1] = 0;
		this.childCounts[2] = 0;

		if (this.cellGrid == null)
		{
			this.cellGrid = new ChildItem[6][];
			this.cellGrid[0] = new ChildItem[3];
			this.cellGrid[1] = null;
			this.cellGrid[2] = null;
		}

		this.cellGrid[0][0] = new ChildItem();
		this.cellGrid[0][0].title = "-單一標的";

		this.cellGrid[0][1] = new ChildItem();
		this.cellGrid[0][1].title = "-近月份";

		this.cellGrid[0][2] = new ChildItem();
		this.cellGrid[0][2].title = "-近二月份";

		if (this.groupItems == null)
		{
			this.groupItems = new GroupItem[4];
			for (int i = 0; i < this.groupItems.length; i++)
			{
				this.groupItems[i] = new GroupItem();
			}
		}
		this.groupItems[0].title = "商品";
		this.groupItems[0].type = 0x01;

		this.groupItems[1].title = "現貨標的";
		this.groupItems[1].type = 0x02;
		if (isDefault)
		{
			this.groupItems[1].checked = (this.futureParams.configFlagF == 1);
		}
		else
		{
			this.futureParams.configFlagF = (this.groupItems[1].checked
					? ((byte) 1)
					: ((byte) 0));
		}

		if (isDefault)
		{
			// configFlagC indexes the three product items, so it must be 0, 1 or 2.
			this.cellGrid[0][this.futureParams.configFlagC].enabled = true;
		}

		if (this.activeValue == 0)
		{
			this.groupItems[2].title = "近遠月份";
			this.groupItems[2].type = 0x02;
			if (isDefault)
			{
				this.groupItems[2].checked = (this.futureParams.configFlagG == 1);
			}
			else
			{
				this.futureParams.configFlagG = (this.groupItems[2].checked
						? ((byte) 1)
						: ((byte) 0));
			}

			this.groupItems[3].title = "期貨價差";
			this.groupItems[3].type = 0x02;
			if (isDefault)
			{
				this.groupItems[3].checked = (this.futureParams.configFlagH == 1);
			}
			else
			{
				this.futureParams.configFlagH = (this.groupItems[3].checked
						? ((byte) 1)
						: ((byte) 0));
			}
		}
		else
		{
			this.groupItems[2].title = "";
			this.groupItems[2].type = 0x00;

			this.groupItems[3].title = "";
			this.groupItems[3].type = 0x00;

			if (isDefault)
			{
				this.groupItems[2].checked = (this.futureParams.configFlagG == 1);
				this.groupItems[3].checked = (this.futureParams.configFlagH == 1);
			}
		}
	}

	public String getFutureName()
	{

		// Any configFlagC other than 0 or 1 gets the third label.
		if (futureParams.configFlagC == 0)
		{
			return "單一標的";

		}
		else if (futureParams.configFlagC == 1)
		{
			return "近月份";

		}
		else
		{
			return "近二月份";
		}

	}

	public void showConditionSettings()
	{

		// Snapshot of slot and value, taken so the negative button can restore them.
		savedSelectedIndex = activeValue;
		pendingSwipes = activeSlot;
		getSettingStrRTSelect();
		markSelectedSubItem();

		if (confirmDialog != null)
		{
			return;
		}
		confirmDialog = new AlertDialog.Builder(context).create();

		QuestionDialogView v = new QuestionDialogView(context);
		adapter = null;
		adapter = new StkTechExpandableList(context, null, groupItems, cellGrid);
		adapter.setOnChildClickListener(groupChildClickListener);
		adapter.setOnGroupClickListener(groupClickListener);
		adapter.setGroupIndicator(null);
		adapter.setBackgroundColor(0xFF000000);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				confirmDialog = null;
			}
		});

		v.setMenuTitle("選股條件設定");
		v.setView(adapter);
		v.setTwoButton(true);
		v.setPositiveBtnText("確定");
		v.setNegativeBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					confirmDialog.dismiss();
				}
				catch (Exception e)
				{
				}

				int[] codes = RTSelect.optionCodes;
				int[] sizes = RTSelect.groupSizes;

				// flat index of the selected item across all condition groups
				int pos = 0;
				// The offset is the sum of the sizes of the groups before activeSlot, so slot 0
				// adds nothing. With sizes 6, 6, 13, slot 2 and value 4, pos is 6 + 6 + 4 = 16.
				for (int k = 0; k < activeSlot; k++)
				{
					pos += sizes[k];
				}
				pos += activeValue;
				// An index past the end of optionCodes falls back to the first code instead of
				// throwing.
				if (pos >= codes.length)
				{
					pos = 0;
				}

				setRealTimeMode(1);
				requestStkChoices(codes[pos]);
				showSearchLoading();

				Message msg = Message.obtain();
				msg.what = 6001;
				msg.arg1 = activeValue;
				actionHandler.sendMessage(msg);

				priceRecord.flagB = '\u0063';
				priceRecord.flagC = '\u0063';
				priceRecord.flagD = '\u0063';
				priceRecord.deltaChoice = '\u0063';
				priceRecord.flagF = '\u0063';
				if (activeSlot == 0)
				{
					priceRecord.flagB = activeValue;
				}
				else if (activeSlot == 1)
				{
					priceRecord.flagC = activeValue;
				}
				else if (activeSlot == 2)
				{
					priceRecord.flagD = activeValue;
				}
				else if (activeSlot == 3)
				{
					priceRecord.deltaChoice = activeValue;
				}
				else
				{
					// Any activeSlot above 3 is stored in flagF.
					priceRecord.flagF = activeValue;
				}

				saveState();
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Restores the snapshot taken on open, so the next open marks the previous
					// selection again.
					activeValue = savedSelectedIndex;
					activeSlot = pendingSwipes;
					confirmDialog.cancel();
				}
				catch (Exception e)
				{
				}
			}
		});
		v.onBackPressed();
		confirmDialog.getWindow().setContentView(v);
	}

	class IntRange
	{
		int start;
		int end;
	}

	/**
	 * Builds five condition groups with 6, 6, 13, 8 and 8 items. Each child is titled "-" plus its
	 * categoryNames entry, so categoryNames must have at least that many entries per row.
	 */
	private void getSettingStrRTSelect()
	{
		if (this.childCounts == null)
		{
			this.childCounts = new int[5];
		}

		this.childCounts[0] = 6;
		this.childCounts[1] = 6;
		this.childCounts[2] = 13;
		this.childCounts[3] = 8;
		this.childCounts[4] = 8;

		if (this.cellGrid == null)
		{
			this.cellGrid = new ChildItem[5][];
			this.cellGrid[0] = new ChildItem[6];
			this.cellGrid[1] = new ChildItem[6];
			this.cellGrid[2] = new ChildItem[13];
			this.cellGrid[3] = new ChildItem[8];
			this.cellGrid[4] = new ChildItem[8];
		}

		this.cellGrid[0][0] = new ChildItem();
		this.cellGrid[0][0].title = "-" + categoryNames[0][0];
		this.cellGrid[0][1] = new ChildItem();
		this.cellGrid[0][1].title = "-" + categoryNames[0][1];
		this.cellGrid[0][2] = new ChildItem();
		this.cellGrid[0][2].title = "-" + categoryNames[0][2];
		this.cellGrid[0][3] = new ChildItem();
		this.cellGrid[0][3].title = "-" + categoryNames[0][3];
		this.cellGrid[0][4] = new ChildItem();
		this.cellGrid[0][4].title = "-" + categoryNames[0][4];
		this.cellGrid[0][5] = new ChildItem();
		this.cellGrid[0][5].title = "-" + categoryNames[0][5];
		this.cellGrid[1][0] = new ChildItem();
		this.cellGrid[1][0].title = "-" + categoryNames[1][0];
		this.cellGrid[1][1] = new ChildItem();
		this.cellGrid[1][1].title = "-" + categoryNames[1][1];
		this.cellGrid[1][2] = new ChildItem();
		this.cellGrid[1][2].title = "-" + categoryNames[1][2];
		this.cellGrid[1][3] = new ChildItem();
		this.cellGrid[1][3].title = "-" + categoryNames[1][3];
		this.cellGrid[1][4] = new ChildItem();
		this.cellGrid[1][4].title = "-" + categoryNames[1][4];
		this.cellGrid[1][5] = new ChildItem();
		this.cellGrid[1][5].title = "-" + categoryNames[1][5];
		this.cellGrid[2][0] = new ChildItem();
		this.cellGrid[2][0].title = "-" + categoryNames[2][0];
		this.cellGrid[2][1] = new ChildItem();
		this.cellGrid[2][1].title = "-" + categoryNames[2][1];
		this.cellGrid[2][2] = new ChildItem();
		this.cellGrid[2][2].title = "-" + categoryNames[2][2];
		this.cellGrid[2][3] = new ChildItem();
		this.cellGrid[2][3].title = "-" + categoryNames[2][3];
		this.cellGrid[2][4] = new ChildItem();
		this.cellGrid[2][4].title = "-" + categoryNames[2][4];
		this.cellGrid[2][5] = new ChildItem();
		this.cellGrid[2][5].title = "-" + categoryNames[2][5];
		this.cellGrid[2][6] = new ChildItem();
		this.cellGrid[2][6].title = "-" + categoryNames[2][6];
		this.cellGrid[2][7] = new ChildItem();
		this.cellGrid[2][7].title = "-" + categoryNames[2][7];
		this.cellGrid[2][8] = new ChildItem();
		this.cellGrid[2][8].title = "-" + categoryNames[2][8];
		this.cellGrid[2][9] = new ChildItem();
		this.cellGrid[2][9].title = "-" + categoryNames[2][9];
		this.cellGrid[2][10] = new ChildItem();
		this.cellGrid[2][10].title = "-" + categoryNames[2][10];
		this.cellGrid[2][11] = new ChildItem();
		this.cellGrid[2][11].title = "-" + categoryNames[2][11];
		this.cellGrid[2][12] = new ChildItem();
		this.cellGrid[2][12].title = "-" + categoryNames[2][12];
		this.cellGrid[3][0] = new ChildItem();
		this.cellGrid[3][0].title = "-" + categoryNames[3][0];
		this.cellGrid[3][1] = new ChildItem();
		this.cellGrid[3][1].title = "-" + categoryNames[3][1];
		this.cellGrid[3][2] = new ChildItem();
		this.cellGrid[3][2].title = "-" + categoryNames[3][2];
		this.cellGrid[3][3] = new ChildItem();
		this.cellGrid[3][3].title = "-" + categoryNames[3][3];
		this.cellGrid[3][4] = new ChildItem();
		this.cellGrid[3][4].title = "-" + categoryNames[3][4];
		this.cellGrid[3][5] = new ChildItem();
		this.cellGrid[3][5].title = "-" + categoryNames[3][5];
		this.cellGrid[3][6] = new ChildItem();
		this.cellGrid[3][6].title = "-" + categoryNames[3][6];
		this.cellGrid[3][7] = new ChildItem();
		this.cellGrid[3][7].title = "-" + categoryNames[3][7];
		this.cellGrid[4][0] = new ChildItem();
		this.cellGrid[4][0].title = "-" + categoryNames[4][0];
		this.cellGrid[4][1] = new ChildItem();
		this.cellGrid[4][1].title = "-" + categoryNames[4][1];
		this.cellGrid[4][2] = new ChildItem();
		this.cellGrid[4][2].title = "-" + categoryNames[4][2];
		this.cellGrid[4][3] = new ChildItem();
		this.cellGrid[4][3].title = "-" + categoryNames[4][3];
		this.cellGrid[4][4] = new ChildItem();
		this.cellGrid[4][4].title = "-" + categoryNames[4][4];
		this.cellGrid[4][5] = new ChildItem();
		this.cellGrid[4][5].title = "-" + categoryNames[4][5];
		this.cellGrid[4][6] = new ChildItem();
		this.cellGrid[4][6].title = "-" + categoryNames[4][6];
		this.cellGrid[4][7] = new ChildItem();
		this.cellGrid[4][7].title = "-" + categoryNames[4][7];

		if (this.groupItems == null)
		{
			this.groupItems = new GroupItem[5];
			for (int i = 0; i < this.groupItems.length; i++)
			{
				this.groupItems[i] = new GroupItem();
			}
		}
		this.groupItems[0].title = "成交量值";
		this.groupItems[0].type = 0x01;
		this.groupItems[1].title = "開盤變化";
		this.groupItems[1].type = 0x01;
		this.groupItems[2].title = "漲跌變化";
		this.groupItems[2].type = 0x01;
		this.groupItems[3].title = "買賣變化";
		this.groupItems[3].type = 0x01;
		this.groupItems[4].title = "創新高低";
		this.groupItems[4].type = 0x01;

	}

	/**
	 * activeSlot must be a valid row of cellGrid. An activeValue past that row's length marks
	 * nothing.
	 */
	private void markSelectedSubItem()
	{
		for (int i = 0; i < this.cellGrid[this.activeSlot].length; i++)
		{
			if (this.activeValue == i)
			{
				this.cellGrid[this.activeSlot][i].enabled = true;

				this.groupItems[this.activeSlot].title += this.cellGrid[this.activeSlot][i].title;
				this.cellGrid[this.activeSlot][i].title += "  √";
			}
		}
	}

	/**
	 * activeSlot and activeValue must both be in range of categoryNames, or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getStrRTSelect()
	{
		return this.categoryNames[activeSlot][activeValue];
	}

	private class FlagRecord
	{
		byte flag;
	}

	private class BeginRowSnapshot
	{
		byte kind;
		short beginRow;
		byte mode;
		byte extra;
	}

	private class ByteRecord
	{
		byte kind;
		short beginRow;
		byte level;
	}

	private class ConditionRecordB
	{
		byte kind;
		short beginRow;
		byte page;
		byte flagB;
		byte flagC;
		byte flagD;
		byte deltaChoice;
		byte flagF;
		byte flagG;
	}

	private class CellInfo
	{
		byte market;
		byte formula;
		byte page;
		int beginRow;
		byte enabled;
	}

	private ConditionRecordB priceRecord;

	static int listWidth = 317 + 97;

	static int[] btpIdList = new int[] { 44, 45, 46 };
	static int[] badgeIds = new int[] { 35, 36, 9, 39, 37, 38, 42, 43 };

	int pendingCount;

	public String getSpecialMenuStr()
	{
		return statusLabels[buttonState.flagC];
	}

}
