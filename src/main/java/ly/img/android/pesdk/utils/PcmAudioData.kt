/*
 * Serves interleaved 16-bit PCM for a requested nanosecond window from an AudioSource, keeping
 * decoded buffers as time-keyed blocks. readSamples first asks the cache, under the read lock, how
 * far cached blocks already cover the window. If part is missing, it holds the fair lock that
 * serializes all decoder access, seeks if needed, and pulls buffers into the cache under the write
 * lock until one reaches the window's end. It then resamples the cached blocks into the caller's
 * array. Blocks evicted past the cap are recycled as decoder buffers.
 */
package ly.img.android.pesdk.utils

import android.util.Log
import java.util.LinkedList
import java.util.TreeMap
import java.util.concurrent.TimeUnit.MICROSECONDS
import java.util.concurrent.TimeUnit.NANOSECONDS
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToLong
import lifecycle.Releasable
import ly.img.android.pesdk.backend.decoder.AudioSource
import waveform.WaveformSmoother

class PcmAudioData(source: AudioSource) : Releasable {

  companion object {
    /**
     * Divides in float microseconds, rounds, then scales by 1000, so results are whole
     * microseconds; 88200 shorts at 44100 Hz stereo gives 1,000,000 µs, that is 1,000,000,000 ns.
     */
    @JvmStatic
    fun calculateDurationNanos(
      arraySize: Int,
      sampleRate: Int, channelCount: Int) = (1000000f * arraySize / (sampleRate * channelCount)).roundToLong() * 1000

    @JvmStatic
    fun bufferDurationNanos(samples: ShortArray, sampleRate: Int, channelCount: Int) =
      calculateDurationNanos(samples.size, sampleRate, channelCount)
  }


  @JvmField var source = source
  val audioEnabled = source.hasAudio()
  @JvmField val cache = PcmCache(if (audioEnabled) source.channelCount else 0)
  var lock = ReentrantLock(true)
  @JvmField var rwLock = ReentrantReadWriteLock(true)

  /**
   * Takes the window start in nanoseconds and returns its end, time plus the duration of the
   * samples array in the given format.
   */
  fun readSamples(samples: ShortArray, time: Long, sampleRate: Int, channelCount: Int): Long {
    val endTime = bufferDurationNanos(samples, sampleRate, channelCount) + time
    if (audioEnabled) {
      val contiguousEnd = rwLock.read { cache.getContiguousEnd(time, endTime) }
      // contiguousEnd is the last covered nanosecond, so +1 is the first missing one; when nothing
      // covers time it is 0 and max falls back to time.
      val currentTime = max(contiguousEnd + 1, time)
      if (currentTime < endTime) {
        lock.withLock {
          val nextPullTime = source.nextPullTimeInNano
          // Seek one second ahead of the missing range if the decoder is not already close to it
          if (currentTime < nextPullTime
            || (currentTime > nextPullTime + 2000000000
                && source.durationInNanoseconds > currentTime)
          ) {
            // The target is one second before the first missing time, clamped to zero.
            val seekToMicroSeconds = max(
              MICROSECONDS.convert(currentTime - 1000000000, NANOSECONDS), 0L)
            source.seekTo(seekToMicroSeconds)
          }
          while (true) {
            var isFilled = true
            // A recycled block lends its array to the decoder; null lets the source supply its own
            // buffer.
            val bufferToFill = rwLock.read { cache.recycledBlocks.pollLast() }

            // A stopped decoder is replaced by a new source built from the old one before pulling.
            if (!source.isDecoderRunning) {
              source.release()
              source = AudioSource.create(source)
              Log.w("PCMAudioData", "Recreate lost AudioSource")
            }
            val hasMoreData = source.pullNextShortData(
              MICROSECONDS.convert(time - 1000000000, NANOSECONDS),
              buffer = bufferToFill?.samples
            ) { buffer, bufferSampleRate, bufferChannelCount, presentationTimeNanos ->
              rwLock.write {
                cache.putBlock(buffer, bufferToFill, bufferSampleRate, bufferChannelCount, presentationTimeNanos)
              }
              // The callback's result keeps the pull going: a buffer starting at 3.0 s and lasting
              // 0.1 s returns true when endTime is 3.5 s, and false once a buffer reaches 3.5 s,
              // which ends the loop.
              isFilled = presentationTimeNanos + bufferDurationNanos(buffer, bufferSampleRate, bufferChannelCount) < endTime
              isFilled
            }
            if (!hasMoreData || !isFilled) {
              break
            }
          }
        }
      }

      rwLock.read { cache.fillFromBlocks(samples, time, sampleRate, channelCount) }

    } else {
      // Without an audio track the window is silence.
      samples.fill(0)
    }
    return endTime
  }

  fun seekTo(time: Long) {
    lock.withLock {
      rwLock.write {
        source.seekTo(MICROSECONDS.convert(time, NANOSECONDS))
        // Cached blocks are dropped because their times refer to decoder output from before the
        // seek.
        cache.blocksByTime.clear()
      }
    }
  }

  override fun release() {
    lock.withLock {
      source.release()
    }

    rwLock.write {
      cache.blocksByTime.clear()
    }
  }


  /**
   * Blocks are keyed by presentation time in a TreeMap so floor lookups find the block covering a
   * timestamp.
   */
  class PcmCache(var maxChannels: Int, val MAX_BLOCK_COUNT: Long = 50) {
    var blockCount: Int = 0
    val blocksByTime = TreeMap<Long, CacheBlock>()
    val recycledBlocks = LinkedList<CacheBlock>()
    /**
     * Scratch space for one output frame, one slot per channel.
     */
    val outputBuffer = ShortArray(maxChannels)


    var sampleRate: Int = 0
    var channelCount: Int = 0

    var currentBlock: CacheBlock? = null


    fun putBlock(samples: ShortArray, block: CacheBlock?, sampleRate: Int, channelCount: Int, time: Long) {

      // On a format change the recycled blocks are discarded, since their arrays were filled in
      // the old format.
      if (this.sampleRate != sampleRate || this.channelCount != channelCount) {
        recycledBlocks.clear()

        this.sampleRate = sampleRate
        this.channelCount = channelCount
      }

      // A new block is built unless the decoder filled the recycled block's own array; then only
      // its smoothing and times are redone.
      val block: CacheBlock = if (block == null || block.samples != samples) {
        CacheBlock(samples, sampleRate, channelCount, time)
      } else {
        block.channelReaders.forEach { it.smooth() }

        block.apply {
          originTime = time
          endTime = time + durationNanos
          timeRange = time until endTime
        }
      }

      // Eviction prefers the latest block when it lies wholly after the new one, otherwise the
      // earliest; with blocks at 0 s and 9 s and a new one at 4 s, the 9 s block goes.
      while (blockCount > MAX_BLOCK_COUNT) {
        val lastBlock = blocksByTime.lastEntry()
          ?.takeIf { it.value.timeRange.first > block.timeRange.last }
          ?: blocksByTime.firstEntry()

        if (lastBlock != null) {
          blockCount--
          blocksByTime.remove(lastBlock.key)?.let { recycledBlocks.add(it) }
        } else {
          blockCount = 0
        }
      }
      blockCount++
      blocksByTime[time] = block
    }


    @Synchronized
    fun fillFromBlocks(samples: ShortArray, time: Long, sampleRate: Int, channelCount: Int): Int {
      val channels = min(channelCount, maxChannels)
      val frameCount = samples.size / channels
      // Duration uses the caller's channelCount, not the clamped channels.
      val duration: Long = (1000000f * samples.size / (channelCount * sampleRate)).roundToLong() * 1000

      for (outputFrameIndex in 0 until frameCount) {
        // Frame i maps to time + i * duration / frameCount.
        val sampleTime = MathUtils
          .remapDouble(
            outputFrameIndex.toDouble(),
            0.0, frameCount.toDouble(),
            time.toDouble(), (time + duration).toDouble())
        val outputBuffer = outputBuffer
        val sampleTimeLong: Long = ceil(sampleTime).toLong()

        // Consecutive frames usually fall in the same block, so currentBlock is tried before a
        // tree lookup.
        val block: CacheBlock? =
          currentBlock.takeIf { it?.timeRange?.contains(sampleTimeLong) ?: false }
            ?: blocksByTime.floorEntry(sampleTimeLong)?.value?.also { currentBlock = it }
              .takeIf { it?.timeRange?.contains(sampleTimeLong) ?: false }

        if (block != null) {
          // Converts the timestamp to a fractional frame position inside the block.
          val relativePosition = MathUtils.remapDouble(
            sampleTime,
            block.originTime.toDouble(), block.endTime.toDouble(),
            0.0, block.frameCount.toDouble())

          for (i in outputBuffer.indices) {
            val reader = block.channelReaders[i]
            val position = relativePosition.toFloat()
            val lastIndex = reader.frameCount - 1
            outputBuffer[i] = when {
              // Blocks with fewer than two frames cannot be interpolated, so the first sample is
              // used.
              reader.frameCount < 2 -> reader.samples.getOrNull(0) ?: 0.toShort()
              position <= 0 -> reader.samples[reader.channelOffset]
              position >= lastIndex -> reader.samples[lastIndex * reader.channelCount + reader.channelOffset]
              else -> {
                val index = position.toInt()
                if (position == index.toFloat()) {
                  reader.samples[index * reader.channelCount + reader.channelOffset]
                } else {
                  // Cubic Hermite interpolation between the two neighbouring frames
                  val t = position - index
                  val startSample = reader.samples[index * reader.channelCount + reader.channelOffset].toFloat()
                  val endSample = reader.samples[(index + 1) * reader.channelCount + reader.channelOffset].toFloat()
                  // The tangents come from the channel's WaveformSmoother; channel 0 writes into
                  // the block's shared tangents array.
                  val start = reader.tangents[index] * t + (2 * t + 1) * startSample
                  val end = (t - 1) * reader.tangents[index + 1] + (3 - 2 * t) * endSample
                  val inverse = 1 - t
                  round(end * t * t + start * inverse * inverse).toInt().toShort()
                }
              }
            }
          }
        } else {
          outputBuffer.fill(0)
        }

        val outputOffset = outputFrameIndex * channels
        for (i in 0 until channels) {
          samples[outputOffset + i] = outputBuffer[i]
        }
      }
      // Returns the index of the last written frame.
      return frameCount - 1
    }

    /**
     * Walks forward through blocks that touch or overlap, returning the last nanosecond reachable
     * without a gap, or 0 when no block contains time.
     */
    fun getContiguousEnd(time: Long, endTime: Long): Long {
      var currentBlock = blocksByTime.floorEntry(time)?.value ?: return 0L

      if (currentBlock.timeRange.first > time) {
        return 0L
      }

      var currentEnd = currentBlock.timeRange.last
      while (currentEnd < endTime) {
        // floorEntry at last + 1 finds the block covering the next nanosecond; getting the same
        // block back means nothing follows it.
        val nextBlock = blocksByTime.floorEntry(currentBlock.timeRange.last + 1)?.value
        if (nextBlock == currentBlock || nextBlock == null) {
          break
        }
        // A gap is any start later than currentEnd + 1.
        if (currentEnd < nextBlock.timeRange.first - 1) {
          break
        }
        currentEnd = nextBlock.timeRange.last
        currentBlock = nextBlock
      }
      return currentEnd
    }
  }

  class CacheBlock(val samples: ShortArray, sampleRate: Int, val channelCount: Int, time: Long) {
    /**
     * Same rounding as calculateDurationNanos.
     */
    val durationNanos: Long = (1000000f * samples.size / (sampleRate * channelCount)).roundToLong() * 1000

    var originTime: Long = time

    var endTime: Long = time + durationNanos

    /**
     * until makes the end exclusive, so timeRange.last is endTime - 1.
     */
    var timeRange: LongRange = time until endTime


    val frameCount = samples.size / channelCount
    val tangents = FloatArray(frameCount)
    /**
     * One smoother per channel reads the interleaved samples at its own channel offset.
     */
    val channelReaders = Array(channelCount) {
      WaveformSmoother(samples, it, channelCount, if (it == 0) tangents else FloatArray(frameCount))
    }

    init {
      channelReaders.forEach { it.smooth() }
    }
  }
}
