package ly.img.android.pesdk.utils;

import androidx.appcompat.widget.m_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.geometry.PooledMatrix;
import app.geometry.Recyclable;
import app.geometry.Resettable;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This Object can transform destinationPosition to source position
 * and source values to destination values.
 */

public class TransformedVector implements Recyclable, Resettable {

    public static final TransformedVectorPool pool = new TransformedVectorPool();

    public static final class TransformedVectorPool extends m_2<TransformedVector> {
        public TransformedVectorPool() {
            super(1000, PointsPoolFactory.INSTANCE);
        }

    }

    public Recyclable parent;

    public boolean threadSafe;
    /**
     * Must stay reentrant: setDestinationRaw, setSourceRaw and setSourceScaled hold the lock while
     * calling setters and getters that lock it again.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Both default to 1, so scaled and raw values agree and getSourceScale() is 1 until a
     * transform sets another size.
     */
    public double sourceContextWidth = 1;
    public double sourceContextHeight = 1;

    /**
     * Transformation from the source context to the destination context and its inverse.
     *
     * @see #setTransform(PooledMatrix, double, double)
     */
    public final PooledMatrix transformation = PooledMatrix.obtainPermanent();
    public final PooledMatrix inverseTransformation = PooledMatrix.obtainPermanent();

    public CachedFloat sourceRotationProp;
    public CachedFloat destinationRotationProp;

    public CachedFloat sourceRadiusProp;
    public CachedFloat destinationRadiusProp;

    public CachedFloat sourceRadiusAltProp;
    public CachedFloat destinationRadiusAltProp;

    public CachedValue<? super TransformedVector, float[]> sourcePositionProp;
    public CachedValue<? super TransformedVector, float[]> destinationPositionProp;

    /**
     * Cached values
     */
    public final CachedValue sourcePosition;

    public final CachedValue destinationPosition;

    public final CachedFloat sourceRotation;
    public final CachedFloat destinationRotation;

    public final CachedFloat sourceRadius;
    public final CachedFloat destinationRadius;

    public final CachedFloat sourceRadiusAlt;
    public final CachedFloat destinationRadiusAlt;

    public TransformedVector(boolean threadSafe, int defaultMask) {
        // bit 0 of defaultMask selects the default: not thread safe
        this.threadSafe = (defaultMask & 1) != 0 ? false : threadSafe;

        sourceRotationProp = new SourceRotationCache(this, 0.0F, new SourceRotationSetListener(this));
        destinationRotationProp = new PixelRadiusValue(this, 0.0F, new HFlagSetter(this));

        sourceRadiusProp = new SourceRadiusCache(this, 0.0F, new SourceRadiusSetListener(this));
        destinationRadiusProp = new OverlayRadiusValue(this, 0.0F, new JFlagSetter(this));
        sourceRadiusAltProp = new BorderRadiusValue(this, 0.0F, new SourceRadiusAltSetListener(this));
        destinationRadiusAltProp = new ScaledRadiusValue(this, 0.0F, new LFlagSetter(this));

        // set default value
        SourcePositionSetListener sourcePositionSetListener = new SourcePositionSetListener(this);
        SourcePositionTransform sourcePositionTransform = new SourcePositionTransform(this);
        sourcePositionProp = new CachedValue<>(new float[]{0.0f, 0.0f}, sourcePositionTransform, sourcePositionSetListener);

        NFlagSetter destinationPositionSetListener = new NFlagSetter(this);
        PointMapper destinationPositionTransform = new PointMapper(this);
        destinationPositionProp = new CachedValue<>(new float[]{0.0f, 0.0f}, destinationPositionTransform, destinationPositionSetListener);

        // These final fields point at the same cache objects as the *Prop fields. Reassigning a
        // *Prop field later leaves these pointing at the old objects.
        sourcePosition = sourcePositionProp;
        destinationPosition = destinationPositionProp;
        sourceRotation = sourceRotationProp;
        destinationRotation = destinationRotationProp;
        sourceRadius = sourceRadiusProp;
        destinationRadius = destinationRadiusProp;
        sourceRadiusAlt = sourceRadiusAltProp;
        destinationRadiusAlt = destinationRadiusAltProp;
    }

    /**
     * Bit 0 of the mask is set, so an instance built this way is never thread safe.
     */
    public TransformedVector() {
        this(false, 1);
    }


    /**
     * Sets the larger of the two destination radii to the given value and scales the other so
     * their ratio stays the same. With radius 4 and alt 2 the ratio is 2, so fitting 10 gives
     * radius 10 and alt 5. With radius 2 and alt 4 the ratio is 0.5, and fitting 10 gives radius 5
     * and alt 10.
     */
    public final void setDestinationRadiusFit(float radius) {
        float ratio = getDestinationRadius() / getDestinationRadiusAlt();

        // A zero alt gives an infinite ratio and a NaN in either radius gives NaN. Both fall back
        // to 1, so the two radii end up equal to the given value.
        if (Float.isInfinite(ratio) || Float.isNaN(ratio)) {
            ratio = 1;
        }

        // A NaN on either side makes this comparison false and takes the else branch; with the
        // ratio already 1, both radii then get the plain value.
        if (getDestinationRadius() >= getDestinationRadiusAlt()) {
            setDestinationRadius(radius);
            // The parameter is divided only after the larger radius has been stored, so the alt
            // set below receives the scaled value and the radius keeps the unscaled one.
            radius /= ratio;
        } else {
            setDestinationRadius(ratio * radius);
        }
        setDestinationRadiusAlt(radius);
    }

    public final void setDestinationRadiusAlt(float value) {
        if (threadSafe) {
            lock.lock();
            try {
                destinationRadiusAlt.value = value;
                destinationRadiusAlt.dirty = false;
                destinationRadiusAlt.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            destinationRadiusAlt.value = value;
            destinationRadiusAlt.dirty = false;
            destinationRadiusAlt.onSet.invoke();
        }
    }


    public final void setDestinationRadius(float value) {
        if (threadSafe) {
            lock.lock();
            try {
                destinationRadius.value = value;
                destinationRadius.dirty = false;
                destinationRadius.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            destinationRadius.value = value;
            destinationRadius.dirty = false;
            destinationRadius.onSet.invoke();
        }
    }

    public final void applyTransform(PooledMatrix matrix, double sourceContextWidth, double sourceContextHeight) {
        this.sourceContextWidth = sourceContextWidth;
        this.sourceContextHeight = sourceContextHeight;
        if (matrix == null) {
            transformation.reset();
        } else {
            transformation.set(matrix);
        }
        // Recomputed on every call, so both directions always come from the same matrix.
        transformation.invert(inverseTransformation);

        // a destination value has to be recomputed exactly when its source value is up to date
        destinationRadiusProp.dirty = !sourceRadiusProp.dirty;
        destinationRadiusAltProp.dirty = !sourceRadiusAltProp.dirty;
        destinationPositionProp.dirty = !sourcePositionProp.dirty;
        destinationRotationProp.dirty = !sourceRotationProp.dirty;
    }

    /**
     * Set some destination values with transformation.
     * For invalid values use {@link Float#NaN}
     * <p>
     * Supported destination values:
     * <p>
     * radius:
     * Describes the radii of the image.
     * You can set x and y with same value to get a square.
     * You may not set this value at all.
     * You may set x and y with other value.
     * <p>
     * position:
     * Describes the center position of the source
     *
     * @param x             x-position in source context
     * @param y             y-position in source context
     * @param radius        x-radius in source context
     * @param radiusAlt     y-radius in source context
     * @param rotationInDeg rotation direction in deg
     */
    public void setDestinationRaw(float x,
                                  float y,
                                  float radius,
                                  float radiusAlt,
                                  float rotationInDeg) {
        if (threadSafe) {
            lock.lock();
            try {

                // Non-finite arguments mean "leave unchanged". Each part of the vector is written
                // only when its argument is finite.
                boolean hasX = true;
                boolean hasY = true;

                // Only radius finite: fit it, keeping the current aspect ratio. Only radiusAlt
                // finite: fit that value instead. Both finite: set each as given. Neither: the
                // radii are not touched.
                if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                        && (Float.isInfinite(radiusAlt) || Float.isNaN(radiusAlt))) {
                    setDestinationRadiusFit(radius);
                } else if ((Float.isInfinite(radius) || Float.isNaN(radius))
                        && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                    setDestinationRadiusFit(radiusAlt);
                } else if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                        && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                    setDestinationRadius(radius);
                    setDestinationRadiusAlt(radiusAlt);
                }

                if (!Float.isInfinite(rotationInDeg) && !Float.isNaN(rotationInDeg)) {
                    setDestinationRotation(rotationInDeg);
                }
                if (!Float.isInfinite(x) && !Float.isNaN(x)) {
                    destinationPositionProp.value[0] = x;
                } else {
                    hasX = false;
                }

                if (!Float.isInfinite(y) && !Float.isNaN(y)) {
                    destinationPositionProp.value[1] = y;
                } else {
                    hasY = false;
                }

                // With only one finite coordinate, the other keeps whatever the array currently
                // holds. The position is still marked clean and onSet fires once.
                if (hasX || hasY) {
                    destinationPositionProp.dirty = false;
                    destinationPositionProp.onSet.invoke();
                }
            } finally {
                lock.unlock();
            }
        } else {
            boolean hasX = true;
            boolean hasY = true;

            if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                    && (Float.isInfinite(radiusAlt) || Float.isNaN(radiusAlt))) {
                setDestinationRadiusFit(radius);
            } else if ((Float.isInfinite(radius) || Float.isNaN(radius))
                    && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                setDestinationRadiusFit(radiusAlt);
            } else if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                    && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                setDestinationRadius(radius);
                setDestinationRadiusAlt(radiusAlt);
            }

            if (!Float.isInfinite(rotationInDeg) && !Float.isNaN(rotationInDeg)) {
                setDestinationRotation(rotationInDeg);
            }
            if (!Float.isInfinite(x) && !Float.isNaN(x)) {
                destinationPositionProp.value[0] = x;
            } else {
                hasX = false;
            }

            if (!Float.isInfinite(y) && !Float.isNaN(y)) {
                destinationPositionProp.value[1] = y;
            } else {
                hasY = false;
            }

            if (hasX || hasY) {
                destinationPositionProp.dirty = false;
                destinationPositionProp.onSet.invoke();
            }
        }
    }

    /**
     * Set some source values without transformation .
     * For an invalid radius use {@link Float#NaN}
     * <p>
     * Supported source values:
     * <p>
     * radius:
     * Describes the radii of the image.
     * You can set x and y with same value to get a square.
     * You may not set this value at all.
     * You may set x or y with other value.
     * <p>
     * position:
     * Describes the center position of the source
     *
     * @param x             x-position in destination context
     * @param y             y-position in destination context
     * @param radius        x-radius in destination context
     * @param radiusAlt     y-radius in destination context
     * @param rotationInDeg rotation direction in deg
     */
    public void setSourceRaw(float x,
                             float y,
                             float radius,
                             float radiusAlt,
                             float rotationInDeg) {
        if (threadSafe) {
            lock.lock();
            try {

                if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                        && (Float.isInfinite(radiusAlt) || Float.isNaN(radiusAlt))) {
                    setSourceRadiusFit(radius);
                } else if ((Float.isInfinite(radius) || Float.isNaN(radius))
                        && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                    setSourceRadiusFit(radiusAlt);
                } else if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                        && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                    setSourceRadius(radius);
                    setSourceRadiusAlt(radiusAlt);
                }

                // Unlike the radii, rotation and position are written even when NaN or infinite;
                // only the radius arguments are filtered here.
                setSourceRotation(rotationInDeg);
                sourcePositionProp.value[0] = x;
                sourcePositionProp.value[1] = y;
                sourcePositionProp.dirty = false;
                sourcePositionProp.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {

            if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                    && (Float.isInfinite(radiusAlt) || Float.isNaN(radiusAlt))) {
                setSourceRadiusFit(radius);
            } else if ((Float.isInfinite(radius) || Float.isNaN(radius))
                    && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                setSourceRadiusFit(radiusAlt);
            } else if (!Float.isInfinite(radius) && !Float.isNaN(radius)
                    && !Float.isInfinite(radiusAlt) && !Float.isNaN(radiusAlt)) {
                setSourceRadius(radius);
                setSourceRadiusAlt(radiusAlt);
            }

            setSourceRotation(rotationInDeg);
            sourcePositionProp.value[0] = x;
            sourcePositionProp.value[1] = y;
            sourcePositionProp.dirty = false;
            sourcePositionProp.onSet.invoke();
        }
    }

    /**
     * Same fitting rule as setDestinationRadiusFit, applied to the source radii.
     */
    public final void setSourceRadiusFit(float radius) {
        float ratio = getSourceRadius() / getSourceRadiusAlt();

        if (Float.isInfinite(ratio) || Float.isNaN(ratio)) {
            ratio = 1;
        }

        if (getSourceRadius() >= getSourceRadiusAlt()) {
            setSourceRadius(radius);
            radius /= ratio;
        } else {
            setSourceRadius(ratio * radius);
        }
        setSourceRadiusAlt(radius);
    }

    public final void setSourceRadius(float value) {
        if (threadSafe) {
            lock.lock();
            try {
                sourceRadius.value = value;
                sourceRadius.dirty = false;
                sourceRadius.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            sourceRadius.value = value;
            sourceRadius.dirty = false;
            sourceRadius.onSet.invoke();
        }
    }

    public final void setSourceRadiusAlt(float value) {
        if (threadSafe) {
            lock.lock();
            try {
                sourceRadiusAlt.value = value;
                sourceRadiusAlt.dirty = false;
                sourceRadiusAlt.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            sourceRadiusAlt.value = value;
            sourceRadiusAlt.dirty = false;
            sourceRadiusAlt.onSet.invoke();
        }
    }

    /**
     * Set some source values with transformation and the radius in reference to the shortest side.
     * For invalid values use {@link Double#NaN}
     * <p>
     * Supported source values:
     * <p>
     * radius:
     * Describes the radii of the image in reference to {@link #getSourceScale()}.
     * You can set x and y with same value to get a square.
     * You may not set this value at all.
     * You may set x or y with other value.
     * <p>
     * position:
     * Describes the center position of the source
     *
     * @param x             x-position in source context
     * @param y             y-position in source context
     * @param radius        radius in reference to {@link #getSourceScale()}
     * @param rotationInDeg rotation direction in deg
     */
    public void setSourceScaledRadius(double x,
                                      double y,
                                      double radius,
                                      float rotationInDeg) {
        setSourceScaled(x, y, radius, Double.NaN, rotationInDeg);
    }

    /**
     * Set some source values with transformation.
     * For invalid values use {@link Double#NaN}
     * <p>
     * Supported source values:
     * <p>
     * radius:
     * Describes the radii of the image in reference to {@link #getSourceScale()}.
     * You can set x and y with same value to get a square.
     * You may not set this value at all.
     * You may set x or y with other value.
     * <p>
     * position:
     * Describes the center position of the source
     *
     * @param x             x-position in source context
     * @param y             y-position in source context
     * @param radius        x-radius in reference to {@link #getSourceScale()}
     * @param radiusAlt     y-radius in reference to {@link #getSourceScale()}
     * @param rotationInDeg rotation direction in deg
     */
    public void setSourceScaled(double x,
                                double y,
                                double radius,
                                double radiusAlt,
                                float rotationInDeg) {
        if (threadSafe) {
            lock.lock();
            try {

                // Radii are given relative to getSourceScale(). In a 1920 x 1080 context the scale
                // is 1080, so a radius of 0.25 becomes 270.
                if (!Double.isInfinite(radius) && !Double.isNaN(radius)
                        && (Double.isInfinite(radiusAlt) || Double.isNaN(radiusAlt))) {
                    setSourceRadiusFit((float) (radius * getSourceScale()));
                } else if ((Double.isInfinite(radius) || Double.isNaN(radius))
                        && !Double.isInfinite(radiusAlt) && !Double.isNaN(radiusAlt)) {
                    setSourceRadiusFit((float) (radiusAlt * getSourceScale()));
                } else if (!Double.isInfinite(radius) && !Double.isNaN(radius)
                        && !Double.isInfinite(radiusAlt) && !Double.isNaN(radiusAlt)) {
                    setSourceRadius((float) (radius * getSourceScale()));
                    setSourceRadiusAlt((float) (radiusAlt * getSourceScale()));
                }

                // A non-finite rotation leaves the source rotation unchanged here, unlike
                // setSourceRaw.
                if (!Float.isInfinite(rotationInDeg) && !Float.isNaN(rotationInDeg)) {
                    setSourceRotation(rotationInDeg);
                }
                // x and y are fractions of the context size. In a 1920 x 1080 context, x = 0.5
                // becomes 960 and y = 0.5 becomes 540.
                if (!Double.isInfinite(x) && !Double.isNaN(x)) {
                    sourcePositionProp.value[0] = (float) (x * sourceContextWidth);
                    // onSet fires once per finite coordinate, so it runs twice when both x and y
                    // are given.
                    sourcePositionProp.dirty = false;
                    sourcePositionProp.onSet.invoke();
                }

                if (!Double.isInfinite(y) && !Double.isNaN(y)) {
                    sourcePositionProp.value[1] = (float) (y * sourceContextHeight);
                    sourcePositionProp.dirty = false;
                    sourcePositionProp.onSet.invoke();
                }
            } finally {
                lock.unlock();
            }
        } else {

            if (!Double.isInfinite(radius) && !Double.isNaN(radius)
                    && (Double.isInfinite(radiusAlt) || Double.isNaN(radiusAlt))) {
                setSourceRadiusFit((float) (radius * getSourceScale()));
            } else if ((Double.isInfinite(radius) || Double.isNaN(radius))
                    && !Double.isInfinite(radiusAlt) && !Double.isNaN(radiusAlt)) {
                setSourceRadiusFit((float) (radiusAlt * getSourceScale()));
            } else if (!Double.isInfinite(radius) && !Double.isNaN(radius)
                    && !Double.isInfinite(radiusAlt) && !Double.isNaN(radiusAlt)) {
                setSourceRadius((float) (radius * getSourceScale()));
                setSourceRadiusAlt((float) (radiusAlt * getSourceScale()));
            }

            if (!Float.isInfinite(rotationInDeg) && !Float.isNaN(rotationInDeg)) {
                setSourceRotation(rotationInDeg);
            }
            if (!Double.isInfinite(x) && !Double.isNaN(x)) {
                sourcePositionProp.value[0] = (float) (x * sourceContextWidth);
                sourcePositionProp.dirty = false;
                sourcePositionProp.onSet.invoke();
            }

            if (!Double.isInfinite(y) && !Double.isNaN(y)) {
                sourcePositionProp.value[1] = (float) (y * sourceContextHeight);
                sourcePositionProp.dirty = false;
                sourcePositionProp.onSet.invoke();
            }
        }
    }

    /**
     * Set a raw transform matrix to lay source in the center of destination<br>
     * <b>ATTENTION:</b> The inverse transformation matrix will be calculated! <br>
     * Every size and radius will be translated automatically. <br>
     * {@link #setSourceScaledRadius(double, double, double, float)}
     * and other scaled Methods using the new Values.
     * <p>
     * If matrix is null, the transformation is reset.
     *
     * @param matrix        the transformation matrix to translate from source context to destination context
     * @param sourceContextWidth  horizontal size of the source context
     * @param sourceContextHeight vertical size of the source context
     * @see #setTransformInt(PooledMatrix, int, int)
     */
    public void setTransform(PooledMatrix matrix, double sourceContextWidth, double sourceContextHeight) {
        if (threadSafe) {
            lock.lock();
            try {
                applyTransform(matrix, sourceContextWidth, sourceContextHeight);
            } finally {
                lock.unlock();
            }
        } else {
            applyTransform(matrix, sourceContextWidth, sourceContextHeight);
        }
    }

    /**
     * Same as {@link #setTransform(PooledMatrix, double, double)} with an integer source context size.
     *
     * @param matrix        the transformation matrix to translate from source context to destination context
     * @param sourceContextWidth  horizontal size of the source context
     * @param sourceContextHeight vertical size of the source context
     * @see #setTransform(PooledMatrix, double, double)
     */
    public void setTransformInt(PooledMatrix matrix, int sourceContextWidth, int sourceContextHeight) {
        // The int sizes widen to double without loss.
        setTransform(matrix, sourceContextWidth, sourceContextHeight);
    }

    public void setDestinationRawRadius(float x, float y, float radius, float rotation) {
        // radiusAlt is NaN, so a finite radius goes through setDestinationRadiusFit and the
        // current aspect ratio is kept.
        setDestinationRaw(x, y, radius, Float.NaN, rotation);
    }
    /**
     * Set destination rotation
     *
     * @see #getDestinationRotation()
     */
    public final void setDestinationRotation(float value) {
        if (threadSafe) {
            lock.lock();
            try {
                destinationRotation.value = value;
                destinationRotation.dirty = false;
                destinationRotation.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            destinationRotation.value = value;
            destinationRotation.dirty = false;
            destinationRotation.onSet.invoke();
        }
    }

    /**
     * Get the rotation angle at the destination.
     *
     * @return the rotation in destination range
     */
    public final float getDestinationRotation() {
        if (threadSafe) {
            lock.lock();
            try {
                if (destinationRotation.dirty) {
                    // The flag is cleared before transform runs, as in every getter here. A read
                    // of this same value from inside the transform returns the stale value instead
                    // of recursing, and if the transform throws, the value stays marked clean.
                    destinationRotation.dirty = false;
                    destinationRotation.value = destinationRotation.transform(destinationRotation.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (destinationRotation.dirty) {
            destinationRotation.dirty = false;
            destinationRotation.value = destinationRotation.transform(destinationRotation.value);
        }
        return destinationRotation.value;
    }

    /**
     * Get the source vector in the source context
     */
    public final float[] getSourcePosition() {
        if (threadSafe) {
            lock.lock();
            try {
                // The field has the raw CachedValue type, so the value is cast back to float[]
                // below.
                if (sourcePosition.dirty) {
                    sourcePosition.dirty = false;
                    sourcePosition.value = sourcePosition.transform.invoke(sourcePosition.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (sourcePosition.dirty) {
            sourcePosition.dirty = false;
            sourcePosition.value = sourcePosition.transform.invoke(sourcePosition.value);
        }
        return (float[]) sourcePosition.value;
    }

    /**
     * Get the destination vector in the source context
     */
    public final float[] getDestinationPosition() {
        if (threadSafe) {
            lock.lock();
            try {
                if (destinationPosition.dirty) {
                    destinationPosition.dirty = false;
                    destinationPosition.value = destinationPosition.transform.invoke(destinationPosition.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (destinationPosition.dirty) {
            destinationPosition.dirty = false;
            destinationPosition.value = destinationPosition.transform.invoke(destinationPosition.value);
        }
        return (float[]) destinationPosition.value;
    }

    /**
     * Set absolute destination position
     *
     * @param x new x value in destination context
     * @param y new y value in destination context
     */
    public void setDestinationPosition(float x, float y) {
        if (threadSafe) {
            lock.lock();
            try {
                // Writes into the array held by the cache. An array returned earlier by
                // getDestinationPosition is the same object unless a transform has since replaced
                // it.
                destinationPositionProp.value[0] = x;
                destinationPositionProp.value[1] = y;
                destinationPositionProp.dirty = false;
                destinationPositionProp.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            destinationPositionProp.value[0] = x;
            destinationPositionProp.value[1] = y;
            destinationPositionProp.dirty = false;
            destinationPositionProp.onSet.invoke();
        }
    }

    /**
     * Move the destination vector.
     *
     * @param x x add value in destination context
     * @param y y add value in destination context
     */
    public void translateDestination(float x, float y) {
        // The old position is read through the getters, so a dirty destination is recomputed first
        // and the offset is added to the current value. With threadSafe set, this read happens
        // before the lock below is taken.
        float oldX = getDestinationX();
        float oldY = getDestinationY();
        if (threadSafe) {
            lock.lock();
            try {
                destinationPositionProp.value[0] = x + oldX;
                destinationPositionProp.value[1] = y + oldY;
                destinationPositionProp.dirty = false;
                destinationPositionProp.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            destinationPositionProp.value[0] = x + oldX;
            destinationPositionProp.value[1] = y + oldY;
            destinationPositionProp.dirty = false;
            destinationPositionProp.onSet.invoke();
        }
    }

    /**
     * Get the source position x
     *
     * @see #getSourcePosition()
     */
    public final float getSourceX() {
        return getSourcePosition()[0];
    }

    /**
     * Get the source position y
     *
     * @see #getSourcePosition()
     */
    public final float getSourceY() {
        return getSourcePosition()[1];
    }

    /**
     * Get the source position x normalized
     *
     * @see #getSourcePosition()
     */
    public final double getSourceXScaled() {
        // Divides by the raw width: 960 in a context 1920 wide gives 0.5. A width of 0 gives an
        // infinite or NaN result.
        return getSourcePosition()[0] / sourceContextWidth;
    }

    /**
     * Get the source position y normalized
     *
     * @see #getSourcePosition()
     */
    public final double getSourceYScaled() {
        return getSourcePosition()[1] / sourceContextHeight;
    }

    /**
     * Get the destination position x
     *
     * @see #getDestinationPosition()
     */
    public final float getDestinationX() {
        return getDestinationPosition()[0];
    }

    /**
     * Get the destination position y
     *
     * @see #getDestinationPosition()
     */
    public final float getDestinationY() {
        return getDestinationPosition()[1];
    }

    /**
     * Set absolute source rotation
     *
     * @see #getSourceRotation()
     */
    public final void setSourceRotation(float value) {
        if (threadSafe) {
            lock.lock();
            try {
                sourceRotation.value = value;
                sourceRotation.dirty = false;
                sourceRotation.onSet.invoke();
            } finally {
                lock.unlock();
            }
        } else {
            sourceRotation.value = value;
            sourceRotation.dirty = false;
            sourceRotation.onSet.invoke();
        }
    }

    /**
     * Get the rotation angle at the source.
     *
     * @return the rotation in source range
     */
    public final float getSourceRotation() {
        if (threadSafe) {
            lock.lock();
            try {
                if (sourceRotation.dirty) {
                    sourceRotation.dirty = false;
                    sourceRotation.value = sourceRotation.transform(sourceRotation.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (sourceRotation.dirty) {
            sourceRotation.dirty = false;
            sourceRotation.value = sourceRotation.transform(sourceRotation.value);
        }
        return sourceRotation.value;
    }

    public final float getSourceRadiusAlt() {
        if (threadSafe) {
            lock.lock();
            try {
                if (sourceRadiusAlt.dirty) {
                    sourceRadiusAlt.dirty = false;
                    sourceRadiusAlt.value = sourceRadiusAlt.transform(sourceRadiusAlt.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (sourceRadiusAlt.dirty) {
            sourceRadiusAlt.dirty = false;
            sourceRadiusAlt.value = sourceRadiusAlt.transform(sourceRadiusAlt.value);
        }
        return sourceRadiusAlt.value;
    }

    public final float getSourceRadius() {
        if (threadSafe) {
            lock.lock();
            try {
                if (sourceRadius.dirty) {
                    sourceRadius.dirty = false;
                    sourceRadius.value = sourceRadius.transform(sourceRadius.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (sourceRadius.dirty) {
            sourceRadius.dirty = false;
            sourceRadius.value = sourceRadius.transform(sourceRadius.value);
        }
        return sourceRadius.value;
    }

    public final float getDestinationRadiusAlt() {
        if (threadSafe) {
            lock.lock();
            try {
                if (destinationRadiusAlt.dirty) {
                    destinationRadiusAlt.dirty = false;
                    destinationRadiusAlt.value = destinationRadiusAlt.transform(destinationRadiusAlt.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (destinationRadiusAlt.dirty) {
            destinationRadiusAlt.dirty = false;
            destinationRadiusAlt.value = destinationRadiusAlt.transform(destinationRadiusAlt.value);
        }
        return destinationRadiusAlt.value;
    }

    public final float getDestinationRadius() {
        if (threadSafe) {
            lock.lock();
            try {
                if (destinationRadius.dirty) {
                    destinationRadius.dirty = false;
                    destinationRadius.value = destinationRadius.transform(destinationRadius.value);
                }
            } finally {
                lock.unlock();
            }
        } else if (destinationRadius.dirty) {
            destinationRadius.dirty = false;
            destinationRadius.value = destinationRadius.transform(destinationRadius.value);
        }
        return destinationRadius.value;
    }


    /**
     * Get the source radius resolved
     * The maximum length of the radii
     *
     * @see #getSourceRadius()
     * @see #getSourceRadiusAlt()
     */
    public final float getSourceRadiusResolved() {
        // If radius is not finite, alt is returned as is, even when it is not finite too.
        // Otherwise the larger of the two is returned.
        float radius = getSourceRadius();
        if (Float.isInfinite(radius) || Float.isNaN(radius)) {
            return getSourceRadiusAlt();
        }
        float radiusAlt = getSourceRadiusAlt();
        if (Float.isInfinite(radiusAlt) || Float.isNaN(radiusAlt)) {
            return getSourceRadius();
        }
        return Math.max(getSourceRadius(), getSourceRadiusAlt());
    }

    /**
     * Get the destination radius resolved
     * The maximum length of the radii
     *
     * @see #getDestinationRadius()
     * @see #getDestinationRadiusAlt()
     */
    public final float getDestinationRadiusResolved() {
        // Same rule as getSourceRadiusResolved, for the destination radii.
        float radius = getDestinationRadius();
        if (Float.isInfinite(radius) || Float.isNaN(radius)) {
            return getDestinationRadiusAlt();
        }
        float radiusAlt = getDestinationRadiusAlt();
        if (Float.isInfinite(radiusAlt) || Float.isNaN(radiusAlt)) {
            return getDestinationRadius();
        }
        return Math.max(getDestinationRadius(), getDestinationRadiusAlt());
    }

    /**
     * @return the smaller scale factor of the normalized source dimension
     */
    public final double getSourceScale() {
        // The shorter side of the source context; 1920 x 1080 gives 1080.
        return Math.min(sourceContextWidth, sourceContextHeight);
    }

    /**
     * Get the source radius resolved normalized
     *
     * @return the source radius resolved normalized
     * @see #getSourceScale()
     * @see #getSourceRadiusResolved()
     */
    public final double getSourceRadiusResolvedNormalized() {
        // A resolved radius of 540 in a 1920 x 1080 context gives 0.5. A zero-sized side makes the
        // result infinite or NaN.
        return getSourceRadiusResolved() / getSourceScale();
    }

    /**
     * Get the source radius normalized
     *
     * @return the source radius normalized
     * @see #getSourceScale()
     * @see #getSourceRadius()
     */
    public final double getSourceRadiusNormalized() {
        return getSourceRadius() / getSourceScale();
    }

    /**
     * Get the source radius alternative normalized
     *
     * @return the source radius alternative normalized
     * @see #getSourceScale()
     * @see #getSourceRadiusAlt()
     */
    public final double getSourceRadiusAltNormalized() {
        return getSourceRadiusAlt() / getSourceScale();
    }

    @Override
    public void reset() {
        // Marks every value dirty on both sides without clearing the stored numbers. threadSafe,
        // the lock and parent are left as they are.
        inverseTransformation.reset();
        transformation.reset();
        sourceContextWidth = 1.0;
        sourceContextHeight = 1.0;
        sourceRadiusProp.dirty = true;
        sourceRadiusAltProp.dirty = true;
        sourcePositionProp.dirty = true;
        sourceRotationProp.dirty = true;
        destinationRadiusProp.dirty = true;
        destinationRadiusAltProp.dirty = true;
        destinationPositionProp.dirty = true;
        destinationRotationProp.dirty = true;
    }

    @Override
    public void onDetached() {

    }

    @Override
    public String toString() {
        // Building the text goes through the getters, so it can recompute dirty values, clear
        // their flags and take the lock.
        return "TransformedVector(" +
                "sourceContextWidth=" + sourceContextWidth +
                ", sourceContextHeight=" + sourceContextHeight +
                ", transformation=" + transformation +
                ", sourceRotationRaw=" + getSourceRotation() +
                ", destinationRotationRaw=" + getDestinationRotation() +
                ", sourceRadiusRaw=" + getSourceRadiusResolved() +
                ", destinationRadiusRaw=" + getDestinationRadiusResolved() +
                ", sourcePositionRaw=" + getSourcePosition() +
                ", destinationPositionRaw=" + getDestinationPosition() +
                ')';
    }

    /**
     * Calls {@link #setSourceRaw(float, float, float, float, float)}, the set bits of mask
     * select the current source x (1), y (2) and rotation (4) instead of the given values.
     */
    public static void setSourceRawDefault(TransformedVector instance, float x, float y, float rotationInDeg, int mask, Object marker) {
        // Both radii are passed as NaN, so this call never changes the source radii. Bits that
        // pick the current x, y or rotation read them through the getters, which may recompute
        // dirty values first.
        instance.setSourceRaw(
                (mask & 1) != 0 ? instance.getSourceX() : x,
                (mask & 2) != 0 ? instance.getSourceY() : y,
                Float.NaN,
                Float.NaN,
                (mask & 4) != 0 ? instance.getSourceRotation() : rotationInDeg
        );
    }

    /**
     * Calls {@link #setDestinationRawRadius(float, float, float, float)}, the set bits of mask
     * replace the matching arguments with {@link Float#NaN}.
     */
    public static void setDestinationRawRadiusDefault(TransformedVector instance, float x, float y, float radius, float rotation, int mask, Object marker) {
        // A set bit turns the argument into NaN, which setDestinationRaw treats as "leave
        // unchanged".
        instance.setDestinationRawRadius(
                (mask & 1) != 0 ? Float.NaN : x,
                (mask & 2) != 0 ? Float.NaN : y,
                (mask & 4) != 0 ? Float.NaN : radius,
                (mask & 8) != 0 ? Float.NaN : rotation
        );
    }

    /**
     * Calls {@link #setTransform(PooledMatrix, double, double)}, the set bits of mask
     * select null (1) and a source context size of 1 (2, 4) instead of the given values.
     */
    public static void setTransformDefault(TransformedVector instance, PooledMatrix matrix, double sourceContextWidth, double sourceContextHeight, int mask, Object marker) {
        instance.setTransform(
                (mask & 1) != 0 ? null : matrix,
                (mask & 2) != 0 ? 1.0 : sourceContextWidth,
                (mask & 4) != 0 ? 1.0 : sourceContextHeight
        );
    }

    @Override
    public void recycle2() {
        pool.recycle(this);
    }

    @Override
    public Recyclable getOwner() {
        return parent;
    }

    @Override
    public final void finalize() {
        Objects.requireNonNull(pool);
    }

    @Override
    public void setOwner(Recyclable parent) {
        this.parent = parent;
    }

    /**
     * A float value that is recomputed from its counterpart while it is dirty.
     */
    public abstract class CachedFloat {
        /**
         * Meaningful only while dirty is false. A dirty value is replaced by transform(value) on
         * its next read.
         */
        public float value;
        public Function0<Unit> onSet;
        public boolean dirty;

        public CachedFloat(float value, Function0<Unit> onSet) {
            this.value = value;
            this.onSet = onSet;
            // Every cache starts dirty, so the first read of any value runs its transform.
            dirty = true;
        }

        public abstract float transform(float value);
    }

    /**
     * A value that is recomputed with {@link #transform} while it is dirty.
     */
    public final class CachedValue<R, T> {
        public T value;
        /**
         * Receives the current value and returns the one to store. A returned array replaces the
         * one held before.
         */
        public Function1<? super T, ? extends T> transform;
        public Function0<Unit> onSet;
        public boolean dirty;

        public CachedValue(T value, Function1<? super T, ? extends T> transform, Function0<Unit> onSet) {
            this.value = value;
            this.transform = transform;
            this.onSet = onSet;
            dirty = true;
        }
    }
}
