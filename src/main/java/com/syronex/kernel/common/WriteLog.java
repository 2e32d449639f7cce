/*
 * Buffers log text in one shared instance and appends it to a per-day text file, named by
 * yyyy-MM-dd, in the app's files directory. write only accepts text once logging is switched on
 * and init has supplied a Context. Its first accepted call starts a thread that flushes about
 * every 500 ms. destroy stops and joins that thread, then flushes what remains.
 */
package com.syronex.kernel.common;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 写log到应用的files目录下
 *
 */
public class WriteLog {
	private Context context = null;
	/**
	 * Separate monitor guarding only funcOpen, so isFuncOpen never waits on buffer work held under
	 * the instance lock.
	 */
	private Byte lock = new Byte((byte) 1);
	private boolean funcOpen = false;
	private boolean running = false;
	private Thread flushThread = null;

	private WriteLog() {
		buffer = null;
	}

	private void startFlushThread() {

		if (null == flushThread) {
			flushThread = new Thread() {
				@Override
				public void run() {
					while (running) {
						try {
							Thread.sleep(500L);
							// Flushes under the same instance lock that write holds while
							// appending, so a flush never sees a half-copied entry.
							synchronized (WriteLog.instance) {
								if (null != WriteLog.instance.buffer)
									WriteLog.instance.buffer.flush();
							}
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
			};
			running = true;
			flushThread.start();
		}

	}

	private static WriteLog instance = new WriteLog();
	private LogBuffer buffer = null;

	private void ensureBuffer() {
		if (null == buffer) {
			buffer = new LogBuffer();
		}
	}

	private class LogBuffer {
		public int length = 0;
		/**
		 * Holds 262144 chars; a full buffer is flushed to the file mid-append.
		 */
		public char[] chars = new char[128 * 1024 * 2];

		public void append(String log) {
			if (null != log && log.length() >= 1) {
				Date d = new Date();
				String text = new String("\r\n[" + d.getHours() + ":"
						+ d.getMinutes() + ":" + d.getSeconds() + "]"
						+ "\r\n" + log);
				int textIndex = -1;
				// Copies the text in pieces that fit the free space: with length 262140 and a
				// 10-char text, chars 0..3 fill the buffer and trigger a flush, then chars 4..9 go
				// in after it.
				while (textIndex < (text.length() - 1)) {
					int copyIndex = textIndex + 1;
					textIndex = Math.min(
							(text.length() - 1),
							(textIndex + (chars.length - length)));
					while (copyIndex <= textIndex) {
						chars[length] = text.charAt(copyIndex);
						copyIndex = copyIndex + 1;
						length = length + 1;
					}
					if (length >= chars.length) {
						flush();
					}
				}
			}
		}

		public void flush() {
			if (length >= 1) {
				// 写到文件中
				String text = new String(chars, 0, length);
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String fileName = sdf.format(d);
				String filePath = new String(instance.context.getFilesDir()
						+ "/" + fileName + ".txt");
				try {
					PrintWriter out = new PrintWriter(new FileWriter(filePath,
							true));
					out.write(text);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The buffer is emptied even if the write failed, so that text is not retried.
				length = 0;
			}
		}
	}

	public static void setFuncOpen(boolean isOpen) {
		synchronized (instance.lock) {
			instance.funcOpen = isOpen;
		}
	}

	public static boolean isFuncOpen() {
		synchronized (instance.lock) {
			return instance.funcOpen;
		}
	}

	public static void init(Context context) {
		synchronized (WriteLog.instance) {
			instance.context = context;
		}
	}

	// 程序退出的时候调用
	public static void destroy() {
		Thread t = null;
		// Clearing running and interrupting wakes the thread from its sleep so its loop can end.
		synchronized (instance) {
			if (null != instance.flushThread) {
				instance.running = false;
				instance.flushThread.interrupt();
				t = instance.flushThread;
			}
		}
		// Joined outside the lock because the flush thread needs the instance lock to finish its
		// current pass.
		if (null != t) {
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		synchronized (instance) {
			if (null != t) {
				instance.flushThread = null;
			}
			if (null != instance.buffer) {
				instance.buffer.flush();
			}
		}
	}

	public static void write(String log) {
		if (isFuncOpen()) {
			synchronized (WriteLog.instance) {
				if (null != WriteLog.instance.context) {
					// Starts the thread only while none is recorded, so a write after destroy
					// starts a new one.
					WriteLog.instance.startFlushThread();
					WriteLog.instance.ensureBuffer();
					WriteLog.instance.buffer.append(log);
				}
			}
		}
	}

	public static void interrupt() {

		synchronized (WriteLog.instance) {
			if (null != WriteLog.instance.flushThread) {
				WriteLog.instance.flushThread.interrupt();
			}
		}

	}
}
