/*
 * Base class for a login step with a start/stop lifecycle: init supplies the context, ids, shared
 * state holder and listener, start2 runs onStart, and the subclass ends by calling finish. finish
 * records the status and notifies the listener. Progress goes to the same listener through
 * notifyProgress, and messages reach the onMessage hook through dispatchMessage.
 */
package com.syronex.ap.login;

import android.content.Context;
import android.os.Message;

public abstract class Task {

    private TaskListener listener;
    private SyncState stateHolder;
    private PopupFrame resultHolder;
    private Context context;
    private int taskId = -1;
    private int taskCode = -1;
    private boolean finished = false;
    private boolean running = false;
    private DeviceIdentity handler;

    /**
     * Must run before start2, because finish writes through the state holder set here; it also
     * resets the finished flag.
     */
    public void init(Context ctx, int id, int code, DeviceIdentity msgHandler, SyncState stateHolder, PopupFrame resultHolder, TaskListener listener) {
        context = ctx;
        taskId = id;
        taskCode = code;
        handler = msgHandler;
        this.stateHolder = stateHolder;
        this.resultHolder = resultHolder;
        this.listener = listener;
        finished = false;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskCode() {
        return taskCode;
    }

    protected final PopupFrame getResultHolder() {
        return resultHolder;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    public void start2() {
        // Restarting a running task stops it first, so the subclass can tear down what onStart set
        // up.
        if (running) onStop();
        finished = false;
        running = true;
        onStart();
    }

    public void stop() {
        running = false;
        onStop();
    }

    /**
     * Only status 0 counts as finished. Any other code is still written to the state holder and
     * still notifies the listener, and running stays set.
     */
    protected void finish(int k) {
        getStateHolder().setStatus(k);
        if (k == 0) {
            finished = true;
        } else {
            finished = false;
        }
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    protected void notifyProgress(int k) {
        if (listener != null) {
            listener.onTaskProgress(this, k);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    protected DeviceIdentity getIdentity() {
        return handler;
    }

    protected SyncState getStateHolder() {
        return stateHolder;
    }

    protected Context getContext2() {
        return context;
    }

    protected void onMessage(Message msg) {
    }

    public final void dispatchMessage(Message msg) {
        onMessage(msg);
    }

    public interface TaskListener {
        void onTaskFinished(Task task);

        void onTaskProgress(Task task, int i);
    }


}
