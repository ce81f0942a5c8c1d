/*
 * Forms one node in a chain of render steps that has separate links for preview and export. A
 * chain is rendered from its tail: `render(isPreview)` walks forward to the last node, and each
 * node then pulls its input backwards through `requestSourceAnswer` from its predecessor.
 * `render(DrawLayerRequest)` runs the one-time setup on first use. It then either copies the
 * cached result or calls `doOperation` and stores preview results in `cache` and `cachedRequest`.
 * Dirty flags, `onRelease` and `flagAsDirty` decide when work must be redone. `setStateHandler`
 * must run before `getStateHandler`.
 */
package app.editor.operationsync

import android.graphics.Bitmap
import android.util.Log
import app.gl.canvas.GlContextWatcher
import kotlin.math.max
import kotlin.reflect.KProperty
import ly.img.android.SdkCore
import request.DrawLayerRequest
import request.RenderCache
import request.RenderRequest
import request.RenderResult
import request.SourceAnswer
import request.SourceRequest
import app.state2.StateHandler2
import app.state2.StateHandlerAware
import app.gltexture.RenderContext

abstract class Operation : GlContextWatcher(), StateHandlerAware {

    /**
     * Setting a successor also points that successor's private back-link at this node, so chains
     * are built only by assigning forward links.
     */
    var nextOperation: Operation? = null
        set(value) {
            field = value
            if (value != null) {
                value.prevOperation = this
            }
        }
    var nextExportOperation: Operation? = null
        set(value) {
            field = value
            if (value != null) {
                value.prevExportOperation = this
            }
        }

    /**
     * Back-links are filled only by the setters above. They drive source requests, the caching
     * check and the memory estimate.
     */
    private var prevOperation: Operation? = null
    private var prevExportOperation: Operation? = null

    private var canCacheFlag: Boolean = true
    /**
     * Caching needs this flag and a cacheable predecessor, if there is one; a chain's first
     * operation depends on its flag alone.
     */
    var canCache: Boolean
        get() = canCacheFlag && prevOperation?.canCache != false
        set(value) {
            // Only this node's own flag is stored. Reading `canCache` back can still give false
            // after setting true, e.g. in A→B→C with B's flag false.
            canCacheFlag = value
        }

    /**
     * Takes the largest factor over this node and every preview predecessor, e.g. factors 1.0, 2.5
     * and 1.5 give 2.5; negative factors are floored at 0.
     */
    val necessaryMemory: Float
        get() {
            var value = 0f
            var prevOp: Operation? = this
            while (prevOp != null) {
                value = max(value, prevOp.estimatedMemoryConsumptionFactor)
                prevOp = prevOp.prevOperation
            }
            return value
        }

    abstract val estimatedMemoryConsumptionFactor: Float

    var isHeadlessRendered = false

    /**
     * Read once when the operation is constructed, from the SDK's shared resources.
     */
    val uiDensity = SdkCore.getResources().displayMetrics.density

    /**
     * Lateinit, so reading it before `setStateHandler` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var stateHandler: StateHandler2

    override fun getStateHandler() = stateHandler

    override fun setStateHandler(stateHandler: StateHandler2) {
        this.stateHandler = stateHandler
    }

    /**
     * Starts true so the first render always runs `doOperation`; cleared inside `render` and set
     * again by `flagAsDirty` and `onRelease`.
     */
    var isDirty = true
    var needSetup = true
        private set

    private var callback: OperationCallback? = null

    /**
     * Holds the last cacheable preview result; `render` copies from it when `isDirtyFor` says the
     * request is clean.
     */
    var cache: RenderCache = RenderCache.obtain()

    var cachedRequest: RenderRequest = RenderRequest.obtain()

    abstract fun setup()

    /**
     * Preview requests go to the preview predecessor and export requests to the export
     * predecessor. If that link or its answer is missing, an error is logged and the preview
     * predecessor is rendered instead.
     */
    open fun requestSourceAnswer(requestI: SourceRequest): SourceAnswer {
        (if (requestI.request.isPreview) prevOperation else prevExportOperation)?.render(requestI.request)?.answer?.let {
            return it
        }
        Log.e("Error", "Missing previous operation for \"${javaClass.simpleName}\", please specify a start operation e.g. a loader or a content generator")
        return prevOperation!!.render(requestI.request).answer
    }

    open fun requestSourceAsTexture(requestI: SourceRequest): RenderContext {
        val answer = requestSourceAnswer(requestI)
        // The texture is built before the answer goes back to its pool, so the caller keeps only
        // the texture.
        return answer.toTexture().also { answer.recycle() }
    }

    open fun requestSourceAsBitmap(requestI: SourceRequest): Bitmap {
        val answer = requestSourceAnswer(requestI)
        return answer.toBitmap().also { answer.recycle() }
    }

    /**
     * Builds a request from `dependOn`, lets `block` adjust it, and recycles the request once the
     * texture exists.
     */
    fun requestSourceAsTexture(dependOn: DrawLayerRequest, block: SourceRequest.() -> Unit): RenderContext {
        return RenderRequest.obtain(dependOn).apply(block).let { request ->
            requestSourceAsTexture(request).also {
                request.recycle()
            }
        }
    }

    fun sourceTextureAsRequested(dependOn: DrawLayerRequest) = RenderRequest.obtain(dependOn).let { request ->
        requestSourceAsTexture(request).also {
            request.recycle()
        }
    }

    fun sourceTextureAsRequestedOrNull(dependOn: DrawLayerRequest): RenderContext? {
        // Export mode is the inverse of `isPreview`; checking the link first returns null without
        // reaching the logging fallback in `requestSourceAnswer`.
        return if (hasPrevOperation(!dependOn.isPreview)) {
            RenderRequest.obtain(dependOn).let { request ->
                requestSourceAsTextureOrNull(request).also {
                    request.recycle()
                }
            }
        } else {
            null
        }
    }

    abstract fun doOperation(requestInfo: DrawLayerRequest, result: RenderResult)

    open fun requestSourceAsTextureOrNull(requestI: SourceRequest): RenderContext? {
        return requestSourceAnswer(requestI).let { answer ->
            answer.takeIf { it.status != 1 }?.toTexture().also {
                answer.recycle()
            }
        }
    }

    open fun requestSourceAsTextureIfDone(requestI: SourceRequest): RenderContext? {
        return requestSourceAnswer(requestI).let {
            // Returns null unless the answer reports `isDone`; the answer is recycled either way.
            it.takeIf { it.isDone }?.toTexture().also { _ ->
                it.recycle()
            }
        }
    }

    /**
     * Placeholder held by every `SetupBlock` until its initializer runs.
     */
    object UninitializedMarker

    inner class SetupBlock<T : Any>(var initializer: () -> T) {
        var value: Any? = UninitializedMarker
        init {
            // Each block registers itself on creation, so `render` can fill all blocks together
            // before `setup()`.
            setupBlocks.add(this)
        }

        /**
         * Properties delegated to a block may be read only after the first `render`; until then
         * `value` still holds `UninitializedMarker`.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value as T

        override fun toString(): String {
            return ""+value as T
        }

    }

    private val setupBlocks = ArrayList<SetupBlock<*>>()

    open fun render(requested: DrawLayerRequest): RenderResult {
        // Initializers run before `setup()`, so `setup()` may read delegated properties.
        // `onRelease` re-arms this path.
        if (needSetup) {
            needSetup = false
            setupBlocks.forEach {
                it.value = it.initializer()
            }
            setup()
        }
        return RenderCache.obtain().also {
            // A clean request just copies the cached result into a fresh pooled result, which the
            // caller must recycle.
            if (!isDirtyFor(requested)) {
                it.assign(cache)
            } else {
                isDirty = false
                doOperation(requested, it)
                // Only preview results are stored, together with the request that produced them,
                // so the next `isDirtyFor` can compare against it.
                if (canCache && requested.isPreview) {
                    cache.assign(it)
                    cachedRequest.assign(requested)
                }
            }
        }
    }

    /**
     * A request is clean only if all of these hold: caching is allowed, the node is not dirty, the
     * request is a preview, the cache state is not 1, the request equals `cachedRequest`, and no
     * preview predecessor is dirty for it. Export requests are therefore always dirty.
     */
    open fun isDirtyFor(requested: DrawLayerRequest): Boolean = !(canCache && !isDirty && requested.isPreview && cache.state != 1 && (cachedRequest == requested && (prevOperation?.isDirtyFor(requested) != true)))

    override fun onRelease() {
        // Forces setup initializers, `setup()` and `doOperation` to run again on the next render.
        needSetup = true
        isDirty = true
    }

    open fun onReleaseOperator() {
    }

    /**
     * Checks the preview link when `isExport` is false and the export link when it is true.
     */
    fun hasPrevOperation(isExport: Boolean) = !isExport && prevOperation != null || isExport && prevExportOperation != null

    open fun flagAsDirty() {
        isDirty = true
        // Only the one callback set last is notified.
        callback?.onDirty(this)
    }

    override fun toString(): String {
        return "RoxOperation{" +
                "id=" + javaClass.name +
                '}'
    }

    private val sourceTextureId: Int = -1

    /**
     * Calling this on any node renders from the chain's tail. In A→B→C, `A.render(true)` reaches
     * `C`, which builds a preview request and pulls `B` and then `A` as sources. The result and
     * request are recycled here.
     */
    fun render(isPreview: Boolean) {
        (if (isPreview) nextOperation else nextExportOperation)?.let {
            (if (isPreview) (last()) else (lastAtExport())).render(isPreview)
        } ?: RenderRequest.obtain().also { requestData ->
            requestData.isPreview = isPreview
            render(requestData).also { renderResult ->
                renderResult.recycle()
            }
            requestData.recycle()
        }
    }

    fun last(): Operation {
        var result: Operation = this
        // Links must not form a cycle, or this walk never ends; the same holds for `lastAtExport`.
        while (result.nextOperation != null) {
            result = result.nextOperation!!
        }
        return result
    }

    fun lastAtExport(): Operation {
        var result: Operation = this
        while (result.nextExportOperation != null) {
            result = result.nextExportOperation!!
        }
        return result
    }

    interface OperationCallback {
        fun onDirty(operation: Operation)
    }

    fun setCallback(callback: OperationCallback) {
        this@Operation.callback = callback
    }
}
