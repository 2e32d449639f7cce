/*
 * Extends VponBanner to report its drawn size once to a registered SizeCallback and to swallow key
 * events. Only the AttributeSet-only constructor starts an auto-refreshing ad load itself.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponAdSize;
import com.vpon.ads.VponBanner;

public class AdVponBanner extends VponBanner {
	public AdVponBanner(Context context) {
		super(context, null);
	}

	/**
	 * Layout inflation calls this form, so a banner declared in XML starts loading an
	 * auto-refreshing ad without further calls; the other constructors leave loading to the
	 * caller.
	 */
	public AdVponBanner(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		VponAdRequest.Builder builder = new VponAdRequest
				.Builder();
		builder.setAutoRefresh(true);
		loadAd(builder.build());
	}

	public AdVponBanner(Context context, AttributeSet paramAttributeSet, int defStyleInt) {
		super(context, paramAttributeSet);
	}

	public AdVponBanner(Context paramContext, String paramString, VponAdSize paramVponAdSize) {
		super(paramContext, paramString, paramVponAdSize);
	}

	/**
	 * Reporting after super.dispatchDraw means getWidth and getHeight reflect layout; later draws
	 * stay silent until setCallBack is called again.
	 */
	public void dispatchDraw(Canvas paramCanvas) {
		super.dispatchDraw(paramCanvas);
		// report the size once after a callback has been set
		if ((sizeCallback != null) && (sizeNotified)) {
			sizeCallback.onSizeReady(getWidth(), getHeight());
			sizeNotified = false;
		}
	}

	/**
	 * Returning false without calling super keeps key events from reaching the banner's children.
	 */
	public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
		return false;
	}

	public void setCallBack(SizeCallback callback) {
		sizeNotified = true;
		sizeCallback = callback;
	}

	private SizeCallback sizeCallback;
	private boolean sizeNotified;

	public static abstract interface SizeCallback {
		public abstract void onSizeReady(int width, int height);
	}
}
