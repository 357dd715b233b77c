package com.prirelin.cidsaerialviews.render;

import android.view.View;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Various hardware-related operations.
 */
public final class HardwareUtils {

    /*
     * Set the view's layer type.
     * @param hardware true for a hardware layer, false for a software layer
     */
    public static void setHardwareLayer(final View view, final Boolean hardware) {
        // hardware is a boxed Boolean, so passing null throws on unboxing.
        if (hardware) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /** Returns the largest maximum pbuffer width among the available EGL configurations. */
    public static int queryMaxConfigValue() {
        // Queries the EGL default display directly, independent of any view or surface.
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        final int[] version = new int[2];
        // version receives the major and minor EGL version.
        egl.eglInitialize(display, version);

        final int[] totalConfigurations = new int[1];
        // This first pass with a null array only reports the count, which sizes the array below.
        egl.eglGetConfigs(display, null, 0, totalConfigurations); // Get the number of EGL configurations

        final EGLConfig[] configs = new EGLConfig[totalConfigurations[0]]; // Allocate EGL configuration array
        egl.eglGetConfigs(display, configs, totalConfigurations[0], totalConfigurations); // Retrieve the EGL configurations
        // Stays 0 when there are no configurations.
        int maxConfig = 0;
        final int[] output = new int[1]; // Holds the queried attribute value

        // Loop through the EGL configurations to find the largest value
        for (int i = 0; i < totalConfigurations[0]; i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, output);
            if (maxConfig < output[0]) {
                maxConfig = output[0];
            }
        }

        // Release the EGL display
        egl.eglTerminate(display);
        // Return the maximum found configuration value
        return maxConfig;
    }
}
