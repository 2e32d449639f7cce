/*
 * Event types that each capture the current EventDispatcher when they are created and hand
 * themselves to it on publish. Because the dispatcher is captured at creation, an event created
 * before setInstance installs a different dispatcher is dropped by the old dispatcher's identity
 * check. SettingsEvent carries the settings booleans plus an optional flags array.
 */
package com.syronex.ui.common;

public abstract class UiEvent {
	private EventDispatcher dispatcher;

	/**
	 * The constructor is private, so only the nested event classes can extend UiEvent.
	 */
	private UiEvent(){
		dispatcher = EventDispatcher.getInstance();
	}

	public EventDispatcher getDispatcher() {
		return dispatcher;
	}

	public static class UiRefreshEvent extends UiEvent{
		public void publish() {
			EventDispatcher dispatcher = getDispatcher();
			// The dispatcher is null when none was registered at creation; publish then does
			// nothing.
			if (dispatcher != null) {
				dispatcher.dispatchUiRefresh(this);
			}
		}
	}

	public static class DataChangeEvent extends UiEvent{
		public void publish() {
			EventDispatcher dispatcher = getDispatcher();
			if (dispatcher != null) {
				dispatcher.dispatchDataChange(this);
			}
		}
	}

	public static class SettingsEvent extends UiEvent{
		private boolean allowBuy;
		private boolean allowSell;
		private boolean autoRefresh;
		private boolean notify;
		private boolean sound;
		private boolean vibrate;
		private boolean showMenu;
		private boolean flags[];
		public SettingsEvent(boolean showmenu,boolean buy,boolean sell,boolean rfs,boolean notify,boolean sound,boolean vibrate) {
			this.showMenu = showmenu;
			this.allowBuy = buy;
			this.allowSell = sell;
			this.autoRefresh = rfs;
			this.notify = notify;
			this.sound = sound;
			this.vibrate = vibrate;
		}

		public void setFlags(boolean flags[]) {
			// The array is stored by reference, so later changes by the caller show through
			// getFlags.
			this.flags = flags;
		}

		public boolean getShowMenu() {
			return showMenu;
		}
		
		public boolean getAllowBuy() {
			return allowBuy;
		}

		public boolean getAllowSell() {
			return allowSell;
		}

		public boolean getAutoRefresh() {
			return autoRefresh;
		}

		public boolean getNotify() {
			return notify;
		}

		public boolean getSound() {
			return sound;
		}

		public boolean[] getFlags() {
			return flags;
		}


		public void publish() {
			EventDispatcher dispatcher = getDispatcher();
			if (dispatcher != null) {
				dispatcher.dispatchSettings(this);
			}
		}

	}
}
