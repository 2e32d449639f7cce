/*
 * Persists small groups of user settings in SharedPreferences. Each nested PrefStore subclass owns
 * one preferences file, keeps its values in fields and maps them to keys in readFrom and writeTo,
 * while load and save in the base class open the file and call those hooks. The static load
 * methods build a store and load it at once, so callers get filled fields, change them with
 * setters and must call save to persist them. Several defaults and the push-flag arrays depend on
 * the value AppInfo.getMaxRetryCount() returns.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.SparseArray;

import com.syronex.config.AppInfo;

import java.io.File;

public class Settings2
{
	/**
	 * Prefix of every preferences file name; load and save join it to the store's fileName with a
	 * backslash.
	 */
	private static String settingsDir = "system_setting";
	
	private static String loginFileName = "login.dat";
	private static String telPhoneOrderFileName = "tel_phone_order.dat";
	private static String publicOrderFileName = "public_order.dat";
	private static String batteryWarningFileName = "battery_warning.dat";
	private static String pushNotifyFileName = "push_notify_setting.dat";
	private static String stockGuidePageFileName = "stock_guide_page.dat";
	private static String addStkGroupMenuFileName = "addstk_group_menu.dat";

	/**
	 * Returned as is by getPageSizes, so a caller writing into the array changes the sizes every
	 * other caller sees.
	 */
	private static final int[] pageSizes =
	{ 8, 10, 15, 20 };
	
	public static int[] getPageSizes()
	{
		return pageSizes;
	}
	
	/**
	 * Each load method below follows one pattern: construct the store, read its file, then return
	 * it.
	 */
	public static LoginSetting loadLogin(Context context)
	{
		LoginSetting setting = new LoginSetting(context);
		setting.load();
		return setting;
	}
	
	public static DialPhoneSetting loadTelPhoneOrder(Context context)
	{
		DialPhoneSetting setting = new DialPhoneSetting(context);
		setting.load();
		return setting;
	}

	public static OrderSetting loadPublicOrder(Context context)
	{
		OrderSetting setting = new OrderSetting(context);
		setting.load();
		return setting;
	}

	public static NotifySetting loadBatteryWarning(Context context)
	{
		NotifySetting setting = new NotifySetting(context);
		setting.load();
		return setting;
	}
	
	public static PushSetting loadPushNotify(Context context)
	{
		PushSetting setting = new PushSetting(context);
		setting.load();
		return setting;
	}
	
	public static FlagSetting loadStockGuide(Context context)
	{
		FlagSetting setting = new FlagSetting(context);
		setting.load();
		return setting;
	}
	
	public static AddStkGroupMenuSetting loadAddStkGroupMenu(Context context)
	{
		AddStkGroupMenuSetting setting = new AddStkGroupMenuSetting(context);
		setting.load();
		return setting;
	}
	
	/**
	 * Base for one preferences file. Subclasses touch storage only through the two hooks and must
	 * use the same keys in both, or a saved value is not found on the next load.
	 */
	public static abstract class PrefStore
	{
		private String fileName;
		private Context context;

		protected abstract void writeTo(Editor editor);

		protected abstract void readFrom(SharedPreferences sp);

		protected PrefStore(String fileName, Context context)
		{
			this.fileName = fileName;
			this.context = context;
		}

		/**
		 * Synchronized on the store, so a load and a save of the same instance do not interleave;
		 * with a null context nothing is read and the fields keep their constructor defaults.
		 */
		protected synchronized void load()
		{
			File dir = new File(Settings2.settingsDir);
			dir.mkdir();
			String file = Settings2.settingsDir + "\\" + fileName;
			if(context != null)
			{
				SharedPreferences sp = context.getSharedPreferences(file,
					Context.MODE_PRIVATE);
				readFrom(sp);
			}
		}

		/**
		 * commit writes before returning and its result is not checked; with a null context
		 * nothing is written.
		 */
		public synchronized void save()
		{
			File dir = new File(Settings2.settingsDir);
			dir.mkdir();
			String file = Settings2.settingsDir + "\\" + fileName;
			if(context != null)
			{
				SharedPreferences sp = context.getSharedPreferences(file,
					Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				writeTo(editor);
				editor.commit();
			}
		}
	}
	
	public static class LoginSetting extends PrefStore
	{
		private boolean rememberPassword; 
		
		private LoginSetting(Context context)
		{
			super(loginFileName, context);
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			// A missing key reads as true.
			rememberPassword = sp.getBoolean("isRemberPW", true);
		}

		@Override
		protected void writeTo(Editor editor)
		{
			editor.putBoolean("isRemberPW", rememberPassword);
		}
		
		public void setRememberPassword(boolean rememberPassword)
		{
			this.rememberPassword = rememberPassword;
		}

		public boolean getRememberPassword()
		{
			return rememberPassword;		
		} 
	}

	public static class DialPhoneSetting extends PrefStore
	{
		/**
		 * Stored as an int and narrowed back to byte on load.
		 */
		private byte dialIndex;
		/**
		 * Always three slots, keyed "phoheNumber_0" to "phoheNumber_2" as spelled; a missing key
		 * reads as an empty string.
		 */
		private String[] phoneNumbers;
		
		private DialPhoneSetting(Context context)
		{
			super(telPhoneOrderFileName, context);
			phoneNumbers = new String[3];
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			dialIndex = (byte) sp.getInt("dialIndex", 0);
			for(int i = 0; i < phoneNumbers.length; i++)
			{
				String key = String.format("%s_%d", "phoheNumber", i);
				phoneNumbers[i] = sp.getString(key, "");
			}
		}

		@Override
		protected void writeTo(Editor editor)
		{
			for(int i = 0; i < phoneNumbers.length; i++)
			{
				String key = String.format("%s_%d", "phoheNumber", i);
				editor.putString(key, phoneNumbers[i]);
			}
			editor.putInt("dialIndex", dialIndex);
		}

		public byte getDialIndex()
		{
			return dialIndex;
		}

		public void setDialIndex(byte dialIndex)
		{
			this.dialIndex = dialIndex;
		}

		/**
		 * Returns the live array, so changes made through it are what save writes.
		 */
		public String[] getPhoneNumbers()
		{
			return phoneNumbers;
		}

		/**
		 * An index of three or more is ignored.
		 */
		public void setPhoneNumber(int index, String phoneNumber)
		{
			if(index < phoneNumbers.length)
				phoneNumbers[index] = phoneNumber;
		}
	}

	public static class OrderSetting extends PrefStore
	{
		public static int ORDER_NONE = 0;
		public static int ORDER_ASC = 1;
		public static int ORDER_DESC = 2;
		
		private int brokerOrder;
		private int futureOptionOrder;
		
		protected OrderSetting(Context context)
		{
			super(publicOrderFileName, context);
			// ORDER_NONE until load runs; a missing key also reads as ORDER_NONE.
			brokerOrder = futureOptionOrder = ORDER_NONE;
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			brokerOrder = sp.getInt("mIntBrokerOrderSetting", ORDER_NONE);
			futureOptionOrder = sp.getInt("mIntFutrueOptionOrderSetting", ORDER_NONE);
		}

		@Override
		protected void writeTo(Editor editor)
		{
			editor.putInt("mIntBrokerOrderSetting", brokerOrder);
			editor.putInt("mIntFutrueOptionOrderSetting", futureOptionOrder);
		}
		
		public void setBrokerOrder(int brokerOrder)
		{
			this.brokerOrder = brokerOrder;
		}

		public void setFutureOptionOrder(int futureOptionOrder)
		{
			this.futureOptionOrder = futureOptionOrder;
		}

		public int getBrokerOrder()
		{
			return brokerOrder;
		}

		public int getFutureOptionOrder()
		{
			return futureOptionOrder;
		}
	}

	public static class NotifySetting extends PrefStore
	{
		private boolean enabled;
		
		protected NotifySetting(Context context)
		{
			super(batteryWarningFileName, context);
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			// A missing key reads as true.
			enabled = sp.getBoolean("Notify", true);
		}

		@Override
		protected void writeTo(Editor editor)
		{
			editor.putBoolean("Notify", enabled);
		}

		public boolean getEnabled()
		{
			return enabled;
		}

		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}
	}

	public static class PushSetting extends PrefStore
	{
		private boolean offLinePush; 
		private boolean newsWarning; 
		private boolean stockWarning; 
		private boolean systemNotification; 
		private boolean pushNotification; 
		private boolean aiRecommending;
		/**
		 * Only one flag array is used: darenFlags when AppInfo.getMaxRetryCount() returns 22,
		 * justinFlags when it returns 23; for any other value both stay null.
		 */
		private boolean[] darenFlags;
		private final int darenCount;
		private boolean[] justinFlags;
        private final int justinCount;

		protected PushSetting(Context context)
		{
			super(pushNotifyFileName, context);
			darenFlags = null;
			darenCount = 8;
			justinFlags = null;
            justinCount = 8;
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			offLinePush = sp.getBoolean("OffLinePushSetting", defaultOffLinePush());
			newsWarning = sp.getBoolean("NewsWarningSetting", defaultNewsWarning());
			stockWarning = sp.getBoolean("StockWarningSetting", defaultStockWarning());
			systemNotification = sp.getBoolean("SystemNotificationSetting", defaultSystemNotification());
			pushNotification = sp.getBoolean("PushNotificationSetting", defaultPushNotification());
			aiRecommending = sp.getBoolean("AIRecommendingSetting", defaultAiRecommending());
			// The stored count only decides whether flags are read; the array is always rebuilt
			// with darenCount (8) entries. Example: if five flags were saved, keys 0 to 4 return
			// as stored and 5 to 7 take defaultDarenFlag().
			if(AppInfo.getMaxRetryCount() == 22)
			{
				int count = sp.getInt("DarenSettingCount", darenCount);
				if(count > 0)
				{
					if(darenFlags == null || darenFlags.length != darenCount)
						darenFlags = new boolean[darenCount];
					for(int i = 0; i < darenCount; i++)
					{
						if(darenFlags.length > i)
						{
							darenFlags[i] = sp.getBoolean("DarenJSetting" + i, 
									defaultDarenFlag());
						}
					}
				}
			}
			if(AppInfo.getMaxRetryCount() == 23)
			{
				int count = sp.getInt("JustinSettingCount", justinCount);
				if(count > 0)
				{
					if(justinFlags == null || justinFlags.length != justinCount)
						justinFlags = new boolean[justinCount];
					for(int i = 0; i < justinCount; i++)
					{
						if(justinFlags.length > i)
						{
							// The justin flags also fall back to defaultDarenFlag().
							justinFlags[i] = sp.getBoolean("JustinJSetting" + i, 
									defaultDarenFlag());
						}
					}
				}
			}
		}

		@Override
		protected void writeTo(Editor editor)
		{
			editor.putBoolean("OffLinePushSetting", offLinePush);
			editor.putBoolean("NewsWarningSetting", newsWarning);
			editor.putBoolean("StockWarningSetting", stockWarning);
			editor.putBoolean("SystemNotificationSetting", systemNotification);
			editor.putBoolean("PushNotificationSetting", pushNotification);
			editor.putBoolean("AIRecommendingSetting", aiRecommending);
			if(AppInfo.getMaxRetryCount() == 22)
			{
				if(darenFlags != null)
				{
					// Saves the array's real length, which differs from darenCount when
					// setCurrentFlags was given another size.
					editor.putInt("DarenSettingCount", darenFlags.length);
					for (int i = 0; i < darenFlags.length; i++)
					{
						editor.putBoolean("DarenJSetting" + i, darenFlags[i]);
					}
				}
			}
			if(AppInfo.getMaxRetryCount() == 23)
			{
				if(justinFlags != null)
				{
					editor.putInt("JustinSettingCount", justinFlags.length);
					for (int i = 0; i < justinFlags.length; i++)
					{
						editor.putBoolean("JustinJSetting" + i, justinFlags[i]);
					}
				}
			}
		}

		/**
		 * Defaults for missing keys: the news, stock, push and AI switches start off under values
		 * 22 and 23 and on otherwise, offline push and system notification always start on, and
		 * the flag entries start on only under 22 and 23.
		 */
		public static boolean defaultOffLinePush()
		{
			return true;
		}
		public static boolean defaultNewsWarning()
		{
			return AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23;
		}
		public static boolean defaultStockWarning()
		{
			return AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23;
		}
		public static boolean defaultSystemNotification()
		{
		    return true;
		}
		public static boolean defaultPushNotification()
		{
			return AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23;
		}
		public static boolean defaultAiRecommending()
		{
			return AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23;
		}
		public static boolean defaultDarenFlag()
		{
			return AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23;
		}

		public boolean getOffLinePush()
		{
			return offLinePush;
		}

		public void setOffLinePush(boolean offLinePush)
		{
			this.offLinePush = offLinePush;
		}
		
		public boolean getNewsWarning()
		{
			return newsWarning;
		}

		public void setNewsWarning(boolean newsWarning)
		{
			this.newsWarning = newsWarning;
		}
		
		public boolean getStockWarning()
		{
			return stockWarning;
		}

		public void setStockWarning(boolean stockWarning)
		{
			this.stockWarning = stockWarning;
		}
		
		public boolean getSystemNotification()
		{
			return systemNotification;
		}

		public void setSystemNotification(boolean systemNotification)
		{
			this.systemNotification = systemNotification;
		}
		
		public boolean getPushNotification()
		{
			return pushNotification;
		}

		public void setPushNotification(boolean pushNotification)
		{
			this.pushNotification = pushNotification;
		}
		
		public boolean getAiRecommending()
		{
			return aiRecommending;
		}

		public void setAiRecommending(boolean aiRecommending)
		{
			this.aiRecommending = aiRecommending;
		}

		/**
		 * Returns darenFlags for 22 and justinFlags for any other value, null unless 23 was in
		 * effect at load; the array is returned live.
		 */
		public boolean[] getCurrentFlags()
		{
			if(AppInfo.getMaxRetryCount() == 22)
				return darenFlags;
			return justinFlags;
		}

		/**
		 * Keeps the caller's array itself; any value other than 22 stores it as justinFlags.
		 */
		public void setCurrentFlags(boolean[] flags)
		{
			if(AppInfo.getMaxRetryCount() == 22)
				darenFlags = flags;
			else
				justinFlags = flags;
		}
	}

	public static int getDefaultRowCount()
	{
		return 20;
	}
	
	public static class FlagSetting extends PrefStore
	{
		private SparseArray<Boolean> flags;
		
		protected FlagSetting(Context context)
		{
			super(stockGuidePageFileName, context);
			flags = new SparseArray<Boolean>();
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			// Each guide id is read under the class name ScreenClassRegistry gives for it,
			// defaulting to false.
			flags.clear();
			for (int i = 0; i < GuideTipRegistry.guideIds.length; i++)
			{
				int type = GuideTipRegistry.guideIds[i];
				boolean flag = sp.getBoolean(ScreenClassRegistry.getClassName(type), false);
				flags.append(type, flag);
			}
		}

		@Override
		protected void writeTo(Editor editor)
		{
			for (int i = 0; i < GuideTipRegistry.guideIds.length; i++)
			{	
				int type = GuideTipRegistry.guideIds[i];
				editor.putBoolean(ScreenClassRegistry.getClassName(type), getFlag(type));
			}
		}
		
		/**
		 * Ids that GuideTipRegistry.isGuideId rejects are dropped, so flags holds only guide ids.
		 */
		public void setFlag(int functionId, boolean flag)
		{
			if(!GuideTipRegistry.isGuideId(functionId))
				return;
			flags.put(functionId, flag);
		}
		/**
		 * The id must have been loaded or set first: SparseArray.get returns null for an absent
		 * key, and unboxing that throws NullPointerException. writeTo calls this for every guide
		 * id, so save depends on an earlier load.
		 */
		public boolean getFlag(int functionId)
		{
			return flags.get(functionId);
		}
	}
	
	public static class AddStkGroupMenuSetting extends PrefStore
	{
		private boolean enabled;
		
		protected AddStkGroupMenuSetting(Context context)
		{
			super(addStkGroupMenuFileName, context);
		}

		@Override
		protected void readFrom(SharedPreferences sp)
		{
			// A missing key reads as true.
			enabled = sp.getBoolean("IsEnableAddStkGroupMenu", true);
		}

		@Override
		protected void writeTo(Editor editor)
		{
			editor.putBoolean("IsEnableAddStkGroupMenu", enabled);
		}

		public boolean getEnabled()
		{
			return enabled;
		}

		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}
	}
}
