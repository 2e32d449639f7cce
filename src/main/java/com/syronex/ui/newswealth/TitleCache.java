/*
 * Caches title lists per string key behind soft references, so the garbage collector may reclaim a
 * list under memory pressure. getTitles returns null when the key is absent or its list has been
 * collected, reporting which case occurred to NewsLog.getStringId. putTitles replaces the key's
 * entry and clears the old reference, while titles keeps a strong reference to the last list
 * stored.
 */
package com.syronex.ui.newswealth;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TitleCache {
    private HashMap<String, SoftReference<ArrayList<NewsItem>>> cache = new HashMap<String, SoftReference<ArrayList<NewsItem>>>();
    public ArrayList<NewsItem> titles = null;

    public ArrayList<NewsItem> getTitles(String cpublic) {
        NewsLog.getStringId("NewsTitle.getTitles(" + cpublic + ")");

        SoftReference<ArrayList<NewsItem>> titlesRef = cache.get(cpublic);
        ArrayList<NewsItem> data = null;
        if (titlesRef != null) {
            if ((data = titlesRef.get()) != null)
                NewsLog.getStringId("titles exist");
            else
                NewsLog.getStringId("titles gone");
        } else {
            NewsLog.getStringId("No Reference in Map");
        }

        return data;
    }

    public void putTitles(String cpublic, ArrayList<NewsItem> data) {
        NewsLog.getStringId("NewsTitle.putTitles(" + cpublic + ")");
        titles = data;

        SoftReference<ArrayList<NewsItem>> value = new SoftReference<ArrayList<NewsItem>>(data);
        // Clearing the displaced reference means a later get on it returns null, even if its list
        // is still reachable elsewhere.
        SoftReference<ArrayList<NewsItem>> discarded = cache.put(cpublic, value);
        if (discarded != null)
            discarded.clear();
    }


}
