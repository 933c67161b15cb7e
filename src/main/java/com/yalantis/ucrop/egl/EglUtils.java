/*
 * Reports the largest texture size the device's OpenGL ES driver accepts, or 0 when it cannot be
 * found. getMaxTextureSize uses the EGL14 path on API 17 and up and the EGL10 path below that.
 * Both paths follow the same steps: initialize the default display, choose a pbuffer-capable
 * config, create a 64x64 pbuffer surface and a context, make them current, query
 * GL_MAX_TEXTURE_SIZE, then unbind and release everything. The query only works while a context is
 * current, so the throwaway surface and context exist only to make it possible.
 */
package com.yalantis.ucrop.egl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

public class EglUtils {

    /**
     * Any exception from either path is logged at debug level and swallowed. Callers must read a
     * result of 0 as "unknown", not as a real limit.
     */
    public static int getMaxTextureSize() {
        try {
            // android.opengl.EGL14 is only available from JELLY_BEAN_MR1 (API 17), so older
            // devices fall back to the javax EGL10 interface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getMaxTextureSizeEgl14();
            } else {
                return getMaxTextureSizeEgl10();
            }
        } catch (Exception e) {
            Log.d("EglUtils", "getMaxTextureSize: ", e);
        }

        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getMaxTextureSizeEgl14() {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor versions are written into slots 0 and 1 of the same array, and
        // nothing reads them afterwards.
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        // The attributes are key/value pairs ending with EGL_NONE. They ask for an RGB color
        // buffer at level 0 that can back a pbuffer and render OpenGL ES 2.0.
        int[] configAttributes =
                {
                        EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                        EGL14.EGL_LEVEL, 0,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // Only one config is requested. numConfig[0] receives how many matched, capped at
        // configs.length.
        EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.length,
                numConfig, 0);
        // A result of 0 here means the same as the exception path: the limit could not be
        // determined.
        if (numConfig[0] == 0) {
            // TROUBLE! No config found.
            return 0;
        }
        EGLConfig eglConfig = configs[0];

        // Nothing is drawn, so a small offscreen pbuffer is enough; it only gives the context
        // something to be current on.
        int[] surfaceAttributes =
                {
                        EGL14.EGL_WIDTH, 64,
                        EGL14.EGL_HEIGHT, 64,
                        EGL14.EGL_NONE
                };
        EGLSurface eglSurface =
                EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes, 0);
        // Asks for an ES 2.0 context so the GLES20 query below runs against a matching client
        // version.
        int[] contextAttributes =
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };
        EGLContext eglContext =
                EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                        contextAttributes, 0);
        // Binding the context to the calling thread is what makes the following glGetIntegerv call
        // meaningful.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        // Get OpenGL Max Texture Size
        int[] result = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, result, 0);

        // Reset Context
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);

        // The objects are released in reverse order of creation, after being unbound above, and
        // the display connection is closed last.
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);

        return result[0];
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getMaxTextureSizeEgl10() {
        // EGL10 is reached through the static EGL instance rather than through static methods as
        // with EGL14.
        EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        javax.microedition.khronos.egl.EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(eglDisplay, version);
        // Unlike the EGL14 path, no renderable type is requested, because this path creates a
        // version 1 context and queries it through GLES10.
        int[] configAttributes =
                {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };

        javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(eglDisplay, configAttributes, configs, configs.length, numConfig);
        if (numConfig[0] == 0) {
            // TROUBLE! No config found.
            return 0;
        }

        javax.microedition.khronos.egl.EGLConfig eglConfig = configs[0];
        int[] surfaceAttributes =
                {
                        EGL10.EGL_WIDTH, 64,
                        EGL10.EGL_HEIGHT, 64,
                        EGL10.EGL_NONE
                };
        javax.microedition.khronos.egl.EGLSurface eglSurface =
                egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes);
        // The attribute key is written numerically and named by the trailing comment. The value 1
        // asks for an OpenGL ES 1.x context, matching the GLES10 query below.
        int[] contextAttributes =
                {
                        0x3098, 1, // EGL_CONTEXT_CLIENT_VERSION
                        EGL10.EGL_NONE
                };
        javax.microedition.khronos.egl.EGLContext eglContext =
                egl.eglCreateContext(eglDisplay, eglConfig,
                        EGL10.EGL_NO_CONTEXT,
                        contextAttributes);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        // Get OpenGL Max Texture Size
        int[] result = new int[1];
        // Queried through GLES10 to match the version 1 context that is current at this point.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, result, 0);

        // Reset Context
        egl.eglMakeCurrent(eglDisplay,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);

        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);

        return result[0];
    }
}
