/*
 * Declares an empty interface that has no members to implement.
 */
package com.syronex.ui.stksel;

public interface ToolBarHolder {
}
