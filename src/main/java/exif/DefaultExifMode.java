/*
 * A parcelable EXIF mode whose only state is its tag map. writeToParcel writes the map, and the
 * Parcel constructor reads it back in the same layout.
 */
package exif;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * Keeps the EXIF tags of the source image, with the values set in {@link #getTags()} put over them.
 */
public class DefaultExifMode extends ExifMode {

  public DefaultExifMode() {
  }

  protected DefaultExifMode(Parcel in) {
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      // Tags are restored by ordinal into ExifTags.Tag.values(), so reader and writer need the
      // same enum order; values load with this class's class loader.
      getTags().put(ExifTags.Tag.values()[in.readInt()], in.readValue(DefaultExifMode.class.getClassLoader()));
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written.
    return 0;
  }

  /**
   * Written as the tag count, then ordinal and value of each tag.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getTags().size());
    for (Map.Entry<ExifTags.Tag, Object> tag : getTags().entrySet()) {
      dest.writeInt(tag.getKey().ordinal());
      dest.writeValue(tag.getValue());
    }
  }

  /**
   * Parcelable needs this static field to recreate the mode from a parcel.
   */
  public static final Parcelable.Creator<DefaultExifMode> CREATOR = new Parcelable.Creator<DefaultExifMode>() {
    @Override
    public DefaultExifMode createFromParcel(Parcel source) {
      return new DefaultExifMode(source);
    }

    @Override
    public DefaultExifMode[] newArray(int size) {
      return new DefaultExifMode[size];
    }
  };
}
