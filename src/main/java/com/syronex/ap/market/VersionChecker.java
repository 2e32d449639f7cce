/*
 * Checks for a newer app version by downloading an XML version file over FTP and comparing it with
 * the installed version code, returning a numeric result code. check() runs checkVersion on a new
 * thread and sends that code to the Handler as the message's what value. SharedPreferences store
 * the last check time and a per-day download count, which limit how often the file is fetched. On
 * the first check of a new day on SDK levels above 28 it also sends the Android ID to the
 * UpdateRegData service, and onResult records a successful reply.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.syronex.config.AppInfo;
import com.syronex.ap.login.AccountQueryTask;
import com.syronex.ap.login.ApiResponse;
import com.syronex.ap.login.LoginFlow;
import com.syronex.ap.login.TaskNode;
import com.syronex.ap.login.UserProfile;
import com.syronex.ui.common.AdIdReader;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.FtpClient;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.stockpage.PlanUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionChecker implements AccountQueryTask.QueryCallback {
		
	protected Context context= null;
	protected FtpClient ftpClient;
	protected int  versionCode=-1;
	protected int  newVersion=-1;
	protected int  updateLevel=-1;
	protected String versionName = null;
	protected String versionDate = null;
	protected int expiryDate = 0;
	protected boolean appFound = false;
	protected boolean versionFound = false;
	protected boolean needsUpdate = false;
	private SharedPreferences prefs = null;
	private int updateCount = 0;
	private boolean checkSsaid = false;
	protected String versionFileName = "apkversion.xml";
	/**
	 * Static, so values read from ADInfo are visible through getBannerFrequency to every caller.
	 */
	private static int bannerFrequency;
	private Handler handler = null;
	private AccountQueryTask queryTask;
	/**
	 * Also static; keeps 10000 until an ADInfo element supplies a value.
	 */
	private static int interstitialTime = 10000;
	
	public VersionChecker(Context context, Handler handler) {
		
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Zero-pads to two digits, e.g. 7 becomes "07", so the timestamp below has a fixed width.
	 */
	public String twoDigits(int n) {
		return (n<10) ? "0"+String.valueOf(n) : String.valueOf(n);
	}

	public String getVersionName(){
		return versionName;
	}
	
	public static int getBannerFrequency() {
		return bannerFrequency;
	}
	
	/**
	 * The checkVersion result goes straight into the message's what field.
	 */
	private Runnable checkRunnable = new Runnable(){

		@Override
		public void run() {

			int version = checkVersion();
			if(handler != null)
				handler.sendMessage(handler.obtainMessage(version));
		}
		
	};
	
	/**
	 * Each call starts a new thread, so overlapping calls run checks in parallel.
	 */
	public void check(){
		
		new Thread(checkRunnable).start();
	}

	// Result codes: 2100 error, 2101 ok, 2102/2105 optional update,
	// 2103/2104 forced update
	public int checkVersion() {
		
		XmlPullParserFactory	factory = null;
		XmlPullParser			parser;
		long uploadTimer=0;
		long downloadTimer=0;
		long timeDiff=0;
		
		// Returns 2100 on any failure; other results also persist the check time and count.
		if(context == null) return 2100;
		prefs = context.getSharedPreferences("VersionCheck", Context.MODE_PRIVATE);
		
		Calendar	cal		= Calendar.getInstance();
		
		// Builds a yyyyMMddHHmm number so plain subtraction compares timestamps.
		String	today =  String.valueOf(cal.get(Calendar.YEAR))+
				
				twoDigits(cal.get(Calendar.MONTH)+1)+
				
				twoDigits(cal.get(Calendar.DAY_OF_MONTH))+
				
				twoDigits(cal.get(Calendar.HOUR_OF_DAY))+
				
				twoDigits(cal.get(Calendar.MINUTE));
		
		uploadTimer = Long.valueOf(today);
		// With no stored time the default is far in the past, so the first check always takes the
		// new-day path.
		downloadTimer = prefs.getLong("VersionUpdateTime", Long.valueOf("100000000000"));
		
		updateCount=prefs.getInt("VersionUpdateCount", 0);
		// SSAID registration is only checked above Android P
		if(Build.VERSION.SDK_INT > 28){
			checkSsaid = prefs.getBoolean("IsCheckSSAID", false);
		}else{ 
			checkSsaid = true;
		}
			
		// timestamps are yyyyMMddHHmm: a difference below 10000 means the same day
		if ((uploadTimer-downloadTimer)<10000&&checkSsaid) {
			// Converts HHmm to minutes since midnight, e.g. stored ...0930 gives 570 and now
			// ...1245 gives 765, a difference of 195.
			int outTimer = (int)(downloadTimer%10000/100*60+downloadTimer%100);
			int sstTimer = (int)(uploadTimer%10000/100*60+uploadTimer%100);
			timeDiff=sstTimer-outTimer;
			// Within the same day the file is fetched again only after 180 minutes, and at most 3
			// times per day.
			if (timeDiff>=180){
				if(updateCount<3){
					needsUpdate=true;
					updateCount++;
				}
				else{
					AppLog.logDebug("ChkVersion", "UPDATE_MSG_OK no needs to FTP");	 
					needsUpdate=false;//no need to download apkversion.xml
				}
			}
			else{
				AppLog.logDebug("ChkVersion", "UPDATE_MSG_OK no needs to FTP");	
				needsUpdate=false; // no need to download apkversion.xml
			}
		}
		else {
			// A new day resets the count and always downloads.
			needsUpdate=true;
			updateCount=0;
			if(Build.VERSION.SDK_INT > 28){
				//call UpdateRegData register is needed
				sendUpdateRegistration((byte) 6);
				checkSsaid = true;
			}
		}
		// The file is kept here; when no download is needed the copy from an earlier run is
		// parsed.
		String fullPath="data/data/"+context.getPackageName()+"/files/version";
		new File(fullPath).mkdir();
		
		boolean failed=true;
		if(needsUpdate){
			try {
				ftpClient = new FtpClient();
				// A false return from connect is treated like an IOException.
				failed=!ftpClient.connect(new ResourceHelper(context).getString("Version_FTP_Server"), 21, "FTP_USER", "FTP_PASSWORD");
			} catch (IOException e) {
				failed=true;
				e.printStackTrace();
			}
		}
		
		// Connection failure only matters when a download was planned.
		if(failed && needsUpdate){
			AppLog.logDebug("ChkVersion", "UPDATE_MSG_ERROR");
			return 2100;
		}
		
		try {

			if(needsUpdate){
				ftpClient.setBinaryMode();
				// Non-premium users read the file from the testversion directory instead of
				// version.
				if(PlanUtil.isNotPremium()){
					ftpClient.changeDirectory("testversion");
				}
				else{
					ftpClient.changeDirectory("version");
				}
				ftpClient.downloadFile(versionFileName, "data/data/"+context.getPackageName()+"/files/version/"+versionFileName);
				ftpClient.quit();
				AppLog.logDebug("ChkVersion", "Download version file success");	
			}
			
			
			// The installed version code is what newVersion must exceed.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			appFound = false;
			
			
			try {
				factory = XmlPullParserFactory.newInstance();
				parser = factory.newPullParser();
				// If no earlier download exists this throws and the method returns 2100.
				parser.setInput(new FileReader(fullPath+"/"+versionFileName));
				
				// Reads attributes by position, so the XML attribute order is part of the file
				// format.
				while(parser.getEventType()!=XmlPullParser.END_DOCUMENT) {
					if(parser.getEventType() == XmlPullParser.START_TAG) {
						if(parser.getName().equals(context.getPackageName())) appFound = true;
						if(parser.getName().equals("VerInfo") && appFound) {
							// VerInfo is read only inside the element named after this app's
							// package.
							newVersion = Integer.valueOf(parser.getAttributeValue(0));
							versionName = String.valueOf(parser.getAttributeValue(1));
							updateLevel = Integer.valueOf(parser.getAttributeValue(2));
							versionDate = String.valueOf(parser.getAttributeValue(3));
							expiryDate = Integer.valueOf(parser.getAttributeValue(4));
							Log.d("ChkVersion", "newVersion/versionName/updateLevel/versionDate/expiryDate"+
									newVersion+"/"+versionName+"/"+updateLevel+"/"+versionDate+"/"+expiryDate);
							versionFound = true;
						}
						// ADInfo is read only after a VerInfo for this package has been seen.
						if(parser.getName().equals("ADInfo") && appFound && versionFound) {
							bannerFrequency = Integer.valueOf(parser.getAttributeValue(0));
							interstitialTime = Integer.valueOf(parser.getAttributeValue(1));
							Log.d("ChkVersion", "BannerFrequency:"+bannerFrequency);
							Log.d("ChkVersion", "InterstitialTime:"+interstitialTime);
						}
					} else if(parser.getEventType() == XmlPullParser.END_TAG) {	
						// Parsing stops at the end of this package's element, so later entries are
						// ignored.
						if(parser.getName().equals(context.getPackageName())) break;
					}
					parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.logDebug("ChkVersion", "XmlParser FAIL");
				return 2100;
			}
			
			// expiryDate is compared with today's yyyyMMdd (the timestamp divided by 10000); the
			// update is offered only before that date.
			if(newVersion > versionCode && expiryDate >(uploadTimer/10000)) {
				if(updateLevel == 1) {
					AppLog.logDebug("ChkVersion", "UPDATE_LEVEL_USER_DECIDE");
					prefs.edit().putLong("VersionUpdateTime", uploadTimer).commit();
					prefs.edit().putInt("VersionUpdateCount", updateCount).commit();
					// 2102 when this is the first check of a new day, 2105 for a repeat the same
					// day.
					return (uploadTimer-downloadTimer)>=10000 ? 2102 : 2105;
				} else if(updateLevel == 2) {
					AppLog.logDebug("ChkVersion", "UPDATE_LEVEL_FORCE_UPDATE");
					prefs.edit().putLong("VersionUpdateTime", uploadTimer).commit();
					prefs.edit().putInt("VersionUpdateCount", updateCount).commit();
					return 2103;
				} else if(updateLevel == 3) {
					AppLog.logDebug("ChkVersion", "UPDATE_LEVEL_FORCE_UPDATE_AH");
					prefs.edit().putLong("VersionUpdateTime", uploadTimer).commit();
					prefs.edit().putInt("VersionUpdateCount", updateCount).commit();
					return 2104;
				}
			}

		}catch(Exception e) {
			e.printStackTrace();
			AppLog.logDebug("ChkVersion", "Download version file fail");	
			return 2100;
		}
		
		// Reached when no newer unexpired version exists or the level is not 1, 2 or 3.
		AppLog.logDebug("ChkVersion", "UPDATE_MSG_OK");
		prefs.edit().putLong("VersionUpdateTime", uploadTimer).commit();
		prefs.edit().putInt("VersionUpdateCount", updateCount).commit();
		return 2101; 
	}

	// sends the Android ID to the UpdateRegData service
	private void sendUpdateRegistration(byte state){
		// Builds a profile for the given state and starts an AccountQueryTask; the reply arrives
		// in onResult.
		ServerConfigLoader.loadEndpoints(context, context.getApplicationContext(), false);
		ServerConfigLoader.ServerConfig serverConfig = ServerConfigLoader.getServerConfig();

		// Stays empty if reading the Android ID is refused.
		String androidID = "";
		try{
			androidID =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch(SecurityException e){
		}

		// Only one query is kept; a pending one is cancelled before the new one starts.
		if (queryTask != null)
			queryTask.cancel(true);
	
		queryTask = new AccountQueryTask(this);
	
		// The service path and Android ID are set only for state 6; other states start the query
		// with the profile as created.
		UserProfile userProfile = LoginFlow.create(state);
		if(userProfile!=null){
			if(state == 6){//if UpdateRegData
				userProfile.initialize(null, state, AppInfo.getMaxRetryCount(), serverConfig.remoteIp, "/Atom/UpdateRegData.asp", androidID);
			}

			// getAdId declares InterruptedException and may wait; reached through check(), it runs
			// on the check thread.
			if (userProfile.getToken()==null){
				AdIdReader mTask = new AdIdReader(context);
				try {
					userProfile.setToken(mTask.getAdId());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A missing nickname is filled with the device id from AppUtil.
			if(userProfile.getNickname()==null){
				String mIMEI = AppUtil.getDeviceId2(context);
				userProfile.setNickname(mIMEI);
			}

			queryTask.startQuery(userProfile);
		}
	}
	/**
	 * Returns early when the response has no value.
	 */
	@Override
	public void onResult(AccountQueryTask task, TaskNode node, ApiResponse response) {
	
		byte responseType = response.getCode();
	
		String resultValue = response.getValue();
		if(resultValue == null){
			return;
		}
	
		// For UpdateRegData, "0" stores IsCheckSSAID so later same-day checks above SDK 28 may
		// skip the download; "1" only logs.
		if(responseType == 6){
			if(resultValue.compareTo("1")==0){
				Log.d("UpdateRegData", "update failure!");
			}
			else if(resultValue.compareTo("0")==0){
				prefs.edit().putBoolean("IsCheckSSAID", checkSsaid).commit();
				Log.d("UpdateRegData", "update sucesses!");
			}
		}
	}
}
