/*
 * Scatters particle images around a text area. draw first picks non-overlapping particle frames
 * inside a fixed 1000×1000 layout square, keeping them off the inset region. It then scales each
 * frame to the canvas size and draws a randomly picked image with a random alpha. Every random
 * choice comes from the passed SeededRandom. One lazily built Paint, tinted on each call, is
 * shared by all particles.
 */
package app.tormerex;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.geometry.MultiRect;
import app.model.SizeValue;
import random.SeededRandom;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.math.MathKt;
import kotlin.ranges.IntRange;
import scale.ScaleMode;
import utils.ImageUtilsKt;

public class ParticleDesign implements ObviLixRenderer {

    public final List<ImageSource> images;
    public final int particleCount;
    /**
     * Built with LazyThreadSafetyMode.NONE, so the Paint is created without synchronisation on the
     * first getPaint and then reused.
     */
    public final Lazy paintLazy;
    public final float particleScale;

    // Bit 2 of defaultsMask selects the default scale (0.04), bit 4 the default count (50).
    public ParticleDesign(List<ImageSource> images, float particleScale, int particleCount, int defaultsMask) {
        // For example, mask 6 yields scale 0.04 and count 50, while mask 4 keeps the given scale
        // and only forces the count to 50.
        float scale = (defaultsMask & 2) != 0 ? 0.04f : particleScale;
        int count = (defaultsMask & 4) != 0 ? 50 : particleCount;
        this.images = images;
        this.particleScale = scale;
        this.particleCount = count;
        this.paintLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, PaintFactory.INSTANCE);
    }

    public final Paint getPaint() {
        return (Paint) this.paintLazy.getValue();
    }

    @Override
    public void draw(Canvas canvas, SizeValue size, MultiRect relativeInset, int lightingFilter, SeededRandom randomSeed) {
        Intrinsics.checkNotNullParameter(relativeInset, "relativeInsets");
        // randomSeed.pick needs at least one image, so an empty list is rejected before any layout
        // work.
        if (this.images.isEmpty()) {
            throw new RuntimeException("Images are empty!");
        }
        int frameSize = 1000;
        // Layout works in a 1000-unit square. The top and bottom insets are also multiplied by
        // size.aspectRatio(), the same factor used below for particle height.
        MultiRect innerFrame = MultiRect.obtain(0.0f, 0.0f, (float) frameSize, (float) frameSize);
        float f = innerFrame.top;
        float f2 = (float) frameSize;
        innerFrame.setTopClamped(f + MathKt.roundToInt((relativeInset.top * f2) * size.aspectRatio()));
        innerFrame.setLeftClamped(innerFrame.left + MathKt.roundToInt(relativeInset.left * f2));
        innerFrame.setRightClamped(innerFrame.right - MathKt.roundToInt(relativeInset.right * f2));
        innerFrame.setBottomClamped(innerFrame.bottom - MathKt.roundToInt((relativeInset.bottom * f2) * size.aspectRatio()));
        int count = 0;
        ArrayList<ObviLixParticle> generatedParticles = new ArrayList<>();
        int whileCounter = 0;
        // Stops once particleCount particles are placed or after 1000 attempts, whichever comes
        // first. Tight space therefore yields fewer particles instead of looping forever.
        while (count < this.particleCount && whileCounter < 1000) {
            int elementSize = MathKt.roundToInt(this.particleScale * f2);
            int verticalSize = MathKt.roundToInt(f2 * this.particleScale * size.aspectRatio());
            // Centres are chosen so the whole rect stays inside 0..1000. With scale 0.06,
            // elementSize is 60, so offsetX comes from 60..940.
            int offsetX = randomSeed.nextInRange(new IntRange(elementSize, frameSize - elementSize));
            int offsetY = randomSeed.nextInRange(new IntRange(verticalSize, frameSize - verticalSize));
            MultiRect particleRect = MultiRect.obtain(
                    (float) (offsetX - elementSize),
                    (float) (offsetY - verticalSize),
                    (float) (offsetX + elementSize),
                    (float) (offsetY + verticalSize));
            // A candidate is kept only if it misses the inset frame and also misses every particle
            // placed so far.
            if (!particleRect.intersect(innerFrame)) {
                boolean positionFree = true;
                Iterator<ObviLixParticle> it2 = generatedParticles.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    if (particleRect.intersect(it2.next().frame)) {
                        positionFree = false;
                        break;
                    }
                }
                if (positionFree) {
                    generatedParticles.add(new ObviLixParticle(particleRect));
                    count++;
                }
            }
            whileCounter++;
        }
        ImageUtilsKt.applyTintColorFilter(getPaint(), lightingFilter);
        canvas.save();
        Iterator<ObviLixParticle> it3 = generatedParticles.iterator();
        while (it3.hasNext()) {
            ObviLixParticle next = it3.next();
            ImageSource pick = randomSeed.pick(this.images);
            // Each particle sets its own alpha from 140..230 on the shared Paint just before it is
            // drawn.
            getPaint().setAlpha(randomSeed.nextInRange(new IntRange(140, 230)));
            MultiRect particleFrame = next.getInnerFrame();
            // Maps the padded particle frame from the 1000-unit square to canvas units. On a
            // 2000-wide canvas, for example, every x coordinate is doubled.
            float scaleWidth = size.width / 1000;
            float scaleHeight = size.height / 1000;
            particleFrame.top *= scaleHeight;
            particleFrame.left *= scaleWidth;
            particleFrame.right *= scaleWidth;
            particleFrame.bottom *= scaleHeight;
            particleFrame.applyConstraints(null);
            ScaleMode contentMode = ScaleMode.FIT;
            ImageUtilsKt.drawImage(canvas, pick, particleFrame, getPaint(), contentMode, null);
            next.getInnerFrame().recycle2();
        }
        canvas.restore();
    }
}
