/*
 * Shows a modal menu for choosing which user watch-list group a stock is added to, with one row
 * per group holding a selectable button and a label showing the current item count over the
 * group's capacity. The constructor builds the rows inside a QuestionDialogView, preselects a
 * group, shows the dialog and wires the confirm button to USER_SELECT_LIST_DBLOADER.addStock with
 * the chosen row. selectGroup and selectFirstAvailable share selectedIndex and the counts that
 * buildButtons loads, so buildButtons must run before any selection. The text sizes are static, so
 * every instance shares them.
 */
package com.syronex.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.kernel.stkseldb.SDBackupRestore;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.search.StockSearcher;
import com.syronex.ui.stksel.LinedText;

import java.util.Locale;

public final class AddStockDialog extends Dialog {
	/**
	 * -1 means no row is chosen; otherwise it is the row index passed to addStock when the user
	 * confirms.
	 */
	private int selectedIndex = -1;
	/**
	 * Static, so a size set through setTextSizes by one dialog is what the next dialog starts
	 * from.
	 */
	private static float buttonTextSize = 14f;
	private static float countTextSize = 12f;
	
	private final int viewHeight;	
	private final int groupType;
	private final int listId;
	private CheckBox autoAddCheckBox;
	private int groupCount;
	
	private QuestionDialogView dialogMenu = null;
	protected ItemViews views;
	private LinearLayout container;
	private int[] itemCounts = null;	
	private int normalBgRes, pushedBgRes;
	
	public AddStockDialog(Context context, int theme,float textScale1,float textScale2,int groupType,int listId) {
		super(context, theme);		
		this.groupType = groupType;
		this.listId = listId;
		// The number of visible rows: AppInfo.getMaxRetryCount() values 22 and 23 take priority,
		// then the groupType pairs 10/9, 11/3 and 12/4 pick a name table, and any other case uses
		// 5. Rows from groupCount up to five are hidden.
		groupCount = AppInfo.getMaxRetryCount() == 22 ? SelConfig.DAREN_GROUP_NAME.length :
					 AppInfo.getMaxRetryCount() == 23 ? SelConfig.JUSTIN_GROUP_NAME.length :
					 groupType == 10 ||
					 groupType == 9 ? SelConfig.INTL_GROUP_NAME.length :
					 groupType == 11 ||
					 groupType == 3 ? SelConfig.HK_GROUP_NAME.length :
					 groupType == 12 ||
					 groupType == 4 ? SelConfig.CN_GROUP_NAME.length : 5;
		
		if(dialogMenu == null) {
			dialogMenu = new QuestionDialogView(context);
		}
		
		// The title follows the same 22/23 check that chooses the row count.
		dialogMenu.setMenuTitle(
				AppInfo.getMaxRetryCount() == 22 ? "加入即時多空群組" :
				AppInfo.getMaxRetryCount() == 23 ? "加入 AI 決策群組" :
					"加入自選群組");
		
		Context app = context.getApplicationContext();
		int resBgId = 0, resIdPush = 0;
		// The backgrounds are looked up by name at runtime; getIdentifier returns 0 when no such
		// drawable exists.
		resBgId = app.getResources().getIdentifier("stock_bg", "drawable",
				app.getPackageName());
		resIdPush = app.getResources().getIdentifier("stock_bg_push",
				"drawable", app.getPackageName());
		normalBgRes = resBgId;
		pushedBgRes = resIdPush;
		
		final int[] btnIds = new int[5];
		final int[] countIds = new int[5];
		int idBase = 9999;
		// Ids alternate between button and label starting at 9999, so button i gets 9999+2i and
		// label i gets 10000+2i. For row 2 that is 10003 and 10004. The touch listener maps a
		// button id back to its row through these.
		for(int i=0;i<5;i++) {
			btnIds[i] = idBase++;
			countIds[i] = idBase++;
		}
		
		// The argument order is swapped: textScale2 becomes the button size and textScale1 the
		// count size.
		setTextSizes(textScale2,textScale1);
		
		// This has to run before the window content is set at the end of the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		container = new LinearLayout(getContext());
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(0xff000000);
		dialogMenu.setView(container);
		// The height is read after setView. buildButtons divides it among the rows, so this must
		// come before buildButtons.
		viewHeight = dialogMenu.getUserViewHeight();
		
		views = new ItemViews();
		
		buildButtons(btnIds,countIds,groupType);
		// Preselects the market's default group. If that group is full or already holds the stock,
		// selectGroup falls back to the first usable row.
		selectGroup(groupType,StockSearcher.getMarketGroup(groupType));
		
		this.show();
		
		final Window window = this.getWindow();
		dialogMenu.setTwoButton(true);
		dialogMenu.setPositiveBtnText("確定");
		dialogMenu.setNegativeBtnText("取消");
		
		dialogMenu.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This condition must stay identical to the one in buildButtons that creates
				// autoAddCheckBox, because in every other case the field is still null.
				if(AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23 &&
						groupType != 10 &&
						groupType != 9 &&
						groupType != 11 &&
						groupType != 3 &&
						groupType != 12 &&
						groupType != 4 &&
						autoAddCheckBox.isChecked()) {						
					// When the box is ticked, the add-group menu setting is turned off and saved
					// before the stock is added.
					Settings2.AddStkGroupMenuSetting setting = Settings2.loadAddStkGroupMenu(getContext());
					if(setting != null) {
						setting.setEnabled(false);
						setting.save();
					}
				}	
				
				// addStock receives whatever row is selected at this moment; its return code picks
				// the feedback below.
				final int retCode = USER_SELECT_LIST_DBLOADER.addStock(groupType,listId, selectedIndex);
				if(retCode == 0) {
					String groupName = SelConfig.getGroupName(groupType, selectedIndex);
					GradientToast.makeMessageNoIcon(context, String.format("加入「%s」成功", groupName), Toast.LENGTH_SHORT).show();
					
					// The backup runs only after a successful add.
					SDBackupRestore.BackupStkAlarm(context);
				}
				else if( 2 == retCode){
					// 此自選群組已到達上限
					AppLog.logError("AddStockMenu", "加入自選發生本群組已滿問題");
				}
				else if( 1 == retCode){
					// 已是自選股，沒有加入成功
					GradientToast.makeMessageNoIcon(context, "已是自選股!", Toast.LENGTH_SHORT).show();
				}
				else if( 3 == retCode){ // 加入自選股失敗
					GradientToast.makeMessageNoIcon(context, "加入自選股失敗", Toast.LENGTH_SHORT).show();
				}
				else{
					AppLog.logError("AddStockMenu", "加入自選發生不明錯誤");
				}
				// The dialog closes after every outcome, including the failure codes.
				AddStockDialog.this.dismiss();
			}
		});
		
		dialogMenu.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddStockDialog.this.dismiss();
			}
		});
		dialogMenu.onBackPressed();
		
		window.setContentView(dialogMenu);
	}
	
	/**
	 * Always holds five slots indexed by row, even when groupCount is smaller.
	 */
	class ItemViews {		
		Button[] buttons = new Button[5];
		LinedText[] countLabels = new LinedText[5];
		
		ItemViews() {
			
		}
	}
	
	/**
	 * Builds five rows. Each button takes 80% of the view width and the label takes the rest; for
	 * example a width of 500 gives a 400 px button and a 100 px label.
	 */
	private void buildButtons(final int[] btnIds,final int[] countIds,final int groupType) {
		final int viewWidth = dialogMenu.getUserViewWidth();
		final int buttonWidth = (int)((double)viewWidth*0.8);
		final int countWidth = viewWidth - buttonWidth;
		boolean useAltLimit = groupType == 10 ||
				groupType == 9 ||
				groupType == 11 ||
				groupType == 3 ||
				groupType == 12 ||
				groupType == 4;

		// The counts are read once here; the labels and all later fullness checks use this
		// snapshot.
		itemCounts = USER_SELECT_LIST_DBLOADER.getGroupItemCounts(groupType);

		// Row height: the view height shared by the group rows plus one extra row
		final int itemHeight = viewHeight / (groupCount + 1);

		// Auto-scale text: never exceed the row height
		float effectiveTextSize = buttonTextSize;
		// For example, a button size of 14 px in a 10 px row is clamped to 10 px.
		if (effectiveTextSize > itemHeight) {
			effectiveTextSize = itemHeight;
		}

		// Five rows are built every time; the rows past groupCount are hidden below.
		for (int i = 0; i < 5; i++) {
            final LinearLayout hlayout = new LinearLayout(getContext());
            hlayout.setOrientation(LinearLayout.HORIZONTAL);
            hlayout.setGravity(Gravity.CENTER_HORIZONTAL);
            hlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            container.addView(hlayout);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(buttonWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);

			views.buttons[i] = new Button(getContext());
			views.buttons[i].setId(btnIds[i]);
			String groupText = SelConfig.getGroupName(groupType, i);
			views.buttons[i].setText(groupText);
			views.buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, effectiveTextSize);
			views.buttons[i].setTextColor(0xffffffff);
			views.buttons[i].setLayoutParams(param);
			views.buttons[i].setGravity(Gravity.CENTER);
			
			// Hidden buttons are removed from the layout and get no listener, so only visible rows
			// can be selected.
			if (i >= groupCount) {
				views.buttons[i].setVisibility(View.GONE);
			} else {
				views.buttons[i].setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						int viewId = view.getId();
						int action = event.getAction();

						// Selection happens on release. Returning false leaves the event
						// unconsumed, so the button still handles the touch normally.
						if(action == MotionEvent.ACTION_UP) {
							// The row is found by matching the view id instead of capturing the
							// loop index.
							for(int i=0;i<groupCount;i++) {
								if(viewId == views.buttons[i].getId()) {
									selectGroup(groupType,i);
									break;
								}
							}
						}
						return false;
					}
				});
			}
			hlayout.addView(views.buttons[i]);

			param = new LinearLayout.LayoutParams(countWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			views.countLabels[i] = new LinedText(getContext(), null);
			views.countLabels[i].setId(countIds[i]);
			if (i >= groupCount) {
				views.countLabels[i].setVisibility(View.INVISIBLE);
			} else {
				// Groups of these market types show a fixed capacity of 150 in the button text
				// size. The others show SelConfig.getMaxSelStocks() in the count size. For
				// example, 12 items give "12" above "150".
				if(useAltLimit) {
					String text = String.format(Locale.CHINESE,"%d\n%d",itemCounts[i],150);
					views.countLabels[i].setText(text);
					views.countLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				} else {
					String text = String.format(Locale.CHINESE,"%d\n%d",itemCounts[i],SelConfig.getMaxSelStocks());
					views.countLabels[i].setText(text);
					views.countLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
				}
			}
			views.countLabels[i].setGravity(Gravity.CENTER);
			hlayout.addView(views.countLabels[i]);
		}

		// The opt-out checkbox appears only for the default group case.
		if(AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23 &&
				groupType != 10 &&
				groupType != 9 &&
				groupType != 11 &&
				groupType != 3 &&
				groupType != 12 &&
				groupType != 4) {
			autoAddCheckBox = new CheckBox(getContext());
			autoAddCheckBox.setLines(2);
			autoAddCheckBox.setText("直接加入預設群組,不再顯示選單(取消後可至系統功能設定開啟)");
			// The checkbox text is 80% of the clamped button size; for example 10 px becomes 8 px.
			autoAddCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (effectiveTextSize * 0.8));
			LinearLayout.LayoutParams alayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			container.addView(autoAddCheckBox, alayoutParam);
		}
	}
	
	/**
	 * Moves the highlight to index only if that row has room and does not already hold the stock.
	 * Otherwise it keeps the previous choice or falls back to the first usable row.
	 */
	private void selectGroup(final int groupType,int index) {
		boolean useAltLimit = groupType == 10 ||
				groupType == 9 ||
				groupType == 11 ||
				groupType == 3 ||
				groupType == 12 ||
				groupType == 4;

		for(int i=0;i<groupCount; i++) {
			if(i == index) {
				// A row counts as full once its count reaches the limit; for example, 150 items in
				// a row with a limit of 150 is full.
				if(!useAltLimit && itemCounts[i] >= SelConfig.getMaxSelStocks() || useAltLimit && itemCounts[i] >= 150) {
					if(selectedIndex > -1) {
						views.buttons[selectedIndex].setBackgroundResource(pushedBgRes);				
					} else {
						selectFirstAvailable();
					}
					
					return;
				}
				
				// The type, list id and row are narrowed to byte, short and byte for the lookup.
				if(!USER_SELECT_LIST_DBLOADER.checkStockSelected((byte)groupType ,(short)listId, (byte)i)){ // 自選中無此股
					views.buttons[i].setBackgroundResource(pushedBgRes);
				}else{
					// If the row already holds the stock, an existing choice is re-highlighted
					// with a notice; with no choice yet, the first usable row is taken instead.
					if(selectedIndex > -1) {
						views.buttons[selectedIndex].setBackgroundResource(pushedBgRes);

						GradientToast.makeMessageNoIcon(getContext(), "商品已存在本群組", Toast.LENGTH_SHORT).show();
					} else {
						selectFirstAvailable();
					}

					return;
				} 
			} else {
				views.buttons[i].setBackgroundResource(normalBgRes);
			}
		}
		
		// selectedIndex changes only when the requested row passes both checks.
		selectedIndex = index;
	}
	
	/**
	 * Scans the rows in order and picks the first one that has room and lacks the stock, but only
	 * while nothing is selected; every other row gets the normal background. For example, with
	 * limit 150, counts {150, 3} and the stock absent from row 1, row 1 is chosen.
	 */
	private void selectFirstAvailable() {
		boolean useAltLimit = groupType == 10 ||
				groupType == 9 ||
				groupType == 11 ||
				groupType == 3 ||
				groupType == 12 ||
				groupType == 4;

		for(int i=0;i<groupCount;i++) {
			if((!useAltLimit && itemCounts[i] < SelConfig.getMaxSelStocks()) ||
					(useAltLimit && itemCounts[i] < 150)) {
				if(!USER_SELECT_LIST_DBLOADER.checkStockSelected((byte)groupType,(short)listId, (byte)i) && selectedIndex == -1) { // 自選中無此股
					selectedIndex = i;
					views.buttons[i].setBackgroundResource(pushedBgRes);
				} 
			} 
			// This is read after the possible assignment above, so the newly chosen row keeps its
			// pushed background.
			final int index = selectedIndex;
			if(index != i) {
				views.buttons[i].setBackgroundResource(normalBgRes);
			}
		}
		// Nothing is usable, so selectedIndex stays -1.
		if(selectedIndex == -1) {
			GradientToast.makeMessageNoIcon(getContext(), "所有群組已滿或已加入此股", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs each time the dialog starts. It re-applies the unclamped button size and a fixed width
	 * to the visible buttons, replacing the 80% width and clamped size set in buildButtons.
	 */
	@Override
	protected void onStart() {
		int gravity = Gravity.CENTER;
		// The size is truncated before multiplying, so 14.6 gives 14*8 = 112 px.
		final int nameWithSize = (int)buttonTextSize * 8;
		TableRow.LayoutParams params = new TableRow.LayoutParams(nameWithSize,TableLayout.LayoutParams.WRAP_CONTENT);		
		for(int i=0;i<groupCount;i++) {
			views.buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,buttonTextSize);
			views.buttons[i].setLayoutParams(params);
			views.buttons[i].setGravity(gravity);
		}
		
		super.onStart();
	}
	
	/**
	 * Writes the static fields, so the change affects every dialog.
	 */
	private void setTextSizes(float s1,float s2) {
		buttonTextSize = s1;
		countTextSize = s2;
	}
}
