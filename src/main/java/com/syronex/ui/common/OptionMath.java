/*
 * Option maths: a polynomial approximation of the standard normal distribution, annualized
 * historical volatility from a price series, and call and put deltas built on that approximation.
 */
package com.syronex.ui.common;

public class OptionMath
{
	/**
	 * Takes the upper tail for |x| as the normal density times a fifth-degree polynomial in k,
	 * subtracts it from 1, and for negative x reflects, so the result at -x is 1 minus the result
	 * at x.
	 */
	public static double cumulativeNormal(double x)
	{
		boolean cival = false;
		if (x < 0)
		{
			cival = true;
			x = Math.abs(x);
		}
		double k = 1 / (1 + 0.2316419 * x);
		double p = Math.exp((-x * x) / 2) * (0.31938153 * k + Math.pow(k, 2) * -0.356563782
			+ Math.pow(k, 3) * 1.781477937 + Math.pow(k, 4) * -1.821255978 + Math.pow(k, 5) * 1.330274429)
			/ Math.sqrt(6.28318530718);
		p = 1 - p;
		if (cival)
			p = 1 - p;
		return p;
	}

	/**
	 * Uses at most the first 21 entries, skipping any not above zero, takes the sample standard
	 * deviation of log ratios between neighbouring kept values and scales it by sqrt(252); null or
	 * fewer than two positive values gives 0.
	 */
	public static double historicalVolatility(int[] data)
	{
		double vh = 0;
		int len = 0;
		double[] logs = new double[21];
		double[] h = new double[20];
		if (data == null)
			return 0;
		if (data.length < 2)
			return 0;
		for (int i = 0; i < data.length && i < 21; i++)
		{
			if (data[i] > 0)
			{
				logs[len] = Math.log(data[i]);
				len++;
			}
		}
		if (len < 2)
			return 0;
		double sum = 0;
		int count = 0;
		for (int i = 0; i < len - 1; i++)
		{
			h[i] = logs[i] - logs[i + 1];
			sum += h[i];
			count++;
		}
		double mean = sum / count;
		double sum2 = 0;
		for (int i = 0; i < count; i++)
		{
			sum2 += Math.pow(h[i] - mean, 2);
		}
		vh = Math.sqrt(sum2 / (count - 1)) * Math.sqrt(252);
		return vh;
	}
	
	//Call Delta
	public static double getCallDelta(double stockPrice, double r, double days, double strikeprice, double vh)
	{
		// Days become years of 252 days, r is a percent, and the strike is discounted by exp(-r*T)
		// before d1 goes to cumulativeNormal; vh is annual volatility as a fraction.
		double days2 = days / 252;
		double a = Math.exp(days2 * (r / 100));
		double b = (1 / a) * strikeprice;
		double d1 = (Math.log(stockPrice / b) + ((vh * vh) * days2 / 2)) / (vh * Math.sqrt(days2));
		return cumulativeNormal(d1);
	}
	
	//Put Delta
	public static double getPutDelta(double stockPrice, double r, double days, double strikeprice, double vh)
	{
		//ND1 - 1
		return getCallDelta(stockPrice, r, days, strikeprice, vh) - 1;
	}
	
}
