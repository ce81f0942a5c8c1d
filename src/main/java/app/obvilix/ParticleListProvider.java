/*
 * Supplies a ListPicker with the particle designs of the ParticlesObviLix it was built for,
 * reading that design's particleTypes field on each invoke.
 */
package app.obvilix;

import java.util.List;

import app.tormerex.ParticleDesign;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParticleListProvider extends Lambda<List<ParticleDesign>> implements Function0<List<ParticleDesign>> {

    public final /* synthetic */ ParticlesObviLix design;

    @Override
    public List<ParticleDesign> invoke() {
        return design.particleTypes;
    }

    public ParticleListProvider(ParticlesObviLix design) {
        super(0);
        this.design = design;
    }
}
