/*
 * Mutable boolean holder. Inside this package, the simple name Boolean refers to this class rather
 * than java.lang.Boolean.
 */
package com.syronex.kernel.stockafterservice;

public class Boolean {
    private boolean value;

    public Boolean(boolean value) {
        this.value = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
