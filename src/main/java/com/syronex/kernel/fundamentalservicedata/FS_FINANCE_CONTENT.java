/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_FINANCE_CONTENT {
}
