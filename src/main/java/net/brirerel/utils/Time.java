/*
 * Formats whole numbers as two-digit clock fields: formatMinSec(125) is 2 minutes and 5 seconds,
 * shown as "02:05".
 */
package net.brirerel.utils;

public class Time
{

	public static String format(int time)
	{
		if (time < 10)
		{
			return "0" + time;
		}
		else
		{
			return String.valueOf(time);
		}
	}

	public static String formatMinSec(int timeSec)
	{
		int min = timeSec / 60;
		int sec = timeSec - min * 60;

		return Time.format(min) + ":" + Time.format(sec);
	}
}
