package com.syronex.ap.login;

import java.util.ArrayList;

/**
 * Runs attached children one at a time, passing its level to each. Children reach it again through
 * their parent link to continue, and once index passes the last child it reports success.
 */
public class SequenceTask extends TaskNode {

    int index = 0;

    ArrayList<TaskNode> children = new ArrayList<>();

    public SequenceTask(String name) {
        super(name);
    }

    @Override
    public void attach(TaskNode childTask) {
        childTask.parent = this;
        children.add(childTask);
    }

    @Override
    public void run(NodeCallback callback) {
        execute(callback);
    }

    @Override
    public void execute(NodeCallback callback) {

        if (index < children.size()) {

            TaskNode child = children.get(index);
            child.setLevel(getLevel());
            child.run(callback);
            // The cursor moves only after the child's run returns, and nothing here resets it.
            index++;
        } else {
            callback.onResult(getLevel(), true);
        }

    }
}
