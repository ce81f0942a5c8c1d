/*
 * Turns nested maps, lists and arrays into `org.json` objects and writes the JSON text. Every
 * writer goes through `writerJsonAsString`, and byte output uses UTF-8.
 */
package ly.img.android.serializer._3.type

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.Writer
import org.json.JSONArray
import org.json.JSONObject

object IMGLYJsonWriter {

  fun dataToJson(value: Any?): Any? {
    return when (value) {
      is Map<*, *> -> JSONObject().apply { value.forEach { put("${it.key}", dataToJson(it.value)) } }
      is List<*> -> JSONArray().apply { value.forEach { put(dataToJson(it)) } }
      is Array<*> -> JSONArray().apply { value.forEach { put(dataToJson(it)) } }
      else -> value
    }
  }

  @Throws(IOException::class)
  fun writerJson(data: Map<String, Any?>, output: File) {
    // This is the only writer that closes its target; the stream and writer variants leave closing
    // and flushing to the caller.
    output.outputStream().use {
      writerJson(data, it)
    }
  }

  @Throws(IOException::class)
  fun writerJson(data: Map<String, Any?>, output: OutputStream) {
    output.write(
      writerJsonAsString(data).toByteArray(Charsets.UTF_8)
    )
  }

  @Throws(IOException::class)
  fun writerJson(data: Map<String, Any?>, output: Writer) {
    output.write(writerJsonAsString(data))
  }

  fun writerJsonAsByteArray(data: Map<String, Any?>): ByteArray {
    return writerJsonAsString(data).toByteArray(Charsets.UTF_8)
  }

  fun writerJsonAsString(data: Map<String, Any?>): String {
    return dataToJson(data).toString()
  }
}
