package com.syronex.kernel.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.syronex.kernel.stockservice.CommonDefine;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Message pump with timers. It runs either on its own Timer thread or, via a Handler, on the
 * thread that called Create. The message queue is guarded by the shared data lock; the timer list
 * is guarded by its own monitor.
 */
public class ThreadMessageQueue {
	private static Vector<ThreadMessageQueue> allQueues = new Vector<ThreadMessageQueue>();
	private static Timer sharedTimer;
	private Thread workerThread = null;

	private Timer ownTimer = null;
	protected boolean m_bRun = false;
	private boolean created = false;
	private boolean closed = false;

	private Vector<MessageItem.NODE> messageQueue = new Vector<MessageItem.NODE>(
			32, 16);
	private Vector<TimerEntry> timers = new Vector<TimerEntry>(4, 2);
	private int period = 100;

	private Context context = null;
	private MessageHandler handler = null;

	private boolean paused = false;

	private void clearQueues() {
		synchronized (BaseDataClient.getDataLock()) {
			messageQueue.clear();
		}
		synchronized (timers) {
			timers.clear();
		}
	}

	private class MessageHandler extends Handler {
		private ThreadMessageQueue owner;

		public MessageHandler(ThreadMessageQueue owner) {
			this.owner = owner;
		}

		public void handleMessage(Message msg) {
			// 1001 is the code MessagePumpTask posts. Handling it runs the pump on this handler's
			// thread.
			if (msg.what == 1001) {
				if (!owner.closed && m_bRun)
					owner.dispatch();
			}
			super.handleMessage(msg);
		}
	}

	public static class SystemTime implements Cloneable {
		public final int year;
		public final int month;
		public final int monthDay;
		public final int hour;
		public final int minute;
		public final int second;

		/**
		 * use the local time instead of input date.
		 */
		public SystemTime() {
			Time time = new Time();
			time.setToNow();
			year = time.year;
			// Time.month counts from 0, so this is 1 to 12; January gives 1.
			month = time.month + 1;
			monthDay = time.monthDay;
			hour = time.hour;
			minute = time.minute;
			second = time.second;
		}

		public SystemTime(int year, int month, int monthDay, int hour,
				int minute, int second) {
			this.year = year;
			this.month = month;
			this.monthDay = monthDay;
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		}

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	private void dispatch() {
		processMessages();
		processTimers();
	}

	/**
	 * Polls every 1 ms until the first ThreadPumpTask run sets created. There is no timeout.
	 */
	public void WaitCreateSuccess() {
		while (!created) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		return;
	}

	protected void onProcessMessageBefore(int queueCount) {
		return;
	}

	private void processMessages() {
		onProcessMessageBefore(messageQueue.size());

		while (m_bRun) {
			MessageItem.NODE msg = null;
			if (messageQueue.isEmpty()) {
				break;
			}
			// The message is only read under the lock, not removed. It stays at the head while the
			// handler runs outside the lock.
			synchronized (BaseDataClient.getDataLock()) {
				if (!messageQueue.isEmpty()) {
					msg = messageQueue.get(0);
				}
			}
			if (msg != null) {

				if (!closed) {
					OnProcessMessage(msg.messageID, msg.lParam, msg.objParam);
				}
				// Set after removal. A waiting SendMessage caller frees a sent message itself, so
				// the pump frees only posted ones.
				boolean waited = msg.bWaitProcessEnd;
				synchronized (BaseDataClient.getDataLock()) {
					if (!messageQueue.isEmpty()) {
						messageQueue.remove(0);
					}
				}
				msg.bProcessEnd = true;
				if (waited == false) {
					OnReleaseObject(msg.messageID, msg.lParam, msg.objParam);
					msg.objParam = null;
					MessageItem.Release(msg);
				}
			}
		}
	}

	private void processTimers() {
		long now = System.currentTimeMillis();
		TimerEntry[] local;

		synchronized (timers) {
			if (timers != null) {
				// The timers are copied to an array so OnTimer can call SetTimer or KillTimer
				// without changing the list being walked. Slots left unfilled when m_bRun drops
				// stay null and are skipped.
				local = new TimerEntry[timers.size()];
				Iterator<TimerEntry> iter = timers.iterator();
				int index = 0;
				while (m_bRun && iter.hasNext()) {
					local[index++] = iter.next();
				}
			} else {
				local = null;
			}
		}
		if (local != null) {
			for (TimerEntry e : local) {
				if (m_bRun && e != null) {
					// also fire when the clock has jumped far away from the last fire time
					if (((e.intervalMs + e.lastFiredMs) <= now)
							|| ((Math.abs(e.lastFiredMs - now)) >= e.intervalMs * 50)) {
						e.lastFiredMs = now;
						if (!closed)
							OnTimer(e.timerId, now);
					}
				}
				if (!m_bRun) {
					break;
				}
			}
		}
	}

	/**
	 * Queues the message and returns. Nothing is queued once the pump is closed.
	 */
	public void PostMessage(int messageID, long lParam, Object objParam) {
		if (!closed) {
			MessageItem.NODE msg = MessageItem.New();
			msg.messageID = messageID;
			msg.lParam = lParam;
			msg.objParam = objParam;
			msg.bWaitProcessEnd = false;
			synchronized (BaseDataClient.getDataLock()) // 与其他消息队列操作使用同一个锁对象
			{
				messageQueue.add(msg);
			}
		}

	}

	/**
	 * Blocks until the pump has handled the message, then releases it here. There is no timeout.
	 * Only the pump sets bProcessEnd, so calling this from the pump's own thread never returns.
	 */
	public void SendMessage(int messageID, long lParam, Object objParam) {
		if (!closed) {
			MessageItem.NODE msg = MessageItem.New();
			msg.messageID = messageID;
			msg.lParam = lParam;
			msg.objParam = objParam;
			msg.bWaitProcessEnd = true;
			synchronized (BaseDataClient.getDataLock()) // 与其他消息队列操作使用同一个锁对象
			{
				messageQueue.add(msg);
			}

			// wait until the pump has processed the message
			while (!msg.bProcessEnd) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
			OnReleaseObject(msg.messageID, msg.lParam, msg.objParam);
			msg.objParam = null;
			MessageItem.Release(msg);
		}

	}

	// 将实例自身加入到全局队列中，以便 ReScheduleTimerTask() 重新调度。
	public void Create(int timerInterval, Context context, boolean bNewTask) {
		this.context = context;
		synchronized (allQueues) {
			allQueues.add(this);
		}

		period = timerInterval;

		// capture current generation for this thread
		int gen = TimerGeneration.currentGeneration();

		m_bRun = true;

		if (bNewTask) {
			// allocate our own timer
			ownTimer = new Timer();

			// pass the generation to thread pump task so it can skip its work
			// when the generation changes
			ownTimer.schedule(new ThreadPumpTask(this, gen), timerInterval,
					timerInterval);
			WaitCreateSuccess();
		} else {
			// use shared timer - if not created, create one
			if (sharedTimer == null)
				sharedTimer = new Timer();

			// the handler runs the pump on the thread that created it
			handler = new MessageHandler(this);

			// pass the generation to message pump so it can skip its work
			// when the generation changes
			sharedTimer.schedule(new MessagePumpTask(this, handler, gen),
					timerInterval, timerInterval);
			created = true;
			OnCreate();
		}
	}

	protected void OnCreate() {
		return;
	}

	protected void OnDestroy() {
		return;
	}

	/**
	 * The first fire comes intervalMs after this call. Duplicate ids are kept as separate entries.
	 */
	protected void SetTimer(int timerId, int intervalMs) {
		if (!closed) {
			TimerEntry e = new TimerEntry();
			e.timerId = timerId;
			e.intervalMs = intervalMs;
			e.lastFiredMs = System.currentTimeMillis();
			synchronized (timers) {
				timers.add(e);
			}
		}
	}

	protected void KillTimer(int timerId) {
		if (!closed) {
			synchronized (timers) {
				for (TimerEntry e : timers) {
					if (e.timerId == timerId) {
						// Only the first entry with this id is removed. The break stops iteration
						// right after the removal.
						timers.remove(e);
						break;
					}
				}
			}
		}
	}

	public void NotifyCallBack(int nType, int lParam, int wParam, Object objParam) {
	}

	protected void OnProcessMessage(int messageType, long lParam, Object objParam) {
		return;
	}

	public void OnReleaseObject(int messageType, Object lParam, Object objParam) {
		return;
	}

	protected void OnTimer(int timerId, long now) {
	}

	public boolean ReadData(int nDataType, int lParam, Object objData) {
		return false;
	}

	protected SystemTime GetSystemTime() {
		return new SystemTime();
	}

	/**
	 * call this function to pause your thread, need to call resume() to
	 * reactive this thread
	 */
	public void pause() {
		if (ownTimer != null)// only threads of its own instance support
								// pause/resume
		{
			paused = true;
		}
	}

	public void resume() {
		try {
			paused = false;
			if (null != workerThread) {
				workerThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Context GetAPContext() {
		return context;
	}

	private class ThreadPumpTask extends TimerTask {
		private ThreadMessageQueue owner;
		private final int generation;

		public ThreadPumpTask(ThreadMessageQueue owner, int generation) {
			this.owner = owner;
			this.generation = generation;
		}

		@Override
		public void run() {
			// if we were rescheduled (generation changed) then stop this task
			// instance
			if (generation != TimerGeneration.currentGeneration())
				return;

			if (owner.m_bRun) {
				// if this is the first time we run in ThreadPump context then
				// call OnCreate()
				if (!created) {
					// The first run happens on the timer thread, so OnCreate runs there and
					// workerThread is that thread.
					created = true;
					workerThread = Thread.currentThread(); // remembered so Terminate() can join it
					OnCreate();
				}
				if (!owner.closed) {
					if (paused) {
						try {
							Thread.sleep(5000L);// sleep 5 seconds until
												// resume() called
							if (!owner.m_bRun) {
								owner.closed = true;
								if (owner.ownTimer != null)
									owner.ownTimer.cancel();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// invoke thread pump
						owner.dispatch();
					}
				}
			} else {
				// Marking closed and cancelling the timer is what lets Terminate's wait loop end.
				owner.closed = true;
				if (owner.ownTimer != null) {
					owner.ownTimer.cancel(); // cancel timer associated with
												// this owner
				}
			}

		}
	}

	private class MessagePumpTask extends TimerTask {
		private ThreadMessageQueue owner;
		private Handler handler;
		private final int generation;

		public MessagePumpTask(ThreadMessageQueue owner, Handler handler,
				int generation) {
			this.owner = owner;
			this.handler = handler;
			this.generation = generation;
		}

		@Override
		public void run() {
			// capture the current global generation
			int gen = TimerGeneration.currentGeneration();

			// if generation advanced, then do not run this task instance
			if (generation != gen)
				return;

			if (owner.m_bRun) {
				// send message to the handler, which will run the thread pump
				// (dispatch)
				Message msg = Message.obtain(null, 1001);
				handler.sendMessage(msg);
			} else {
				KernelLog.w(CommonDefine.DEBUG_TAG, "StockShareingTimer close begin");
				owner.closed = true;
				cancel();
				KernelLog.w(CommonDefine.DEBUG_TAG, "StockShareingTimer close end");
			}
		}
	}

	/**
	 * Older tasks stay scheduled but return at once because their generation no longer matches.
	 * The counter is global, so this affects every queue.
	 */
	public static void ReScheduleTimerTask() {
		// advance generation so that already scheduled tasks stop doing work,
		// then schedule new tasks in the new generation
		int nextGen = TimerGeneration.advanceGeneration();
		synchronized (allQueues) {
			for (int i = 0; i < allQueues.size(); i++) {
				allQueues.get(i).scheduleTask(nextGen);
			}
		}
	}

	public static void CancelStaticTimerTask() {
		if (null != sharedTimer) {
			sharedTimer.cancel();
			sharedTimer = null;
		}
	}

	// schedule a new pump task in the provided generation.
	private void scheduleTask(int gen) {
		if (!closed) {
			if (ownTimer != null) {
				try {
					ownTimer.schedule(new ThreadPumpTask(this, gen), period,
							period);
				} catch (IllegalStateException e) {
					// Thrown when the Timer was already cancelled.
					e.printStackTrace();
				}
			} else if (sharedTimer != null) {
				try {
					sharedTimer.schedule(new MessagePumpTask(this, handler,
							gen), period, period);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// global generation counter for scheduled pump tasks, guarded by the class lock
	private static class TimerGeneration {
		private static int generation = 0;

		public static int advanceGeneration() {
			int result;
			try {
				synchronized (TimerGeneration.class) {
					generation++;
					result = generation;
				}
			} catch (IllegalMonitorStateException e) {
				result = generation;
			}
			return result;

		}

		public static int currentGeneration() {
			int result;
			try {
				synchronized (TimerGeneration.class) {
					result = generation;
				}
			} catch (IllegalMonitorStateException e) {
				result = generation;
			}
			return result;
		}
	}

	/**
	 * Order matters. Stopping m_bRun ends the pump, removal keeps ReScheduleTimerTask off this
	 * queue, and resume() breaks a pause sleep. Only the own-timer case waits for closed. Called
	 * from the worker thread itself, the wait and the join never return.
	 */
	public void Terminate() {
		m_bRun = false;
		synchronized (allQueues) {
			allQueues.remove(this);// remove this queue from the global list
		}
		// wake up the thread if it is paused
		resume();
		if (handler == null) {// in case of timer thread, we need to wait until
								// it actually stopped
			while (!closed) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		// interrupt the thread if it is sleeping
		try {
			if (null != workerThread) {
				workerThread.interrupt();
				workerThread.join();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		clearQueues();
		OnDestroy();
		if (null != ownTimer) {
			ownTimer = null;
		}
	}

	private class TimerEntry {
		public int timerId = 0;
		public int intervalMs = 0;
		public long lastFiredMs = 0;
	}

}
