/*
 * Configures a ParticleDesign that uses ten triangle drawables as its particle images.
 */
package app.tormerex;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.collections.CollectionsKt;

public final class TriangleParticleDesign extends ParticleDesign {
    public TriangleParticleDesign() {
        // Mask 6 sets both default bits, so the 0.0 scale becomes 0.04 and the 0 count becomes 50.
        // Each particle then has a half-width of 40 units in the 1000-unit square, smaller than
        // the brush and circle sets.
        super(CollectionsKt.listOf(new ImageSource[]{
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_01),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_02),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_03),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_04),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_05),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_06),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_07),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_08),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_09),
                ImageSource.create(R.drawable.imgly_text_design_particle_triangle_10)}), 0.0f, 0, 6);
    }
}
