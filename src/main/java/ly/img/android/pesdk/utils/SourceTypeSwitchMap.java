/*
 * Maps each video source type's ordinal to a case number from 1 to 5, in the order set below, and
 * numbers the image source types 1 through 6 the same way in a second table. Ordinals given no
 * number stay 0.
 */
package ly.img.android.pesdk.utils;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * Switch map for the source types of {@link VideoSource} and {@link ImageSource}.
 */
public final class SourceTypeSwitchMap {
    /**
     * Sized by the enum's value count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$ly$img$android$pesdk$backend$decoder$VideoSource$SOURCE_TYPE = new int[VideoSource.SOURCE_TYPE.values().length];

    static {
        $SwitchMap$ly$img$android$pesdk$backend$decoder$VideoSource$SOURCE_TYPE[VideoSource.SOURCE_TYPE.RESOURCE.ordinal()] = 1;
        $SwitchMap$ly$img$android$pesdk$backend$decoder$VideoSource$SOURCE_TYPE[VideoSource.SOURCE_TYPE.EMPTY.ordinal()] = 2;
        $SwitchMap$ly$img$android$pesdk$backend$decoder$VideoSource$SOURCE_TYPE[VideoSource.SOURCE_TYPE.ASSET.ordinal()] = 3;
        $SwitchMap$ly$img$android$pesdk$backend$decoder$VideoSource$SOURCE_TYPE[VideoSource.SOURCE_TYPE.NONE.ordinal()] = 4;
        $SwitchMap$ly$img$android$pesdk$backend$decoder$VideoSource$SOURCE_TYPE[VideoSource.SOURCE_TYPE.URI.ordinal()] = 5;
        int[] imageSourceTypes = new int[ImageSource.SOURCE_TYPE.values().length];
        imageSourceTypes[ImageSource.SOURCE_TYPE.RESOURCE.ordinal()] = 1;
        imageSourceTypes[ImageSource.SOURCE_TYPE.STATE_SET.ordinal()] = 2;
        imageSourceTypes[ImageSource.SOURCE_TYPE.CANVAS.ordinal()] = 3;
        imageSourceTypes[ImageSource.SOURCE_TYPE.VIDEO.ordinal()] = 4;
        imageSourceTypes[ImageSource.SOURCE_TYPE.NONE.ordinal()] = 5;
        imageSourceTypes[ImageSource.SOURCE_TYPE.URI.ordinal()] = 6;
    }
}
