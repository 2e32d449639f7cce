/*
 * Base of the login task tree: a parent copies its level into a child before running it, and
 * SequenceTask.attach sets the parent link that nodes use to hand control back. NodeCallback
 * receives ready nodes and the final result.
 */
package com.syronex.ap.login;

public abstract class TaskNode {
    private final String name;
    private int level;
    protected SequenceTask parent;

    public TaskNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int iLevel) {
        level = iLevel;
    }

    public int getLevel() {
        return level;
    }

    public abstract void run(NodeCallback callback);

    public abstract void attach(TaskNode node);

    public abstract void execute(NodeCallback callback);

    public interface NodeCallback {
        void onChildReady(TaskNode node);

        void onResult(int level, boolean status);
    }
}
