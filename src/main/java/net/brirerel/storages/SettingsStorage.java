/*
 * Keeps the app settings and a per-day session count in one shared object. The object is saved as
 * a single Gson JSON string in a private SharedPreferences file, under a key equal to the file
 * name. getInstance must run before any setter, because it sets the static pref that save writes
 * through. The first call loads the stored JSON or starts from defaults, and later calls return
 * the same object. Every setter and incCountSessionToday rewrite the whole object at once.
 */
package net.brirerel.storages;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.GregorianCalendar;

import net.brirerel.utils.Date;

public class SettingsStorage {

    private static final String NAME = "com.braveto.brirerel_" + SettingsStorage.class.getSimpleName();

    private static SharedPreferences pref;

    boolean isFullVersion;

    /**
     * Default session length, used until setTimeSession changes it or a stored JSON value replaces
     * it.
     */
    int timeSession = 300;

    /**
     * Day of the last counted session, formatted by Date.formatDate. A different date means
     * countSessionToday belongs to an earlier day.
     */
    String dateToday;
    int countSessionToday = 0;

    private static Gson gson = new Gson();
    private static SettingsStorage instance;

    int sex;
    int age;
    private String deviceName;
    private String deviceAddress;
    int dataSource;

    private SettingsStorage() {
    }

    public synchronized static SettingsStorage getInstance(Context context) {
        pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (instance == null) {
            String json = pref.getString(NAME, null);
            if (json == null) {
                instance = new SettingsStorage();
            } else {
                // Gson skips static fields, so pref, gson and instance are not part of the stored
                // JSON.
                instance = gson.fromJson(json, SettingsStorage.class);
            }
        }
        return instance;
    }

    public int getAge() {
        return age;
    }

    /**
     * Compares today's formatted date with dateToday. A count of 4 saved on an earlier day reads
     * as 0 today.
     */
    public int getCountSessionToday() {
        String dateNow = Date.formatDate(new GregorianCalendar().getTimeInMillis());
        if (!dateNow.equals(dateToday))
            countSessionToday = 0;
        return countSessionToday;
    }

    public int getDataSource() {
        return dataSource;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getSex() {
        return sex;
    }

    public int getTimeSession() {
        return timeSession;
    }

    /**
     * On the same day a count of 4 becomes 5. On a new day the count restarts at 0, becomes 1, and
     * dateToday moves to today before the save.
     */
    public void incCountSessionToday() {
        String dateNow = Date.formatDate(new GregorianCalendar().getTimeInMillis());
        if (!dateNow.equals(dateToday))
            countSessionToday = 0;
        dateToday = dateNow;
        countSessionToday++;
        save();
    }

    public boolean isFullVersion() {
        return isFullVersion;
    }

    public void save() {
        SharedPreferences.Editor editor = pref.edit();
        // Serializes the shared instance rather than this; the private constructor keeps them the
        // same object.
        String json = gson.toJson(instance);
        editor.putString(NAME, json);
        editor.apply();
    }

    public void setAge(int age) {
        this.age = age;
        save();
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
        save();
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        save();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        save();
    }

    public void setFullVersion(boolean fullVersion) {
        isFullVersion = fullVersion;
        save();
    }

    public void setSex(int sex) {
        this.sex = sex;
        save();
    }

    public void setTimeSession(int timeSession) {
        this.timeSession = timeSession;
        save();
    }
}
