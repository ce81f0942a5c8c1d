/*
 * Particle variant of DecoratedObviLix. It adds no image rows above or below the text, keeps the
 * first and last text rows from becoming the decorated row, and draws that row's two images from
 * three particle-holder pairs. Its background style is a particle design picked from brush, circle
 * and triangle designs, and both of its pickers are added to the inherited randoms pool. An
 * instance initializer sets the bounds clamps to 0.3 on every side for both constructors.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.List;

import app.tormerex.BrushParticleDesign;
import app.tormerex.CircleParticleDesign;
import app.tormerex.ParticleDesign;
import app.tormerex.ObviLixRenderer;
import app.tormerex.TriangleParticleDesign;
import kotlin.collections.CollectionsKt;
import ly.img.android.SdkUtils;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import random.ListPicker;
import random.RangePicker;

public class ParticlesObviLix extends DecoratedObviLix {

    public static final String IDENTIFIER = "imgly_text_design_particles";
    /**
     * Same entries as DecoratedObviLix.FONTS; super(IDENTIFIER, FONTS) below reads this field,
     * which hides the parent's field of the same name.
     */
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_permanent_marker", "imgly_font_wolesbro", "imgly_font_wolesbro", "imgly_font_montserrat_light");
    /**
     * Chooses among particleTypes for getBackgroundStyle.
     */
    public final ListPicker<ParticleDesign> particleProvider;
    /**
     * Yields 0, 1 or 2 from ParticleRangeProvider, which selects one of the three holder pairs in
     * pickDecorationSources.
     */
    public final RangePicker randomRange;

    {
        // An instance initializer runs after the DecoratedObviLix constructor returns, so these
        // 0.3 clamps replace the zero clamps set there.
        bounds.setTopClamped(0.3f);
        bounds.setLeftClamped(0.3f);
        bounds.setBottomClamped(0.3f);
        bounds.setRightClamped(0.3f);
    }

    /**
     * Filled in each constructor before the picker is built; ParticleListProvider reads this field
     * through the instance on each invoke.
     */
    public final List<ParticleDesign> particleTypes;

    public ParticlesObviLix() {
        super(IDENTIFIER, FONTS);

        particleTypes = CollectionsKt.listOf(
                new BrushParticleDesign(),
                new CircleParticleDesign(),
                new TriangleParticleDesign()
        );

        // Passing this lets the provider read particleTypes when it is invoked rather than when it
        // is created.
        ListPicker<ParticleDesign> particlePicker = new ListPicker<>(new ParticleListProvider(this));
        SdkUtils.addToPool(particlePicker, randoms);
        particleProvider = particlePicker;
        RangePicker rangePicker = new RangePicker(ParticleRangeProvider.INSTANCE);
        SdkUtils.addToPool(rangePicker, randoms);
        randomRange = rangePicker;
    }

    /**
     * Mirrors the no-argument constructor. The instance initializer runs here too, so a restored
     * instance also gets the 0.3 clamps.
     */
    public ParticlesObviLix(Parcel parcel) {
        super(parcel);

        particleTypes = CollectionsKt.listOf(
                new BrushParticleDesign(),
                new CircleParticleDesign(),
                new TriangleParticleDesign()
        );

        ListPicker<ParticleDesign> particlePicker = new ListPicker<>(new ParticleListProvider(this));
        SdkUtils.addToPool(particlePicker, randoms);
        particleProvider = particlePicker;
        RangePicker rangePicker = new RangePicker(ParticleRangeProvider.INSTANCE);
        SdkUtils.addToPool(rangePicker, randoms);
        randomRange = rangePicker;
    }

    /**
     * Pick the next part configuration from the palette.
     *
     * @return a {@link ObviLixRenderer} describing the look
     */
    @Override
    public ObviLixRenderer getBackgroundStyle() {
        // A ParticleDesign is returned where an ObviLixRenderer is expected, so each particle
        // design type must be usable as a renderer.
        return particleProvider.pick();
    }

    @Override
    public ImageSource[] pickDecorationSources() {
        // randomRange yields 0, 1 or 2 from ParticleRangeProvider, one per case. Each case returns
        // exactly two sources, because createLayout reads indexes 0 and 1. A wider range reaches the
        // default and throws.
        int random = randomRange.pick();
        switch (random) {
            case 0:
                return new ImageSource[]{
                        ImageSource.create(R.drawable.imgly_text_design_particle_holder_01),
                        ImageSource.create(R.drawable.imgly_text_design_particle_holder_02),
                };

            case 1:
                return new ImageSource[]{
                        ImageSource.create(R.drawable.imgly_text_design_particle_holder_03),
                        ImageSource.create(R.drawable.imgly_text_design_particle_holder_04),
                };

            case 2:
                return new ImageSource[]{
                        ImageSource.create(R.drawable.imgly_text_design_particle_holder_05),
                        ImageSource.create(R.drawable.imgly_text_design_particle_holder_06),
                };

            default:
                throw new RuntimeException("Random out of range");
        }
    }

    /**
     * Restoring as a ParticlesObviLix keeps the instanceof checks in DecoratedObviLix choosing the
     * particle behaviour.
     */
    public static final Parcelable.Creator<ParticlesObviLix> CREATOR = new Parcelable.Creator<ParticlesObviLix>() {
        @Override
        public ParticlesObviLix createFromParcel(Parcel in) {
            return new ParticlesObviLix(in);
        }

        @Override
        public ParticlesObviLix[] newArray(int size) {
            return new ParticlesObviLix[size];
        }
    };
}
