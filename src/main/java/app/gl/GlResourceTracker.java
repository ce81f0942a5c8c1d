/*
 * Declares a release hook and one static map from EGL context to trackers; synchronizedMap locks
 * each map call, but not iteration or the sets stored inside.
 */
package app.gl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGLContext;

/**
 * A GL resource that belongs to one EGL context. The render thread releases the resources listed
 * for its context when it destroys that context.
 */
public abstract class GlResourceTracker {

    public static final Map<EGLContext, Set<GlResourceTracker>> contextResources = Collections.synchronizedMap(new HashMap<>());

    public abstract void release();
}
