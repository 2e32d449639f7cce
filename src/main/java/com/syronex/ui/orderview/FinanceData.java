package com.syronex.ui.orderview;

/**
 * The futures account's financial figures as the financial query shows them, each already
 * divided by 100 from the broker's reply.
 */
public class FinanceData {
	public double a;
	public double b;
	public double c;
	public double d;
	public double e;
	public double f;
	public double g;
	public double h;
}
