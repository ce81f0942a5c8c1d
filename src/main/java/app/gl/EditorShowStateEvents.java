/*
 * Routes the EditorShowState RESUME and PAUSE events to RenderSession targets, declaring both as
 * synchronous events and none for the main or worker thread. Resume sets the session's resumed
 * flag and requests a render, and pause clears the flag.
 */
package app.gl;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_EditorShowState_PAUSE;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;

@Deprecated
public class EditorShowStateEvents extends AbstractStateListener implements $EventCall_EditorShowState_RESUME.Synchrony, $EventCall_EditorShowState_PAUSE.Synchrony {

    public final static String[] synchronyEventNames = new String[]{"EditorShowState.RESUME", "EditorShowState.PAUSE"};
    public final static String[] mainThreadEventNames = new String[]{};
    public final static String[] workerThreadEventNames = new String[]{};

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public synchronized void add(Object o) {
        // The argument is cast to RenderSession before being stored, so adding any other kind of
        // target throws ClassCastException here.
        super.add((RenderSession) o);
    }

    @Override
    public void $callEvent_EditorShowState_RESUME(Object target, boolean isMainThread) {
        RenderSession link = (RenderSession) target;
        // Calls flagged as main-thread are ignored, so the resumed flag changes only on the
        // dispatch that is not on the main thread.
        if (!isMainThread) {
            link.resumed = true;
            link.requestRender(true);
        }
    }

    @Override
    public void $callEvent_EditorShowState_PAUSE(Object target, boolean isMainThread) {
        RenderSession link = (RenderSession) target;
        if (!isMainThread) {
            link.resumed = false;
        }
    }
}
