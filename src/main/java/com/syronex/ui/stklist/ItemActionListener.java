/*
 * Callback for an item action, carrying a control id, an action code and two arguments.
 */
package com.syronex.ui.stklist;

public interface ItemActionListener {
    public void onAction(int controlId, int what, int arg1, Object arg2);
}
