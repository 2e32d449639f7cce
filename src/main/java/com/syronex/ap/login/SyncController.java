/*
 * Runs a login/sync session as an ordered chain of tasks whose ids come from SyncRegistry,
 * starting each task only after the previous one reports finished. Task callbacks may arrive on
 * any thread; they are reposted to this controller's Handler and acted on only when their
 * getTaskId() equals the current generation, so callbacks from cancelled or ended sessions are
 * ignored. A task that ends unfinished sends control to handleTaskResult, which picks the next
 * task list from the session status and either restarts the session, schedules a delayed retry or
 * ends it. The session ends through finishSession, which shows a message and hands a copy of the
 * SyncState to the SyncListener.
 */
package com.syronex.ap.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syronex.kernel.accountservicedata.AS_READ_ACCOUNT_DATA;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.common.UiEvent;
import com.syronex.ui.etenwidget.GradientToast;

/**
 * Call start() to begin; stop() cancels tasks and drops the Handler, after which no further task
 * callback is acted on.
 */
public class SyncController implements Task.TaskListener {
	
	private SyncListener listener;
	private Context context;
	
	/**
	 * One slot per entry of taskIds, filled in order by runNextTask; a null slot marks a task not
	 * yet started.
	 */
	private Task tasks[];
	private int  taskIds[];
	private DeviceIdentity accountData;
	
	/**
	 * Shared with every task through init, so tasks write their outcome status here and
	 * handleTaskResult reads it back.
	 */
	private SyncState session;
	
	/**
	 * Consecutive STATUS_NETWORK_TIMEOUT results; the third in a row ends the session instead of
	 * restarting it.
	 */
	private int failCount = 0;
	
	private PopupFrame observer;
	
	/**
	 * Bumped on every session start and end; posted callbacks and tasks are matched against it to
	 * drop stale work.
	 */
	private int generation;
	/**
	 * Created in the constructor, so it is bound to the constructing thread's Looper and all task
	 * handling runs there.
	 */
	private Handler handler;
	
	/**
	 * Number of hibernation retries since start(); once it passes 7 no further retry or restart is
	 * made.
	 */
	private int retryCount = 0;
	/**
	 * True while a delayed startSession for server hibernation is outstanding, which suppresses
	 * the immediate restart in handleTaskResult.
	 */
	private boolean retryPending = false;
	
	/**
	 * The registry's task ids are read once here, so SyncRegistry.setTaskIds must be called before
	 * a controller is created.
	 */
	public SyncController(Context context, PopupFrame observer, SyncListener listener){
		this.context = context;
		this.session = null;
		this.observer = observer;
		this.listener = listener;
		this.generation = 0;
		this.handler = new Handler();
		
		update();
		loadTaskIds();
	}
	
	private void update(){
		if (observer != null)
			observer.hideContent();
	}
	
	private void loadTaskIds(){
		taskIds = SyncRegistry.getInstance().getTaskIds();
	}
	
	/**
	 * reset=false keeps the existing SyncState object for a restart; its status is still set back
	 * to STATUS_NEW.
	 */
	private void startSession(boolean reset){
		
		// Incrementing before cancelling makes callbacks already posted by the old tasks fail the
		// generation check.
		generation++;
		cancelTasks();
		
		if (session == null || reset)
			session = new SyncState();
		
		session.setStatus(SyncState.STATUS_NEW);
		update();
		
		// With no ids the slots are not reallocated, and runNextTask may find no free slot and end
		// the session at once.
		if (taskIds != null && taskIds.length >= 1)
			tasks = new Task[taskIds.length];
		
		this.runNextTask();
	}
	
	/**
	 * Builds fresh DeviceIdentity values from stored account data and always starts a brand-new
	 * session state.
	 */
	public void start() {
		Settings2.LoginSetting ls = Settings2.loadLogin(context);
		retryCount = 0;
		
		
		accountData = new DeviceIdentity();
		AS_READ_ACCOUNT_DATA data = new AS_READ_ACCOUNT_DATA(); 

		// Fills data from the stock service; a zero serial number leaves the identity's mac empty.
		StockService.ReadData(0,1,data);
		if(data.lSerialNumer != 0)
			accountData.setMac(String.valueOf(data.lSerialNumer));
		else
			accountData.setMac("");
		
		// The stored password goes into the identity only when the saved login settings have
		// remember-password on.
		if(ls.getRememberPassword()){
			accountData.setImsi(data.strPassword);
		}
		else{
			accountData.setImsi("");
		}
		startSession(true);
	}
	
	/**
	 * Copies the state so the listener gets a snapshot that later changes to the live session do
	 * not affect.
	 */
	private void finishSession(){
		if (session != null)
			SyncRegistry.getInstance().showLoginMessage(context, session.getStatus());
		
		SyncState state;
		if (session != null)
			state = session.copy();
		else
			state = null;
		if (listener != null)
			listener.onSessionEnd(this, state);
		
		// Invalidates any callback still in flight from this session's tasks.
		generation++;
	}
	
	private void reportError(int taskId, int status){
		if (listener != null)
			listener.onError(taskId, status);
	}
	
	
	
	/**
	 * Starts the task for the first empty slot, or ends the session as finished when every slot
	 * has been used; for ids {0,1} it runs task 0, then task 1 once task 0 finishes, then ends.
	 */
	private void runNextTask()
	{
		int i=-1;
		
		// first slot that has no task yet, -1 when all are used
		if (tasks != null)
			for (int n = 0; n<tasks.length; n++){
				if (tasks[n] == null){
					i = n;
					break;
				}
			}
		
		if (i >= 0){
			tasks[i] = SyncRegistry.getInstance().createTask(taskIds[i]);
			tasks[i].init(context, generation, taskIds[i], accountData, session, observer, this);
			
			session.setRetryLimit(taskIds[i]);
			tasks[i].start2();
			
		}
		else{
			// Reaching here means each listed task finished normally, so the session is marked a
			// success.
			if (session != null)
				session.setStatus(SyncState.STATUS_FINISHED);
			finishSession();
		}
	}
	
	/**
	 * Stops each started task and clears its slot so the next session begins from slot 0.
	 */
	private void cancelTasks() {
		
		if (tasks != null)
			for (int i=0; i<tasks.length; i++)
				if (tasks[i] != null) {
					tasks[i].stop();
					tasks[i] = null;
				}
	}
	
	/**
	 * Nulling the handler makes onTaskFinished, onTaskProgress and the retry path stop posting
	 * work.
	 */
	public void stop() {
		cancelTasks();
		update();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		handler = null;
	}
	
	/**
	 * May be called from a task's worker thread; handling is deferred to the Handler thread.
	 */
	@Override
	public void onTaskFinished(Task task){
		
		Runnable r = new FinishRunnable(task);
		if (handler != null)
			handler.post(r);
	}
	
	private class ErrorRunnable implements Runnable {
		private Task task;
		private int status;
		
		public ErrorRunnable(Task task, int status){
			this.task = task;
			this.status = status;
		}
		
		@Override
		public void run(){
			// Same generation filter as handleTaskFinished, applied before it runs.
			if (this.task.getTaskId() == generation)
				handleTaskError(task, status);
		}
	}
	
	private class FinishRunnable implements Runnable {
		
		private Task task;
		public FinishRunnable(Task task){
			this.task = task;
		}
		
		@Override
		public void run(){
			if (this.task.getTaskId() == generation)
				handleTaskFinished(task);
		}
	}
	
	/**
	 * Ignores tasks that are not in a current slot; a finished task advances the chain, an
	 * unfinished one is judged by handleTaskResult.
	 */
	private void handleTaskFinished(Task task){
		
		if (task.getTaskId() != generation)
			return;
		
		for (int i=0; i<tasks.length; i++){
			if (tasks[i] == task){
				if (task.isFinished()) {
					update();
					runNextTask();
				}
				else {
					handleTaskResult(task);
				}
				return;
			}
		}
	}
	
	/**
	 * Shows the error and reports it only if the task still belongs to the current session's
	 * slots; the session keeps running.
	 */
	private void handleTaskError(Task task, int status){
		
		if (task.getTaskId() != generation)
			return;
		
		for (int i=0; i<tasks.length; i++)
			if (tasks[i] == task) {
				SyncRegistry.getInstance().showLoginError(context, status);
				reportError(task.getTaskCode(), status);
				break;
			}
	}

	/**
	 * Chooses what follows an unfinished task: HAVE_UPDATE, USER_CANCEL and STOP_SERVICE end the
	 * session; otherwise the registry maps the task's code to a new id list, and an unknown code
	 * also ends it.
	 */
	private void handleTaskResult(Task task){
		int[] taskIds;
		
		if (this.session.getStatus() == SyncState.STATUS_HAVE_UPDATE || this.session.getStatus() == SyncState.STATUS_USER_CANCEL ||
			this.session.getStatus() == SyncState.STATUS_STOP_SERVICE)
			taskIds = null;
		else
			taskIds = SyncRegistry.getInstance().getTaskIdsFor(task.getTaskCode());
			
		// The new list replaces taskIds, so the next startSession sizes its slots from it; e.g. a
		// REGISTER task code yields {ID_REGISTER}.
		if (taskIds != null){
			this.taskIds = taskIds;
			// a flow starting with authentication gets fresh account data
			if (this.taskIds.length > 0 && this.taskIds[0] == SyncRegistry.ID_AUTHENTICATE)
				accountData = new DeviceIdentity();
			
			// When the identity is not enabled, retryPending keeps whatever value it had from an
			// earlier result.
			if (this.accountData.isEnabled()) {
				
				// server hibernation: retry after a delay
				if(session.getStatus() == SyncState.STATUS_SERVER_HIBERNATION)
				{
					retryPending = true;
					retryCount++;
					// Up to 7 delayed restarts, each 10 seconds after the hibernation result; the
					// 8th sets retryPending back to false below and the session ends.
					if (handler != null && retryCount <= 7)
					handler.postDelayed(new Runnable() 
					{
		    		    @Override
		    		    public void run() 
		    		    {
							startSession(false);
		    		    }
		    		}, (1000 * 10));
				}
				else{
					retryPending = false;
				}
				
				if (retryCount <= 7)
				{
					session.setPaused(false);
				}
				else
					retryPending = false;
				
			}
			
			// while a retry is pending only a progress notice is shown
			if(retryPending == false)
				SyncRegistry.getInstance().showLoginMessage(context, session.getStatus());
			else
				GradientToast.makeMessageNoIcon(context, "帳號申請同步處理中!", Toast.LENGTH_LONG).show();
			
			// Example: three timeouts in a row give failCount 3, so the next branch calls
			// finishSession rather than restarting.
			if (session.getStatus() == SyncState.STATUS_NETWORK_TIMEOUT)
				failCount++;
			else
				failCount = 0;

			// With no retry pending the session restarts at once with the new task list, keeping
			// the same SyncState object.
			if (!retryPending){
				if (failCount < 3 && retryCount <= 7)
					startSession(false);
				else{
					finishSession();
					(new UiEvent.DataChangeEvent()).publish();
				}
			}
				
		} 
		else{
			finishSession();
		}
	}
	
	/**
	 * Forwards to the last non-null slot, which is the most recently started task because slots
	 * fill in order.
	 */
	public void dispatchMessage(Message message) {
		if (tasks != null){
			// Only the first non-null slot from the end receives the message.
			for (int i=tasks.length-1; i>=0; i--)
				if (tasks[i] != null){
					tasks[i].dispatchMessage(message);
					break;
				}
		}
	}
	
	/**
	 * Handled as an error report: the status is shown and passed to onError once reposted to the
	 * Handler thread.
	 */
	@Override
	public void onTaskProgress(Task task, int status) {
		
		Runnable r = new ErrorRunnable(task, status);
		if (handler != null)
			handler.post(r);
	}
	
	/**
	 * Receives the session outcome and per-task errors; both are called on the controller's
	 * Handler thread.
	 */
	public static interface SyncListener {

		public abstract void onSessionEnd(SyncController controller, SyncState state);
		
		public abstract void onError(int taskCode, int status);
	}
}
