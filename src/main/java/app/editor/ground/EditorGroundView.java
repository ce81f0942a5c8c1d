/*
 * Renders the edited image on a GL surface and turns touches into canvas pan and zoom or into
 * layer events. After onAttach has taken the show state's transformation and told each layer,
 * createOverlay builds an OperationSync from two resource operation stacks once the stage and
 * image rect have a size. Each onGlRender clears to the background color, copies the UI
 * transformation for GL use and renders through that operator, posting preview events unless an
 * export is running. onTouchEvent wraps events in a TouchGesture for handleTouch, which picks a
 * path from the show state's canvas mode flags. Layers are reached through LayerListSettings under
 * its lock.
 */
package app.editor.ground;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DITHER;
import static android.opengl.GLES20.GL_GENERATE_MIPMAP_HINT;
import static android.opengl.GLES20.GL_NICEST;
import static android.opengl.GLES20.GL_POLYGON_OFFSET_FILL;
import static android.opengl.GLES20.GL_SAMPLE_COVERAGE;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glHint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viddy_videoeditor.R;

import app.editor.operationsync.Operation;
import app.gl.RenderSession;
import app.gl.canvas.ScissorClear;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.layer.LayerCallback;
import app.state2.StateHandler2;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.LayerListProvider;
import ly.img.android.pesdk.backend.operator.rox.TransformSettingsProvider;
import ly.img.android.pesdk.backend.operator.rox.saver.EditorSaveStateProvider;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.ResourceUtils;
import ly.img.android.pesdk.utils.TouchGesture;

import operations.OperationSync;

public class EditorGroundView extends RenderSession implements OperationSync.Listener {

    /**
     * Built by createOverlay and released and cleared by onDetach; every use reads it into a local
     * first and skips the call when it is null.
     */
    public OperationSync roxOperator;
    /**
     * Stays true only while an export runs: onGlRender resets it to false as soon as the save
     * state reports no export.
     */
    public boolean allowBackgroundRender;
    /**
     * RGBA clear color, opaque black until onAttach replaces the array with the one held by
     * LayerListSettings.
     */
    public float[] backgroundColor = new float[]{0, 0, 0, 1};
    /**
     * Written from the show state on attach and inverted in onTouchEvent to map touch coordinates.
     */
    public PooledMatrix uiSafeTransformation = PooledMatrix.obtain();
    /**
     * Overwritten from uiSafeTransformation at the start of each GL frame, so the render path
     * reads a matrix the touch path does not change mid-frame.
     */
    public PooledMatrix glSafeTransformation = PooledMatrix.obtain();
    /**
     * View bounds in pixels, reset by onSizeChanged; an empty stage keeps createOverlay from
     * building the operator.
     */
    public Rect stage = new Rect();

    public EditorGroundView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view always carries R.id.glGroundView, whatever id the layout attributes give it.
        setId(R.id.glGroundView);
    }

    @Override
    public void onPrepare() {
        // Because of the setUpdating override, this has an effect only while attached or
        // exporting.
        setUpdating(false);
    }

    @Override
    public boolean createOverlay() {
        // Either an empty stage or an image rect no wider than one pixel returns false, leaving
        // roxOperator unchanged.
        if (stage.width() <= 0 || stage.height() <= 0 || getShowState().getImageRect().width() <= 1) {
            return false;
        } else {
            OperationSync newRoxOperator = new OperationSync(getStateHandler(), false);
            // The preview stack is passed with false and the export stack below with true, so a
            // single operator holds both lists.
            newRoxOperator.setOperations(ResourceUtils.recursiveClassArray(R.array.imgly_operator_stack, Operation.class), false);
            newRoxOperator.setOperations(ResourceUtils.recursiveClassArray(R.array.imgly_operator_export_stack,
                    Operation.class), true);
            // The listener is set before publishing the operator, so the field is never seen
            // without its callback.
            newRoxOperator.listener = this;
            roxOperator = newRoxOperator;
            return true;
        }
    }

    @Override
    public void onAttach(StateHandler2 stateHandler2) {
        setUpdating(true);

        // Points the show state at this view weakly, so the show state does not keep the view
        // alive.
        getShowState().currentLayerRef = new WeakReference<>(this);
        PooledMatrix transformation = getShowState().getTransformation();
        uiSafeTransformation.set(transformation);
        // The matrix obtained from the show state is returned to the pool once
        // uiSafeTransformation has been set from it.
        transformation.recycle2();

        // The field now holds the same array as LayerListSettings, so later writes to that array
        // change the clear color of the next frame.
        float[] backgroundColor = ((LayerListSettings) stateHandler2.getSettings(LayerListSettings.class)).backgroundColor;
        this.backgroundColor = backgroundColor;

        LayerListSettings layerListSettings = getLayerListSettings();
        // Every walk over layerSettingsList in this class holds lock and releases it in finally,
        // so a throwing layer callback cannot leave the list locked.
        layerListSettings.lock.lock();
        try {
            for (AbsLayerSettings layerSettings : layerListSettings.layerSettingsList) {
                layerSettings.getLayer().onAttached();
            }
        } finally {
            layerListSettings.lock.unlock();
        }

        // Runs after every layer has received onAttached, so size updates reach layers that are
        // already attached.
        updateLayerSizes();
        setUpdating(false);
    }

    @Override
    public void onDetach(StateHandler2 stateHandler) {
        // Unlike onAttach, this never calls setUpdating(false) again.
        setUpdating(true);

        LayerListSettings layerListSettings = getLayerListSettings();
        layerListSettings.lock.lock();
        try {
            for (AbsLayerSettings layerSettings : layerListSettings.layerSettingsList) {
                layerSettings.getLayer().onDetached();
            }
        } finally {
            layerListSettings.lock.unlock();
        }

        // The field is read once into a local, so the null check and onRelease act on the same
        // instance.
        OperationSync operator = roxOperator;
        if (operator != null) {
            operator.onRelease();
        }

        roxOperator = null;
        // Replaces the reference with an empty one instead of null, so readers of currentLayerRef
        // still get a WeakReference whose get() is null.
        getShowState().currentLayerRef = new WeakReference<>(null);
    }

    @Override
    public boolean getAllowBackgroundRender() {
        return allowBackgroundRender;
    }

    @Override
    public void onGlRender() {
        // Resets GL state that other code on the context may have enabled, before anything is
        // drawn this frame.
        glDisable(GL_BLEND);
        glDisable(GL_DITHER);
        glDisable(GL_CULL_FACE);
        glDisable(GL_SAMPLE_COVERAGE);
        glDisable(GL_POLYGON_OFFSET_FILL);
        glHint(GL_GENERATE_MIPMAP_HINT, GL_NICEST);


        ScissorClear.Companion.clearColorBuffer(backgroundColor[0], backgroundColor[1], backgroundColor[2],
                backgroundColor[3]);

        // Copied at frame start so the whole frame uses one snapshot even if the UI matrix changes
        // meanwhile.
        glSafeTransformation.set(uiSafeTransformation);

        // A background-render request outlives no export: when the save state is not exporting,
        // the flag drops and this frame takes the normal preview path.
        if (allowBackgroundRender && !getEditorSaveState().getExporting()) {
            allowBackgroundRender = false;
        }

        OperationSync operator = roxOperator;
        if (allowBackgroundRender) {
            if (operator != null) {
                // While exporting, the operator renders with false and no preview events are sent.
                operator.render(false);
            }
        } else {
            if (operator != null) {
                operator.render(true);
            }
            EditorShowState showState = getShowState();
            // isLoaded turns true on the first non-export frame, so PREVIEW_IS_READY goes out
            // once, whereas PREVIEW_RENDERED follows every such frame.
            if (!showState.isLoaded) {
                showState.isLoaded = true;
                showState.notifyStateChange("EditorShowState.PREVIEW_IS_READY", false);
            }
            showState.notifyStateChange("EditorShowState.PREVIEW_RENDERED", false);
        }

    }

    @Override
    public void setUpdating(boolean updating) {
        // Calls made while detached and not exporting are dropped, so the superclass state stays
        // as it was.
        if (attached || getEditorSaveState().getExporting()) {
            super.setUpdating(updating);
        }
    }

    /**
     * Only layers whose onAttached() returns true get the stage size; nothing happens while the
     * view is detached.
     */
    public final void updateLayerSizes() {
        if (attached) {
            LayerListSettings layerListSettings = getLayerListSettings();
            layerListSettings.lock.lock();
            try {
                for (AbsLayerSettings layerSetting : layerListSettings.layerSettingsList) {
                    LayerCallback callback = layerSetting.getLayer();
                    if (callback.onAttached()) {
                        callback.onSizeChanged(stage.width(), stage.height());
                    }
                }
            } finally {
                layerListSettings.lock.unlock();
            }
        }
    }

    /**
     * Touch state kept between calls of handleTouch; the three flags are cleared on every
     * action-up.
     */
    public boolean singleTouchActive;
    public boolean multiTouchActive;
    public boolean layerTouchActive;
    public float startTranslateX, startTranslateY;
    public float translateX, translateY;
    public float startZoom;
    /**
     * Current zoom factor, held in the range 1 to 30 by handleTouch.
     */
    public float zoom = 1;
    /**
     * Float.MIN_VALUE marks "not yet captured"; onSizeChanged sets it once from the first size.
     */
    public float initialAspect = Float.MIN_VALUE;
    /**
     * Both arrays are reused on every move and passed to applyTransformation as image focus point
     * and view position.
     */
    public final float[] focusCenter = new float[2];
    public final float[] focusOffset = new float[2];

    public boolean handleTouch(final TouchGesture touch) {
        // Canvas mode flags: 1 and 2 transform with one or two pointers, 4 selects on tap, 8 on double tap
        final boolean singleTouch = getShowState().isCanvasModeSet(1) && touch.getPointerCount() == 1;
        final boolean multiTouch = getShowState().isCanvasModeSet(2) && touch.getPointerCount() == 2;
        final boolean layerTapped = getShowState().isCanvasModeSet(4) && touch.isActive();
        final boolean doubleTapped = getShowState().isCanvasModeSet(8) && TouchGesture.wasTapCandidate;

        // A transform gesture was active, but the current pointers no longer match it
        final boolean isPinching = (multiTouchActive || singleTouchActive) && !multiTouch && !singleTouch;

        // Until action-up arrives, events of such a gesture are consumed without moving the canvas
        // or reaching a layer.
        if (isPinching) {
            if (touch.isActionUp()) {
                if (layerTouchActive) {
                    layerTouchActive = false;
                    getShowState().cancelLayerEvent();
                }

                getShowState().notifyStateChange("EditorShowState.LAYER_TOUCH_END", false);
                singleTouchActive = false;
                multiTouchActive = false;
            }

            return true;
        }

        // Stored before the branches, so on the next event isPinching compares against the pointer
        // count seen now.
        singleTouchActive = singleTouch;
        multiTouchActive = multiTouch;

        // A double tap takes priority over tap selection, transform and layer events when mode 8
        // is set.
        if (doubleTapped) {
            getShowState().notifyStateChange("EditorShowState.LAYER_DOUBLE_TAPPED", false);
        } else if (layerTapped) {
            if (layerTouchActive) {
                layerTouchActive = false;
                getShowState().cancelLayerEvent();
            }
            AbsLayerSettings selectedLayer = null;
            LayerListSettings layerListSettings = getLayerListSettings();
            layerListSettings.lock.lock();

            try {
                AbsLayerSettings layerSetting;
                // Walks from the end of the list, so when several layers respond the one stored
                // last is selected.
                for (int i = layerListSettings.layerSettingsList.size() - 1; i >= 0; i--) {
                    layerSetting = layerListSettings.layerSettingsList.get(i);
                    if (layerSetting.getLayer().doRespondOnClick(touch)) {
                        selectedLayer = layerSetting;
                        break;
                    }
                }
            } finally {
                layerListSettings.lock.unlock();
            }
            // With no responding layer, null is passed and the active layer is cleared.
            getLayerListSettings().setActiveLayer(selectedLayer);
        } else if (multiTouch || singleTouch) {
            if (layerTouchActive) {
                layerTouchActive = false;
                getShowState().cancelLayerEvent();
            }

            // On the first event of a gesture, only the start values are stored; later events are
            // measured against them through the root gesture.
            if (touch.ready) {
                startTranslateX = translateX;
                startTranslateY = translateY;
                startZoom = zoom;
            } else {
                TouchGesture.TransformDiff transformDiff = touch.computeDiff();
                TouchGesture.TransformDiff rootTransformDiff = touch.rootGesture.computeDiff();

                EditorShowState showState = getShowState();
                // Pooled rect, like cropRect, is recycled at the end of this branch.
                MultiRect maxViewRect = MultiRect.obtainFromPool();
                maxViewRect.set(showState.viewRect);
                final int maxBottom = showState.maxBottom;
                // A positive maxBottom caps the usable height; with zero or less the full viewRect
                // is used.
                if (maxBottom > 0) {
                    maxViewRect.setBottomClamped(Math.min(showState.viewRect.bottom, maxBottom));
                }
                // Moved to the origin so its center is measured from the view's top-left corner.
                maxViewRect.offsetTo(0, 0);

                MultiRect cropRect = getTransformSettings().obtainCropRect();
                // Fit scale of the crop into the view, floored at 0.001; for a 1000x800 view and a
                // 2000x1000 crop it is min(0.5, 0.8) = 0.5.
                final float viewScale = Math.max(0.001f, Math.min(maxViewRect.width() / cropRect.width(),
                        maxViewRect.height() / cropRect.height()));
                // Zoom multiplies the start value by the root gesture's scale and is clamped, so
                // zoom 2 with a fit of 0.5 gives scale 1.
                zoom = MathUtils.clampFloat(startZoom * rootTransformDiff.scale, 1, 30);
                float scale = viewScale * zoom;

                // Half the overflow of the scaled crop over the view, never negative: at scale 1
                // the example above gives 500 on x and (1000-800)/2 = 100 on y, and at scale 0.5
                // both are 0, so a fitted image cannot be moved.
                float maxTranslateX = Math.max((cropRect.width() * scale - maxViewRect.width()) / 2F, 0);
                float maxTranslateY = Math.max((cropRect.height() * scale - maxViewRect.height()) / 2F, 0);

                // Subtracts the gesture's movement from the start offset, then clamps to the
                // limits above so the crop never leaves the view's edges.
                translateX = MathUtils.clampFloat(startTranslateX - rootTransformDiff.xDiff, -maxTranslateX, maxTranslateX);
                translateY = MathUtils.clampFloat(startTranslateY - rootTransformDiff.yDiff, -maxTranslateY, maxTranslateY);
                focusCenter[0] = cropRect.centerX();
                focusCenter[1] = cropRect.centerY();
                // The crop center is placed at the view center shifted back by the translation.
                focusOffset[0] = maxViewRect.centerX() - translateX;
                focusOffset[1] = maxViewRect.centerY() - translateY;

                getShowState().applyTransformation(scale, focusCenter, focusOffset);

                // transformDiff is only recycled; the pan and zoom come from rootTransformDiff
                // alone.
                transformDiff.recycle2();
                cropRect.recycle2();
                maxViewRect.recycle2();
            }
        } else {
            // The first event of a layer gesture sends LAYER_TOUCH_START even when there is no
            // layer to receive the events.
            if (touch.ready) {
                getShowState().notifyStateChange("EditorShowState.LAYER_TOUCH_START", false);
            }
            LayerListSettings layerListSettings = getLayerListSettings();
            // Layer events go to the active UI layer, or to the active layer without one; if both
            // are null, only the start and end events are sent.
            AbsLayerSettings layerSetting = layerListSettings.activeUiLayer;
            if (layerSetting == null) {
                layerSetting = layerListSettings.activeLayer;
            }

            LayerCallback callback = null;
            if (layerSetting != null) {
                callback = layerSetting.getLayer();
            }

            if (callback != null) {
                layerTouchActive = true;
                callback.onMotionEvent(touch);
            }

            // Sent before the shared reset below clears layerTouchActive.
            if (touch.isActionUp()) {
                getShowState().notifyStateChange("EditorShowState.LAYER_TOUCH_END", false);
            }
        }

        // Reset flags after touch action
        if (touch.isActionUp()) {
            layerTouchActive = false;
            singleTouchActive = false;
            multiTouchActive = false;
        }

        return true;
    }

    /**
     * A scale under 1.01 counts as unzoomed and is snapped back through applySettingsRect(true);
     * larger scales stay.
     */
    public final void resetZoomIfSmall() {
        if (getShowState().scale < 1.01f) {
            getShowState().applySettingsRect(true);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size is read once, so a drawable appended during this pass is first drawn on the
        // next onDraw.
        ArrayList<UiDrawable> drawables = getShowState().eventListeners;
        int size = drawables.size();
        for (int i = 0; i < size; i++) {
            drawables.get(i).onDrawUI(canvas);
        }
    }

    /**
     * Each of these lazy values asks its provider on first use of its getter and returns the same
     * object afterwards.
     */
    public final Lazy editorSaveState = LazyKt.lazy(new EditorSaveStateProvider(this));

    private EditorSaveState getEditorSaveState() {
        return (EditorSaveState) editorSaveState.getValue();
    }

    public final Lazy layerListSettings = LazyKt.lazy(new LayerListProvider(this));

    private LayerListSettings getLayerListSettings() {
        return (LayerListSettings) layerListSettings.getValue();
    }

    public final Lazy transformSettings = LazyKt.lazy(new TransformSettingsProvider(this));

    private TransformSettings getTransformSettings() {
        return (TransformSettings) transformSettings.getValue();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (initialAspect == Float.MIN_VALUE) {
            // For a 1080x1920 view this is 0.5625; a zero height gives Infinity, or NaN for 0x0,
            // and either is kept, as it no longer equals the sentinel.
            initialAspect = (float) w / h;
        }
        stage.set(0, 0, w, h);

        LayerListSettings layerListSettings = getLayerListSettings();
        layerListSettings.lock.lock();

        try {
            for (AbsLayerSettings layerSetting : layerListSettings.layerSettingsList) {
                LayerCallback callback = layerSetting.getLayer();
                // Unlike updateLayerSizes, every layer gets the new size here, without checking
                // attachment.
                callback.onSizeChanged(stage.width(), stage.height());
            }
        } finally {
            layerListSettings.lock.unlock();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches are mapped through the inverse of the UI transformation before handleTouch sees
        // them.
        PooledMatrix inverted = uiSafeTransformation.invertedCopy();
        TouchGesture touchGesture = TouchGesture.obtainWith(motionEvent, inverted, false);
        inverted.recycle2();
        try {
            // The finally block puts the gesture back in its pool even when a layer callback
            // throws.
            handleTouch(touchGesture);
        } finally {
            touchGesture.recycle2();
        }

        // Every event is consumed, so views below this one never receive touches.
        return true;
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of the same class are equal, whatever their state.
        return obj != null && getClass().equals(obj.getClass());
    }

    @Override
    public int hashCode() {
        // Derived from the class alone, so it matches equals.
        return getClass().hashCode();
    }

    public final PooledMatrix getGlSafeTransformation() {
        return glSafeTransformation;
    }

    public final OperationSync getRoxOperator() {
        return roxOperator;
    }

    public final Rect getStage() {
        return stage;
    }

    public final PooledMatrix getUiSafeTransformation() {
        return uiSafeTransformation;
    }

    public final void setGlSafeTransformation(PooledMatrix glSafeTransformation) {
        this.glSafeTransformation = glSafeTransformation;
    }

    public final void setRoxOperator(OperationSync roxOperator) {
        this.roxOperator = roxOperator;
    }

    public final void setStage(Rect stage) {
        this.stage = stage;
    }

    /**
     * Replacing this matrix changes both the touch mapping and the copy onGlRender makes on its
     * next frame.
     */
    public final void setUiSafeTransformation(PooledMatrix uiSafeTransformation) {
        this.uiSafeTransformation = uiSafeTransformation;
    }
}
