// Stand-in for com.winsontan520.wversionmanager.library.WVersionManager (WVersionManager library):
// reads the latest version from a content URL and offers the update in a dialog.
package com.winsontan520.wversionmanager.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The content URL answers JSON: {"version_code": 12, "content": "What is new"}. When version_code is
 * above the app's versionCode, not ignored and no reminder is pending, a dialog offers: update now
 * (opens the update URL), remind me later (asks again after the reminder timer, in minutes) and
 * ignore this version. The system property "wversionmanager.content_url", when set, replaces the
 * content URL; set empty, it turns the check off.
 */
public class WVersionManager {
    public static final String CONTENT_URL_PROPERTY = "wversionmanager.content_url";
    private static final String TAG = "WVersionManager";
    private static final String PREFS = "wversionmanager";
    private static final String KEY_REMINDER_TIME = "reminder_time";
    private static final String KEY_IGNORED_VERSION = "ignored_version_code";

    private final Activity activity;
    private final SharedPreferences prefs;
    private String versionContentUrl;
    private String updateUrl;
    private String title = "New Update Available";
    private String updateNowLabel = "Update now";
    private String remindMeLaterLabel = "Remind me later";
    private String ignoreThisVersionLabel = "Ignore this version";
    private int reminderTimer = 60;

    public WVersionManager(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        this.updateUrl = "market://details?id=" + activity.getPackageName();
    }

    public void setVersionContentUrl(String url) {
        versionContentUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateNowLabel(String label) {
        updateNowLabel = label;
    }

    public void setRemindMeLaterLabel(String label) {
        remindMeLaterLabel = label;
    }

    public void setIgnoreThisVersionLabel(String label) {
        ignoreThisVersionLabel = label;
    }

    public void setUpdateUrl(String url) {
        updateUrl = url;
    }

    /** Minutes until "remind me later" asks again. */
    public void setReminderTimer(int minutes) {
        reminderTimer = minutes;
    }

    /** Fetches the content URL in the background; the dialog, if any, comes on the main thread. */
    public void checkVersion() {
        // The library reads no such system property; it is a hook of this stub only, checked ahead
        // of setVersionContentUrl.
        final String url = System.getProperty(CONTENT_URL_PROPERTY, versionContentUrl);
        if (url == null || url.isEmpty() || System.currentTimeMillis() < prefs.getLong(KEY_REMINDER_TIME, 0)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // A plain thread stands in for the library's AsyncTask here; the parsed result is posted
        // back to the main looper before any dialog is built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(fetch(url));
                    final int latest = json.getInt("version_code");
                    final String content = json.optString("content");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onVersionRead(latest, content);
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "version check failed: " + e);
                }
            }
        }, TAG).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private int currentVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void onVersionRead(final int latest, String content) {
        if (latest <= currentVersionCode() || latest == prefs.getInt(KEY_IGNORED_VERSION, -1)
                || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(updateNowLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "no activity for " + updateUrl);
                        }
                    }
                })
                .setNeutralButton(remindMeLaterLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_REMINDER_TIME,
                                System.currentTimeMillis() + reminderTimer * 60000L).apply();
                    }
                })
                .setNegativeButton(ignoreThisVersionLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(KEY_IGNORED_VERSION, latest).apply();
                    }
                })
                .show();
    }
}
