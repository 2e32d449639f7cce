/*
 * Shows a dialog in which the user picks whether broker in/out figures are shown as lots (張數) or
 * as shares (股數), and stores that choice. The constructor fills the list data, builds the list and
 * a text view, and shows them inside a QuestionDialogView. The stored choice is read from the
 * "Broker" preferences while the views are built. Tapping a child rebuilds the item texts so the
 * check mark moves. Confirm writes the flag back under the key that BrokerInOutView also reads,
 * and reports it to the optional result handler.
 */
package com.syronex.ui.brokerinout;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.ExpandableGroupListView;
import com.syronex.ui.etenwidget.ExpandableGroupListView.ChildItem;
import com.syronex.ui.etenwidget.ExpandableGroupListView.GroupItem;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

public class BrokerInOutSettingsDialog extends Dialog {
	private Context _context;

	private QuestionDialogView menu = null;
	/**
	 * Parallel list data: one group whose two children are the lots option (style 1) and the
	 * shares option (style 2).
	 */
	private GroupItem[] groups = null;
	private int[] childCount = null;
	private ChildItem[][] childs = null;

	int textSize = (int)ScreenScaleManager.getInstance().getTextSize(16);


	private ExpandableGroupListView el;
	private RelativeLayout bk;
	private TextView tv;

	/**
	 * False means lots and true means shares. It is loaded in loadSettings, changed by child taps
	 * and written only on confirm.
	 */
	private boolean showShares=false;

	/**
	 * Style of the last tapped child. It stays 0 until the first tap, so the markSelected call in
	 * the constructor matches no child.
	 */
	private byte brokerMode;

	private Handler resultHandler=null;

	public BrokerInOutSettingsDialog(Context context)
	{
		super(context, context.getResources().getIdentifier("ThemeTransparentDialog",
				"style", context.getPackageName()));

		this._context = context;

		// initData must run before buildViews, because the list view is built from groups and
		// childs. At this point the check mark comes from the stored flag in buildViews, not from
		// markSelected.
		initData();
		markSelected();
		buildViews();
		showDialog();
	}

	private void buildViews() {
		if (el == null)
			el = new ExpandableGroupListView(this._context, null, groups, childs);
		if (this.tv == null)
			this.tv = new TextView(this._context);
		if (this.bk == null)
			this.bk = new RelativeLayout(this._context);
		this.el.setGroupIndicator(null);
		this.el.setBackgroundColor(Color.TRANSPARENT);

		// Loads showShares before the suffix block below, so the initial check mark matches the
		// stored choice.
		loadSettings();

		this.bk.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.bk.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.bk.addView(el, layoutParams1);
		// The id lets the text view be laid out BELOW the list through the rule that refers to id
		// 1.
		el.setId(1);

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.collapseGroup();
		this.tv.setTextColor(0xFFFFFFFF);
		this.tv.setBackgroundColor(Color.TRANSPARENT);
		this.tv.setPadding(5, 0, 0, 0);
		layoutParams2.addRule(RelativeLayout.BELOW, 1);
		this.bk.addView(this.tv, layoutParams2);

		// With a stored value of false, the group reads "揭示單位-張數" and the first child gets " √".
		// With true, the suffix and check mark go to the second child instead.
		if (!this.showShares) {
			groups[0].text += "-張數";
			childs[0][0].checked = true;
			childs[0][0].text += " √";
		}
		else {
			groups[0].text += "-股數";
			childs[0][1].checked = true;
			childs[0][1].text += " √";
		}
	}


	private void showDialog(){
		// Must be requested before show() creates the window content, otherwise the feature
		// request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (this.menu == null)
		{
			this.menu = new QuestionDialogView(_context);
		}


		this.menu.setMenuTitle("揭示設定");
		this.menu.setView(this.bk);



		show();

		Window dialogWindow = getWindow();

		// The listener fields are already set by their field initializers, which run before the
		// constructor body.
		el.setOnChildClickListener(childClickListener);
		el.setOnGroupClickListener(groupClickListener);

		menu.setTwoButton(true);
		menu.setPositiveBtnText("確定");
		menu.setNegativeBtnText("取消");

		menu.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();
				if (resultHandler != null){
					// The message carries the choice in what: 1 for shares and 0 for lots.
					Message msg = Message.obtain();
					if (showShares)
						msg.what=1;
					else
						msg.what = 0;

					resultHandler.sendMessage(msg);
				}
				dismiss();
			}
		});

		menu.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		menu.onBackPressed();

		dialogWindow.setContentView(menu);
	}

	/**
	 * The arrays are allocated once and reused, but every item and its text is recreated on each
	 * call. That is what stops repeated taps from stacking "-張數" or " √" suffixes.
	 */
	private void initData(){
		if (this.childCount == null)
			this.childCount = new int[1];

		childCount[0] = 2;

		if (this.childs == null) {
			this.childs = new ChildItem[2][];
			this.childs[0] = new ChildItem[2];
		}

		this.childs[0][0] = new ChildItem();
		this.childs[0][0].text = "張數(採用四捨五入法)";
		this.childs[0][0].style = 1;
		this.childs[0][1] = new ChildItem();
		this.childs[0][1].text = "股數(以小數顯示)";
		this.childs[0][1].style = 2;

		if ( this.groups == null )
		{
			this.groups = new GroupItem[1];
			this.groups[0] = new GroupItem();
		}
		this.groups[0].text = "揭示單位";
	}


	/**
	 * Records the tapped child's style, then resets all texts, then re-marks only the matching
	 * child and pushes the arrays to the list. Tapping the second child sets brokerMode to 2 and
	 * showShares to true, and the group becomes "揭示單位-股數".
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener()
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id)
		{
			brokerMode = (byte) childs[groupPosition][childPosition].style;
			initData();
			if (childPosition==0) {
				showShares=false;
			}
			else if (childPosition==1) {
				showShares=true;
			}
			markSelected();

			el.updateData(groups, childs);

			return false;
		}
	};

	/**
	 * Returning true consumes the click so the group does not expand. Only groups with type 1
	 * return false and let the list toggle them.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener =new ExpandableListView.OnGroupClickListener(){

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
			if (1 == groups[groupPosition].type){
				if ( el.isGroupExpanded(groupPosition) )
				{
					collapseGroup();
				}
				else
				{
					tv.setText("");
				}

				return false;
			}

			return true;
		}

	};

	private void collapseGroup(){

	}


	/**
	 * Appends the unit suffix to the group and a check mark to the one child whose style equals
	 * brokerMode. It relies on initData having just reset those texts.
	 */
	private void markSelected() {
		for ( int i = 0 ; i < childCount[0] ; i++ )
		{
			if ( childs[0][i].style == brokerMode) {
				if (childs[0][i].style==1) {
					groups[0].text += "-張數";
				}
				else if (childs[0][i].style==2) {
					groups[0].text += "-股數";
				}
				childs[0][i].checked = true;
				childs[0][i].text += " √";
			}
		}
	}

	public void loadSettings(){
		SharedPreferences settings = this._context
				.getSharedPreferences("Broker",
						Context.MODE_PRIVATE);
		showShares = settings.getBoolean("BROKEINOUTSETTING", false);
	}


	/**
	 * commit() writes synchronously, so BrokerInOutView sees the new value as soon as the result
	 * message arrives.
	 */
	public void saveSettings() {
		SharedPreferences settings = this._context
				.getSharedPreferences("Broker",
						Context.MODE_PRIVATE);
		settings.edit().putBoolean("BROKEINOUTSETTING", showShares).commit();
	}

	public void setResultHandler(Handler handler){
		resultHandler = handler;
	}
}
