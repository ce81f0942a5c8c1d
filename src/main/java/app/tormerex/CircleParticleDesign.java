/*
 * Configures a ParticleDesign that uses ten circle drawables as its particle images.
 */
package app.tormerex;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.collections.CollectionsKt;

public final class CircleParticleDesign extends ParticleDesign {
    public CircleParticleDesign() {
        // With mask 4 only the count default applies, so 50 particles are attempted at scale 0.06.
        // That gives a half-width of round(0.06 × 1000) = 60 layout units per particle.
        super(CollectionsKt.listOf(new ImageSource[]{
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_01),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_02),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_03),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_04),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_05),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_06),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_07),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_08),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_09),
                ImageSource.create(R.drawable.imgly_text_design_particle_circle_10)}), 0.06f, 0, 4);
    }
}
