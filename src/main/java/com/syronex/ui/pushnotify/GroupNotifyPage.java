/*
 * A list page of stored push messages that can also pull new ones from the stock service. Init
 * builds a UI handler, sets the title and the home command bar, and renders a NotifyListView. It
 * then either opens one message directly (rowIndex 1001, with columnIndex as the message number)
 * or registers a service handler and sends a PushNotifyApi request with Supply true. When the
 * service posts what 1001 with service ID 8 and code 2000, getStyleType reads the notifications,
 * stores them in NotifyDatabase and refreshes the list if any row was inserted. A message is
 * opened by posting what 1002 through postToUi, which saves the list position and navigates to
 * page type 84.
 */
package com.syronex.ui.pushnotify;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.PN_READ_PUSH_NOTIFY;
import com.syronex.kernel.serviceapi.PushNotifyApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class GroupNotifyPage extends BaseStockPage
{
	/**
	 * Both handlers are static, so the static postToUi reaches whichever UI handler the latest
	 * init created. Teardown clears both.
	 */
	private static Handler uiHandler, serviceHandler;
	/**
	 * Static so the flag is still set on the next getListView call; getListView reads it and
	 * resets it.
	 */
	private static boolean pageJump = false; // pageJump == true 表示離開前已記錄目前的位置
	private NotifyListView listView = null;
	private Context context;
	/**
	 * -1 means no handler is registered with StockService. onExit checks it so the handler is not
	 * added twice.
	 */
	private int pageWidth = 0, pageHeight = 0, handlerNo = -1;
	private DataResetDialog infoDialog = null;
	
	@Override
	protected void onStockPageInit(int flag)
	{
		// 取得頁面參數
        GridCell params = getPageParams();
       
        //取得目前所選定之請求代碼
        int rqstCode = SelectionStore.getIndex();
       
        //設定此頁面類型
        setPageMode(1);

		// 不自動更新資料
		setAutoRefresh(false);

		context = getPageContext();
		
		// 取得畫面寬度與高度
		pageWidth = this.getPageViewWidth();
		pageHeight = this.getPageViewHeight();
		
		// Created before renderView so the direct-open branch below can post to it. arg2 carries
		// the list position, and obj carries the list content handed on in the page parameters.
		uiHandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				if (msg.what == 1002) // 記錄目前位置並切換頁面
				{
					if(null != listView)
					{
						pageJump = true;
						// Saves the opened message's position so that the next getListView scrolls
						// back to it instead of to the end.
						listView.setCurrentPosition(msg.arg2);
					}
					
					GridCell param = new GridCell(getPageType(), 0, 0, msg.arg2, msg.obj);
					GroupNotifyPage.this.navigateTo(84, param);
				}
				super.handleMessage(msg);
			}
		};
		
		// 設定頁面標題
		getSelectedIndex2();
		
		// 設定主威能選項要顯示那些請求代碼
		setCommandBarVisibility(rqstCode);
		
		// 初始作業
		renderView(getListView(), new ViewClickListener()
		{
			@Override
			public void onViewClick(View view)
			{

			}
		});	
		
		// renderView has already built the list view, so indexOfMessage can map the message number
		// to a position. The message is posted rather than handled here, so navigation runs on a
		// later pass of the handler's looper, after init returns.
		if(null != params && 1001 == params.rowIndex) // 直接開啟指定的訊息
		{
			if(null == listView) // listView尚未建立時不處理
			{
				return;
			}
			
			// 找到這一筆所在的唯一序號
			int msgNo = params.columnIndex;
			
			// 交由uiHandler處理
			postToUi(1002, 0, listView.indexOfMessage(msgNo), listView.getMsgContent());
		}
		else
		{
			// 連線並取得最新站內推播
			onExit();
			
			// This first request is sent with Supply true. The notification list itself is read
			// later in getStyleType, with Supply false, once the service reports back.
			PN_READ_PUSH_NOTIFY req = new PN_READ_PUSH_NOTIFY();
			req.ApName = "PushNotification";
			req.Supply = true;
			PushNotifyApi.ReadPushNotifyData(req);
		}			
	}
	
	private void onExit()
	{
		// The service handler is created once and stays registered until onPageTeardown removes
		// it.
		if(serviceHandler == null)
		{
			serviceHandler = new Handler()
			{
				@Override
				public void handleMessage(final Message msg)
				{
					// 取得targetServiceID
					int targetServiceID = StockMessage.GetServiceID(msg.arg1);
					// 取得errorCode
					int errorCode = StockMessage.GetMessageID(msg.arg1);
					if((msg.what == 1001) && (targetServiceID == 8) && (errorCode == 2000)) //主動要資料建構連線回來的推播資料
					{
						getStyleType();
					}
				}
			};
		}
		
		if(handlerNo == -1)
		{
			// 向StockService註冊等待事件的Handler及回傳Handler no.
			handlerNo = StockService.AddHandler(serviceHandler);
		}
	}	

	/**
	 * ClearFlag and PushNotifyList are read from req right after the call, so the code relies on
	 * the call having filled them by then. insertFlag turns true if any addFromJson returns true.
	 * For example, three entries where only the second is new still cause one refresh. An empty
	 * list skips the refresh, even after clearAll.
	 */
	private void getStyleType()
	{
		PN_READ_PUSH_NOTIFY req = new PN_READ_PUSH_NOTIFY();
		req.ApName = "PushNotification";
		req.Supply = false;
		PushNotifyApi.ReadPushNotifyData(req);

		NotifyDatabase db = new NotifyDatabase(context.getApplicationContext());
		boolean insertFlag = false;
		
		if(req.ClearFlag) //為true時，清除所有資料重新接收
		{
			db.clearAll();
		}
		
		if(req.PushNotifyList.size() != 0) //有資料才存
		{
			for(int i = 0; i < req.PushNotifyList.size(); i++)
			{
				if((db.addFromJson(req.PushNotifyList.get(i).Content)) == true)
				{
					insertFlag = true;
				}
			}
			if(listView != null && insertFlag) //當DB有新資料新增進來時
			{
				listView.refresh();
			}
		}
	}
	
	@Override
	protected void onPageTeardown()
	{
		// With uiHandler null, later postToUi calls drop their messages.
		uiHandler = null;
		
		// 解除註冊傳回的Handler no.
		if(serviceHandler != null)
		{
			// The handler is removed under its stored number, and handlerNo is then reset to -1,
			// so a later onExit registers again.
			StockService.RemoveHandler(handlerNo);
			handlerNo = -1;
			serviceHandler = null;
		}
		
		if(null != listView)
		{
			listView.restoreThreadPolicy();
		}
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle bundle)
	{
		
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item)
	{
		
	}

	/**
	 * Code 34 is this page's own button (see setCommandBarVisibility), so selecting it does
	 * nothing. Any other code is saved in SelectionStore and the page navigates to the page type
	 * mapped to it. The method returns false on both paths.
	 */
	@Override
	protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo record)
	{
		int requestCode = record.getCode();
		
		if (requestCode == 34)
        {
            return false;
        }
        else
        {
	        SelectionStore.setIndex(requestCode);
	        GridCell param = new GridCell(getPageType());
	        this.navigateTo(MenuConfig.getPageType(requestCode), param);
	        return false;
        }
	}

	@Override
	protected void onPageShown()
	{
		
	}

	@Override
	protected void onPageHidden()
	{
		
	}

	@Override
	protected void onUpdatePrepare()
	{
		
	}

	@Override
	protected void onRefreshDonePrepare()
	{
		
	}

	@Override
	protected void onCreateMenu(FlagPair flags, Menu menu)
	{
        menu.clear();
        SideMenuBuilder.buildMenuForState(this.getHostContext(), menu, 0);
        flags.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flags, Menu menu)
	{
        flags.setExpanded(true);
	}

	/**
	 * The dialog is created the first time item 1 is chosen and is shown again on later choices.
	 * The menu is set expanded whichever item is picked.
	 */
	@Override
	protected void onMenuItemSelected(FlagPair flags, MenuItem item)
	{
        if (item.getItemId() == 2)
        {
        	this.navigateTo(5, new GridCell(getPageType()));
        }
        else if (item.getItemId() == 1)
        {
        	// 顯示對話框
        	if(null == infoDialog)
        	{
        		infoDialog = new DataResetDialog(this.context, 0);
        	}
        	
        	infoDialog.show();
        }
        else if (item.getItemId() == 101)
        {
        	notifyDrawn();
        }
        flags.setExpanded(true);
	}

	// 設定頁面標題
	private void getSelectedIndex2()
	{
		ConfigSetter stockView = getStockView();
       
		if(stockView != null)
        {
			stockView.setItem(new ConfigSetter.ItemInfo(0, "專屬訊息"));
        }
	}
	
	/**
	 * Loads the home buttons and sets the mode to the position of code 34 in that list.
	 */
	private void setCommandBarVisibility(int requestCode)
	{
		// 取得主威能區的datasource物件
		ListDataSource selectionView = getSelector();
		
		if(selectionView != null)
		{
			selectionView.setItems(MenuConfig.getHomeButtons()); // 代表我要定義那些功能鍵出來
			selectionView.setMode(MenuConfig.indexOfButton(34));
		}
	}

	/**
	 * The font size is applied again on every call. A pageJump set by the UI handler makes exactly
	 * one call scroll back to the saved position and then clears itself; other calls scroll to the
	 * end.
	 */
	public View getListView()
	{
		if(null == listView)
		{
			listView = new NotifyListView(context, pageWidth, pageHeight);
		}

		// Set the font size.
		listView.setFontSize(getScaledSize(16));
		
		if(pageJump)
		{
			pageJump = false;
			listView.scrollToCurrent();
		}
		else
		{
			listView.scrollToEnd();
		}
		
		return listView;
	}
	
	/**
	 * When no page has a live UI handler, the message is dropped.
	 */
	public static void postToUi(int what, int arg1, int arg2, Object obj)
	{
		if(uiHandler != null)
		{
			uiHandler.sendMessage(uiHandler.obtainMessage(what, arg1, arg2, obj));
		}
	}
}
