/*
 * Holds only the result code of a password change.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_CHANGE_PASSWORD_RESULT {
	public int nResultCode;
}
