/*
 * Single no-argument callback that NewsTitleListView fires after passing a title click to its
 * NewsListener.
 */
package com.syronex.ui.newswealth;

public interface NewsClickListener{
    public void onItemClicked();
}
