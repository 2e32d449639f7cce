/*
 * Routes UI events to a listener, but only through one process-wide current instance; the dispatch
 * methods of any other instance do nothing. Reading and writing the instance and each delivery all
 * lock the class, so listeners run while holding that lock and setting or clearing the instance
 * cannot interleave with a delivery.
 */
package com.syronex.ui.common;

public abstract class EventDispatcher {
	public static interface EventListener2 {
		void onUiRefresh(UiEvent.UiRefreshEvent event);
		void onDataChange(UiEvent.DataChangeEvent event);
		void onSettingsChanged(UiEvent.SettingsEvent event);
	}

	private EventListener2 listener;
	private static EventDispatcher instance;

	/** 設定目前唯一接收事件的 dispatcher，取代先前的設定 */
	static public void setInstance(EventDispatcher d) {
		synchronized (EventDispatcher.class) {
			instance = d;
		}
	}

	/** 若指定的 dispatcher 為目前的 dispatcher 則清除 */
	static public void clearInstance(EventDispatcher d) {
		synchronized (EventDispatcher.class) {
			// The identity check stops an old owner from clearing an instance that replaced it.
			if(instance == d) {
				instance = null;
			}
		}
	}

	public EventDispatcher(EventListener2 l) {
		listener = l;
	}

	static public EventDispatcher getInstance() {
		synchronized (EventDispatcher.class) {
			return instance;
		}
	}

	// dispatch methods
	public void dispatchUiRefresh(UiEvent.UiRefreshEvent msg) {
		synchronized (EventDispatcher.class) {
			// A replaced dispatcher silently drops events, so its listener stops receiving them as
			// soon as setInstance installs another one.
			if(this != instance) return;
			if (listener != null) listener.onUiRefresh(msg);
		}
	}
	public void dispatchDataChange(UiEvent.DataChangeEvent msg) {
		synchronized (EventDispatcher.class) {
			if(this != instance) return;
			if (listener != null) listener.onDataChange(msg);
		}
	}
	public void dispatchSettings(UiEvent.SettingsEvent msg) {
		synchronized (EventDispatcher.class) {
			if(this != instance) return;
	    if (listener != null) listener.onSettingsChanged(msg);
	    }
	}
}
