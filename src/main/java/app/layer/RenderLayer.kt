package app.layer

import android.content.res.Resources
import app.geometry.PooledMatrix
import app.state2.StateHandler2
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.layer.base.LayerBase
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.o0_2
import kotlin.reflect.KProperty

abstract class RenderLayer(stateHandler: StateHandler2) : LayerBase(stateHandler)  {

    val setupBlocks = mutableListOf<LazyValue<*>>()

    inner class LazyValue<T : Any>(var initializer: () -> T) {
        var value: Any? = Uninitialized

        init {
            // Each LazyValue adds itself to setupBlocks when it is constructed, so the list grows
            // with every declared delegate.
            setupBlocks.add(this)
        }

        // The cast is unchecked, so a read before value is set hands out Uninitialized and fails
        // where the caller uses it as T.
        operator fun getValue(self: Any, property: KProperty<*>): T = value as T

        override fun toString(): String = (value as T).toString()
    }
    object Uninitialized

    /**
     * True, if the Layer is in headless mode
     */
    val isHeadlessRenderer: Boolean by lazy {
        // Evaluated once, so a later change of showState.E() does not switch the mode.
        showState.E() == null
    }


    @Volatile
    private var hasBusyRedrawRequest = false
    @Volatile
    private var renderIdle = true

    fun getResources(): Resources = PESDK.getAppResource()

    /** This Matrix maps from the Image Coords to the Render Coords  */
    var imageToScreenUITransformation: PooledMatrix = showState.P()

    private val postIdle = object : ThreadUtils.f_2() {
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
            gestureStateHolder.b("EditorShowState.PREVIEW_DIRTY", false)

            // postIdle sets renderIdle again and replays one render if calls arrived meanwhile, so
            // bursts of calls collapse into one rerun.
            ThreadUtils.e(postIdle)
        } else {
            hasBusyRedrawRequest = true
        }

    }

    override fun onMotionEvent(event: o0_2) {}

    override
    fun doRespondOnClick(event: o0_2): Boolean {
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
        val state = showState.P()

        imageToScreenUITransformation.set(state)
        // state is recycled only after set has read it; the matrix kept is
        // imageToScreenUITransformation.
        state.recycle2()
    }

}
