/*
 * Typed read and write helpers over one SharedPreferences file, whose name and Context a subclass
 * supplies through prefName and getContext. Each call looks the file up again with
 * MODE_MULTI_PROCESS instead of keeping it, so the result always follows whatever the subclass
 * currently returns. Every write opens its own editor and ends with commit, which stores the
 * change synchronously before returning, so each setter call is one separate write to storage.
 */
package net.brirerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceBase
{

	/**
	 * Removes every key in this file, not only the keys that this class's setters wrote.
	 */
	public void clear()
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Each getter returns defValue when the key is absent. A key stored with another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public boolean getBoolean(String key, boolean defValue)
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
	}

	abstract public Context getContext();

	public float getFloat(String key, float defValue)
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).getFloat(key, defValue);
	}

	public int getInt(String key, int defValue)
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).getInt(key, defValue);
	}

	public long getLong(String key, long defValue)
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).getLong(key, defValue);
	}

	public SharedPreferences getPref()
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS);
	}

	public String getString(String key, String defValue)
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).getString(key, defValue);
	}

	/**
	 * True even when the stored value equals a getter's default, so callers can tell a stored
	 * value from a fallback.
	 */
	public boolean isKeySet(String key)
	{
		return getContext().getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).contains(key);
	}

	abstract public String prefName();

	public void removePref(String key)
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.remove(key);
		editor.commit();
	}

	public void setBoolean(String key, boolean value)
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setFloat(String key, float value)
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void setInt(String key, int value)
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setLong(String key, long value)
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void setString(String key, String value)
	{
		SharedPreferences.Editor editor = getContext()
				.getSharedPreferences(prefName(), Context.MODE_MULTI_PROCESS).edit();
		editor.putString(key, value);
		editor.commit();
	}

}
