/*
 * Carries a single boolean, DataEnd, with no other state or behaviour.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_DATA_END {
    public boolean DataEnd;
}
