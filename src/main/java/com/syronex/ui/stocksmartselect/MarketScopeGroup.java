/*
 * Holds a named, fixed list of market scopes and hands them out by position.
 */
package com.syronex.ui.stocksmartselect;

/**
 * 市場範圍群組定義
 */
public class MarketScopeGroup {
    private final String name;
    private final MarketScope[] scopes;
    
    public MarketScopeGroup(String name, MarketScope[] scopes) {
        this.name = name;
        // Copies the caller's array element by element, so later changes to that array do not
        // reach this group.
        this.scopes = new MarketScope[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            this.scopes[i] = scopes[i];
        }
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * 返回項目數量
     */
    public int getScopeCount() {
        return scopes != null ? scopes.length : 0;
    }
    
    /**
     * 返回指定索引的項目
     */
    public MarketScope getScope(int index) {
        // An index at or past the end gives null, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        return (scopes != null && index < scopes.length) ? scopes[index] : null;
    }
}
