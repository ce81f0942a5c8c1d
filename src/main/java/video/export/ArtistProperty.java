/*
 * A Kotlin mutable property reference bound to one AudioItem. Its get and set reach the
 * metadataArtist field itself.
 */
package video.export;

import asset.AudioItem;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

/**
 * Reads and writes AudioItem.metadataArtist directly, without getArtist()'s fallback to the source.
 */
public final class ArtistProperty extends MutablePropertyReference0Impl {

    @Override
    public Object get() {
        // Casts the bound receiver, so the receiver must be the AudioItem that was passed to the
        // constructor.
        return ((AudioItem) this.receiver).metadataArtist;
    }

    @Override
    public void set(Object value) {
        ((AudioItem) this.receiver).metadataArtist = (String) value;
    }

    public ArtistProperty(AudioItem audioItem) {
        super(audioItem, AudioItem.class, "artist", "getArtist()Ljava/lang/String;", 0);
    }
}
