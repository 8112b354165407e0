/*
 * Uses the camera flash as a light by setting a flash mode on the camera parameters and running a
 * preview, optionally bound to a LightSurfaceView. isAvailable looks up the flash-mode setter, the
 * focus setter, the preview size and the cancel-focus method that startCameraPreview and stop rely
 * on, and start calls it before every switch-on. start sets isRunning and starts the preview in
 * "on" or "torch" mode, depending on the cached device check in useOn. stop writes back the flash
 * and focus modes and then either stops the preview or runs an auto-focus, and release then frees
 * the camera at once or through a delayed handler. Surface callbacks toggle holderReady, which
 * keeps the preview from starting until the surface exists.
 */
package net.brirerel.sensors.camera.lights;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Controls camera flash light state.
 */
public class LightCamera extends Light implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback {
    /** Used to set flashlight mode. */
    private static final String FLASH_MODE_OFF = "off";

    /**
     * Used to force flashlight mode on some devices.
     * @see #useOn()
     */
    private static final String FLASH_MODE_ON  = "on";

    /**
     * Flash mode used when useOn returns false; getFlashMode picks between this and FLASH_MODE_ON.
     */
    private static final String FLASH_MODE_TORCH = "torch";

    /** Focus mode restored when the light stops, if supported. */
    private static final String FOCUS_MODE_AUTO = "auto";

    /** Focus mode used while the light is on. */
    private static final String FOCUS_MODE_INFINITY = "infinity";


    /** Indicates flashlight state. */
    boolean isRunning;
    /** Flash mode setter. */
    Method setFlashMode;

    /**
     * View that receives the preview; while null the preview runs with no display and holderReady
     * stays true.
     */
    private LightSurfaceView surfaceView;

    /**
     * Handler that turns the flash mode off shortly after auto-focusing
     * was started, on devices that use continued auto-focus.
     */
    private Handler autoFocusContinueHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper about 100 ms after startCameraPreview starts auto-focus, and
        // only if the light is still on and the camera not released.
        public void handleMessage(Message msg) {
            if (camera != null && isRunning) {
                Camera.Parameters params = camera.getParameters();
                try {
                    // Switches the flash mode to off; reflection or camera errors are ignored.
                    setFlashMode.invoke(params, FLASH_MODE_OFF);
                    camera.setParameters(params);
                } catch (Exception e) {}
            }
        }
    };

    /**
     * Handler that releases the camera with a delay, on devices that
     * auto-focus when stopping.
     */
    private Handler autoFocusStopHandler = new Handler(Looper.getMainLooper()) {
        // Posted 50 ms after release; the !isRunning check keeps it from freeing a camera that
        // start turned back on in the meantime.
        public void handleMessage(Message msg) {
            if (camera != null && !isRunning) {
                camera.release();
                camera = null;
            }
        }
    };

    /** Cancels auto-focusing. */
    private Method cancelAutoFocus = null;
    /** Focus mode restored when the light stops. */
    private String defaultFocusMode = null;
    /** Whether surface view is ready for use. */
    private boolean holderReady = true;
    /** Forces the "on" flash mode. */
    private boolean forceOn;
    /** Cached result of {@link #useOn()}: 0 not checked yet, 1 yes, -1 no. */
    private int useOnState = 0;
    /** Focus mode setter, set when infinity focus is supported. */
    private Method setFocusMode = null;
    /** Camera instance. */
    Camera camera;
    /**
     * Preview size picked by isAvailable; startCameraPreview applies it and setSurfaceView sizes
     * the view to it.
     */
    private Camera.Size size = null;


    /**
     * release frees this camera and nulls the field, after which isAvailable returns 2 until a new
     * instance is used.
     */
    public LightCamera(boolean forceOn, Camera camera) {
        this.forceOn = forceOn;
        this.camera = camera;
    }

    /** Returns true for Galaxy S devices, where torch mode is tried even if not listed as supported. */
    private boolean forceTorchMode() {
        // Devices that use the "on" mode never force torch mode.
        if (useOn()) {
            return false;
        }
        return isGalaxyS();
    }

    private String getFlashMode() {
        return useOn() ? FLASH_MODE_ON : FLASH_MODE_TORCH;
    }

    /**
     * Matches on the Build.DEVICE or Build.MODEL strings; both useOn and useAutoFocusStop depend
     * on it.
     */
    private boolean isAlly() {
        String device = Build.DEVICE;
        String model = Build.MODEL;
        return (device.contains("aloha")
                || device.equalsIgnoreCase("apex")
                || device.equals("US740")
                || model.equalsIgnoreCase("apex")
                || model.equals("US740"));
    }

    /**
     * Always false, so isAvailable always asks for the supported preview sizes.
     */
    private boolean isDroidBroken() {
        return false;
    }

    /** Returns true for Galaxy S. */
    private boolean isGalaxyS() {
        String device = Build.DEVICE;
        return (device.equals("SPH-D700")
                || device.equals("SCH-I400")
                || device.equals("SCH-I500")
                || device.equals("SCH-I510")
                || device.equals("SCH-I909")
                || device.equals("SGH-I997"));
    }

    private boolean isGalaxyTab() {
        String device = Build.DEVICE;
        return (Build.MODEL.equals("GALAXY_Tab")
                || Build.PRODUCT.equals("GALAXY_Tab")
                || device.contains("GT-P1000")
                || device.contains("GT-P1010")
                || device.contains("SHW-M180")
                || device.equals("SCH-I800")
                || device.equals("SPH-P100")
                || device.equals("SGH-I987")
                || device.equals("SC-01C")
                || device.equals("SGH-T849"));
    }

    private boolean isLG() {
        String model = Build.MODEL;
        return model.equals("VS910 4G");
    }

    /**
     * True only for this device string on OS versions below FROYO; setSurfaceView then never
     * attaches a view.
     */
    private boolean isStreak() {
        return (Build.DEVICE.equals("qsd8250_surf")
                &&  Light.getOSVersion() < Build.VERSION_CODES.FROYO);
    }

    /** Devices on which the camera light is not used. */
    private boolean skipDevice() {
        String model = Build.MODEL;
        return (model.equals("MB525")
                || model.equalsIgnoreCase("milestone")
                || model.equals("XT701")
                || model.equals("XT711")
                || model.equals("XT720")
                || model.equals("MB300")
                || model.equals("ME600"));
    }

    /**
     * Returns without doing anything when there is no camera or the surface is not ready;
     * surfaceReady calls it again once the surface is created while isRunning is set.
     */
    private void startCameraPreview() {
        if (camera == null || !holderReady) {
            return;
        }

        // Any running preview is stopped before parameters change; this happens only when a view
        // is attached.
        if (surfaceView != null) {
            camera.stopPreview();
        }

        final Camera.Parameters params = camera.getParameters();

        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }

        // Flash and focus go out in one setParameters call; if a reflection call throws,
        // setParameters is skipped and the preview starts with the old parameters.
        try {
            setFlashMode.invoke(params, getFlashMode());
            if (setFocusMode != null) {
                setFocusMode.invoke(params, FOCUS_MODE_INFINITY);
            }
            camera.setParameters(params);
        } catch (Exception e) {}

        // The display is detached before startPreview and reattached after it, so the preview
        // starts without a holder; errors in either step are ignored.
        if (surfaceView != null) {
            try {
                camera.setPreviewDisplay(null);
            } catch (Exception e) {}
        }

        camera.startPreview();

        if (surfaceView != null) {
            try {
                camera.setPreviewDisplay(surfaceView.getHolder());
            } catch (Exception e) {}
        }

        // On "on"-mode devices an auto-focus is started; when useAutoFocusContinue also holds,
        // autoFocusContinueHandler turns the flash mode off 100 ms later.
        if (useOn()) {
            camera.autoFocus(this);
            if (useAutoFocusContinue()) {
                autoFocusContinueHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    /** Surface view is ready for use. */
    private void surfaceReady() {
        // Set before the camera check, so a later start can use the surface even if no camera is
        // present yet.
        holderReady = true;
        if (camera != null) {
            try {
                if (isRunning) {
                    startCameraPreview();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * True only for "on"-mode devices whose manufacturer string matches the one here, ignoring
     * case.
     */
    private boolean useAutoFocusContinue() {
        return useOn() ? Light.getManufacturer().equalsIgnoreCase("samsung") : false;
    }

    private boolean useAutoFocusStop() {
        return useOn() ? isAlly() :  false;
    }

    /**
     * The device check runs once and useOnState caches the result. With forceOn the check is
     * skipped and the result is always true.
     */
    private boolean useOn() {
        // useOnState starts at 0; the first call runs the device checks and stores 1 or -1. A
        // device that matches none of them stores -1, and later calls return false at the first
        // branch without reading Build again.
        if (!forceOn && useOnState != 1) {
            if (useOnState == -1) {
                return false;
            } else {
                boolean on = false;
                String model = Build.MODEL;
                if (isGalaxyTab()
                        || isAlly()
                        || isLG()
                        || model.equals("T-01C")
                        || (model.equals("IS04")
                        && Light.getManufacturer().equals("TOSHIBA"))) {
                    on = true;
                }
                useOnState = on ? 1 : -1;
                return on;
            }
        }
        return true;
    }

    @Override
    public boolean hasCameraRelease() {
        return true;
    }

    @Override
    public boolean hasCameraStart() {
        return true;
    }

    @Override
    public int isAvailable() {
        // 2 marks the light unusable and 1 usable; skipped devices and a released camera fail
        // before any parameters are read.
        if (skipDevice() || camera == null) {
            return 2;
        }
        final Camera camera = this.camera;
        final Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        // Null when the camera reports no flash modes.
        if (modes == null) {
            return 2;
        }
        try {
            // If this lookup fails, the later invoke throws and the catch below leaves
            // setFlashMode null, so 2 is returned.
            setFlashMode = Camera.Parameters.class.getMethod("setFlashMode", new Class<?>[] { String.class });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            int numModes = modes.size();
            boolean flashMode = false;
            String mode = getFlashMode();
            for (int a = 0; a < numModes; a++) {
                if (modes.get(a).equals(mode)) {
                    flashMode = true;
                    break;
                }
            }
            if (!flashMode) {
                // The wanted mode is applied and then off is applied, which tests whether the
                // camera accepts it; a throw clears setFlashMode and makes the light unusable.
                if (forceTorchMode()) {
                    setFlashMode.invoke(params, mode);
                    camera.setParameters(params);
                    setFlashMode.invoke(params, FLASH_MODE_OFF);
                    camera.setParameters(params);
                } else {
                    setFlashMode = null;
                }
            }
        } catch (Exception e) {
            setFlashMode = null;
        }

        try {
            if (setFlashMode != null) {
                // Scans the focus modes: "infinity" enables setFocusMode and "auto" becomes the
                // mode to restore. A reflection failure leaves setFocusMode null.
                if (useFocusInfinity()) {
                    try {
                        Method getSupportedFocusModes = Camera.Parameters.class
                                .getMethod("getSupportedFocusModes");
                        List<String> focusModes = (List<String>) getSupportedFocusModes.invoke(params);
                        if (focusModes != null) {
                            String focusMode;
                            for (int a = 0, n = focusModes.size(); a < n; a++) {
                                focusMode = focusModes.get(a);
                                if (focusMode.equals(FOCUS_MODE_INFINITY)) {
                                    setFocusMode = Camera.Parameters.class
                                            .getMethod("setFocusMode", new Class<?>[] { String.class });
                                } else if (focusMode.equals(FOCUS_MODE_AUTO)) {
                                    defaultFocusMode = FOCUS_MODE_AUTO;
                                }
                            }
                        }
                    } catch (Exception e) {
                        setFocusMode = null;
                    }

                    // When infinity is supported but "auto" is not, the camera's current focus
                    // mode becomes the one stop restores.
                    if (setFocusMode != null && defaultFocusMode == null) {
                        try {
                            Method getFocusMode = Camera.Parameters.class
                                    .getMethod("getFocusMode");
                            defaultFocusMode = (String)getFocusMode.invoke(params);
                        } catch (Exception e) {}
                    }
                }

                Method getSupportedPreviewSizes;

                // If this lookup throws, the outer catch makes isAvailable return 2.
                if (!isDroidBroken() && (getSupportedPreviewSizes = Camera.Parameters.class
                        .getMethod("getSupportedPreviewSizes")) != null) {
                    List<Camera.Size> sizes = (List<Camera.Size>)getSupportedPreviewSizes.invoke(params);
                    if (sizes != null) {
                        int sizeScore;
                        // Pick the smallest preview size with width + height of at least 320.
                        for (int a = 0, n = sizes.size(); a < n; a++) {
                            Camera.Size s = sizes.get(a);
                            sizeScore = s.width + s.height;
                            // Example: sizes 176x144 (320), 320x240 (560) and 640x480 (1120) give
                            // 176x144, since 320 reaches the bound and is the smallest score.
                            if (sizeScore >= 320 && (size == null
                                    || sizeScore < size.width + size.height)) {
                                size = s;
                            }
                        }
                    }
                }
                try {
                    // Optional; if it stays null, stop skips cancelling auto-focus.
                    cancelAutoFocus = Camera.class.getMethod("cancelAutoFocus");
                } catch (Exception e) {}
                // Falls back to the current preview size if no size list was returned or no size
                // reaches 320.
                if (size == null) {
                    size = camera.getParameters().getPreviewSize();
                }
                this.camera = camera;
                // Only this path returns 1, and it requires setFlashMode to be set.
                return 1;
            }
        } catch (Exception e) {}
        return 2;
    }

    @Override
    public boolean isOn() {
        return isRunning;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {}

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {}

    @Override
    public void release() {
        // Stopping first clears isRunning, which the delayed handler checks before it frees the
        // camera.
        stop();
        if (camera != null) {
            if (useAutoFocusStop()) {
                // On these devices stop started an auto-focus instead of stopping the preview, so
                // freeing the camera waits 50 ms.
                autoFocusStopHandler.sendEmptyMessageDelayed(1, 50);
            } else {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void setSurfaceView(LightSurfaceView view) {
        // On devices matching isStreak no view is attached and the holder is only marked ready.
        if (isStreak()) {
            surfaceReady();
        } else if (view != surfaceView) {
            // The old view's callback is removed so its surface events no longer change
            // holderReady.
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(this);
            }
            surfaceView = view;
            if (view == null) {
                surfaceReady();
            } else {
                // Stays false until surfaceCreated arrives; a start in the meantime sets
                // isRunning, but the preview begins only in surfaceReady.
                holderReady = false;
                SurfaceHolder holder = surfaceView.getHolder();
                if (size != null) {
                    // The view is sized only if isAvailable has already chosen a preview size.
                    surfaceView.setSize(size.width, size.height);
                }
                holder.addCallback(this);
            }
        }
    }

    @Override
    public void start() {
        // super.start runs whether or not the flash turns out to be usable.
        super.start();

        // isAvailable repeats the whole parameter lookup on every start; the isRunning check keeps
        // a running light from restarting.
        if (isAvailable() == 1 && !isRunning) {
            isRunning = true;
            startCameraPreview();
        }
    }

    @Override
    public void stop() {
        // Does nothing when the light is off or the camera was released, so super.stop runs only
        // on a real on-to-off change.
        if (!isRunning || camera == null) {
            return;
        }

        isRunning = false;
        super.stop();

        try {
            Camera.Parameters params = camera.getParameters();

            try {
                // Devices matching useAutoFocusContinue get the running flash mode written back;
                // all others get off.
                if (useAutoFocusContinue()) {
                    setFlashMode.invoke(params, getFlashMode());
                } else {
                    setFlashMode.invoke(params, FLASH_MODE_OFF);
                }
                // Focus is restored only if infinity focus was set and a mode to restore was
                // found.
                if (setFocusMode != null && defaultFocusMode != null) {
                    setFocusMode.invoke(params, defaultFocusMode );
                }
                camera.setParameters(params);
            } catch (Exception e) {}

            // On these devices an auto-focus runs and the preview keeps running; release frees the
            // camera 50 ms later.
            if (useAutoFocusStop()) {
                camera.autoFocus(this);
            } else {
                // Auto-focus is cancelled only on "on"-mode devices, where startCameraPreview
                // started it.
                if (cancelAutoFocus != null && useOn()) {
                    try {
                        cancelAutoFocus.invoke(camera);
                    } catch (Exception e) {}
                }

                camera.stopPreview();
            }
        } catch (Exception e) {}
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview if start was called while the surface was missing.
        surfaceReady();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Later starts wait for the next surfaceCreated before the preview begins.
        holderReady = false;
    }

    @Override
    public boolean useFocusInfinity() {
        // isLG devices never use infinity focus; all others defer to the superclass.
        return isLG() ? false : super.useFocusInfinity();
    }

    @Override
    public boolean usesSurfaceView() {
        return true;
    }
}
