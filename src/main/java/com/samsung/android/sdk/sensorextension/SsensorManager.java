/*
 * Exposes extension sensor types 1 to 3 as Ssensor objects with their own listener interfaces, on
 * top of the platform SensorManager. The constructor validates its arguments, resolves each type
 * through getNativeType and caches the sensors that are present. A register or request call wraps
 * each caller listener in one ListenerAdapter, stored by that listener. The matching unregister or
 * cancel call removes that same adapter and detaches it from the platform. Type 1 looks one-shot
 * to callers but is registered as a continuous listener, and the adapter cancels it after its
 * first event. getDefaultSensor also enforces permissions and sends a usage broadcast.
 */
package com.samsung.android.sdk.sensorextension;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the Android SensorManager for extension sensor types 1 to 3. Each user listener gets one
 * cached adapter, held in eventListeners for continuous listeners and in triggerListeners for
 * trigger listeners.
 */
public class SsensorManager {
    private static final String TAG = "SensorExtension";
    public static final int SENSOR_STATUS_ACCURACY_HIGH = 3;
    public static final int SENSOR_STATUS_ACCURACY_LOW = 1;
    public static final int SENSOR_STATUS_ACCURACY_MID = 2;
    public static final int SENSOR_STATUS_UNRELIABLE = 0;
    private static final String MAXIM_VENDOR = "MAXIM";
    private Context context;
    /**
     * Raw Hashtable from SsensorEventListener to its ListenerAdapter, so reads need a cast.
     * Reusing the stored adapter lets unregisterListener detach exactly the object the platform
     * holds.
     */
    private final Hashtable eventListeners;
    /**
     * Set once in the constructor and never changed; requestTriggerSensor and cancelTriggerSensor
     * read it to pick the route for type 1.
     */
    private boolean isMaximSensor;
    private MaximUVSensor maximUVSensor;
    /**
     * Filled only in the constructor; getSensorList(-1) returns this list itself.
     */
    private ArrayList sensorList;
    private SensorManager sensorManager;
    private SsensorExtension ssensorExtension;
    /**
     * Same scheme as eventListeners, but keyed by StriggerEventListener; cancelTriggerSensor
     * removes an entry, and so does the adapter after its first type-1 event.
     */
    private final Hashtable triggerListeners;
    /**
     * Default platform sensor for native type 1. It stays null when feature 1 is disabled or the
     * device lacks that sensor; the non-vendor type-1 path of requestTriggerSensor registers on
     * it.
     */
    private Sensor uvSensor;

    /**
     * Checks run in this order: null context, failing getSystemService, null ssensorExtension,
     * then a() returning false. The first three throw IllegalArgumentException and the last throws
     * IllegalStateException.
     */
    public SsensorManager(Context context, SsensorExtension ssensorExtension) {
        this.sensorManager = null;
        this.ssensorExtension = null;
        this.sensorList = new ArrayList();
        this.triggerListeners = new Hashtable();
        this.eventListeners = new Hashtable();
        this.uvSensor = null;
        this.isMaximSensor = false;
        if (context == null) {
            throw new IllegalArgumentException("SensorExtension : passed parameter context should not Null");
        }
        try {
            // An IllegalStateException from getSystemService is rethrown as
            // IllegalArgumentException without its cause.
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException("SensorExtension : passed context is Invalid.");
        }
        if (ssensorExtension == null) {
            throw new IllegalArgumentException("SensorExtension : passed parameter ssensorextension should not Null");
        } else if (!ssensorExtension.a()) {
            throw new IllegalStateException("SensorExtension : passed parameter ssensorextension was not initialized.");
        } else {
            this.ssensorExtension = ssensorExtension;
            this.context = context;
            // Field maximUVSensor and the vendor test run only when feature 1 is enabled. If the
            // vendor string of the default type-1 sensor contains MAXIM_VENDOR, case ignored,
            // isMaximSensor is set, and type 1 is then served through maximUVSensor rather than
            // through SensorManager.
            if (ssensorExtension.isFeatureEnabled(1)) {
                // maximUVSensor is built before the vendor is known, so it exists whenever feature
                // 1 is enabled, even when isMaximSensor stays false.
                this.maximUVSensor = new MaximUVSensor(this.context, getNativeType(1));
                this.uvSensor = this.sensorManager.getDefaultSensor(getNativeType(1));
                if (this.uvSensor != null) {
                    this.isMaximSensor = this.uvSensor.getVendor().toLowerCase().contains(MAXIM_VENDOR.toLowerCase());
                }
            }
            // Types 1 to 3 are probed in order, and only those present on the device go into
            // sensorList. When isMaximSensor is set, type 1 comes from getDefaultSensor, so
            // construction also sends the survey broadcast and can throw its SecurityException.
            int i = 1;
            while (i <= 3) {
                Ssensor s = null;
                if (i == 1) {
                    if (this.isMaximSensor) {
                        s = getDefaultSensor(1);
                    } else {
                        Sensor android_sensor = this.sensorManager.getDefaultSensor(getNativeType(i));
                        if (android_sensor != null) {
                            s = new Ssensor(android_sensor);
                        }
                    }
                } else {
                    Sensor android_sensor = this.sensorManager.getDefaultSensor(getNativeType(i));
                    if (android_sensor != null) {
                        s = new Ssensor(android_sensor);
                    }
                }
                if (s != null) {
                    this.sensorList.add(s);
                }
                i++;
            }
        }
    }

    /* Maps an extension sensor type to the vendor-specific Android sensor type, or -1. */
    int getNativeType(int ssensorType) {
        int nativeType = -1;
        // The range guard returns first, so the switch sees only 1 to 3. For example,
        // getNativeType(2) gives 65571, while 0 or 4 gives -1, which callers treat as unsupported.
        if (ssensorType <= 0 || ssensorType > 3) {
            return -1;
        }
        switch (ssensorType) {
            case 1:
                nativeType = 65565;
                break;
            case 2:
                nativeType = 65571;
                break;
            case 3:
                return 65572;
        }
        return nativeType;
    }

    /**
     * Both overloads return null only for a null listener. The public callers reject null before
     * calling, so in practice they always receive an adapter.
     */
    private ListenerAdapter createAdapter(SsensorEventListener listener) {
        if (listener == null) {
            return null;
        }
        return new ListenerAdapter(listener);
    }

    private ListenerAdapter createAdapter(StriggerEventListener listener) {
        if (listener == null) {
            return null;
        }
        return new ListenerAdapter(listener);
    }

    /* Reports getDefaultSensor usage to the Samsung context provider's feature survey. */
    private void sendFeatureSurvey(Context context) {
        // Stays -1 when the provider package is not installed, which sends the method to the final
        // else branch, where it only logs.
        int versionCode = -1;
        int permission = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SM_SDK", "Could not find ContextProvider");
        }
        Log.d("SM_SDK", "versionCode: " + versionCode);
        boolean isSupported = false;
        // Nothing is sent unless the provider's versionCode exceeds 1, the permission is granted
        // and survey mode is on.
        if (versionCode > 1) {
            permission = context.checkCallingOrSelfPermission("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("SM_SDK", " com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY is not allowed ");
            } else {
                isSupported = isSurveyModeEnabled();
                if (isSupported) {
                    ContentValues values = new ContentValues();
                    // app_id is the package of this class. feature joins the calling app's package
                    // and the SDK version code with "#".
                    String app_id = getClass().getPackage().getName();
                    values.put("app_id", app_id);
                    values.put("feature", String.valueOf(context.getPackageName()) + "#" + this.ssensorExtension.getVersionCode());
                    values.put("extra", "getDefaultSensor");
                    Intent intent = new Intent();
                    intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
                    intent.putExtra("data", values);
                    // setPackage limits delivery to the provider package.
                    intent.setPackage("com.samsung.android.providers.context");
                    context.sendBroadcast(intent);
                }
            }
        } else {
            Log.d("SM_SDK", "Add com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission");
        }
    }

    /* Reads the survey-mode floating feature, falling back to the newer feature class. */
    private boolean isSurveyModeEnabled() {
        // Tries the first feature class through reflection. Any exception, such as a missing class
        // or method or a failed cast, falls through to the second class with getBoolean. If both
        // fail, the result is false, so the method never throws.
        boolean isSurveyEnabled;
        String featureName = "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE";
        try {
            Class<?> cls = Class.forName("com.samsung.android.feature.FloatingFeature");
            Object instance = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            isSurveyEnabled = ((Boolean) cls.getMethod("getEnableStatus", new Class[]{String.class}).invoke(instance, new Object[]{featureName})).booleanValue();
            Log.d("SecFloating", "floating feature : " + isSurveyEnabled);
        } catch (Exception e) {
            Log.d("SecFloating", "Floating feature is not supported (non-samsung device)");
            try {
                Class<?> cls = Class.forName("com.samsung.android.feature.semFloatingFeature");
                Object instance = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
                isSurveyEnabled = ((Boolean) cls.getMethod("getBoolean", new Class[]{String.class}).invoke(instance, new Object[]{featureName})).booleanValue();
                Log.d("SecFloating", "floating feature : " + isSurveyEnabled);
            } catch (Exception e2) {
                Log.d("SecFloating", "Floating feature is not supported this device (non-samsung device)");
                isSurveyEnabled = false;
            }
        }
        return isSurveyEnabled;
    }

    /**
     * Only a listener already held in triggerListeners is cancelled; an unknown listener is
     * ignored without error. Type 1 is undone the same way requestTriggerSensor registered it:
     * through maximUVSensor when isMaximSensor is set, otherwise as a plain listener.
     */
    public void cancelTriggerSensor(StriggerEventListener listener, Ssensor sensor) {
        // Checks run in this order: listener, sensor, the Ssensor.a type check, then
        // sensorManager. The first three throw IllegalArgumentException.
        if (listener == null) {
            throw new IllegalArgumentException("SensorExtension listener is null");
        } else if (sensor == null) {
            throw new IllegalArgumentException("SensorExtension sensor is null");
        } else if (Ssensor.a(sensor.getType()) != 1) {
            throw new IllegalArgumentException("SensorExtensionThis sensor is not one time event");
        } else if (this.sensorManager == null) {
            throw new IllegalStateException("SensorExtension Fail to access SensorService.");
        } else {
            synchronized (this.triggerListeners) {
                if (this.triggerListeners.containsKey(listener)) {
                    ListenerAdapter adapter = (ListenerAdapter) this.triggerListeners.remove(listener);
                    if (adapter != null) {
                        // Used only on the type-2 and type-3 branch, where the default sensor is
                        // looked up again instead of being taken from sensorList.
                        int nativeType = getNativeType(sensor.getType());
                        if (sensor.getType() == 1) {
                            if (this.isMaximSensor) {
                                this.maximUVSensor.a(adapter);
                            } else {
                                // With no sensor argument, the platform unregisters this adapter
                                // from every sensor it listens to, which covers the uvSensor
                                // registration.
                                this.sensorManager.unregisterListener(adapter);
                            }
                        } else {
                            this.sensorManager.cancelTriggerSensor(adapter, this.sensorManager.getDefaultSensor(nativeType));
                        }
                    }
                }
            }
        }
    }

    /**
     * The permission check runs before the range check. Types 2 and 3 need BODY_SENSORS on API 23
     * and later, and the vendor raw-sensor permission below that. An out-of-range type only logs
     * and returns null, with no broadcast. A valid type always sends the survey, even when the
     * device lacks the sensor, and returns a new Ssensor rather than an entry from sensorList.
     */
    public Ssensor getDefaultSensor(int type) {
        if (2 == type || 3 == type) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (this.context.checkCallingOrSelfPermission("android.permission.BODY_SENSORS") != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException("android.permission.BODY_SENSORS was not declared");
                }
            } else if (this.context.checkCallingOrSelfPermission("com.samsung.permission.SSENSOR_HRM_RAW_PPG") != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("com.samsung.permission.SSENSOR_HRM_RAW_PPG was not declared");
            }
        }
        Ssensor sensor = null;
        if (type <= 0 || type > 3) {
            Log.d("SensorExtension", "Passed type is not supported in this device.");
        } else {
            Sensor deviceSensor = this.sensorManager.getDefaultSensor(getNativeType(type));
            try {
                // A SecurityException here is replaced by one that names the survey-write
                // permission.
                sendFeatureSurvey(this.context);
            } catch (SecurityException e) {
                throw new SecurityException("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission is required.");
            }
            if (deviceSensor != null) {
                sensor = new Ssensor(deviceSensor);
            }
        }
        return sensor;
    }

    /**
     * type -1 returns the internal list itself. Any other type returns an unmodifiable filtered
     * copy, which is empty when nothing matches, for example for type 7.
     */
    public List getSensorList(int type) {
        if (this.sensorManager == null) {
            throw new IllegalStateException("SensorExtension : This is not instance.");
        } else if (type == -1) {
            return this.sensorList;
        } else {
            List sensor_list = new ArrayList();
            Iterator iter = this.sensorList.iterator();
            while (iter.hasNext()) {
                Ssensor ssensor = (Ssensor) iter.next();
                if (ssensor.getType() == type) {
                    sensor_list.add(ssensor);
                }
            }
            return Collections.unmodifiableList(sensor_list);
        }
    }

    /**
     * The Ssensor.a check must give 0, or IllegalArgumentException is thrown. The adapter is
     * stored before the native-type and type-2/3 checks, so it stays in eventListeners even when
     * the method returns false. Only types 2 and 3 reach the platform; the result is the
     * platform's registerListener result.
     */
    public boolean registerListener(SsensorEventListener listener, Ssensor sensor, int samplingRate) {
        int rate;
        if (listener == null) {
            throw new IllegalArgumentException("SensorExtension listener is null !");
        } else if (sensor == null) {
            throw new IllegalArgumentException("SensorExtension sensor is null !");
        } else if (Ssensor.a(sensor.getType()) != 0) {
            throw new IllegalArgumentException("SensorExtensionThis sensor is not continuous Event");
        } else {
            ListenerAdapter current_listener_adapter = (ListenerAdapter) this.eventListeners.get(listener);
            if (current_listener_adapter == null) {
                current_listener_adapter = createAdapter(listener);
                this.eventListeners.put(listener, current_listener_adapter);
            }
            if (current_listener_adapter == null) {
                return false;
            }
            int nativeType = getNativeType(sensor.getType());
            if (nativeType < 0) {
                return false;
            }
            if (sensor.getType() == 2 || sensor.getType() == 3) {
                // Rates 0 to 3 pass through unchanged as platform delay constants. Any other
                // value, for example -1 or 7, becomes SENSOR_DELAY_NORMAL.
                if (samplingRate < 0 || samplingRate > 3) {
                    rate = SensorManager.SENSOR_DELAY_NORMAL;
                } else {
                    rate = samplingRate;
                }
                return this.sensorManager.registerListener(current_listener_adapter, this.sensorManager.getDefaultSensor(nativeType), rate);
            }
            return false;
        }
    }

    /**
     * Mirrors registerListener: the Ssensor.a check must give 1, and the adapter is stored before
     * the type checks. Types 2 and 3 use the platform's requestTriggerSensor on a freshly
     * looked-up default sensor, and that call's result is returned.
     */
    public boolean requestTriggerSensor(StriggerEventListener listener, Ssensor sensor) {
        if (listener == null) {
            throw new IllegalArgumentException("SensorExtension : passed parameter listener is null.");
        } else if (sensor == null) {
            throw new IllegalArgumentException("SensorExtension : passed parameter sensor is null.");
        } else if (Ssensor.a(sensor.getType()) != 1) {
            throw new IllegalArgumentException("SensorExtension : This sensor is not one time event.");
        } else if (this.sensorManager == null) {
            throw new IllegalStateException("SensorExtension : This is not instance.");
        } else {
            ListenerAdapter current_listener_adapter = (ListenerAdapter) this.triggerListeners.get(listener);
            if (current_listener_adapter == null) {
                current_listener_adapter = createAdapter(listener);
                this.triggerListeners.put(listener, current_listener_adapter);
            }
            if (current_listener_adapter == null) {
                return false;
            }
            int nativeType = getNativeType(sensor.getType());
            if (nativeType < 0) {
                return false;
            }
            if (sensor.getType() == 1) {
                // Type 1 is a one-shot event for the caller but is registered as a continuous
                // listener on uvSensor. The adapter cancels it after the first event.
                if (this.isMaximSensor) {
                    // The adapter is passed with the values 5000 and 10000; maximUVSensor later
                    // calls the adapter's a(h) method.
                    return this.maximUVSensor.a(current_listener_adapter, 5000, 10000);
                }
                return this.sensorManager.registerListener(current_listener_adapter, this.uvSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            return this.sensorManager.requestTriggerSensor(current_listener_adapter, this.sensorManager.getDefaultSensor(nativeType));
        }
    }

    /**
     * Unlike cancelTriggerSensor, an unknown listener throws IllegalArgumentException here. The
     * entry is removed for any sensor that passes the checks, but the platform is told only for
     * types 2 and 3.
     */
    public void unregisterListener(SsensorEventListener listener, Ssensor sensor) {
        if (listener == null) {
            throw new IllegalArgumentException("SensorExtension listener is null");
        } else if (sensor == null) {
            throw new IllegalArgumentException("SensorExtension sensor is null");
        } else if (Ssensor.a(sensor.getType()) != 0) {
            throw new IllegalArgumentException("SensorExtensionThis sensor is not continuous Event");
        } else {
            synchronized (this.eventListeners) {
                if (!this.eventListeners.containsKey(listener)) {
                    throw new IllegalArgumentException("SensorExtensionpassed parameter listener is not registered with the listener");
                }
                ListenerAdapter adapter = (ListenerAdapter) this.eventListeners.remove(listener);
                if (adapter == null) {
                    throw new IllegalArgumentException("SensorExtensionpassed parameter listener is not registered with the listener");
                }
                if (sensor.getType() == 2 || sensor.getType() == 3) {
                    // With no sensor argument, this detaches the adapter from every sensor it was
                    // registered on, not just the one passed in.
                    this.sensorManager.unregisterListener(adapter);
                }
            }
        }
    }

    /**
     * An adapter wraps either a continuous listener (eventListener) or a trigger listener
     * (triggerListener), depending on which constructor ran; the other field stays null.
     */
    private class ListenerAdapter extends TriggerEventListener implements SensorEventListener, i {
        /**
         * Exactly one of these two fields is set, by whichever constructor ran.
         */
        private SsensorEventListener eventListener = null;
        private StriggerEventListener triggerListener = null;

        public ListenerAdapter(SsensorEventListener listener) {
            this.eventListener = listener;
        }

        public ListenerAdapter(StriggerEventListener listener) {
            this.triggerListener = listener;
        }

        public void onTrigger(TriggerEvent event) {
        }

        /**
         * Accuracy changes are not passed on to the wrapped listener.
         */
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Type-1 events go to the trigger listener and are then cancelled, which turns the
            // continuous registration into a one-shot. Other events reach eventListener only when
            // the type is not one-shot.
            if (event.sensor.getType() == getNativeType(1)) {
                // A new Ssensor for type 1 is built only to pass to cancelTriggerSensor, which
                // reads its type to choose the unregister path. This lookup also sends the survey
                // broadcast on every such event.
                Ssensor sensor = getDefaultSensor(1);
                SsensorEvent callbackEvent = new SsensorEvent(event);
                this.triggerListener.onTrigger(callbackEvent);
                // Cancelling removes this adapter from triggerListeners, so a later
                // requestTriggerSensor for the same listener creates a new adapter.
                cancelTriggerSensor(this.triggerListener, sensor);
            } else if (Ssensor.a(event.sensor.getType()) != 1) {
                this.eventListener.OnSensorChanged(new SsensorEvent(event));
            }
        }

        @Override
        public void a(h event) {
            Ssensor sensor = getDefaultSensor(1);
            SsensorEvent callbackEvent = new SsensorEvent(sensor, event);
            this.triggerListener.onTrigger(callbackEvent);
            cancelTriggerSensor(this.triggerListener, sensor);
        }
    }
}
