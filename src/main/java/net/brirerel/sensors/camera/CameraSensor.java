/*
 * Drives the device camera as a sensor by streaming low-resolution preview frames into a
 * HeartReader and reporting results through the SensorCallback. start() and stop() each run their
 * work on a new thread and use the inOperation flag so only one of them is in progress at a time.
 * startInternal opens the camera, configures size, frame rate, format and focus, obtains a Light,
 * and then starts the preview or waits for a hidden 1x1 preview surface. The LIGHT_SURFACE
 * preference records whether frames arrived without a surface, which decides on later starts
 * whether the surface is created at once, after a delay, or not at all.
 */
package net.brirerel.sensors.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.braveto.brirerel.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import net.brirerel.sensors.BaseSensor;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.sensors.camera.lights.Light;
import net.brirerel.sensors.camera.lights.LightSurfaceView;
import net.brirerel.sensors.camera.reader.BaseSensorReader;
import net.brirerel.sensors.camera.reader.HeartReader;
import net.brirerel.utils.Log;

public class CameraSensor extends BaseSensor implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private final static boolean FALSE_RUN = false;
    private final static long FALSE_RUN_CALLBACK_PERIOD = 1000;
    private final static String FOCUS_MODE_INFINITY = "infinity";
    private final static int TARGET_FPS = 10;

    /**
     * Reflected Camera.addCallbackBuffer, set by setPreviewCallback; null when buffered callbacks
     * are unavailable, which makes addBuffer a no-op returning false.
     */
    private Method addCallbackBuffer;

    private Camera camera;

    boolean falseRun = false;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the sensor; while falseRun is set it emits a tick and a zero update every
     * FALSE_RUN_CALLBACK_PERIOD ms and reschedules itself.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (falseRun) {
                if (callback != null) {
                    callback.onSensorTick();
                    callback.onSensorUpdate((short) 0);
                }
                // Rescheduling happens only inside the falseRun check, so clearing the flag ends
                // the loop after at most one more empty message.
                handler.sendEmptyMessageDelayed(0, FALSE_RUN_CALLBACK_PERIOD);
            }
        }

    };

    boolean inOperation = false;
    private Light light;
    private BaseSensorReader reader;

    private boolean receivedData = false;

    /**
     * Message 0 creates the surface without touching preferences; message 1 also stores whether
     * frames had arrived by then.
     */
    private Handler surfaceInitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initSurfaceView(false);
                    break;

                case 1:
                    initSurfaceView(true);
                    break;
            }
        }

    };

    LightSurfaceView surfaceView;
    FrameLayout surfaceViewContainer;
    private int previewWidth;
    private int previewHeight;

    public CameraSensor(Context context, SensorCallback callback, FrameLayout surfaceViewContainer) {
        super(context, callback);
        this.surfaceViewContainer = surfaceViewContainer;
        reader = new HeartReader(callback);
    }

    /**
     * Hands a buffer back to the camera's callback queue; returns false when the reflected method
     * is missing or the call throws.
     */
    private boolean addBuffer(Camera camera, byte[] data) {
        boolean invoked = true;
        try {
            if (addCallbackBuffer != null) {
                addCallbackBuffer.invoke(camera, new Object[]{data});
            } else {
                invoked = false;
            }
        } catch (Exception e) {
            invoked = false;
            Log.e("LightSensor" + e.toString());
        }
        return invoked;
    }

    /**
     * Falls back to PixelFormat info when ImageFormat rejects the format by throwing.
     */
    private int getBitsPerPixel(int format) {
        int bitsPerPixel;
        try {
            bitsPerPixel = ImageFormat.getBitsPerPixel(format);
        } catch (Exception e) {
            Log.e("LightSensor" + e.toString());
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(format, pixelFormat);
            bitsPerPixel = pixelFormat.bitsPerPixel;
        }

        return bitsPerPixel;
    }

    /**
     * Runs on the surfaceInitHandler's thread; returns early if startInternal has not opened a
     * camera.
     */
    final void initSurfaceView(boolean use) {
        int val = 0;
        if (camera == null) {
            return;
        }

        if (use) {
            // Remember whether a preview surface is needed to receive frames
            SharedPreferences.Editor editor = getSensorPrefs().edit();
            // Stores 0 when frames already arrived without a surface, so later starts skip the
            // surface; stores 1 otherwise, so later starts create it immediately.
            if (receivedData) {
                val = 0;
            } else {
                val = 1;
            }
            editor.putInt("LIGHT_SURFACE", val);
            editor.commit();
        }

        // No surface is added once frames are flowing, since the preview already works without
        // one.
        if (receivedData) {
            return;
        }

        surfaceView = new LightSurfaceView(context);
        // A 1x1 layout keeps the preview surface present in the view hierarchy but practically
        // invisible.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);

        surfaceView.setLayoutParams(params);
        surfaceView.setSize(previewWidth, previewHeight);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        surfaceViewContainer.addView(surfaceView);

    }

    /**
     * Only OS versions below Honeycomb are checked; there the existence of this device file makes
     * start() force the immediate-surface path.
     */
    private boolean isFlawedTegra() {
        if (Light.getOSVersion() < Build.VERSION_CODES.HONEYCOMB) {
            File file = new File("/dev/nvhost-ctrl");
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Both reflected lookups must succeed, otherwise addCallbackBuffer is reset to null and the
     * caller falls back to the plain preview callback.
     */
    private boolean setPreviewCallback(Camera camera, Camera.PreviewCallback previewCallback) {
        boolean previewCallbackSuccess = true;
        try {
            Method m = Camera.class.getMethod("setPreviewCallbackWithBuffer", Camera.PreviewCallback.class);
            addCallbackBuffer = Camera.class.getMethod("addCallbackBuffer", byte[].class);
            m.invoke(camera, previewCallback);
        } catch (Exception ex) {
            Log.e("LightSensor" + ex.toString());
            previewCallbackSuccess = false;
            addCallbackBuffer = null;
        }
        return previewCallbackSuccess;
    }

    private void startCameraPreview(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        if (light != null) {

            Camera.Parameters params = null;
            // For lights that must start before the camera opens, the parameters are saved and the
            // camera released, the light started, and a new camera opened with the saved
            // parameters restored.
            if (light.mustStartBeforeCameraInit()) {
                params = camera.getParameters();
                camera.release();
            }

            light.start();

            if (light.mustStartBeforeCameraInit()) {
                camera = Camera.open();
                camera.setParameters(params);
            }

        }

        if (surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                Log.e("LightSensor" + e.toString());
            }
        }

        if (setPreviewCallback(camera, this)) {
            int bpp = getBitsPerPixel(camera.getParameters().getPreviewFormat());
            // Rounds up to a whole byte count per pixel, e.g. 12 bits becomes (12/8+1)*8 = 16.
            if (bpp % 8 != 0) {
                bpp = (bpp / 8 + 1) * 8;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(parameters);

            // With 176x144 and bpp rounded to 16 this gives 176*144*16/8 = 50688 bytes per buffer.
            int bufferSize = (previewWidth * previewHeight * bpp) / 8;

            // Two buffers are queued so the camera can fill one while onPreviewFrame processes the
            // other.
            byte[] cbBuffer = new byte[bufferSize];
            addBuffer(camera, cbBuffer);

            cbBuffer = new byte[bufferSize];
            addBuffer(camera, cbBuffer);
        } else {
            camera.setPreviewCallback(this);
        }
        // The preview is started here unless the light reports hasCameraStart.
        if (light == null || !light.hasCameraStart()) {
            camera.startPreview();
        }
    }

    /**
     * Guarded so repeated calls do not schedule more than one message loop.
     */
    private void startFalseRun() {
        if (!falseRun) {
            falseRun = true;
            handler.sendEmptyMessageDelayed(0, FALSE_RUN_CALLBACK_PERIOD);
        }
    }

    private void stopFalseRun() {
        falseRun = false;
    }

    /**
     * Lights that don't need starting before camera init are released first; if such a light
     * reports hasCameraRelease, camera is nulled so it is not released again below. Other lights
     * are released after the camera.
     */
    final void stopInternal() {
        if (light != null) {
            if (!light.mustStartBeforeCameraInit()) {
                if (light.hasCameraRelease()) {
                    camera = null;
                }
                light.release();
                light = null;
            }
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (light != null) {
            light.release();
            light = null;
        }
        // Clears reader state so the next start begins without data from this run.
        if (reader != null) {
            reader.clearData();
        }
    }

    @Override
    public boolean isRunning() {
        return camera != null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!receivedData) {
            receivedData = true;
        }
        reader.pushData(data, previewWidth, previewHeight);
        addBuffer(camera, data);
    }

    @Override
    public boolean start() {
        boolean started = false;
        if (!inOperation) {
            inOperation = true;
            // -1 means no stored preference yet (surface created after a delay and the outcome
            // stored), 1 means create the surface immediately, and 0 means no surface is created.
            int surface = getSensorPrefs().getInt("LIGHT_SURFACE", -1);
            if (isFlawedTegra()) {
                surface = 1;
            }
            final boolean immediate = surface == 1;
            final boolean delayed = surface == -1;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startInternal(immediate, delayed);
                    inOperation = false;
                }
            });
            thread.start();
            started = true;
        }
        return started;
    }

    /**
     * Returns at once if a camera is already open; an open failure reports the failcam string
     * through the callback.
     */
    public void startInternal(boolean immediate, boolean delayed) {
        if (camera != null) {
            return;
        }

        try {
            camera = Camera.open();
        } catch (Exception e) {
            Log.e("Camera Fail" + e.toString());
            callback.onSensorError(context.getString(R.string.failcam));
            return;
        }

        Camera.Parameters params = camera.getParameters();
        try {
            Method method = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
            List<?> supported = (List<?>) method.invoke(params);
            if (supported != null) {
                int minVal = 0;
                Camera.Size currentSize = null;
                // Pick the smallest preview size whose width + height is at least 320
                for (int i = 0, n = supported.size(); i < n; i++) {
                    @SuppressWarnings("unchecked") Camera.Size size = (Camera.Size) supported.get(i);
                    int val = size.width + size.height;
                    if (val >= 320 && (minVal == 0 || val < minVal)) {
                        currentSize = size;
                        minVal = val;
                    }
                }
                if (currentSize != null) {
                    params.setPreviewSize(currentSize.width, currentSize.height);
                }
            }
        } catch (Exception ex) {
            Log.e("LightSensor" + ex.toString());

            // If reflection fails, 176x144 is tried and the previous size restored when the camera
            // then reports no preview size.
            Camera.Size size = params.getPreviewSize();
            params.setPreviewSize(176, 144);
            camera.setParameters(params);
            params = camera.getParameters();
            Camera.Size testSize = params.getPreviewSize();
            if (testSize == null) {
                params.setPreviewSize(size.width, size.height);
                camera.setParameters(params);
                params = camera.getParameters();
            }
        }
        try {
            Method getSupportedFrameRatesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewFrameRates");
            Method setPreviewFrameRateMethod = Camera.Parameters.class.getMethod("setPreviewFrameRate", new Class<?>[]{int.class});
            List<?> rates = (List<?>) getSupportedFrameRatesMethod.invoke(params);
            if (rates != null) {
                int n = rates.size();
                if (n > 0) {
                    int desired = 0;
                    for (int i = 0; i < n; i++) {
                        Integer rate = (Integer) rates.get(i);
                        // Picks the supported rate closest to TARGET_FPS, keeping the earlier on
                        // ties; e.g. rates 15, 30, 7 give 15 first, then 7 since |10-7| = 3 < 5.
                        if (desired == 0 || Math.abs(TARGET_FPS - rate) < Math.abs(TARGET_FPS - desired)) {
                            desired = rate;
                        }
                    }
                    if (desired > 0) {
                        setPreviewFrameRateMethod.invoke(params, desired);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("LightSensor" + ex.toString());
        }

        params.setPreviewFormat(ImageFormat.NV21);

        light = Light.getInstance(context, camera);
        // A missing light is reported but does not stop startup; the camera still runs and
        // infinity focus is requested.
        if (light == null) {
            callback.onSensorError(context.getString(R.string.flash_notfound));
        }
        if (light == null || light.useFocusInfinity()) {
            try {
                Method getSupportedFocusModesMethod = Camera.Parameters.class.getMethod("getSupportedFocusModes");
                @SuppressWarnings("unchecked") List<String> supported = (List<String>) getSupportedFocusModesMethod.invoke(params);
                if (supported != null) {
                    for (int i = 0, n = supported.size(); i < n; i++) {
                        String mode = supported.get(i);
                        if (mode.equals(FOCUS_MODE_INFINITY)) {
                            Method setFocusModeMethod = Camera.Parameters.class.getMethod("setFocusMode", new Class<?>[]{String.class});
                            setFocusModeMethod.invoke(params, FOCUS_MODE_INFINITY);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("LightSensor" + ex.toString());
            }
        }

        camera.setParameters(params);
        // Reset before the preview starts so only frames from this run count for the surface
        // decision.
        receivedData = false;
        if (light != null) {
            light.isAvailable();
            light.setSurfaceView(null);
        }

        // The size actually applied by the camera, which can differ from the requested one,
        // defines buffer sizes and what the reader is given.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;

        // Below Donut the preview is started from surfaceCreated instead, so a surface is always
        // created immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            immediate = true;
        } else {
            startCameraPreview(null);
        }

        if (immediate) {
            surfaceInitHandler.sendEmptyMessage(0);
        } else if (delayed) {
            // The 1500 ms delay gives frames a chance to arrive without a surface before one is
            // added and the outcome stored.
            surfaceInitHandler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    @Override
    public boolean stop() {
        boolean stopped = true;
        if (inOperation) {
            stopped = false;
        } else {
            inOperation = true;
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(this);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceViewContainer.removeView(surfaceView);
                        surfaceView = null;
                    }
                });
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    stopInternal();
                    inOperation = false;
                }
            });
            thread.start();
        }
        return stopped;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            startCameraPreview(holder);
        } else {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception ex) {
                Log.e("LightSensor" + ex.toString());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
