package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import delegates.FlipTarget
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantReadWriteLock
import ly.img.android.ToolType
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.MathUtils
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.max

/**
 * Holds the ordered list of [VideoPartNode]s that make up the video composition.
 * Access to the list is guarded by a fair read/write lock.
 */
open class VideoCompositionSettings : ImglySettings {

    /**
     * Every read of videosValue takes the read lock and every write takes the write lock. The lock
     * is reentrant, so a thread holding the write lock may still read the list. A thread holding
     * only the read lock can't upgrade to a write.
     */
    private val partListDelegate = ValueProperty(
            default = DataSourceArrayList<VideoPartNode>(true, 0),
            persistentClass = DataSourceArrayList::class.java,
            revertStrategy = RevertStrategy.NONE,
            isPersistent = true,
            dependentKeys = emptyArray(),
            requirement = null,
            beforeRead = this::acquirePartListReadLock,
            afterRead = this::releasePartListReadLock,
            beforeRevert = { partListLock.writeLock().lock() },
            afterRevert = { partListLock.writeLock().unlock() }
    )

    private val videosValue: DataSourceArrayList<VideoPartNode> by partListDelegate

    /**
     * The parts in playing order; hold [partListLock] while walking or changing them.
     */
    val parts: DataSourceArrayList<VideoPartNode> get() = videosValue

    val partListLock = ReentrantReadWriteLock(true)

    fun acquirePartListReadLock() {
        partListLock.readLock().lock()
    }

    fun releasePartListReadLock() {
        partListLock.readLock().unlock()
    }

    private val videoState: VideoState by lazy { findState(VideoState::class.java) }

    /**
     * The [TrimSettings] of this [VideoCompositionSettings]
     */
    val trimSettings: TrimSettings by lazy { findState(TrimSettings::class.java) }

    var firstPart: VideoPartNode? = null

    /**
     * Checks whether the part list differs from the plain [LoadState.videoSource]:
     * more than one part, another source in the first part or a trimmed first part.
     *
     * @return true if the part list is not just the untrimmed loaded video source.
     */
    override val isDirty: Boolean get() {
        val videoSource = findState(LoadState::class.java).getVideoSource()
        val firstPart = videosValue.firstOrNull()
        // The expected end is part.trimEnd when it is positive, otherwise the full source
        // duration. A source of 5s trimmed to end at 4s counts as changed.
        return if (videosValue.size > 1) true else if (firstPart != null) {
            firstPart.source != videoSource
                    || (firstPart.trimStart != 0L
                    || firstPart.trimEnd != firstPart.part.trimEnd.takeIf { it > 0 }
                    ?: firstPart.source.durationInNanoseconds)
        } else false
    }

    final override fun isEditable(): Boolean {
        return config.hasFeature(ToolType.COMPOSITION)
    }

    /**
     *
     * Adds [VideoPart]
     *
     * If the part list is still empty and no source is set in [LoadSettings],
     * the source of the part is used there.
     */
    fun addVideoPart(videoPart: VideoPart) {
        // Only the first part added to an empty list can set the load source, and only if none is
        // set yet.
        if (this.videosValue.isEmpty()) {
            val loadSettings = findStateOf(LoadSettings::class)
            if (loadSettings.source == null) {
                loadSettings.source = videoPart.source.sourceAsUri
            }
        }

        // The part is added only when this returns true, which is the same check as isEditable.
        if (config.hasFeature(ToolType.COMPOSITION)) {
            partListLock.write {
                videosValue.add(VideoPartNode(videoPart).also { it.settings = this })
            }

            updateVideoStartTime()
            trimSettings.setTrimEndTime(-1)
            notifyStateChange("VideoCompositionSettings.VIDEO_ADDED", forceOnWorker = false)
            notifyStateChange("VideoCompositionSettings.VIDEO_LIST_CHANGED", forceOnWorker = false)
        }
    }

    /**
     * Returns the index of the part that plays at [time] (moved by [offset]), or -1 if there is none in range.
     */
    fun findPartIndexAt(time: Long, offset: Int, repeat: Boolean, isClipMode: Boolean): Int {
        return partListLock.read {
            val startTimeLimit = if (isClipMode) 0L else trimSettings.startTimeLimit
            // In clip mode, or when the trim end limit is negative, the limit falls back to the
            // length of the whole list.
            val endTimeLimit = trimSettings.clampedEndTime.takeIf { !isClipMode && it >= 0 } ?: run {
                val lastPartEndTime = videosValue.lastOrNull()?.endTime ?: 0
                val firstPartStartTime = videosValue.firstOrNull()?.startTime ?: 0
                lastPartEndTime - firstPartStartTime
            }
            val reachableDuration = max(endTimeLimit - startTimeLimit, 0)

            val relativeTime = if (repeat) {
                // Wraps time into the reachable window. For example, startTimeLimit 2,
                // reachableDuration 10 and time 15 give 2 + 13 % 10 = 5.
                startTimeLimit + ((time - startTimeLimit) % reachableDuration)
            } else {
                if (startTimeLimit <= time && endTimeLimit >= time) time else null
            } ?: return -1

            var partIndex = -1
            var startRange = -1
            var endRange = -1
            val partsSize = videosValue.size
            for (i in 0 until partsSize) {
                val partNode = videosValue[i]
                val startTime = partNode.startTime
                val endTime = partNode.endTime
                // startRange is the first part that ends at or after the start limit, and endRange
                // is the last part that starts at or before the end limit. An offset index outside
                // them yields -1.
                if (endTime >= startTimeLimit && startRange == -1) {
                    startRange = i
                }
                if (startTime <= endTimeLimit) {
                    endRange = i
                }
                // Start times only grow along the list while each trimEnd >= trimStart, so the
                // last part that starts at or before relativeTime is the one that plays.
                if (startTime <= relativeTime) {
                    partIndex = i
                }

            }
            if (partIndex < 0) {
                return -1
            }
            partIndex += offset
            if (repeat) {
                val amountParts = max(endRange - startRange + 1, 1)
                // Double modulo keeps the index in startRange..endRange even for a negative
                // offset. For example, startRange 1, endRange 3 (3 parts) and partIndex 0 give
                // ((0-1)%3+3)%3+1 = 3.
                partIndex = ((partIndex - startRange) % amountParts + amountParts) % amountParts + startRange
            }
            if (startRange > partIndex || endRange < partIndex) -1 else partIndex
        }
    }

    fun movePart(part: VideoPartNode, toIndex: Int) {
        partListLock.write {
            // toIndex counts positions after removal. Moving A in [A,B,C] to 2 gives [B,C,A].
            videosValue.remove(part)
            videosValue.add(toIndex, part)
        }

        notifyStateChange("VideoCompositionSettings.VIDEO_LIST_CHANGED", forceOnWorker = false)
    }

    /**
     * Sets the presentation time of [VideoState] to the end of the part list and resets the trim range.
     */
    fun updateVideoStartTime() {
        // One nanosecond before the end of the last part. An empty list gives 1.
        videoState.presentationTime = videosValue.lastOrNull()?.endTime?.let { it - 1L } ?: 1
        // The video is as long as the parts together.
        videoState.durationInNanoseconds = videosValue.lastOrNull()?.endTime ?: -1
        trimSettings.setTrimStartTime(0)
        trimSettings.setTrimEndTime(-1)
        notifyStateChange("VideoCompositionSettings.VIDEO_START_TIME", forceOnWorker = false)
    }

    public override fun onLoadFinished() {
        super.onLoadFinished()

        val videoSource = findState(LoadState::class.java).getVideoSource()
        if (videoSource != null
                && videoSource.sourceType != VideoSource.SOURCE_TYPE.EMPTY
                && videosValue.size == 0) {
            // A trimEnd of -1 plays the whole source.
            val videoPart = VideoPart(videoSource, 0, -1)
            videosValue.add(VideoPartNode(videoPart))
        }
        // Nodes read from a parcel have no settings. Until they are set here, every part would
        // start at 0.
        videosValue.forEach {
            it.settings = this
        }

        // The end of the last part, or -1 when the list is empty.
        videoState.presentationTime = videosValue.lastOrNull()?.endTime ?: -1
        videoState.durationInNanoseconds = videoState.presentationTime
    }

    class VideoPartNode(val part: VideoPart) : DataSourceArrayList.ListNode, Parcelable {
        val source: VideoSource = VideoSource.create(part.source)

        override var next: VideoPartNode? = null
            get() {
                // A node without settings reports no neighbours, so its startTime becomes 0.
                val lock = (this.settings ?: return null).partListLock
                lock.read {
                    return field
                }
            }
        override var previous: VideoPartNode? = null
            get() {
                val lock = (this.settings ?: return null).partListLock
                lock.read {
                    return field
                }
            }

        var settings: VideoCompositionSettings? by FlipTarget(WeakReference<VideoCompositionSettings>(null))

        override fun setNext(next: Any?) {
            this.next = next as VideoPartNode?
        }

        override fun setPrevious(previous: Any?) {
            this.previous = previous as VideoPartNode?
        }

        var trimStart: Long = part.trimStart
        var trimEnd: Long = part.trimEnd.takeIf { it > 0 } ?: source.durationInNanoseconds

        /**
         * The start of this part in the composition: the end time of the previous part, or 0 for the first part.
         */
        val startTime: Long get() = previous?.endTime ?: 0

        val sourceDuration: Long get() = source.durationInNanoseconds

        val endTime: Long
            get() = if (trimEnd > 0) {
                startTime + (trimEnd - trimStart)
            } else {
                startTime + sourceDuration
            }


        companion object {
            @JvmStatic
            fun toSourceTime(part: VideoPartNode, time: Long, clamp: Boolean = false): Long {
                // For example, startTime 10, trimStart 3 and time 12 give source time 5. With
                // clamp, the result is held inside trimStart..trimEnd.
                return (time - part.startTime + part.trimStart).let { rawTime ->
                    if (clamp) {
                        MathUtils.clampLong(rawTime, part.trimStart, part.trimEnd)
                    } else {
                        rawTime
                    }
                }
            }

            @JvmField
            val CREATOR: Parcelable.Creator<VideoPartNode> = object : Parcelable.Creator<VideoPartNode> {
                override fun createFromParcel(source: Parcel): VideoPartNode {
                    // Throws if the parcel holds a null part.
                    val videoPart = source.readParcelable<VideoPart>(VideoPart::class.java.classLoader)!!
                    return VideoPartNode(videoPart)
                }

                override fun newArray(size: Int): Array<VideoPartNode?> = arrayOfNulls(size)
            }
        }

        /**
         * Inverse of toSourceTime without clamping. For example, startTime 10, trimStart 3 and
         * sourceTime 5 give 12.
         */
        fun toGlobalTime(sourceTime: Long): Long = startTime + (sourceTime - trimStart)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the wrapped part is written. trimStart and trimEnd of the node are rebuilt from
            // it on read.
            dest.writeParcelable(part, flags)
        }

    }

    /**
     * A [VideoSource] together with its trim range, as stored in the part list.
     * A [trimEnd] of 0 or less means the whole source duration.
     */
    class VideoPart(var source: VideoSource, var trimStart: Long = 0, var trimEnd: Long = -1) : Parcelable {
        @JvmOverloads constructor(source: Uri, trimStart: Long = 0L, trimEnd: Long = -1L) : this(VideoSource.create(source), trimStart, trimEnd)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(source, flags)
            dest.writeLong(trimStart)
            dest.writeLong(trimEnd)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<VideoPart> = object : Parcelable.Creator<VideoPart> {
                override fun createFromParcel(source: Parcel): VideoPart {
                    val videoSource = source.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!
                    val trimStart = source.readLong()
                    val trimEnd = source.readLong()
                    return VideoPart(videoSource, trimStart, trimEnd)
                }

                override fun newArray(size: Int): Array<VideoPart?> = arrayOfNulls(size)
            }
        }
    }

    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
            override fun createFromParcel(source: Parcel): VideoCompositionSettings {
                return VideoCompositionSettings(source)
            }

            override fun newArray(size: Int): Array<VideoCompositionSettings?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Find the [VideoPart] that should play at the [time].
         * If no [VideoPart] plays at this [time] null will be returned.
         *
         * @param time the time we search at
         * @param offset if you search for a relative [VideoPart] by the last found add a offset here.
         * @return the found [VideoPartNode] or null.
         */
        fun VideoCompositionSettings.findPart(time: Long, offset: Int = 0, repeat: Boolean = false, isClipMode: Boolean = false): VideoPartNode? {
            // One read lock spans both the index search and the lookup, so no write can shift the
            // list in between.
            acquirePartListReadLock()
            return try {
                videosValue.getOrNull(findPartIndexAt(time, offset, repeat, isClipMode))
            } finally {
                releasePartListReadLock()
            }
        }

        fun VideoCompositionSettings.findPartIndex(time: Long, offset: Int = 0, repeat: Boolean = false): Int {
            acquirePartListReadLock()
            return try {
                findPartIndexAt(time, offset, repeat, false)
            } finally {
                releasePartListReadLock()
            }
        }

    }

}
