/*
 * A node that picks its child only when it executes, by asking its provider; run executes
 * immediately, and attach ignores its argument.
 */
package com.syronex.ap.login;

public class ConditionalTask extends TaskNode {

    private final ChildProvider provider;

    public ConditionalTask(String name, ChildProvider provider) {
        super(name);
        this.provider = provider;
    }

    @Override
    public void run(NodeCallback callback) {
        execute(callback);
    }

    @Override
    public void attach(TaskNode childTask) {

    }

    @Override
    public void execute(NodeCallback callback) {
        // A missing provider or a null child counts as nothing to do: control returns to the
        // parent sequence, or success is reported at this node's level when there is no parent.
        TaskNode child = provider != null ? provider.provideChild() : null;
        if (child != null) {
            child.setLevel(getLevel());
            child.run(callback);
        } else {
            if (parent != null) {
                parent.execute(callback);
            } else {
                callback.onResult(getLevel(), true);
            }
        }

    }

    public interface ChildProvider {
        TaskNode provideChild();
    }
}
