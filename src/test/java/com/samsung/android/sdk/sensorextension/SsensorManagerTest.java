/*
 * Builds SsensorManager over a SsensorExtension initialised on the application, after adding two
 * native sensors to Android's shadow SensorManager. Events sent to a native sensor reach the
 * listeners registered through the extension's sensor that wraps it. The continuous PPG takes
 * registerListener, and unregistering stops delivery. The UV sensor takes only one-shot trigger
 * requests, which end after the first reading or on cancel. Mixing the two kinds throws. A second
 * test round-trips Euler angles through RotationConverter and measures angles between quaternions.
 */
package com.samsung.android.sdk.sensorextension;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The extension SDK over Android's SensorManager: a one-shot UV sensor (type 1) and the IR PPG (type 2). */
@RunWith(RobolectricTestRunner.class)
public class SsensorManagerTest {

    /**
     * Dispatches one reading with a single value to every listener Android has for that native
     * sensor. The timestamp is fixed because no check reads it.
     */
    private static void send(ShadowSensorManager manager, Sensor sensor, float value) {
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{value}).setTimestamp(1).build());
    }

    @Test
    public void listsGetsRegistersAndCancelsExtensionSensors() {
        final Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the extension starts, so its sensors can be listed and
        // registered.
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        final ShadowSensorManager android = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        final Sensor uvNative = ShadowSensor.newInstance(65565);
        // Only the UV sensor gets a vendor set.
        ReflectionHelpers.setField(uvNative, "mVendor", "Samsung");
        final Sensor ppgNative = ShadowSensor.newInstance(65571);
        android.addSensor(uvNative);
        android.addSensor(ppgNative);
        final SsensorExtension extension = new SsensorExtension();
        extension.initialize(app);
        final SsensorManager manager = new SsensorManager(app, extension);

        // Type -1 lists both sensors, while a type lists only its own matches. Type 3 lists none
        // and has no default sensor, and neither does type 4.
        assertEquals(2, manager.getSensorList(-1).size());
        assertEquals(1, manager.getSensorList(2).size());
        assertTrue(manager.getSensorList(3).isEmpty());
        final Ssensor ppg = manager.getDefaultSensor(Ssensor.TYPE_HRM_LED_IR);
        final Ssensor uv = manager.getDefaultSensor(1);
        assertEquals(2, ppg.getType());
        assertEquals(1, uv.getType());
        assertNull(manager.getDefaultSensor(3));
        assertNull(manager.getDefaultSensor(4));

        final List<Float> samples = new ArrayList<>();
        final SsensorEventListener listener = event -> samples.add(event.values[0]);
        assertTrue(manager.registerListener(listener, ppg, SensorManager.SENSOR_DELAY_FASTEST));
        send(android, ppgNative, 7f);
        manager.unregisterListener(listener, ppg);
        send(android, ppgNative, 8f);
        // Only 7 arrives. The reading sent after unregistering must not reach the listener.
        assertEquals(List.of(7f), samples);

        // one-shot: the first reading reaches the listener, then the request is cancelled
        final List<Float> triggers = new ArrayList<>();
        final StriggerEventListener trigger = event -> triggers.add(event.values[0]);
        assertTrue(manager.requestTriggerSensor(trigger, uv));
        send(android, uvNative, 1f);
        send(android, uvNative, 2f);
        assertTrue(manager.requestTriggerSensor(trigger, uv));
        manager.cancelTriggerSensor(trigger, uv);
        send(android, uvNative, 3f);
        // Only 1 arrives. The second reading comes after the one-shot request has ended, and the
        // third comes after a renewed request was cancelled.
        assertEquals(List.of(1f), triggers);

        // The fastest delay is the same one that worked for the PPG at 350. The throw therefore
        // comes from using the one-shot sensor, as does the reverse call on the PPG below.
        assertThrows(IllegalArgumentException.class, () -> manager.registerListener(listener, uv, 0));
        assertThrows(IllegalArgumentException.class, () -> manager.requestTriggerSensor(trigger, ppg));
    }

    /**
     * A roll of 120°, past 90°, must survive Euler, quaternion, matrix and back to Euler within
     * 0.01°. The angle between the identity and a 90° yaw is 90°. A quaternion and its negation
     * give 0°, since both stand for the same rotation.
     */
    @Test
    public void rotationConverterRoundTripsEulerAnglesAndMeasuresRotationAngles() {
        final RotationConverter converter = new RotationConverter();
        final float[] quaternion = new float[4];
        final float[][] matrix = new float[3][3];
        final float[] heading = new float[3];
        // roll, pitch, yaw in degrees, roll past 90
        converter.eulerToQuaternion(quaternion, new float[]{120f, 40f, 50f});
        converter.quaternionToMatrix(matrix, quaternion);
        converter.matrixToEuler(heading, matrix);
        assertArrayEquals(new float[]{120f, 40f, 50f}, heading, 0.01f);

        final float[] identity = new float[4];
        converter.eulerToQuaternion(identity, new float[]{0f, 0f, 0f});
        converter.eulerToQuaternion(quaternion, new float[]{0f, 0f, 90f});
        final float[] negated = {-quaternion[0], -quaternion[1], -quaternion[2], -quaternion[3]};
        assertEquals(90f, converter.angleBetween(identity, quaternion), 0.1f);
        assertEquals(0f, converter.angleBetween(quaternion, negated), 0.1f);
    }
}
