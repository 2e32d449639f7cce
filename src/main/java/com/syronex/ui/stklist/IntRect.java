package com.syronex.ui.stklist;

/**
 * Mutable int rectangle whose fields start at 0.
 */
public class IntRect {
    public int height, left, top, width;
}
