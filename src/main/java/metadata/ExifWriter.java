/*
 * Merges two tag sources, the EXIF of a source image read by ExifInterface and the overrides in
 * the tags map, and the overrides win. The tags are encoded into a big endian TIFF structure with
 * up to three IFDs and written as an APP1 segment directly after the JPEG start marker. The EXIF
 * segments that followed the marker in the input are dropped, and the rest is streamed unchanged.
 * Entry turns each value into IFD bytes and skips values that do not parse.
 */
package metadata;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import exif.ExifTags;

/**
 * Writes the EXIF segment of an exported JPEG: the tags of the source image, with the values of
 * {@link #getTags()} put over them.
 */
public class ExifWriter {

  /**
   * TIFF type code of a 4-byte unsigned integer, used for the two IFD pointer entries.
   */
  private static final int TYPE_LONG = 4;

  /**
   * The identifier that starts the APP1 payload, also used to tell EXIF segments from other APP1
   * segments.
   */
  private static final byte[] EXIF_HEADER = {'E', 'x', 'i', 'f', 0, 0};

  private final EnumMap<ExifTags.Tag, Object> tags = new EnumMap<>(ExifTags.Tag.class);

  /**
   * Values written instead of the source's: a String, a Number, or for rational tags "n/d" parts
   * joined by commas.
   */
  public Map<ExifTags.Tag, Object> getTags() {
    return tags;
  }

  /**
   * Copies the JPEG data of jpeg to out and puts an EXIF segment right after its start marker. An
   * EXIF segment jpeg has already is left out. The jpeg data may end after any segment, e.g. after
   * the start marker.
   *
   * @param exifSource  the image the tags are copied from, or null
   * @param closeOutput whether out is closed when done
   */
  public void writeExif(InputStream exifSource, InputStream jpeg, OutputStream out, boolean closeOutput) throws IOException {
    EnumMap<ExifTags.Tag, Object> values = readTags(exifSource);
    // Overrides are put last, so they replace the source's value of the same tag.
    values.putAll(tags);

    // skipExifSegments pushes back at most two bytes, which fits this buffer of four.
    PushbackInputStream in = new PushbackInputStream(jpeg, 4);
    if (in.read() != 0xFF || in.read() != 0xD8) {
      throw new IOException("The data is no JPEG");
    }
    out.write(0xFF);
    out.write(0xD8);
    byte[] payload = buildExifPayload(values);
    out.write(0xFF);
    out.write(0xE1);
    // The length field counts its own two bytes but not the marker, so a 100-byte payload writes
    // 102.
    writeShort(out, payload.length + 2);
    out.write(payload);

    skipExifSegments(in, out);
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) > 0) {
      out.write(buffer, 0, read);
    }
    out.flush();
    if (closeOutput) {
      out.close();
    }
  }

  /**
   * The tags the source image has, as ExifInterface reads them.
   */
  protected EnumMap<ExifTags.Tag, Object> readTags(InputStream exifSource) {
    EnumMap<ExifTags.Tag, Object> values = new EnumMap<>(ExifTags.Tag.class);
    if (exifSource == null) {
      return values;
    }
    try {
      ExifInterface exif = new ExifInterface(exifSource);
      for (ExifTags.Tag tag : ExifTags.Tag.values()) {
        String value = exif.getAttribute(tag.attributeName);
        if (value != null) {
          values.put(tag, value);
        }
      }
    } catch (IOException | RuntimeException e) {
      // A source without readable EXIF data gives no tags.
    }
    return values;
  }

  /**
   * Drops the EXIF segments at the start of in; other APP1 segments (e.g. XMP) go on to out.
   */
  private static void skipExifSegments(PushbackInputStream in, OutputStream out) throws IOException {
    while (true) {
      int first = in.read();
      int second = in.read();
      if (first != 0xFF || second != 0xE1) {
        // Pushed back second first, so the next read returns first again and writeExif copies the
        // non-APP1 marker.
        if (second >= 0) {
          in.unread(second);
        }
        if (first >= 0) {
          in.unread(first);
        }
        return;
      }
      // A big endian length that includes its own two bytes, so the body is length - 2 bytes.
      int length = (in.read() << 8) | in.read();
      byte[] segment = readFully(in, length - 2);
      // Only bodies starting with the EXIF header are dropped; the others are rewritten unchanged
      // with their length.
      if (!startsWith(segment, EXIF_HEADER)) {
        out.write(0xFF);
        out.write(0xE1);
        writeShort(out, length);
        out.write(segment);
      }
    }
  }

  /**
   * "Exif\0\0" and a big endian TIFF structure: IFD0, then the EXIF IFD and the GPS IFD that IFD0
   * points to, each followed by the values that do not fit into its entries.
   */
  static byte[] buildExifPayload(Map<ExifTags.Tag, Object> values) {
    List<Entry> ifd0 = new ArrayList<>();
    List<Entry> exifIfd = new ArrayList<>();
    List<Entry> gpsIfd = new ArrayList<>();
    for (Map.Entry<ExifTags.Tag, Object> value : values.entrySet()) {
      Entry entry = Entry.of(value.getKey(), value.getValue());
      // A value that fails to parse, or a tag type Entry.of does not handle, leaves the tag out.
      if (entry == null) {
        continue;
      }
      switch (value.getKey().ifd) {
        case ExifTags.IFD_EXIF:
          exifIfd.add(entry);
          break;
        case ExifTags.IFD_GPS:
          gpsIfd.add(entry);
          break;
        default:
          ifd0.add(entry);
      }
    }
    // Their data arrays get the IFD offsets below once the sizes are known, and Entry keeps the
    // same array, so writeIfd writes the filled values.
    Entry exifPointer = new Entry(0x8769, TYPE_LONG, 1, new byte[4]);
    Entry gpsPointer = new Entry(0x8825, TYPE_LONG, 1, new byte[4]);
    if (!exifIfd.isEmpty()) {
      ifd0.add(exifPointer);
    }
    if (!gpsIfd.isEmpty()) {
      ifd0.add(gpsPointer);
    }
    // Entries of an IFD are sorted by tag number; the pointers come last as they have the highest.
    ifd0.sort((a, b) -> Integer.compare(a.id, b.id));
    exifIfd.sort((a, b) -> Integer.compare(a.id, b.id));
    gpsIfd.sort((a, b) -> Integer.compare(a.id, b.id));

    // Offsets count from the start of the TIFF header, which is 8 bytes: the byte order, 42 and
    // the IFD0 offset.
    int ifd0Offset = 8;
    // E.g. an IFD0 with three inline entries takes 2 + 3 × 12 + 4 = 42 bytes, so the EXIF IFD
    // starts at 50.
    int exifOffset = ifd0Offset + ifdSize(ifd0);
    // Without EXIF entries the GPS IFD starts where the EXIF IFD would have.
    int gpsOffset = exifOffset + (exifIfd.isEmpty() ? 0 : ifdSize(exifIfd));
    // ByteBuffer writes big endian by default, matching the "MM" order mark.
    ByteBuffer.wrap(exifPointer.data).putInt(exifOffset);
    ByteBuffer.wrap(gpsPointer.data).putInt(gpsOffset);

    // allocate fills with zeros, so padding bytes stay 0.
    ByteBuffer tiff = ByteBuffer.allocate(gpsOffset + (gpsIfd.isEmpty() ? 0 : ifdSize(gpsIfd)));
    tiff.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(ifd0Offset);
    writeIfd(tiff, ifd0, ifd0Offset);
    if (!exifIfd.isEmpty()) {
      writeIfd(tiff, exifIfd, exifOffset);
    }
    if (!gpsIfd.isEmpty()) {
      writeIfd(tiff, gpsIfd, gpsOffset);
    }
    byte[] payload = new byte[EXIF_HEADER.length + tiff.capacity()];
    System.arraycopy(EXIF_HEADER, 0, payload, 0, EXIF_HEADER.length);
    System.arraycopy(tiff.array(), 0, payload, EXIF_HEADER.length, tiff.capacity());
    return payload;
  }

  private static int ifdSize(List<Entry> entries) {
    // The count field, 12 bytes per entry, the next-IFD offset, and out-of-line data padded to an
    // even length: entries with 2, 20 and 7 data bytes give 42 + 20 + 8 = 70.
    int size = 2 + 12 * entries.size() + 4;
    for (Entry entry : entries) {
      if (entry.data.length > 4) {
        size += entry.data.length + (entry.data.length & 1);
      }
    }
    return size;
  }

  private static void writeIfd(ByteBuffer tiff, List<Entry> entries, int offset) {
    tiff.position(offset);
    tiff.putShort((short) entries.size());
    // Out-of-line values start right after this IFD's next-IFD offset, where ifdSize counted them.
    int dataOffset = offset + 2 + 12 * entries.size() + 4;
    for (Entry entry : entries) {
      tiff.putShort((short) entry.id).putShort((short) entry.type).putInt(entry.count);
      if (entry.data.length > 4) {
        tiff.putInt(dataOffset);
        int entryPosition = tiff.position();
        tiff.position(dataOffset);
        tiff.put(entry.data);
        // An odd length skips one byte so the next value starts at an even offset.
        dataOffset += entry.data.length + (entry.data.length & 1);
        tiff.position(entryPosition);
      } else {
        // Values of up to four bytes sit left-aligned in the offset field, filled with zeros.
        byte[] inline = new byte[4];
        System.arraycopy(entry.data, 0, inline, 0, entry.data.length);
        tiff.put(inline);
      }
    }
    // No IFD follows.
    tiff.putInt(0);
  }

  private static void writeShort(OutputStream out, int value) throws IOException {
    out.write((value >> 8) & 0xFF);
    out.write(value & 0xFF);
  }

  private static byte[] readFully(InputStream in, int length) throws IOException {
    // A length below 2 gives an empty body instead of a negative array size.
    byte[] data = new byte[Math.max(length, 0)];
    int done = 0;
    while (done < data.length) {
      int read = in.read(data, done, data.length - done);
      if (read < 0) {
        throw new IOException("JPEG segment ends early");
      }
      done += read;
    }
    return data;
  }

  private static boolean startsWith(byte[] data, byte[] prefix) {
    if (data.length < prefix.length) {
      return false;
    }
    for (int i = 0; i < prefix.length; i++) {
      if (data[i] != prefix[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * One IFD entry: tag number, type, value count and the value bytes, big endian.
   */
  static final class Entry {
    final int id;
    final int type;
    final int count;
    final byte[] data;

    Entry(int id, int type, int count, byte[] data) {
      this.id = id;
      this.type = type;
      this.count = count;
      this.data = data;
    }

    /**
     * The entry of a value, or null if it does not fit the tag's type.
     */
    static Entry of(ExifTags.Tag tag, Object value) {
      try {
        switch (tag.type) {
          case ExifTags.TYPE_ASCII: {
            // NUL-terminated, and the count includes the NUL, so "abc" gives count 4.
            byte[] text = (value + "\0").getBytes(StandardCharsets.US_ASCII);
            return new Entry(tag.id, tag.type, text.length, text);
          }
          case ExifTags.TYPE_BYTE:
          case ExifTags.TYPE_SHORT: {
            // Comma-separated values, e.g. "1, 2" gives two values and count 2.
            String[] parts = value.toString().split(",");
            int size = tag.type == ExifTags.TYPE_BYTE ? 1 : 2;
            ByteBuffer data = ByteBuffer.allocate(parts.length * size);
            for (String part : parts) {
              // Parsed as a double and truncated, so "3.7" stores 3.
              int number = (int) Double.parseDouble(part.trim());
              if (size == 1) {
                data.put((byte) number);
              } else {
                data.putShort((short) number);
              }
            }
            return new Entry(tag.id, tag.type, parts.length, data.array());
          }
          case ExifTags.TYPE_RATIONAL:
          case ExifTags.TYPE_SRATIONAL: {
            // ExifInterface gives a GPS time stamp as "hh:mm:ss".
            String text = value.toString();
            // E.g. "12:30:05" gives three rationals: 120000/10000, 300000/10000 and 50000/10000.
            String[] parts = text.contains(":") ? text.split(":") : text.split(",");
            ByteBuffer data = ByteBuffer.allocate(parts.length * 8);
            for (String part : parts) {
              String[] fraction = part.trim().split("/");
              if (fraction.length == 2) {
                data.putInt((int) Long.parseLong(fraction[0].trim())).putInt((int) Long.parseLong(fraction[1].trim()));
              } else {
                double number = Double.parseDouble(fraction[0].trim());
                // Decimals are stored over 10000, e.g. "0.5" becomes 5000/10000.
                data.putInt((int) Math.round(number * 10000)).putInt(10000);
              }
            }
            return new Entry(tag.id, tag.type, parts.length, data.array());
          }
          default:
            return null;
        }
      } catch (NumberFormatException e) {
        // An unparsable number drops the tag instead of failing the export.
        return null;
      }
    }
  }
}
