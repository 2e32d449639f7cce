/*
 * Declares an empty class with no fields or methods.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_STKBASE_CONTENT {
}
