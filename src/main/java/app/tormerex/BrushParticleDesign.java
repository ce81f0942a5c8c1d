/*
 * Configures a ParticleDesign that uses ten brush drawables as its particle images.
 */
package app.tormerex;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.collections.CollectionsKt;

public final class BrushParticleDesign extends ParticleDesign {
    public BrushParticleDesign() {
        // Mask 4 sets only the count bit, so the 0 passed as count becomes 50 and the 0.06 scale
        // is kept. Each particle then reaches 60 units either side of its centre in the 1000-unit
        // layout square.
        super(CollectionsKt.listOf(new ImageSource[]{
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_01),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_02),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_03),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_04),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_05),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_06),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_07),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_08),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_09),
                ImageSource.create(R.drawable.imgly_text_design_particle_brush_10)}), 0.06f, 0, 4);
    }
}
