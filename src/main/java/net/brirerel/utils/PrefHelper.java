/*
 * Singleton over PreferenceBase that reads and writes the paired device's MAC and name and a
 * sampling time. It stores them in the preferences file app_pref_cache and uses the application
 * object from App.getInstance as context.
 */
package net.brirerel.utils;

import android.content.Context;

import net.brirerel.App;

public class PrefHelper extends PreferenceBase
{

	public static final String PAIRED_DEVICE_MAC = "paired_device_mac";
	public static final String PAIRED_DEVICE_NAME = "paired_device_name";
	public static final String SAMPLING_TIME = "sampling_time";
	static PrefHelper instance;

	private PrefHelper()
	{
	}

	public static PrefHelper getInstance()
	{
		if (instance == null)
		{
			instance = new PrefHelper();
		}
		return instance;
	}

	@Override
	public Context getContext()
	{
		return App.getInstance();
	}

	/**
	 * Returns an empty string, not null, while nothing is stored; getPairedDeviceName does the
	 * same.
	 */
	public String getPairedDeviceMac()
	{
		return getString(PAIRED_DEVICE_MAC, "");
	}

	public String getPairedDeviceName()
	{
		return getString(PAIRED_DEVICE_NAME, "");
	}

	public long getSamplingTime()
	{
		// Returns 50 while no sampling time has been stored.
		return getLong(SAMPLING_TIME, 50);
	}

	@Override
	public String prefName()
	{
		return "app_pref_cache";
	}

	public void setPairedDeviceMac(String mac)
	{
		setString(PAIRED_DEVICE_MAC, mac);
	}

	public void setPairedDeviceName(String name)
	{
		setString(PAIRED_DEVICE_NAME, name);
	}

	public void setSamplingTime(long millis)
	{
		setLong(SAMPLING_TIME, millis);
	}

}
