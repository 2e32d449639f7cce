/*
 * Shows one international stock's quote as a row of five text views: time, price, name, volume and
 * change. setStock stores the service and internal ids, renews the broadcast subscription through
 * IntlStockAPI when an id changes, and pulls the current data. The StockMessageHandler, registered
 * with StockService in the constructor, reacts to service messages by pulling again. getStockData
 * fills the shared dataRequest and nameRequest objects and then refreshes every view from them.
 * stop() cancels the subscription and unregisters the handler.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.intlstockservicedata.INTL_RELOAD_STOCK_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

public class IntlStockWidget extends RelativeLayout {

	private Context context = null;

	private ResourceHelper resources = null;

	private RelativeLayout titleBar = null;

	private PriceTextView timeView = null;
	private PriceTextView priceView = null;
	private PriceTextView volumeView = null;
	private PriceTextView changeView = null;
	private TextView nameView = null;

	private INTL_STOCK_NAME nameRequest = null;
	private INTL_STOCK_DATA dataRequest = null;
	private INTL_RELOAD_STOCK_LIST reloadRequest = null;
	
	private INTL_STOCK_BROADCAST stockBroadcast = null;
	
	/**
	 * A value of -1 means no handler is registered. stop() sets it back to -1, and getStockData
	 * registers the handler again.
	 */
	private int handlerId = -1;
	private StockMessageHandler handler = null;
	
	/**
	 * setStock sets this to true. A 3001 message for the current internalId sets it to false. Each
	 * update method reads it to decide whether its view slides in.
	 */
	private boolean animate = false;
	private int serviceId;
	private int internalId;
	/**
	 * getStockData resets this to 0, and the time view shows timeOffset + time.
	 */
	private int timeOffset;
	private int time;

	public IntlStockWidget(Context context) {
		super(context);
		this.context = context;
		
		handler = new StockMessageHandler();
		if (handlerId == -1) {
			// The returned id is what stop() later passes to RemoveHandler.
			handlerId = StockService.AddHandler(handler);
		}
		resources =  new ResourceHelper(context);
		nameRequest = new INTL_STOCK_NAME();
		dataRequest = new INTL_STOCK_DATA();
		reloadRequest = new INTL_RELOAD_STOCK_LIST();

		initViews();
	}

	private void initViews() {
		if (titleBar == null) {
			titleBar = new RelativeLayout(context);
		}
		if (timeView == null) {
			timeView = new PriceTextView(context);
		}
		if (priceView == null) {
			priceView = new PriceTextView(context);
		}
		if (changeView == null) {
			changeView = new PriceTextView(context);
		}
		if (volumeView == null) {
			volumeView = new PriceTextView(context);
		}

		if (nameView == null) {
			nameView = new TextView(context);
		}

		// The row's font size is the scaled size for 17. Every value view uses that size + 3 px,
		// with its text squeezed to 80 % width.
		int titleTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
		
		priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize + 3);
		priceView.setTextScaleX(0.8F);	
		volumeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize + 3);
		volumeView.setTextScaleX(0.8F);	
		changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize + 3);
		changeView.setTextScaleX(0.8F);

		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		int w_screen = wm.getDefaultDisplay().getWidth();

		// The row is split into quarters by integer division. For example, a 1080 px screen gives
		// 270 px per column.
		int col_width = w_screen / 4;
		
		// initialize the title bar views
		RelativeLayout.LayoutParams title_param = new RelativeLayout.LayoutParams(
				w_screen, getTitleHeight(context));
		title_param.leftMargin = 0;
		addView(titleBar, title_param);
		titleBar.setBackgroundResource(resources.getDrawableId("flingtitlebg"));

		// time view
		LayoutParams atp_param = new LayoutParams(col_width, LayoutParams.WRAP_CONTENT);
		titleBar.addView(timeView, atp_param);
		// Ids 1 to 5 let the RIGHT_OF rules chain the views in the order time, price, name,
		// volume, change.
		timeView.setId(1);
		timeView.setWidth(col_width);
		timeView.setHeight(LayoutParams.WRAP_CONTENT);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize + 3);
		timeView.setTextViewFlag(true);
		timeView.setTextScaleX(0.8F);
		timeView.setGravity(Gravity.CENTER_VERTICAL);
		timeView.setGravity(Gravity.LEFT);
		
		atp_param.addRule(RelativeLayout.CENTER_VERTICAL);

		//Price
		atp_param = new LayoutParams(col_width, getTitleHeight(context));
		titleBar.addView(priceView, atp_param);
		priceView.setId(2);
		priceView.setGravity(Gravity.CENTER);
		atp_param.addRule(RelativeLayout.RIGHT_OF, timeView.getId());

		//StockName
		atp_param = new LayoutParams(w_screen - col_width * 4, getTitleHeight(context));
		// The name view's width is w_screen - col_width * 4, which is only the remainder of the
		// division by 4. That is 0 to 3 px; for example, 1082 gives columns of 270 and a name
		// width of 2.
		titleBar.addView(nameView, atp_param);
		nameView.setId(5);
		nameView.setText("");
		atp_param.addRule(RelativeLayout.RIGHT_OF, priceView.getId());
		
		//Volume
		atp_param = new LayoutParams(col_width, getTitleHeight(context));
		titleBar.addView(volumeView, atp_param);
		volumeView.setId(3);
		volumeView.setGravity(Gravity.CENTER);
		atp_param.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
		
		//Change
		atp_param = new LayoutParams(col_width, getTitleHeight(context));
		titleBar.addView(changeView, atp_param);
		changeView.setId(4);
		changeView.setGravity(Gravity.CENTER_VERTICAL);
		changeView.setGravity(Gravity.RIGHT);
		atp_param.addRule(RelativeLayout.RIGHT_OF, volumeView.getId());
		atp_param.addRule(RelativeLayout.CENTER_VERTICAL);	
	}
	
	/**
	 * arg1 packs the service and message ids. Only what 1001 for the current serviceId (or the
	 * other id of its pair) gets past the checks.
	 */
	class StockMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries both ids, and StockMessage splits them out.
			int serviceID = StockMessage.GetServiceID(msg.arg1);
			int messageID = StockMessage.GetMessageID(msg.arg1);
			
			// Only messages whose what is 1001 are handled.
			if (msg.what != 1001) {
				return;
			}
			
			// A pair's answers come from the id BMS chose (IntlStockAPI): 9 or 10 for US, 3 or 11 for HK.
			if (serviceId != serviceID && !((serviceId == 10 || serviceId == 9) && (serviceID == 10 || serviceID == 9))
					&& !((serviceId == 11 || serviceId == 3) && (serviceID == 11 || serviceID == 3))) {
				// Drops messages whose service id is neither the current serviceId nor the other
				// id of its pair.
				return;
			}

			// 3000 and 3002 always pull again. 3001 pulls only for the shown internalId, and
			// without animation. 3004 renews the subscription.
			if (messageID == 3000) {
				getStockData();
			}
			else if (messageID == 3001) {
				if (msg.arg2 == internalId) {
					animate = false; // do not animate the change
					getStockData();
				}
			}
			else if (messageID == 3002) {
				getStockData();
			}
			else if (messageID == 3004) {
				// The cancel resends the stored request with Request false and drops it. The new
				// request then subscribes with the current ids.
				requestBroadcast(false);
				requestBroadcast(true);
			}
		}
	}

	/**
	 * The scaled size for 17 plus 15 px; for example, 40 gives 55. It is used for the title bar
	 * and for the price, name, volume and change views.
	 */
	public static int getTitleHeight(Context context) {
		return (int) (ScreenScaleManager.getInstance().getTextSize(17) + 15.0F);
	}

	/*
	 * Initialize with the requested stock.
	 */
	public void setStock(int serviceId_, int internalId_) {
		// The comparison is taken before serviceId is overwritten. After the assignment the two
		// values would match, and the change would be lost.
		boolean serviceChanged = serviceId_ != serviceId;
		if (serviceId_ != serviceId) {
			serviceId = serviceId_;
		}
		
		// The cancel must come before internalId changes, because it resends the stored request
		// that still holds the old ids. A change of serviceId alone also renews the
		// subscription.
		if (serviceChanged || internalId_ != internalId) {
			requestBroadcast(false);
			internalId = internalId_;
			requestBroadcast(true);
		}
		
		// After the block above, internalId equals internalId_ on every path.
		internalId = internalId_;
		
		// The pull below animates the views. A later 3001 message for this stock turns animation
		// off again.
		animate = true; // animate the next update

		getStockData();
	}
	
	/**
	 * With true, builds a new one-stock request from the current serviceId and internalId and
	 * sends it. With false, resends the stored request with Request false and forgets it. If
	 * nothing is stored, nothing is sent, so a repeated stop() sends nothing more.
	 */
	private void requestBroadcast(boolean request) {		
		if (request) {
			stockBroadcast = new INTL_STOCK_BROADCAST();
			stockBroadcast.ServiceID = serviceId;
			stockBroadcast.Request = request;
			stockBroadcast.Count = 1;
			stockBroadcast.StockSeq[0] = internalId;
			
			IntlStockAPI.GetIntlStockBroadcast(stockBroadcast);
		}
		else {
			if (stockBroadcast != null) {
				stockBroadcast.Request = request;
				
				IntlStockAPI.GetIntlStockBroadcast(stockBroadcast);
			
				stockBroadcast = null;
			}
		}
	}

	/*
	 * Retrieve the global market stock data from service
	 */
	private void getStockData() {
		// Registers the handler again after stop() so that replies are received.
		if (handlerId == -1) {
			handlerId = StockService.AddHandler(handler);
		}

		if (dataRequest == null) {
			dataRequest = new INTL_STOCK_DATA();
		}

		// The fields read afterwards, such as Time, Close and TotalVolume, are read from this same
		// object once GetIntlStockData returns.
		dataRequest.ServiceID = serviceId;
		dataRequest.InternalID = internalId;
		IntlStockAPI.GetIntlStockData(dataRequest);

		if (nameRequest == null) {
			nameRequest = new INTL_STOCK_NAME();
		}

		nameRequest.ServiceID = serviceId;
		nameRequest.InternalID = internalId;
		IntlStockAPI.GetIntlStockName(nameRequest);

		// The shown time restarts from the fetched Time, with no offset.
		timeOffset = 0;
		time = dataRequest.Time;

		updateTime();
		updatePrice();
		updateVolume();
		updateChange();
	}

	private void updateTime() {
		// When Close is 0x80000000 or 0, the time view gets -1 instead of a time, and it never
		// animates.
		if (dataRequest.Close == 0x80000000
				|| dataRequest.Close == 0) {
			timeView.setTimeText(-1);
		} else {
			if (animate) {
				AnimationSet translateAnim = new AnimationSet(true);
				// The view slides up from one view height below its place to its place, over 1000
				// ms. The same animation is used for price, volume and change.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(1000);
				translateAnim.addAnimation(animation);
				timeView.setAnimation(translateAnim);

				timeView.setTimeText(timeOffset + time);
			} else {
				timeView.setTimeText(timeOffset + time);
			}
		}
	}

	private void updatePrice() {
		// The intl flag is set before setPrice, in both branches.
		priceView.setIsIntlStockPrice(true);
		if(animate) {
			AnimationSet translateAnim = new AnimationSet(true);
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(1000);
			translateAnim.addAnimation(animation);
			priceView.setAnimation(translateAnim);

			// The decimal count comes from nameRequest, so the name must be fetched before these
			// views update; getStockData does that.
			priceView.setPrice(dataRequest.Close, dataRequest.RefPrice,
						dataRequest.UpStopPrice, dataRequest.DownStopPrice, true, nameRequest.DotNum);
		} else {
			priceView.setPrice(dataRequest.Close, dataRequest.RefPrice,
					dataRequest.UpStopPrice, dataRequest.DownStopPrice, true, nameRequest.DotNum);
		}
	}

	private void updateVolume() {
		volumeView.setIsIntlStockPrice(true);
		if (animate) {
			AnimationSet translateAnim = new AnimationSet(true);
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(1000);
			translateAnim.addAnimation(animation);
			volumeView.setAnimation(translateAnim);

			// volumeView receives setChange with Close, RefPrice and TotalVolume.
			volumeView.setChange(dataRequest.Close, dataRequest.RefPrice,
						dataRequest.TotalVolume, nameRequest.DotNum);
		} else {
			volumeView.setChange(dataRequest.Close, dataRequest.RefPrice,
					dataRequest.TotalVolume, nameRequest.DotNum);
		}
	}

	private void updateChange() {
		if (animate) {
			// changeView shows TotalVolume in the opaque ARGB colour 0xFFEEC900.
			changeView.setVolumeColored(
						dataRequest.TotalVolume, 0xFFEEC900);
			
			AnimationSet translateAnim = new AnimationSet(true);
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(1000);
			translateAnim.addAnimation(animation);
			changeView.setAnimation(translateAnim);	
		} else {
			changeView.setVolumeColored(dataRequest.TotalVolume, 0xFFEEC900);
		}
	}
	
	/**
	 * A later setStock with unchanged ids re-registers the handler through getStockData but does
	 * not subscribe again, because requestBroadcast(true) runs only when an id changes.
	 */
	public void stop() {
		requestBroadcast(false);
		
		StockService.RemoveHandler(handlerId);
		handlerId = -1;
	}

}
