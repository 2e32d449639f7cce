/*
 * A task node with one follow-on node. run only hands itself to the callback through onChildReady,
 * and the later execute call runs the follow-on at this node's level. Without a follow-on, execute
 * resumes the parent sequence or reports success.
 */
package com.syronex.ap.login;

public class ChainedTask extends TaskNode {
    private TaskNode next;

    public ChainedTask(String name) {
        super(name);
    }

    @Override
    public void run(NodeCallback callback) {
        callback.onChildReady(this);
    }

    @Override
    public void attach(TaskNode node) {
        next = node;
    }

    @Override
    public void execute(NodeCallback callback) {
        if (next != null) {
            next.setLevel(getLevel());
            next.run(callback);
        } else {
            if (parent != null) {
                parent.execute(callback);
            } else {
                callback.onResult(getLevel(), true);
            }
        }
    }
}
