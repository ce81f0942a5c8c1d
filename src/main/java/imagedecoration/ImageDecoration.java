/*
 * A DecorativeRow that only forwards its size, image and stretch flag, plus three image sources
 * built from drawable resources for the designs to reuse.
 */
package imagedecoration;

import com.viddy_videoeditor.R;

import decoration.DecorativeRow;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * The image rows of the celebrate designs.
 */
public class ImageDecoration extends DecorativeRow {
    /**
     * Built once when the class loads and shared by every row that uses them.
     */
    public static final ImageSource SOURCE_01 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_image_01);
    public static final ImageSource SOURCE_02 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_image_02);
    public static final ImageSource SOURCE_03 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_image_03);

    public ImageDecoration(float width, float height, ImageSource image, boolean stretch) {
        super(width, height, image, stretch);
    }
}
