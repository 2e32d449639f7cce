/*
 * Holds the process-wide list of login task ids and maps ids to task objects, to follow-up task
 * lists and to toast messages. SyncController reads the list when constructed and again, through
 * getTaskIdsFor, after each unfinished task.
 */
package com.syronex.ap.login;

import android.content.Context;
import android.widget.Toast;

import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.etenwidget.GradientToast;

public class SyncRegistry {

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static SyncRegistry instance = new SyncRegistry();
	
	public static final int ID_NET_CHECK = 0;
	public static final int ID_AUTHENTICATE = 1;
	public static final int ID_REGISTER = 2;
	
	/**
	 * Stays null until setTaskIds is called; both getTaskIds and getTaskIdsFor then return null.
	 */
	private int[] taskIds;
	
	private SyncRegistry(){
		
	}
	
	public static SyncRegistry getInstance(){
		return instance;
	}
	
	public void setTaskIds(int[] ids){
		this.taskIds = ids;
	}
	
	int[] getTaskIds(){
		return this.taskIds;
	}
	
	/**
	 * AUTHENTICATE and NET_CHECK rerun the configured list, REGISTER runs alone, and any other
	 * code gives null, which ends the session.
	 */
	int[] getTaskIdsFor(int taskId){
		switch(taskId){
		case ID_AUTHENTICATE:
			return taskIds;
		case ID_REGISTER:
			return new int[]{ID_REGISTER};
		case ID_NET_CHECK:
			return taskIds;
		}
		
		return null;
	}
	
	/**
	 * Returns null for any id other than the three constants.
	 */
	Task createTask(int taskId){
		
		switch(taskId){
		case ID_NET_CHECK:
			return new NetworkCheckTask();
		case ID_AUTHENTICATE:
			return new LoginFlow();
		case ID_REGISTER:
			return new LoginPage();
		}
		return null;
	}
	
	/**
	 * Only statuses 0 and 14 produce a toast; every other status is silent.
	 */
	void showLoginError(Context context, int status){
		String msg = null;
		
		switch(status) {
		case 0:
			msg = "網路未連線";
			break;
		case 14:
			msg = "輸入的帳號密碼不合法";
			break;
		}
		
		if (msg != null){
			GradientToast.makeMessageNoIcon(context, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Statuses 1001 to 1999 are shifted to a zero-based index into the server's account messages,
	 * e.g. 1003 (server hibernation) looks up index 2.
	 */
	public void showLoginMessage(Context context, int status){
		String msg = null;
		
		if (status >= 1001 && status <= 1999) {
			msg = ServerConfigLoader.getAccountErrorMessage(context, status - 1001);
		}
		else
			switch(status) {
			case SyncState.STATUS_FINISHED:
				msg = "登入成功";
				break;
				
			case SyncState.STATUS_USER_CANCEL:
				msg = "登入取消";
				break;
				
			case 2: // MemberID not found
				msg = "找不到註冊帳號";
				break;
				
			case 9001: // Login failed
				msg = "登入失敗";
				break;
				
			case 6:
				msg = "網路未連線";
				break;
				
			case SyncState.STATUS_NETWORK_TIMEOUT:
				msg = "連線逾時";
				break;
				
			}
		
		// A null context or a status with no message shows nothing.
		if (msg != null && context != null){
			GradientToast.makeMessageNoIcon(context, msg, Toast.LENGTH_LONG).show();
		}
		
	}

}
