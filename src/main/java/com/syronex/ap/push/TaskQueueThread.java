/*
 * Runs queued HttpTask objects one at a time, in arrival order, on this thread. enqueue adds a
 * task and wakes the loop. shutdown stops the loop and waits for the thread to end, after which
 * any tasks left in the queue are discarded.
 */
package com.syronex.ap.push;

import java.util.Vector;

public class TaskQueueThread extends Thread {
	private boolean running = true;
	private Vector<HttpTask> queue;

	public TaskQueueThread() {
		super();
		queue = new Vector<HttpTask>(4,4);
	}

	@Override
	public void run() {
		processQueue();

		queue.removeAllElements();
		queue.clear();
	}
	
	private boolean isRunning() {
		return running;
	}
	
	public void shutdown() {
		running = false;
		this.interrupt();
		
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void enqueue(HttpTask task) {
		queue.add(task);
		this.notify();
	}
	
	/**
	 * The lock is held for the whole loop, including while a task runs, so enqueue blocks until
	 * wait releases it. Each task is removed only after execute returns.
	 */
	private synchronized void processQueue() {
		while(isRunning()) {
			if(queue.size() == 0) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			HttpTask task = queue.get(0);
			if(task != null)
				task.execute();
			queue.remove(0);
		}
	}


}
