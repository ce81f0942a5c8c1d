/*
 * Wraps an AudioSource as an asset. Its title and artist fall back to the source's metadata when
 * not set, and become an empty string when that metadata is missing too. Duration in whole seconds
 * is computed from the source's microseconds on first request and then cached. The parcel form
 * adds the source, title, artist and duration after the AssetItem fields.
 */
package asset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import kotlin.jvm.internal.Intrinsics;
import ly.img.android.SdkUtils;
import video.export.ArtistProperty;

public final class AudioItem extends AssetItem {

    /** The {@link AudioItem} specified audio source. */
    public final AudioSource audioSource;

    /** The title given for this item, if any. */
    public String metadataTitle;

    /** The artist given for this item, if any. */
    public String metadataArtist;
    /**
     * Duration in seconds; -1 or less means it has not been computed yet, and getDurationSeconds
     * fills it in.
     */
    public int durationSeconds;
    public final Class<AudioItem> typeClass;

    public AudioItem(String id, AudioSource audioSource, String metadataTitle) {
        super(id);
        this.typeClass = AudioItem.class;
        this.durationSeconds = -1;
        Intrinsics.checkNotNullParameter(audioSource, "audioSource");
        this.audioSource = audioSource;
        this.metadataTitle = metadataTitle;
        this.metadataArtist = null;
        this.durationSeconds = -1;
    }

    public AudioItem(Parcel parcel) {
        super(parcel);
        this.typeClass = AudioItem.class;
        this.durationSeconds = -1;
        // The source is read with AudioSource's class loader and must not be null.
        Parcelable readSource = parcel.readParcelable(AudioSource.class.getClassLoader());
        Intrinsics.checkNotNull(readSource);
        this.audioSource = (AudioSource) readSource;
        this.metadataTitle = parcel.readString();
        this.metadataArtist = parcel.readString();
        this.durationSeconds = parcel.readInt();
    }

    @Override
    public Class<AudioItem> getType() {
        return this.typeClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getArtist() {
        String artist = this.metadataArtist;
        if (artist == null) {
            artist = this.audioSource.getMetadataArtist();
            SdkUtils.assignTo(artist, new ArtistProperty(this));
            if (artist == null) {
                artist = "";
            }
        }
        return artist;
    }

    public final String getTitle() {
        String title = this.metadataTitle;
        if (title == null) {
            title = this.audioSource.getMetadataTitle();
            // TitleProperty reads and writes this item's metadataTitle; it is the property handed
            // to SdkUtils.assignTo along with the source title.
            SdkUtils.assignTo(title, new TitleProperty(this));
            if (title == null) {
                title = "";
            }
        }
        return title;
    }

    public final int getDurationSeconds() {
        if (this.durationSeconds <= -1) {
            // TimeUnit.convert truncates: 2,500,000 microseconds gives 2 seconds. Anything under
            // one second gives 0, which is then cached because it is above -1.
            this.durationSeconds = (int) TimeUnit.SECONDS.convert(this.audioSource.getDurationInMicroseconds(), TimeUnit.MICROSECONDS);
        }

        return this.durationSeconds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.audioSource, flags);
        dest.writeString(this.metadataTitle);
        dest.writeString(this.metadataArtist);
        // Writes through getDurationSeconds(), so the duration is computed before parcelling and
        // the reader gets an already computed value.
        dest.writeInt(this.getDurationSeconds());
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");

            return new AudioItem(source);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
