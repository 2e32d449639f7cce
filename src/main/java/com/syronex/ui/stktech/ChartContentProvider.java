/*
 * Supplies chart content of type T and refreshes it on request.
 */
package com.syronex.ui.stktech;

public interface ChartContentProvider<T>
{
    public T getContent();
    public void refresh();
}
