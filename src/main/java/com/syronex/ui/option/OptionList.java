/*
 * Hosts an option quote page. It restores a display mode and a contract id from shared
 * preferences, builds one option chain table inside a relative layout, and saves both values again
 * on teardown. Two popup dialogs let the user change the mode (four labelled choices) or the
 * contract. Each popup dismisses any earlier one first, so at most one is open, and its handler
 * updates the fields and refreshes the table. The page background picks a light or dark palette
 * held in public static fields. Show and hide events start and stop the table, and menu items open
 * a help dialog or navigate to other pages.
 */
package com.syronex.ui.option;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

public class OptionList extends BaseStockPage
{
    public static boolean statusFlag = false;

	/**
	 * This is the preference file name. The two keys below hold the mode and contract id, which
	 * saveSettings writes and loadSettings reads.
	 */
	private static final String OPTION_VIEW = "OptionView";

	private static final String M_P_MD = "Mode";
	private static final String M_ID = "ContractID";

	/**
	 * These palette values are statics shared by all instances. createContentView overwrites every
	 * one of them for a light or dark background, and these starting values equal the dark set.
	 */
	public static int listBackground = Color.BLACK;
	public static int headerTextColor = Color.LTGRAY;
	public static int evenRowColor = -1155654114;
	public static int oddRowCenterColor = -1154338254;
	public static int headerBackground = -1154338254;
	public static int lineColor = Color.YELLOW;
	public static boolean isLightMode = false;

	private Context context = null;

    /**
     * This is the selected display mode. The mode handler sets it to 0 to 3, in the same order as
     * the labels in the mode dialog and in getStyleType, and it loads as 0 when nothing is saved.
     */
    private int mode = 0;
	/**
	 * This is the current contract id. Ids picked from the picker with arg2 == 1 are stored with
	 * OptionDataManager.optPmOffset added (see onSwitchPrepare).
	 */
	private int contractID = 0;

	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private int themeId = 0;
	
	private ContentLayout contentLayout = null;
    private OptionChainView quoteTable = null;

    private DataResetDialog helpDialog = null;

	/**
	 * This is the one popup currently open, either the mode list or the contract picker. The
	 * fields below belong to that popup and are cleared whenever it is replaced or the page is
	 * torn down.
	 */
	private Dialog dialog = null;
    private Window dialogWindow = null;
    private View.OnClickListener cancelListener = null;
    private QuestionDialogView menuView = null;
    private SingleChoiceList listView = null;

    private CategoryPicker switchView = null;
    
    /**
     * This is set from the market mode in onStockPageInit, and createContentView compares it with
     * white to pick the palette.
     */
    private int backgroundColor = Color.BLACK;

	@Override
	protected void onStockPageInit(int intent_data)
	{
        setPageMode(1);
        setAutoRefresh(true);

		backgroundColor = ( getMarketMode() == 1 ) ? Color.WHITE : Color.BLACK;

		// context must be set before loadSettings, because loadSettings opens shared preferences
		// through it.
		context = getPageContext();
		screenWidth = getPageViewWidth();
		screenHeight = getPageViewHeight();

        themeId = new ResourceHelper( context ).getStyleId("ThemeTransparentDialog");

        // Settings are loaded before getStyleType and createContentView because both read mode,
        // and createContentView also hands contractID to the table.
        loadSettings();
		
        getStyleType();
        getSelectedIndex2();
		// The listener given to renderView has an empty body, so taps on the content view do
		// nothing here.
		renderView( createContentView(), new ViewClickListener()
        {
			@Override
			public void onViewClick(View v)
			{

			}
		});
	}

    @Override
    protected void onPageTeardown()
	{
		// This persists mode and contractID first. The rest of teardown only releases the table
		// and drops views and dialog references.
		saveSettings();

        // The table frees its own resources and children before the reference is dropped. A later
        // init builds a new table, because createContentView only creates one when the field is
        // null.
        if (quoteTable != null)
        {
            quoteTable.release();
            quoteTable.removeAllViews();
            quoteTable = null;
        }
		contentLayout.removeAllViews();
		contentLayout = null;

        if (helpDialog != null)
            helpDialog = null;

        // Dismissing is wrapped so any exception is only logged and the references below are still
        // cleared.
        try
        {
            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        dialogWindow = null;
        cancelListener = null;
        menuView = null;
        listView = null;

        switchView = null;
	}

	@Override
	protected void onPageShown()
	{
		// Start and stop are forwarded to the table as the page is shown or hidden. The null
		// checks cover calls made before init or after teardown.
		if (quoteTable != null)
			quoteTable.onStart();
	}

	@Override
	protected void onPageHidden()
	{
		if (quoteTable != null)
			quoteTable.onStop();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onItemChanged(final ItemInfo item)
	{
        // Only the action bar item with id 1111, which getStyleType installs, opens the mode
        // chooser. Any other item is ignored.
        if (item.getId() == 1111)
        {
            try
            {
                // Any earlier popup is dismissed and all its parts are dropped first, so the new
                // dialog replaces it instead of stacking on it.
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            dialogWindow = null;
            cancelListener = null;
            menuView = null;
            listView = null;
            switchView = null;

            // The dialog is shown before its window gets content. The content view is set at the
            // end, once menuView is fully built.
            dialog = new Dialog( context, themeId );
            dialog.show();

            dialogWindow = dialog.getWindow();
            menuView = new QuestionDialogView(context);
            menuView.setMenuTitle("\u9078\u64c7\u6b0a");

            listView = new SingleChoiceList(context);

            // The handler below treats message codes 0 to 3 as these labels in order. getStyleType
            // uses the same four labels for modes 0 to 3.
            ArrayList<String> data = new ArrayList<String>();
            data.add("\uFF34\u5B57\u5831\u50F9");
            data.add("\u8CB7\u6B0A\u5831\u50F9");
            data.add("\u8CE3\u6B0A\u5831\u50F9");
            data.add("\u7D9C\u5408\u5831\u50F9");

            listView.setData(data, mode);
            listView.setHandler( new Handler()
            {
                public void handleMessage( Message msg )
                {
                    ConfigSetter cs = getStockView();
                    switch (msg.what)
                    {
                        // Each case acts only when the mode actually changes. It stores the mode,
                        // updates action bar item 1111 to the matching label, and rebuilds the
                        // table through onExit. Choosing the current mode just closes the dialog.
                        case 0:
                            if( cs != null && mode != 0 )
                            {
                                mode = 0;
                                cs.setItem(new ItemInfo(1111, "\uFF34\u5B57\u5831\u50F9", true) );
                                onExit();
                            }
                            break;
                            
                        case 1:
                            if( cs != null && mode != 1 )
                            {
                                mode = 1;
                                cs.setItem(new ItemInfo(1111, "\u8CB7\u6B0A\u5831\u50F9", true) );
                                onExit();
                            }
                            break;
                            
                        case 2:
                            if( cs != null && mode != 2 )
                            {
                                mode = 2;
                                cs.setItem(new ItemInfo(1111, "\u8CE3\u6B0A\u5831\u50F9", true) );
                                onExit();
                            }
                            break;
                            
                        case 3:
                            if( cs != null && mode != 3 )
                            {
                                mode = 3;
                                cs.setItem(new ItemInfo(1111, "\u7D9C\u5408\u5831\u50F9", true) );
                                onExit();
                            }
                            break;
                            
                        default:
                            break;
                    }

                    // This runs for every code, including unknown ones, so any message closes the
                    // popup.
                    try
                    {
                        if( dialog != null )
                        {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    super.handleMessage(msg);
                }
            });

            menuView.setView( listView );
            menuView.setPositiveBtnText("\u53D6\u6D88");

            // The positive button only closes the popup and leaves mode unchanged.
            cancelListener = new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    try
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            menuView.setPositiveBtnOnClickListener(cancelListener);

            menuView.onBackPressed();
            dialogWindow.setContentView( menuView );
        }
	}

    /**
     * Opens the contract picker in the same popup slot the mode chooser uses, after tearing down
     * any popup that is open.
     */
    @Override
    protected void onSwitchPrepare()
	{
        try
        {
            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        dialogWindow = null;
        cancelListener = null;
        menuView = null;
        listView = null;
        switchView = null;

        dialog = new Dialog(context, themeId);
        dialog.show();

        dialogWindow = dialog.getWindow();
        menuView = new QuestionDialogView(context);
        menuView.setMenuTitle("選擇權契約切換");

        switchView = new CategoryPicker(context);
        switchView.setOptionFlag(true);

        // Without a table, the picker opens without its PM flag or tab state being set.
        if (quoteTable != null)
        {
            boolean flag = quoteTable.getOptPMFlag();
            switchView.setOptPMFlag(flag);
            // the picker works with PM contract ids relative to the PM offset
            if (flag)
            {
                // For example, with an offset of 100, stored contract 103 is shown to the picker
                // as 3.
                switchView.setTabTouchState(2, 0, contractID - OptionDataManager.optPmOffset);
            }
            else
                switchView.setTabTouchState(2, 0, contractID);
        }

        switchView.setHandler( new Handler()
        {
            public void handleMessage(Message msg )
            {
                // This reverses the mapping above. arg1 is the picker's id, and arg2 == 1 marks a
                // PM contract. With an offset of 100, a reply of arg1 3 and arg2 1 stores 103,
                // while arg2 0 stores 3.
                contractID = msg.arg1;
                if (msg.arg2 == 1)
                    contractID = msg.arg1 + OptionDataManager.optPmOffset;

                // The table is pointed at the new contract directly instead of being rebuilt
                // through onExit. The id is only persisted later, by saveSettings at teardown.
                if (quoteTable != null)
                    quoteTable.setChangeRange(contractID);

                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog = null;
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                super.handleMessage(msg);
            }
        });

        menuView.setView(switchView);
        menuView.setPositiveBtnText("取消");

        cancelListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog = null;
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        menuView.setPositiveBtnOnClickListener(cancelListener);

        menuView.onBackPressed();
        dialogWindow.setContentView(menuView);
	}

	@Override
	protected void onPageResult(int reqcode, int retcode, Bundle payload)
	{
		
	}

	@Override
    protected boolean onSelectionChanged( int which, RecordInfo item )
    {
		// Any selection navigates to the page type that MenuConfig maps from the record's code,
		// passing a GridCell built with 27 like the other navigations here.
		navigateTo(MenuConfig.getPageType(item.getCode()), new GridCell(27) );
		return false;
	}

	@Override
    protected void onCreateMenu( FlagPair extDrawer, Menu menu )
    {
		// The menu is cleared and rebuilt on each creation, and the drawer is forced open, as in
		// the two methods below.
		menu.clear();
        SideMenuBuilder.buildMenuForState( getHostContext(), menu, 0 );
		extDrawer.setExpanded(true);
	}

	@Override
    protected void onPrepareMenu( FlagPair extDrawer, Menu menu )
    {
		extDrawer.setExpanded(true);
	}

	@Override
    protected void onMenuItemSelected( FlagPair extDrawer, MenuItem item )
    {
		switch (item.getItemId())
		{
			case 1:
			{
                // The help dialog is created on first use and reused for later taps, and teardown
                // drops it.
                if( helpDialog == null )
                    helpDialog = new DataResetDialog( context, 0 );
                helpDialog.show();
			}
			break;
			
			case 2:
			{
				navigateTo(5, new GridCell(27) );
			}
			break;
			
			case 101:
			{
                notifyDrawn();
			}
			break;
		}

		// This runs for every item, including ids not handled above.
		extDrawer.setExpanded(true);
	}

    /**
     * Installs action bar item 1111 with the label for the current mode. A mode outside 0 to 3
     * installs no item, but multiline is still set.
     */
    private void getStyleType()
    {
        ConfigSetter cs = getStockView();
        if (cs != null)
        {
    		switch( mode )
    		{
    			case 0:
                    cs.setItem(new ItemInfo(1111, "Ｔ字報價", true));
    				break;
    				
    			case 1:
                    cs.setItem(new ItemInfo(1111, "買權報價", true));
    				break;
    				
    			case 2:
                    cs.setItem(new ItemInfo(1111, "賣權報價", true));
    				break;
    				
    			case 3:
                    cs.setItem(new ItemInfo(1111, "綜合報價", true));
    				break;
    		}

            cs.setMultiline(true);
        }
    }

    /**
     * Hands the selector MenuConfig's home buttons and then getButtons(15), in that order. Without
     * a selector nothing is set.
     */
    private void getSelectedIndex2()
	{
        ListDataSource ds = getSelector();
        if (ds != null)
        {
            ds.setItems(MenuConfig.getHomeButtons());
            ds.setItems(MenuConfig.getButtons(15));
        }
    }

    /**
     * Creates the layout and the table only when they are missing, so later calls reuse them. It
     * then picks the palette, wires the selection handler, sets text sizes, contract and mode, and
     * adds the table at full page size. onExit repeats the last part after clearing the layout.
     */
    public View createContentView()
	{
		if (contentLayout == null)
			contentLayout = new ContentLayout(context);
		
        if (quoteTable == null)
            quoteTable = new OptionChainView(context);

		// Light mode applies only when the market mode chose a white background. The line color
		// stays yellow in both palettes.
		isLightMode = backgroundColor == Color.WHITE;
		if (isLightMode)
		{
			listBackground = Color.WHITE;
			headerTextColor = Color.BLACK;
			evenRowColor = 0xffffffff;
			oddRowCenterColor = 0xffe7e7e7;
			headerBackground = 0xffffffff;
			
			lineColor = Color.YELLOW;
		}
		else
		{
			listBackground = Color.BLACK;
			headerTextColor = Color.LTGRAY;
			evenRowColor = -1155654114;
			oddRowCenterColor = -1154338254;
			headerBackground = -1154338254;
			
			lineColor = Color.YELLOW;
		}

        // The table gets the action bar selection only when a ConfigSetter exists.
        ConfigSetter cs = getStockView();
        if (cs != null)
            quoteTable.setActionBarW(cs.getSelection());

    	quoteTable.setSelectedHandler(selectedHandler);        
        
        // Every size goes through getScaledSize. The sixth and seventh use 15, and the rest use
        // 17.
        quoteTable.applyTextSizes(getScaledSize(17),
        						  getScaledSize(17),
        						  getScaledSize(17),
        						  getScaledSize(17),
        						  getScaledSize(17),
        						  getScaledSize(15),
        						  getScaledSize(15),
        						  getScaledSize(17) );

		// The contract is set before updateLayout, which also receives the page size and the
		// current mode.
		quoteTable.setContractID(contractID);
		
		quoteTable.updateLayout(screenWidth, screenHeight, mode);

		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		
		contentLayout.addView(quoteTable, layoutParms );
		
		return (contentLayout);
	}
    
	/**
	 * This overrides dispatchMessage rather than handleMessage. So every message, whatever its
	 * what or args, navigates to page type 6, and a posted Runnable callback is never run.
	 */
	public Handler selectedHandler = new Handler()
	{
        @Override
		public void dispatchMessage(Message msg)
		{
	    	navigateTo(6, new GridCell(27) );
		}
	};

    /**
     * A plain RelativeLayout subclass that serves as the page's root container for the table.
     */
    private class ContentLayout extends RelativeLayout
    {
        public ContentLayout(Context context)
        {
            super(context);
        }
    }

	/**
	 * Preferences are opened in private mode (0). commit writes synchronously before returning, so
	 * the values are stored by the time teardown goes on.
	 */
	public void saveSettings()
	{
		SharedPreferences spPreferences = context.getSharedPreferences(OPTION_VIEW, 0);

		SharedPreferences.Editor m_C_Editor = spPreferences.edit();

		m_C_Editor.putInt(M_P_MD, mode);
		m_C_Editor.putInt(M_ID, contractID);

		m_C_Editor.commit();

	}

	public void loadSettings()
	{
		SharedPreferences spPreferences = context.getSharedPreferences(OPTION_VIEW, 0);

		// Missing keys fall back to 0 for both mode and contract id.
		mode = spPreferences.getInt(M_P_MD, 0);
		contractID = spPreferences.getInt(M_ID, 0);

	}

    /**
     * Rebuilds the page after a mode change. It re-adds the same table after updating its contract
     * and layout, and returns quietly if the layout was never built or was already torn down.
     */
    public void onExit()
	{
		if (contentLayout == null)
			return;

		// The table is removed first because a view that still has a parent cannot be added again.
		contentLayout.removeAllViews();

		quoteTable.setContractID(contractID);
		quoteTable.updateLayout(screenWidth, screenHeight, mode);

		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

        contentLayout.addView(quoteTable, layoutParms);

	}
}
