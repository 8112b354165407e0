/*
 * Logging calls named by level, whose bodies are all empty, so each call does nothing.
 */
package net.brirerel.utils;

public class Log
{

	private static final String TAG = "com.example.brirerel";

	public static void d(String text)
	{
	}

	public static void e(String text)
	{
	}

	public static void i(String text)
	{
	}

	public static void v(String text)
	{
	}

	public static void w(String text)
	{
	}
}
