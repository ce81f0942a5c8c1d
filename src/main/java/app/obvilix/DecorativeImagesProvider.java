package app.obvilix;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A simple provider for the list of decorative Images.
 */
public final class DecorativeImagesProvider extends Lambda<List<ImageSource>> implements Function0<List<ImageSource>> {
    public static final DecorativeImagesProvider INSTANCE = new DecorativeImagesProvider();

    @Override
    public List<ImageSource> invoke() {
        // Returns the shared static list on every call. Every DecoratedObviLix instance
        // therefore draws its edge-row images from the same four sources.
        return DecoratedObviLix.DECORATIVE_IMAGES;
    }

    public DecorativeImagesProvider() {
        super(0);
    }
}
