/*
 * Converts lists to and from comma-joined text; null passes through as null in both directions.
 */
package net.brirerel.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Serializer
{

	/**
	 * split drops the trailing empty piece, so "1,2," gives [1, 2]. An empty string gives an empty
	 * list.
	 */
	public static List<Integer> fromString(String str)
	{
		List<Integer> arrayList = null;
		if (str == null)
		{
			return null;
		}

		arrayList = new ArrayList<>();
		List<String> myList = new ArrayList<>();

		Collections.addAll(myList, str.isEmpty() ? new String[0] : str.split(","));

		for (String myString : myList)
		{
			// A piece that is not an integer throws NumberFormatException, as does the empty
			// middle piece of "1,,2".
			arrayList.add(Integer.valueOf(myString));
		}

		return arrayList;
	}

	/**
	 * Each element is followed by a comma, so [1, 2] becomes "1,2,", which fromString reads back
	 * as [1, 2]; an empty list gives "".
	 */
	public static String toString(List myList)
	{
		String myString = "";
		if (myList == null)
		{
			return null;
		}

		for (Object s : myList)
		{
			myString += s + ",";
		}

		return myString;
	}
}
