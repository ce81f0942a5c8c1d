/*
 * Base for settings that each own one lazily created layer. getLayer builds it through the
 * subclass's createLayer at most once under a fair lock, sizes it from EditorShowState, and
 * returns EMPTY_LAYER when the settings are not attached or creation fails. setActive flips the
 * active flag, keeps LayerListSettings' active layer in step and forwards onActivated or
 * onDeactivated to the layer. refresh drops the layer, so the next getLayer builds it again.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;

import app.layer.LayerCallback;
import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.TouchGesture;

public abstract class AbsLayerSettings extends ImglySettings {
    // Fallback layer that does nothing.
    public static final LayerCallback EMPTY_LAYER;
    public boolean active;
    /**
     * Filled by getLayerListSettings on first use and reused afterwards.
     */
    public LayerListSettings layerListSettings;
    public LayerCallback layer;
    /**
     * Fair lock, so waiting threads get it in arrival order; it guards creating and replacing the
     * layer field.
     */
    public Lock lock;

    public void markPreviewDirty() {
        getLayerListSettings().notifyStateChange("LayerListSettings.PREVIEW_DIRTY", false);
    }

    public abstract LayerCallback createLayer() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    public float getAspectRatio() {
        return 1.0f;
    }

    public abstract String getLayerName();

    public abstract boolean isLayerRelativeToCrop();

    public boolean isUiLayer() {
        // True for any AbsUILayerState subclass, which also overrides this to return true.
        return this instanceof AbsUILayerState;
    }

    static {
        EMPTY_LAYER = new LayerCallback() {
            @Override
            public void onActivated() {
            }

            @Override
            public boolean onAttached() {
                return false;
            }

            @Override
            public void onDeactivated() {
            }

            @Override
            public boolean onDetached() {
                return false;
            }

            @Override
            public void onMotionEvent(TouchGesture touchGesture) {
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void setImageRect(Rect rect) {
            }

            @Override
            public boolean isRelativeToCrop() {
                return false;
            }

            @Override
            public boolean doRespondOnClick(TouchGesture touchGesture) {
                return false;
            }
        };
    }

    public AbsLayerSettings() {
        this.layerListSettings = null;
        this.layer = null;
        this.lock = new ReentrantLock(true);
        this.active = false;
    }

    public AbsLayerSettings(Parcel parcel) {
        super(parcel);
        this.layerListSettings = null;
        this.layer = null;
        this.lock = new ReentrantLock(true);
        this.active = false;
    }

    public AbsLayerSettings(Class<? extends Enum> type) {
        this.layerListSettings = null;
        this.layer = null;
        this.lock = new ReentrantLock(true);
        this.active = false;
    }

    public final LayerCallback getLayer() {
        LayerCallback layerCallback = this.layer;
        // Fast path: an existing layer is returned without locking, and nothing is created while
        // hasSettings is false.
        if (layerCallback == null && hasSettings()) {
            try {
                // Both rects are read before locking, so a missing show state fails through the
                // outer catch without holding the lock.
                EditorShowState editorShowState = (EditorShowState) findState(EditorShowState.class);
                Rect imageRect = editorShowState.getImageRect();
                Rect rect = editorShowState.viewRect;
                // The layer is created only once, guarded by the lock.
                this.lock.lock();
                // Checked again under the lock because another thread may have created the layer
                // after the first null check.
                if (this.layer == null) {
                    try {
                        layerCallback = createLayer();
                        this.layer = layerCallback;
                    } catch (StateHolder.DetachedStateException unused) {
                        // A failed creation leaves layer null, so a later call tries again.
                        return EMPTY_LAYER;
                    } catch (Exception unused) {
                        return EMPTY_LAYER;
                    } finally {
                        this.lock.unlock();
                    }
                    // A layer made before the image is laid out, e.g. with image rect width 0,
                    // gets no size here; only widths above 1 pass the view size and image rect to
                    // it.
                    if (imageRect.width() > 1) {
                        layerCallback.onSizeChanged(rect.width(), rect.height());
                        layerCallback.setImageRect(imageRect);
                    }
                    return layerCallback;
                }
                this.lock.unlock();
                return this.layer;
            } catch (StateHolder.DetachedStateException unused) {
                return EMPTY_LAYER;
            }
        }
        // With no settings and no layer, callers get the do-nothing EMPTY_LAYER instead of null.
        if (layerCallback == null) {
            layerCallback = EMPTY_LAYER;
        }
        return layerCallback;
    }

    public void setParent(StateModelProvider stateModelProvider) {
        // A StateHandler2 is bound directly and any other provider is attached to; null is
        // ignored.
        if (stateModelProvider instanceof StateHandler2) {
            super.bindToStateHandler((StateHandler2) stateModelProvider);
        } else if (stateModelProvider != null) {
            attachToStateHandler(stateModelProvider);
        }
    }

    public LayerListSettings getLayerListSettings() {
        if (this.layerListSettings == null) {
            this.layerListSettings = (LayerListSettings) findState(LayerListSettings.class);
        }
        return this.layerListSettings;
    }

    public final boolean isActiveLayer() {
        LayerListSettings layerListSettings = getLayerListSettings();
        // An active UI layer takes precedence: while activeUiLayer is set, a plain layer that is
        // activeLayer still gets false.
        AbsLayerSettings activeLayer = layerListSettings.activeUiLayer;
        if (activeLayer == null) {
            activeLayer = layerListSettings.activeLayer;
        }
        return activeLayer == this;
    }

    public void setActive(boolean active, boolean updateLayerList) {
        // Acts only when the flag changes, so repeated calls with the same value do nothing.
        if (this.active != active) {
            this.active = active;
            if (active) {
                Integer activeUiMode = getActiveUiMode();
                // The base getActiveUiMode returns null, so only subclasses that override it
                // switch the canvas mode.
                if (activeUiMode != null) {
                    findState(EditorShowState.class).setCanvasMode(activeUiMode);
                }
                // With updateLayerList false only this object and its layer change, and
                // LayerListSettings is left as it is.
                if (updateLayerList) {
                    getLayerListSettings().setActiveLayer(this);
                }
                getLayer().onActivated();
                return;
            }
            if (updateLayerList) {
                getLayerListSettings().clearActiveLayer(this);
            }
            getLayer().onDeactivated();
        }
    }

    public Integer getActiveUiMode() {
        // Subclasses return a canvas mode that setActive applies when they become active.
        return null;
    }

    /**
     * Drops a layer made for an earlier state handler, so the next getLayer makes it for the one
     * the settings are bound to now.
     */
    public void refresh() {
        // The swap happens under the lock, and onDetached runs after unlocking, so the old layer's
        // callback does not run while the lock is held.
        this.lock.lock();
        LayerCallback oldLayer = this.layer;
        this.layer = null;
        this.lock.unlock();
        if (oldLayer != null) {
            oldLayer.onDetached();
        }
    }

    public void attach() {
        // Skipped while not attached to settings, when getLayer would only hand back EMPTY_LAYER.
        if (hasSettings()) {
            getLayer().onAttached();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the parent's state is written; the layer, lock and active flag are set again by the
        // constructors.
        super.writeToParcel(parcel, i);
    }
}
