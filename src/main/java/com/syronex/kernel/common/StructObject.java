/*
 * Base object with an index, -1 by default, and empty Init and Destroy hooks.
 */
package com.syronex.kernel.common;

public class StructObject
{
    public int nAssociatedIndex = -1;

    public void Init () {}
    public void Destroy () {}
}
