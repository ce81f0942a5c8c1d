/*
 * Provides drawing, parcel and tuning helpers. `drawImage` draws an image source into a rect,
 * either plainly or as a nine-patch. `writeToParcel` and `readFromParcel` form a tagged recursive
 * pair: the reader must see the same tag and class order the writer produced. The remaining
 * functions convert time units, estimate free heap, and tint a paint with a color matrix.
 */
package utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.os.Debug
import android.os.Parcel
import android.os.Parcelable
import app.geometry.MultiRect
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import ly.img.android.SdkCore
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.utils.DefaultImages
import scale.ScaleMode

fun Canvas.drawImage(
    image: ImageSource,
    destination: MultiRect,
    paint: Paint,
    mode: ScaleMode,
    rect: Rect? = null,
) {
  var destination = destination
  // In FIT mode the caller's rect is used as is. Otherwise a new rect is obtained from the image
  // and destination sizes and centred on the destination's centre.
  when (mode) {
    ScaleMode.FIT -> {}

    else -> {
      val sampleRate =
          MultiRect.obtainFitted(
              image.size.width.toDouble(),
              image.size.height.toDouble(),
              destination.width().toDouble(),
              destination.height().toDouble())
      sampleRate.centerAtConstrained(destination.centerX(), destination.centerY())
      destination = sampleRate
    }
  }
  val b = image.getBitmap(destination.width().roundToInt(), destination.height().roundToInt(), false)
  // A missing bitmap falls back to `DefaultImages.emptyBitmap`, so drawing still proceeds.
  val bitmap = b ?: DefaultImages.emptyBitmap

  // The nine-patch path is taken only for a rect with some nonzero side; `Rect(0,0,0,0)` or null
  // draws the plain bitmap.
  if (rect != null && (rect.top != 0 || rect.left != 0 || rect.right != 0 || rect.bottom != 0)) {
    // Four single bytes plus 20 ints fill exactly the 84 bytes allocated, so another field needs a
    // larger buffer or `put` throws `BufferOverflowException`.
    val buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder())
    buffer.put(1)
    buffer.put(2)
    buffer.put(2)
    buffer.put(9)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(rect.left)
    buffer.putInt(bitmap.width - rect.right)
    buffer.putInt(rect.top)
    buffer.putInt(bitmap.height - rect.bottom)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(1)

    val ninePatchDrawable =
        NinePatchDrawable(SdkCore.getResources(), NinePatch(bitmap, buffer.array(), null))

    ninePatchDrawable.setBounds(
        destination.left.roundToInt(), destination.top.roundToInt(),
        destination.right.roundToInt(), destination.bottom.roundToInt())
    // The caller's paint is copied, then anti-aliasing is switched off for the nine-patch only.
    ninePatchDrawable.paint.set(paint)
    ninePatchDrawable.paint.isAntiAlias = false
    ninePatchDrawable.draw(this)
  } else {
    drawBitmap(bitmap, null, destination, paint)
  }
  // The bitmap is recycled after drawing on both paths.
  bitmap.recycle()
  // Only the rect obtained in the non-FIT branch is released; the caller's rect is left alone.
  if (mode != ScaleMode.FIT) {
    destination.recycle2()
  }
}

/** Read a single object from a container. */
fun readFromParcel(parcel: Parcel, type: Class<*>?): Any? {
  // Tags match `writeToParcel`: 0 null, 1 hash map, 2 collection, 3 `readValue`, 4 serializable;
  // any other tag throws.
  return when (val kind = parcel.readInt()) {
    0 -> null
    1 -> {
      val length = parcel.readInt()
      (type?.newInstance() as HashMap<Any?, Any?>).apply {
        repeat(length) {
          // Both classes are written before the key and the value.
          val keyType = parcel.readSerializable() as Class<*>?
          val valueType = parcel.readSerializable() as Class<*>?
          put(readFromParcel(parcel, keyType), readFromParcel(parcel, valueType))
        }
      }
    }
    2 -> {
      val length = parcel.readInt()
      val c =
          if (type?.name == "java.util.List") {
            ArrayList::class.java as Class<*>
          } else {
            type
          }
      (c?.newInstance() as MutableCollection<Any?>).apply {
        // Each element's class is read just before it and passed down as that element's type.
        repeat(length) { add(readFromParcel(parcel, parcel.readSerializable() as Class<*>?)) }
      }
    }
    3 -> parcel.readValue(type?.classLoader)
    4 -> parcel.readSerializable()
    else -> throw IllegalArgumentException("Unknown type in readSomething()")
  }
}

fun Int.convertTimeUnit(from: TimeUnit, to: TimeUnit): Long =
    toLong().convertDuration(from, to)

/**
 * `TimeUnit.convert` truncates and saturates, e.g. 1500 ms to seconds gives 1.
 */
fun Long.convertDuration(from: TimeUnit, to: TimeUnit): Long =
    if (from == to) this else to.convert(this, from)

fun getAvailableMemory(): Long {
  val runtime = Runtime.getRuntime()

  val usedMemInBytes = runtime.totalMemory() - runtime.freeMemory()
  val nativeAllocatedSize = Debug.getNativeHeapAllocatedSize()

  // Subtracts used heap from the max heap, e.g. max 512 MB with 200 MB total and 50 MB free gives
  // 362 MB.
  return runtime.maxMemory() - usedMemInBytes
}

fun Paint.applyTintColorFilter(color: Int) {

  // In this 4×5 row-major matrix, R, G and B take only the constant column, so every pixel gets
  // the tint color. Alpha is the source alpha scaled by the tint's alpha, e.g. tint alpha 128
  // turns source alpha 200 into about 100.
  val colorMatrix =
      floatArrayOf(
          // R,G,B,A,Const
          0f,
          0f,
          0f,
          0f,
          Color.red(color).toFloat(),
          0f,
          0f,
          0f,
          0f,
          Color.green(color).toFloat(),
          0f,
          0f,
          0f,
          0f,
          Color.blue(color).toFloat(),
          0f,
          0f,
          0f,
          Color.alpha(color) / 255f,
          0f)
  colorFilter = ColorMatrixColorFilter(colorMatrix)
}

/** Write a single object to a container. */
fun writeToParcel(parcel: Parcel, input: Any?, type: Class<*>?) {
  when {
    // A null type writes tag 0 whatever `input` is; recursive calls pass `input?.javaClass`, so
    // null entries land here.
    type == null -> parcel.writeInt(0)
    // `HashMap` is tested before `Parcelable` and `Collection`, so the order of these branches
    // decides the tag. A parcelable collection is written with tag 3.
    input is HashMap<*, *> -> {
      parcel.writeInt(1)
      parcel.writeInt(input.size)
      for ((key, value) in input) {
        // Both classes are written before the key and the value, matching the order in which the
        // reader reads them.
        parcel.writeSerializable(key?.javaClass)
        parcel.writeSerializable(value?.javaClass)
        writeToParcel(parcel, key, key?.javaClass)
        writeToParcel(parcel, value, value?.javaClass)
      }
    }
    input is Parcelable -> {
      parcel.writeInt(3)
      parcel.writeValue(input)
    }
    input is Collection<*> -> {
      parcel.writeInt(2)
      parcel.writeInt(input.size)
      for (child in input) {
        parcel.writeSerializable(child?.javaClass)
        writeToParcel(parcel, child, child?.javaClass)
      }
    }
    input is Serializable -> {
      parcel.writeInt(4)
      parcel.writeSerializable(input)
    }
    else -> {
      parcel.writeInt(3)
      parcel.writeValue(input)
    }
  }
}
