package net.brirerel.sensors.camera.lights;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview surface for the camera. The view itself may be tiny (1x1); setSize gives its surface
 * the preview size, so the camera can draw frames of that size into it.
 */
public class LightSurfaceView extends SurfaceView {

    public LightSurfaceView(Context context) {
        super(context);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
    }
}
