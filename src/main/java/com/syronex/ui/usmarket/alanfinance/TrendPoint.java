/*
 * One chart sample: a label, a value, and upper and lower band bounds that stay 0 when the
 * two-argument constructor is used; with no setters, a point never changes after construction.
 */
package com.syronex.ui.usmarket.alanfinance;

public class TrendPoint {

    private String label = "";
    private float value = 0.0f;
    private float upper = 0.0f;
    private float lower = 0.0f;

    TrendPoint(String label, float value) {
        this.label = label;
        this.value = value;
    }

    TrendPoint(String label, float value, float upper, float lower) {
        this.label = label;
        this.value = value;
        this.upper = upper;
        this.lower = lower;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    float getUpper() {
        return upper;
    }

    float getLower() {
        return lower;
    }
}
