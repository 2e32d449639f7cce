/*
 * Reply listing IDs to delete; wDeleteID stays null until assigned.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_DELETE_LIST {

	public int wDeleteCnt;
	public int wDeleteID[];
}
