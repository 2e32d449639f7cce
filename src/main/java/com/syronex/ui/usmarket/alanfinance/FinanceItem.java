package com.syronex.ui.usmarket.alanfinance;

/**
 * One row of the economic-indicator list: a category header, or a series under the category
 * before it. The key is the macro or series code the AI service asks for; the label is shown.
 */
public class FinanceItem {
  private final boolean category;
  private final String key;
  private final String label;

  public FinanceItem(boolean category, String key, String label) {
    this.category = category;
    this.key = key;
    this.label = label;
  }

  public boolean isCategory() {
    return category;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }
}
