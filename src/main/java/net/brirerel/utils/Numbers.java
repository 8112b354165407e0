/*
 * Rounds to two decimals: 1.2345 times 100 is 123.45, rint gives 123, so the result is 1.23.
 */
package net.brirerel.utils;

public class Numbers
{

	public static double roundTo(double f)
	{
		return (Math.rint(f * 100) / 100);
	}
}
