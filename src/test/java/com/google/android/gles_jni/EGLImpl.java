/*
 * Answers every EGL10 call with fixed results and keeps no state between calls. A caller sees one
 * display that initialises as version 1.4 and one configuration; the largest pbuffer width is read
 * from a system property at the moment it is queried. Every create call hands back the matching
 * EGL "no" constant, and make-current, destroy, swap and the context and surface queries return
 * false, so probing code finds a configuration but can never obtain a working context. Each
 * display and config returned is a new anonymous object, so callers must not compare them by
 * identity.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL driver, which Robolectric's host lacks (the framework's EGLImpl is
 * native, and javax.microedition classes load outside Robolectric's sandbox, so no shadow reaches
 * it). It comes first on the test class path: one display with one configuration, whose largest
 * pbuffer width a test may set in the system property egl.maxPbufferWidth (4096 when unset); no
 * contexts or surfaces.
 */
public class EGLImpl implements EGL10 {

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return new EGLDisplay() { }; }
    /**
     * The array must hold at least two elements; index 0 gets the major version and index 1 the
     * minor.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) { majorMinor[0] = 1; majorMinor[1] = 4; return true; }
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        // The count is written even when configs is null, so the usual two-step use works: first
        // ask for the count with a null array, then fetch.
        numConfig[0] = 1;
        // Only slot 0 is filled; any further slots the caller passed keep whatever they held.
        if (configs != null && configSize > 0) configs[0] = new EGLConfig() { };
        return true;
    }
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // Integer.getInteger reads the property on every call, so a test can set it just before a
        // query. For example, "2048" yields 2048, while an unset or unparsable value yields 4096.
        // Every other attribute reads 0.
        value[0] = attribute == EGL_MAX_PBUFFER_WIDTH ? Integer.getInteger("egl.maxPbufferWidth", 4096) : 0;
        return true;
    }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    /**
     * The attribute list is ignored, so any request gets the same single configuration that
     * eglGetConfigs reports.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) { return eglGetConfigs(display, configs, size, num); }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return EGL_NO_CONTEXT; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return EGL_NO_SURFACE; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return false; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return false; }
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    public EGLSurface eglGetCurrentSurface(int readDraw) { return EGL_NO_SURFACE; }
    /**
     * Reports success even after another call has returned false, so callers cannot use it to
     * learn why a call failed.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return false; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return false; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
