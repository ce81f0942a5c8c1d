/*
 * Displays one audio track entry in a list. bindData(AudioTrackItem) looks up the matching
 * AudioItem in the asset config by the item's key, fills the title and artist right away, and sets
 * the item's thumbnail when it has one. createAsyncData repeats the same lookup to build an
 * ArtistInfo holding title, artist, duration and an optional cover. The two-argument bindData then
 * applies that ArtistInfo, including a minutes-and-seconds duration text. Clicks on the content
 * holder dispatch an item click and then a selection, and setSelectedState drives both the
 * holder's highlight and the play/pause icon.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import java.util.concurrent.TimeUnit;

import app.crop.items.AudioTrackItem;

import asset.AudioItem;

import kotlin.math.MathKt;

import ly.img.android.SdkUtils;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

import kotlin.Lazy;
import kotlin.LazyKt;

import listitem.AudioListAdapter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import duration.DurationGetter;

/**
 * This audio track list item view holder shows an audio track.
 */
@Keep
public final class AudioTrackViewHolder extends AudioListAdapter.ViewHolder<AudioTrackItem, AudioTrackViewHolder.ArtistInfo> implements View.OnClickListener {

    /**
     * The lazily loaded default cover
     */
    private final Lazy defaultCover = LazyKt.lazy(new DefaultCoverLoader());

    /**
     * The global asset config
     */
    private final AssetConfig assetConfig;

    /**
     * Here the image of the music will be shown
     */
    private final ImageSourceView imageView;

    /**
     * Here the name of the music will be shown
     */
    private final TextView labelView;

    /**
     * Here the artist of the music will be shown
     */
    private final TextView artistView;

    /**
     * Here the duration of a music will be shown
     */
    private final TextView durationView;

    /**
     * Play/pause icon, enabled while the item is selected
     */
    private final View playPauseIconView;

    /**
     * Holds the item content and receives the clicks
     *
     * @see View.OnClickListener
     */
    private final View contentHolder;

    @Keep
    public AudioTrackViewHolder(View view) {
        super(view);

        // The asset config is resolved once here from the inherited state handler and reused by
        // both lookups, in bindData and in createAsyncData.
        this.assetConfig = stateHandler.get(AssetConfig.class);
        this.imageView = (ImageSourceView) view.findViewById(R.id.image);
        this.labelView = (TextView) view.findViewById(R.id.label);
        this.artistView = (TextView) view.findViewById(R.id.artist);
        this.durationView = (TextView) view.findViewById(R.id.duration);
        this.playPauseIconView = view.findViewById(R.id.play_pause_icon);
        // The content holder may be absent from the layout. This holder becomes its click listener
        // only when the view is found; otherwise the field stays null, which setSelectedState
        // tolerates.
        View contentViewView = view.findViewById(R.id.contentHolder);
        if (contentViewView != null) {
            contentViewView.setOnClickListener(this);
        } else {
            contentViewView = null;
        }
        this.contentHolder = contentViewView;
    }

    @Override
    public void bindData(AudioTrackItem audioItem) {
        TextView textView;
        // find returns null when no asset matches the key. In that case both text views get an
        // empty string rather than null.
        AudioItem tempAudioItem = assetConfig.getAssetList(AudioItem.class).find(audioItem.getKey());
        // Fallback artist text, kept when either the asset or its artist metadata is missing.
        String str2 = "";

        if (this.labelView != null) {
            textView = this.labelView;
            String str = tempAudioItem != null ? tempAudioItem.metadataTitle : null;
            if (str == null) {
                str = "";
            }
            textView.setText(str);
        }

        if (this.artistView != null) {
            textView = this.artistView;
            if (tempAudioItem != null) {
                String str = tempAudioItem.metadataArtist;
                if (str != null) {
                    str2 = str;
                }
            }
            textView.setText(str2);
        }
        // The thumbnail is applied only when the item reports one and its source is non-null.
        // Items without a thumbnail get their image later from the cover in ArtistInfo.
        if (audioItem.hasThumbnail()) {
            ImageSource imageSource = audioItem.getThumbnailSource();
            if (imageSource != null) {
                ImageSourceView imageSourceView = this.imageView;
                if (imageSourceView != null) {
                    imageSourceView.setImageSource(imageSource);
                }
            }
        }
    }

    @Override
    public AudioTrackViewHolder.ArtistInfo createAsyncData(AudioTrackItem audioItem) {
        int intValue;
        ArtistInfo artistInfo = null;
        Bitmap metadataCover;

        // Returns null when no asset matches the item's key; otherwise every field of the
        // ArtistInfo comes from this one asset.
        AudioItem tempAudioItem = assetConfig.getAssetList(AudioItem.class).find(audioItem.getKey());
        if (tempAudioItem != null) {
            String title = tempAudioItem.getTitle();
            String artist = tempAudioItem.getArtist();
            Integer durationSeconds = tempAudioItem.getDurationSeconds();
            // Only a strictly positive stored duration is trusted; zero or a negative value falls
            // through to reading the audio source itself.
            Integer integer = 0 < durationSeconds.intValue() ? durationSeconds : null;
            if (integer != null) {
                intValue = integer;
            } else {
                // TimeUnit.convert truncates toward zero, so 185,900,000 microseconds becomes 185
                // seconds.
                Number sourceDuration = (int) TimeUnit.SECONDS.convert(tempAudioItem.audioSource.getDurationInMicroseconds(), TimeUnit.MICROSECONDS);
                SdkUtils.assignTo(sourceDuration, new DurationGetter(tempAudioItem));
                intValue = sourceDuration.intValue();
            }
            int duration = intValue;
            metadataCover = null;
            // A cover is resolved only for items without a thumbnail and only when there is an
            // image view to show it. Thumbnail items therefore carry a null cover and keep the
            // image set by bindData(AudioTrackItem).
            if (!audioItem.hasThumbnail() && imageView != null) {
                metadataCover = tempAudioItem.audioSource.getMetadataCover();
                // Falls back to the placeholder when the audio source has no embedded cover image.
                if (metadataCover == null) {
                    metadataCover = getDefaultCover();
                }
            }
            artistInfo = new AudioTrackViewHolder.ArtistInfo(title, artist, duration, metadataCover);
        }
        return artistInfo;
    }

    @Override
    public void bindData(AudioTrackItem audioItem, AudioTrackViewHolder.ArtistInfo artistInfo) {
        super.bindData(audioItem, artistInfo);

        if (this.labelView != null) {
            this.labelView.setText(artistInfo.title);
        }

        if (this.artistView != null) {
            this.artistView.setText(artistInfo.artist);
        }

        // Splits the seconds into whole minutes and the remaining seconds. For example, 185
        // seconds gives floor(185 / 60) = 3 and 185 - 180 = 5, and both values are passed to the
        // vesdk_trim_current_time string format.
        int duration = artistInfo.durationInSeconds;
        if (this.durationView != null) {
            long seconds = (long) duration;
            long divided = (long) (float) Math.floor((double) ((float) seconds / 60));
            long restSeconds = (long) ((float) seconds - (float) divided * 60);
            this.durationView.setText(this.durationView.getResources().getString(R.string.vesdk_trim_current_time, divided, restSeconds));
        }

        Bitmap cover = artistInfo.cover;
        // The image is replaced only when a cover exists, so a thumbnail already bound is not
        // overwritten with null.
        if (cover != null && this.imageView != null) {
            this.imageView.setImageBitmap(cover);
        }
    }

    /**
     * Gets the singleton value of placeholder icon.
     *
     * @return the singleton bitmap of the placeholder icon
     */
    private Bitmap getDefaultCover() {
        // The Lazy belongs to this holder instance: DefaultCoverLoader runs on the first call, and
        // later calls return the same bitmap.
        return (Bitmap) this.defaultCover.getValue();
    }

    /**
     * Loads the placeholder album cover in a size of 64 density independent pixels.
     */
    private final class DefaultCoverLoader extends Lambda implements Function0 {

        /**
         * The arity passed to the Kotlin Lambda base is 0, matching Function0's parameterless
         * invoke.
         */
        DefaultCoverLoader() {
            super(0);
        }

        @Override
        public Object invoke() {
            ImageSource source = ImageSource.create(R.drawable.imgly_placeholder_album_cover);
            float size = 64;
            // Both sides are 64 density-independent pixels rounded to whole pixels. For example, a
            // uiDensity of 2.75 gives a 176 by 176 bitmap.
            return source.getBitmap(MathKt.roundToInt(uiDensity * size), MathKt.roundToInt(uiDensity * size), true);
        }
    }

    /**
     * This view holder holds the title of the song and the artist.
     */
    public static final class ArtistInfo {

        /**
         * The title of the song.
         */
        public final String title;

        /**
         * The artist of the song.
         */
        public final String artist;

        /**
         * The duration in seconds of the song.
         */
        public final int durationInSeconds;

        /**
         * The album cover of the audio track.
         */
        public final Bitmap cover;

        /**
         * Default constructor.
         */
        public ArtistInfo(String title, String artist, int durationInSeconds, Bitmap cover) {
            // ArtistInfo acts as a value type: equals and hashCode below both take all four fields
            // into account.
            this.title = title;
            this.artist = artist;
            this.durationInSeconds = durationInSeconds;
            this.cover = cover;
        }

        @Override
        public String toString() {
            StringBuilder appended = new StringBuilder().append("ArtistInfo(title=").append(title).append(", artist=").append(artist).append(", durationInSeconds=").append(durationInSeconds).append(", cover=").append(cover).append(")");
            return appended.toString();
        }

        @Override
        public int hashCode() {
            String title = this.title;
            // Each field is folded in with a multiplier of 31, and a null title, artist or cover
            // contributes 0. The result is ((h(title) * 31 + h(artist)) * 31 + duration) * 31 +
            // h(cover).
            int result = title != null ? title.hashCode() : 0;
            String artist = this.artist;
            result = (result * 31 + (artist != null ? artist.hashCode() : 0)) * 31;
            result = (result + durationInSeconds) * 31;
            Bitmap cover = this.cover;
            return result + (cover != null ? cover.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            boolean equals;
            // Two instances are equal when they are the same object, or when the other is an
            // ArtistInfo with equal title, artist, duration and cover. Intrinsics.areEqual counts
            // two nulls as equal.
            if (this != other) {
                boolean equals2;
                if (other instanceof ArtistInfo) {
                    equals2 = Intrinsics.areEqual(this.title, ((ArtistInfo) other).title);
                } else {
                    equals2 = false;
                }
                if (!equals2) {
                    return false;
                } else if (Intrinsics.areEqual(this.artist, ((ArtistInfo) other).artist)) {
                    equals = !(this.durationInSeconds != ((ArtistInfo) other).durationInSeconds) && Intrinsics.areEqual(this.cover, ((ArtistInfo) other).cover);
                    if (!equals) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Handle the onClick Events.
     */
    @Override
    public void onClick(View v) {
        // The item click is dispatched before the selection here, the reverse of the order used by
        // the other holders in this package.
        dispatchOnItemClick();
        dispatchSelection();
    }

    /**
     * Sets the current image view state.
     */
    @Override
    public void setSelectedState(boolean shouldBeSelected) {
        // Either view may be missing from the layout. Selection both highlights the content holder
        // and enables the play/pause icon only for the selected track.
        if (this.contentHolder != null) {
            this.contentHolder.setSelected(shouldBeSelected);
        }

        if (this.playPauseIconView != null) {
            this.playPauseIconView.setEnabled(shouldBeSelected);
        }
    }
}
