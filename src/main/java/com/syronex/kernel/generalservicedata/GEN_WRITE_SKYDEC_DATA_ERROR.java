/*
 * Carries a single boolean, NameError, with no other state or behaviour.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_DATA_ERROR {
    public boolean NameError;
}
