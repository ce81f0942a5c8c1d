package app.layer

import android.content.res.Resources
import app.geometry.PooledMatrix
import app.state2.StateHandler2
import ly.img.android.SdkCore
import ly.img.android.pesdk.backend.layer.base.LayerBase
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchGesture
import kotlin.reflect.KProperty

abstract class RenderLayer(stateHandler: StateHandler2) : LayerBase(stateHandler)  {

    val setupBlocks = mutableListOf<LazyValue<*>>()

    inner class LazyValue<T : Any>(@JvmField var initializer: () -> T) {
        @JvmField
        var value: Any? = Uninitialized

        init {
            // Each LazyValue adds itself to setupBlocks when it is constructed, so the list grows
            // with every declared delegate.
            setupBlocks.add(this)
        }

        // The cast is unchecked, so a read before value is set hands out Uninitialized and fails
        // where the caller uses it as T.
        operator fun getValue(self: Any, property: KProperty<*>): T = value as T

        fun getValue(property: KProperty<*>): T = value as T

        override fun toString(): String = (value as T).toString()
    }
    object Uninitialized

    /**
     * True, if the Layer is in headless mode
     */
    val isHeadlessRenderer: Boolean by lazy {
        // Evaluated once, so a later change of showState.currentLayer does not switch the mode.
        showState.currentLayer == null
    }


    @Volatile
    private var hasBusyRedrawRequest = false
    @Volatile
    private var renderIdle = true

    fun getResources(): Resources = SdkCore.getResources()

    /** This Matrix maps from the Image Coords to the Render Coords  */
    var imageToScreenUITransformation: PooledMatrix = showState.getTransformation()

    private val postIdle = object : ThreadUtils.MainThreadTask() {
        override fun run() {
            renderIdle = true
            if (hasBusyRedrawRequest) {
                hasBusyRedrawRequest = false
                render()
            }
        }
    }

    open fun render() {
        if (renderIdle) {
            renderIdle = false
            if (willDrawUi) {
                postInvalidateUi()
            }

            val gestureStateHolder = showState
            gestureStateHolder.notifyStateChange("EditorShowState.PREVIEW_DIRTY", false)

            // postIdle sets renderIdle again and replays one render if calls arrived meanwhile, so
            // bursts of calls collapse into one rerun.
            ThreadUtils.postToMainThread(postIdle)
        } else {
            hasBusyRedrawRequest = true
        }

    }

    override fun onMotionEvent(event: TouchGesture) {}

    override
    fun doRespondOnClick(event: TouchGesture): Boolean {
        return false
    }

    /**
     * Sets up GL context and returns true if all initialisations was correct
     *
     * @return true if setup was successful
     */
    abstract fun glSetup(): Boolean

    /**
     * Calls after the Transformation between Image and UI Changed.
     */
    open fun onWorldTransformationChanged(showState: EditorShowState) {
        val state = showState.getTransformation()

        imageToScreenUITransformation.set(state)
        // state is recycled only after set has read it; the matrix kept is
        // imageToScreenUITransformation.
        state.recycle2()
    }

}
