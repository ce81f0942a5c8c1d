package ly.img.android.pesdk.backend.operator.rox.saver

import android.os.SystemClock
import app.geometry.MultiRect
import app.geometry.PooledNode
import app.gltexture.RenderContext
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import kotlin.reflect.KProperty
import request.RenderRequest
import app.state2.StateHandler2
import app.state2.StateHandlerAware

/**
 * This is an abstract class that implements a pattern that is mostly used for exports.
 * The idea is that an export can handle a huge amount of work (e.g. a video of 10 minutes)
 * but it should run in small chunks (e.g. of 100ms).
 *
 * So we have first an initialization phase, a processing phase and at the end a shutdown phase.
 * See [startExport], [processChunk] and [finishingExport].
 */
abstract class AbstractChunkedExport constructor(private var saveOperation: RoxSaveOperation) : StateHandlerAware {
    private var stateHandler = saveOperation.getStateHandler()

    override fun getStateHandler() = stateHandler

    override fun setStateHandler(stateHandler: StateHandler2) {
        this.stateHandler = stateHandler
    }

    private val setupBlocks = ArrayList<DeferredSetup<*>>()

    inner class DeferredSetup<T : Any>(val initializer: () -> T) {
        var value: Any = UnsetMarker

        init {
            // Each DeferredSetup registers itself when it is constructed. Until the first
            // doAChunkOfWork, its value is UnsetMarker and not a T.
            setupBlocks.add(this)
        }

        fun getValue(property: KProperty<*>): T {
            return value as T
        }

        override fun toString(): String {
            return value.toString()
        }
    }

    /**
     * Execute one chunk of work.
     */
    abstract fun processChunk(step: Int): ChunkState

    /**
     * Setup all render contexts here that are needed to render the export.
     */
    abstract fun startExport()

    /**
     * Shutdown export here.
     */
    abstract fun finishingExport()

    /**
     * Sets the texture that the current chunk of work returns as preview.
     */
    fun updatePreviewTexture(glTexture: RenderContext) {
        previewTexture = glTexture
    }

    /**
     * Starts the performance bench of one work chunk
     */
    abstract fun startChunkBench()

    /**
     * Interrupt the performance bench of one work chunk
     */
    abstract fun interruptChunkBench()

    /**
     * Current iteration step
     */
    private var iterationStep: Int = 0

    /**
     * True after [processChunk] returned [ChunkState.DONE].
     */
    @Volatile
    var isFinished = false
        private set

    /**
     * If low priority is set we going to break after one chunk of work.
     */
    var lowPriority = false

    /**
     * If true the export was started
     */
    var isStarted = false
        private set


    /**
     * One chunk euqals one loop call
     */
    fun doAChunkOfWork(): RenderContext? {

        // Setup runs only once per instance. isStarted is never reset here, so a second export
        // with the same object skips the initializers and startExport.
        if (!isStarted) {
            // Initialize all render context required for the export before start.
            isStarted = true
            iterationStep = 0
            // Initializers run in the order the DeferredSetup instances were created, and all of
            // them finish before startExport. A DeferredSetup created after this point is never
            // initialized.
            setupBlocks.forEach {
                it.value = it.initializer()
            }

            startExport()
        }

        startChunkBench()

        // The time budget is 1000 / TARGET_PREVIEW_FPS = 100 ms per call. The do-while always runs
        // processChunk at least once, even if the budget is already used up.
        val endTime = SystemClock.uptimeMillis() + 1000 / TARGET_PREVIEW_FPS
        do {
            // INIT_PHASE does not advance iterationStep, so the next processChunk call gets the
            // same step again.
            when (processChunk(iterationStep)) {
                ChunkState.DONE -> isFinished = true
                ChunkState.PROCESSING -> iterationStep++
                ChunkState.INIT_PHASE -> isFinished = false
            }
        } while (!(isFinished || lowPriority) && endTime >= SystemClock.uptimeMillis())
        interruptChunkBench()

        if (isFinished) {
            finishingExport()
        }

        // The preview texture is handed out only once. It is then cleared, so the next call
        // returns null unless processChunk calls updatePreviewTexture again.
        val result = previewTexture
        previewTexture = null
        return result
    }

    private var previewTexture: RenderContext? = null

    //region utils for unified render

    /**
     * Requests the source of the given area as texture, if it is done.
     */
    fun requestTile(area: MultiRect, scale: Float = 1f): RenderContext? {
        val token = PooledNode.now()
        val request = RenderRequest.POOL.obtain(token) as RenderRequest
        request.setRect(area)
        request.isPreview = false
        request.sourceSample = scale
        val gpuTexture = saveOperation.requestSourceAsTextureIfDone(request)
        // The token goes back to the pool right after the request is served, so the pooled
        // TileRequest must not be used after this.
        token.recycle()
        return gpuTexture
    }
    //endregion


    enum class ChunkState {
        INIT_PHASE, PROCESSING, DONE
    }

    object UnsetMarker

    companion object {
        /**
         * Preview frame rate that defines the time budget of one chunk of work
         */
        private const val TARGET_PREVIEW_FPS = 10
    }
}
