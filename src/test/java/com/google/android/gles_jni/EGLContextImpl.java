package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * An EGL context handle on a device without a GPU: it has no GL. EGL10's constants create one
 * (EGL_NO_CONTEXT); the platform's own starts the native GL driver that the JVM does not have.
 */
public class EGLContextImpl extends EGLContext {

    final long context;

    public EGLContextImpl(long context) {
        this.context = context;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).context == context;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(context);
    }
}
