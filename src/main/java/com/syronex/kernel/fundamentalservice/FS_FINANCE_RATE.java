/*
 * Plain holder for ten long fields keyed by a year and month, with no behavior.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_FINANCE_RATE {
	public short wDataYear;
	public byte byDataMonth;
	public long lR502;
	public long lR501;
	public long lR512;
	public long lR505;
	public long lR607;
	public long lR108;
	public long lR112;
	public long lR401;
	public long lR106;
	public long lR105;

	public FS_FINANCE_RATE() {
		super();
	}
}
