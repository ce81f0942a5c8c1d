/*
 * Base for editor layers that draw a UI overlay. The constructor keeps the state handler and the
 * screen density, and onAttached and onDetached flip isAttached so their work runs only when the
 * state actually changes. Attaching first calls onAttachedToUI, which adds this layer as an
 * EditorShowState listener when willDrawUi is set, and then registers it with the handler's event
 * registry; detaching undoes both in reverse order. The show state is looked up through
 * ShowStateLookup on the first getShowState call and cached after that, and postInvalidateUi asks
 * it to mark the overlay invalid.
 */
package ly.img.android.pesdk.backend.layer.base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.editor.ground.UiDrawable;
import app.layer.LayerCallback;
import app.state2.StateHandler2;
import app.state2.StateHandlerAware;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

import kotlin.jvm.internal.Intrinsics;

/**
 * Override {@link #onDrawUI(android.graphics.Canvas)} to draw the layer's UI.
 */
public abstract class LayerBase implements UiDrawable, LayerCallback, StateHandlerAware {
    /**
     * Resolved only once: after the first getShowState, a later setStateHandler no longer changes
     * which show state is returned.
     */
    private final Lazy showStateDelegate = LazyKt.lazy(new ShowStateLookup(this));

    /**
     * Display density scale read from the app resources, e.g. 2.0 on a 320 dpi screen.
     */
    public float uiDensity;
    public boolean isAttached;
    public boolean isEnabled;

    private StateHandler2 stateHandler;
    private boolean willDrawUi;


    @Keep
    public LayerBase(StateHandler2 stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        this.stateHandler = stateHandler;

        Resources resources = SdkCore.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "PESDK.getAppResource()");
        DisplayMetrics dm = resources.getDisplayMetrics();
        uiDensity = dm.density;
    }

    @Override
    public boolean onAttached() {
        // Repeated calls return false and do not register again; the return value tells the caller
        // whether attaching happened.
        if (!isAttached) {
            isAttached = true;
            onAttachedToUI(getStateHandler());
            getStateHandler().eventRegistry.register(this);
            return true;
        }

        return false;
    }

    @Override
    public boolean onDetached() {
        // Unregistering before onDetachedFromUI mirrors the attach order, where onAttachedToUI
        // runs before registering.
        if (isAttached) {
            isAttached = false;
            getStateHandler().eventRegistry.unregister(this);
            onDetachedFromUI(getStateHandler());
            return true;
        }
        return false;
    }

    public final void postInvalidateUi() {
        getShowState().notifyStateChange("EditorShowState.UI_OVERLAY_INVALID", false);
    }

    @Override
    public void setStateHandler(StateHandler2 stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "<set-?>");
        this.stateHandler = stateHandler;
    }

    public void bindStateHandler(StateHandler2 stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        StateHandlerAware.StateHandlerBinder.bindStateHandler(this, stateHandler);
    }

    public final EditorShowState getShowState() {
        return (EditorShowState) showStateDelegate.getValue();
    }

    @Override
    public StateHandler2 getStateHandler() {
        return stateHandler;
    }

    public final boolean getWillDrawUi() {
        return willDrawUi;
    }

    public final void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;
        // While detached only the flag is stored; onAttachedToUI applies it at the next attach.
        if (isAttached) {
            if (willDrawUi) {
                getShowState().addEventListener(this);
            } else {
                getShowState().removeEventListener(this);
            }
        }
    }

    @Override
    public void onActivated() {
        isEnabled = true;
    }

    @Override
    public void onDeactivated() {
        isEnabled = false;
    }

    @Override
    public void onDrawUI(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        //This method should be override to draw the UI to canvas
    }

    @Override
    public void onSizeChanged(int width, int height) {}

    /**
     * Registers this layer at the show state if it draws a UI, otherwise unregisters it.
     */
    @Keep
    public void onAttachedToUI(StateHandler2 stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        // Removing when willDrawUi is false makes attaching also clear a listener left from an
        // earlier setting.
        if (willDrawUi) {
            getShowState().addEventListener(this);
        } else {
            getShowState().removeEventListener(this);
        }
    }

    /**
     * Unregisters this layer from the show state.
     */
    @Keep
    public void onDetachedFromUI(StateHandler2 stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        getShowState().removeEventListener(this);
    }
}
