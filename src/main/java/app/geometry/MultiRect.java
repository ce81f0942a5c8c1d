/*
 * Keeps an android RectF whose optional rules (a fixed aspect ratio, a minimum side and a limiting
 * rect) are re-enforced by its overridden mutators, and draws its instances from a shared pool.
 * The static obtain* factories write raw coordinates through the private setUnconstrained
 * overloads and then call applyConstraints once, while overridden RectF mutators call super and
 * then applyConstraints. applyConstraints works out a target width and height and hands them to
 * layoutAtEdge, which resizes the rect and re-anchors it through clampedOffsetTo. clampedOffsetTo
 * calls super.offsetTo, so this chain does not loop back into applyConstraints. recycle returns an
 * instance to POOL unless it is permanent or already recycled.
 */
package app.geometry;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.util.Log;

import androidx.appcompat.widget.m_2;

import java.util.Objects;

import ly.img.android.pesdk.backend.model.constant.CropHandle;
import ly.img.android.pesdk.utils.MathUtils;

import trace.CallTrace;

public class MultiRect extends RectF implements Recyclable, Resettable {

    /**
     * Shared source for every obtain* factory, built with MultiRect::new to create instances;
     * recycle2 hands instances back to it.
     */
    public static final m_2<MultiRect> POOL;
    public static final Creator<MultiRect> CREATOR;
    /**
     * When true, recycle2 only logs an error and keeps the instance out of POOL; obtainPermanent
     * and obtainPermanentRect set it and reset clears it.
     */
    public boolean permanent = false;
    /**
     * Bounds honoured only while limited is true: applyConstraints shrinks the size to fit them,
     * and clampedOffsetTo and offset keep the rect's position inside them.
     */
    public RectF limitRect = new RectF();
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one; the value has
     * effect only while minimumEnabled is true.
     */
    public float minimumSide = Float.MIN_VALUE;
    public boolean minimumEnabled = false;
    public boolean limited = false;
    /**
     * Width-to-height ratio that applyConstraints forces; null selects free mode, where width and
     * height are clamped separately.
     */
    public Double aspectRatio = null;
    /**
     * Set just before the instance goes back to POOL so that a second recycle2 is caught and
     * logged; reset clears it. Being volatile, writes to it are visible to other threads at once.
     */
    public volatile boolean recycled = false;
    /**
     * Only stored and returned through setOwner and getOwner here.
     */
    public Recyclable owner = null;

    static {
        POOL = new m_2(1000, MultiRect::new);
        // Parcel entries are created with new instead of taken from POOL; a fresh instance has no
        // rules, so the applyConstraints inside readFromParcel returns without changing the
        // coordinates just read.
        CREATOR = new Creator<MultiRect>() {
            public MultiRect createFromParcel(final Parcel parcel) {
                final MultiRect validatedRect = new MultiRect();
                validatedRect.readFromParcel(parcel);
                return validatedRect;
            }

            public MultiRect[] newArray(final int size) {
                return new MultiRect[size];
            }
        };
    }

    /**
     * Sizes a pooled rect to w by h, scaled to fit inside dstW by dstH and centred there, through
     * fitInto with fitInside true; for example 200x100 into 100x100 gives (0, 25, 100, 75).
     */
    public static MultiRect obtainFitted(final double w, final double h, final double dstW, final double dstH) {
        final MultiRect rect = obtainFromPool();
        fitInto(rect, w, h, dstW, dstH, true);
        return rect;
    }

    /**
     * Coordinates are written raw and the instance's own rules are then enforced once with no
     * anchor, so a rect that must be resized keeps its centre.
     */
    public static MultiRect obtain(float left, float top, float right, float bottom) {
        MultiRect rect = obtainFromPool();

        // Set the size
        rect.setUnconstrained(left, top, right, bottom);

        // Enforce rules
        rect.applyConstraints(null);

        return rect;
    }

    public static MultiRect obtainFromRect(Rect r2) {
        MultiRect r = obtainFromPool();

        // Set the size
        r.setUnconstrained(r2);

        // Enforce rules
        r.applyConstraints(null);

        return r;
    }

    public static MultiRect obtainFromRectF(RectF rF) {
        MultiRect r = obtainFromPool();

        // Set the size
        r.setUnconstrained(rF);

        // Enforce rules
        r.applyConstraints(null);

        return r;
    }

    /**
     * Same as obtain, but the instance comes from POOL.obtain(scope) with the given PooledNode
     * instead of the scope-less call.
     */
    public static MultiRect obtainWithEdge(PooledNode scope, float left, float top, float right, float bottom) {
        MultiRect r = obtainEdgeRect(scope);

        // Set the size
        r.setUnconstrained(left, top, right, bottom);

        // Enforce rules
        r.applyConstraints(null);

        return r;
    }

    /**
     * The int arguments widen to float in setUnconstrained, so this differs from obtainWithEdge
     * only in its parameter types.
     */
    public static MultiRect obtainWithEdgeInt(PooledNode scope, int left, int top, int right, int bottom) {
        MultiRect r = obtainEdgeRect(scope);

        // Set the size
        r.setUnconstrained(left, top, right, bottom);

        // Enforce rules
        r.applyConstraints(null);

        return r;
    }

    /**
     * Swaps top and bottom, which makes height() negative for a sorted rect; the overridden set
     * then re-applies the rules.
     */
    public void flipVertically() {
        set(left, bottom, right, top);
    }

    /**
     * A fixed ratio wins; otherwise the ratio is measured from the current size and is 0 when a
     * side is empty.
     */
    public double getAspectRatio() {
        return aspectRatio != null ? aspectRatio : computeAspectRatio();
    }

    /**
     * Fresh two-element array holding the handle's x and y on this rect, the same array form that
     * setEdgeFromArray reads.
     */
    public float[] getEdgePoint(CropHandle edge) {
        return new float[]{edge.getX(this), edge.getY(this)};
    }

    /**
     * Sets the size of this {@link MultiRect} and moves it so that the point of the given edge
     * (or the center, if no edge is given) stays where it was.
     *
     * @param edge the edge that should stay in place
     * @param width the width of the {@link MultiRect}
     * @param height the height of the {@link MultiRect}
     */
    public final void layoutAtEdge(CropHandle edge, float width, float height) {
        // Store edgeX and edgeY
        final float edgeX = edge != null ? edge.getX(this) : this.centerX();
        // The anchor is read before the size changes, because moving the rect to the origin below
        // destroys its old position.
        final float edgeY = edge != null ? edge.getY(this) : this.centerY();

        // Set new size
        this.left = 0;
        // The new size is laid out at the origin first; width() and height() then read it back for
        // the offsets.
        this.right = width;
        this.top = 0;
        this.bottom = height;

        // And replace the old edgeX and edgeY
        width = this.width();
        height = this.height();
        if (edge == null) {
            this.centerAt(edgeX, edgeY);
        } else {
            // Each case offsets the top-left corner so that the handle's point lands back on the
            // stored anchor. For example, case 3 with anchor (100, 50) and size 40x20 moves the
            // corner to (60, 40), which puts the middle of the right side at (100, 50). Clamping
            // to limitRect can still shift the result.
            switch (edge.ordinal()) {
                case 0: {
                    this.clampedOffsetTo(edgeX, edgeY);
                    break;
                }
                case 1: {
                    this.clampedOffsetTo(edgeX - width / 2.0f, edgeY);
                    break;
                }
                case 2: {
                    this.clampedOffsetTo(edgeX, edgeY - height / 2.0f);
                    break;
                }
                case 3: {
                    this.clampedOffsetTo(edgeX - width, edgeY - height / 2.0f);
                    break;
                }
                case 4: {
                    this.clampedOffsetTo(edgeX - width / 2.0f, edgeY - height);
                    break;
                }
                case 5: {
                    this.clampedOffsetTo(edgeX - width, edgeY);
                    break;
                }
                case 6: {
                    this.clampedOffsetTo(edgeX - width, edgeY - height);
                    break;
                }
                case 7: {
                    this.clampedOffsetTo(edgeX, edgeY - height);
                    break;
                }
                default: {
                    // Handles with an ordinal above 7 reach this throw; a null edge never does,
                    // since it takes the centre branch.
                    throw new RuntimeException("Edge: " + edge.name() + " not supported by iSetEdgeOffset()");
                }
            }
        }
    }

    /**
     * Strict comparisons mean rects that only touch along an edge do not overlap.
     */
    public boolean overlaps(MultiRect other) {
        return other.left < right && left < other.right && other.top < bottom && top < other.bottom;
    }

    /**
     * Rounds outward to whole numbers, e.g. (1.5, 2.2, 3.2, 4.0) becomes (1, 2, 4, 4), then the
     * overridden set re-applies the rules.
     */
    public void expandToIntegerBounds() {
        set(
            (int) Math.floor(left),
            (int) Math.floor(top),
            (int) Math.ceil(right),
            (int) Math.ceil(bottom));
    }


    /**
     * Scales the half-sizes about the fixed centre before the rules are applied; e.g. a 10x6 rect
     * with centre (5, 3) and s = 2 becomes (-5, -3, 15, 9).
     */
    public MultiRect scaleAroundCenter(float s) {
        float hw = width() / 2f * s;
        float hh = height() / 2f * s;
        float cX = centerX();
        float cY = centerY();


        top = cY - hh;
        left = cX - hw;
        right = cX + hw;
        bottom = cY + hh;
        applyConstraints(null);

        applyConstraints(null);
        return this;
    }

    /**
     * Anchored at anchorEdge, or at the centre when it is null, this computes a target size from
     * the rules and lays it out through layoutAtEdge. It leaves the rect untouched when any
     * coordinate is NaN or infinite, or when no rule is set.
     */
    public final void applyConstraints(CropHandle anchorEdge) {
        // Block if a value is not valid!
        if (!isValid(top) || !isValid(left) || !isValid(right) || !isValid(bottom)) {
            return;
        }
        // The algorithm to ensure all bounds:
        double w, h;
        final double minSide = minimumSide;

        // A ratio first trims the longer dimension to match it, e.g. ratio 2 on 100x100 gives h =
        // 50; the minimum and limit steps then scale both sides together so the ratio holds.
        if (aspectRatio != null) {
            w = width();
            h = height();
            double wCurrentAR = w / h;

            // Align aspect ratio:
            if (aspectRatio > wCurrentAR) {
                h = w / aspectRatio;
            } else if (aspectRatio < wCurrentAR) {
                w = h * aspectRatio;
            }

            if (minimumEnabled) {
                // For ratios of 1 or more the height is the shorter side, so the minimum is
                // checked against it; below 1 the width is checked.
                if (aspectRatio >= 1 && h < minSide) {
                    h = minSide;
                    w = h * aspectRatio;
                } else if (aspectRatio <= 1 && w < minSide) {
                    w = minSide;
                    h = w / aspectRatio;
                }
            }

            // Shrink to fit into the limit rect
            if (limited) {
                final double limitRectW = limitRect.width();
                final double limitRectH = limitRect.height();

                final double limitRectAR = limitRectW / limitRectH;

                // If the box is relatively wider than the limit, width is the binding side: ratio
                // 2 on 100x50 inside an 80x80 limit gives 80x40.
                if (aspectRatio >= limitRectAR && w > limitRectW) {
                    w = limitRectW;
                    h = w / aspectRatio;
                } else if (aspectRatio <= limitRectAR && h > limitRectH) {
                    h = limitRectH;
                    w = h * aspectRatio;
                }

            }
        } else {
            // No aspect ratio (free mode)
            if (limited && minimumEnabled) {
                // Free mode passes each side to MathUtils.clampDouble with minSide and the limit's
                // matching side as bounds, so width and height change independently and no ratio
                // is kept.
                w = MathUtils.clampDouble(width(), minSide, limitRect.width());
                h = MathUtils.clampDouble(height(), minSide, limitRect.height());
            } else if (minimumEnabled) {
                w = Math.max(width(), minSide);
                h = Math.max(height(), minSide);
            } else if (!limited) {
                return;
            } else {
                w = Math.min(width(), limitRect.width());
                h = Math.min(height(), limitRect.height());
            }
        }

        // Align the size:
        // and set Rect to updated values
        layoutAtEdge(anchorEdge, (float) w, (float) h);
    }
    /**
     * With fitInside true, w by h is scaled so all of it shows inside dstW by dstH; with false, it
     * is scaled to cover the destination and may overflow. When w and h are both 0 and the
     * destination sides are positive, both stretches are infinite and the size is kept unscaled.
     * The side that matches the destination gets offset 0 and the other is centred, so 200x100
     * covering 100x100 gives (-50, 0, 150, 100). The result goes through dstRect.set, so dstRect's
     * own rules apply.
     */
    public static MultiRect fitInto(MultiRect dstRect, final double w, final double h, final double dstW, final double dstH, final boolean fitInside) {
        // Note
        //   Fit-inside = true convert the original w,h to a rect that shows the whole rect in the dstRect
        //   Fit-inside = false fill the  dstW,dstH with the rect and cuts off if necessary

        double widthStretch = dstW / w;
        double widthAligned;
        double heightStretch = dstH / h;
        double heightAligned;
        if (widthStretch != Double.POSITIVE_INFINITY || heightStretch != Double.POSITIVE_INFINITY) {
            // The inequality picks the smaller stretch when fitting inside and the larger one when
            // covering; e.g. 200x100 into 100x100 with fitInside true matches the width at 100,
            // and the height becomes 50.
            if (fitInside != widthStretch <= heightStretch) {
                heightAligned = dstH;
                widthAligned = w * dstH / h;
            } else {
                widthAligned = dstW;
                heightAligned = h * dstW / w;
            }
        } else {
            heightAligned = h;
            widthAligned = w;
        }

        double newLeft;
        double newTop;

        if (widthAligned == dstW) {
            newLeft = 0.0;
            newTop = (dstH - heightAligned) / 2;
        } else if (heightAligned == dstH) {
            newTop = 0.0;
            newLeft = (dstW - widthAligned) / 2;
        } else {
            newLeft = (dstW - widthAligned) / 2;
            newTop = (dstH - heightAligned) / 2;
        }
        dstRect.set(
            (float) newLeft,
            (float) newTop,
            (float) (newLeft + widthAligned),
            (float) (newTop + heightAligned)
        );
        return dstRect;
    }

    /**
     * Rejects NaN and both infinities, which applyConstraints treats as a reason to skip all rule
     * work.
     */
    public static boolean isValid(float value) {
        // Android will break on this values
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    public static MultiRect obtainFromPool() {
        return (MultiRect) POOL.obtain();
    }

    public static MultiRect obtainFromInts(int left, int top, int right, int bottom) {
        return obtain(left, top, right, bottom);
    }

    /**
     * copyFrom copies the coordinates and rules but not permanent or owner.
     */
    public static MultiRect obtainCopy(MultiRect rhs) {
        MultiRect r = obtainFromPool();

        // Set the size
        r.copyFrom(rhs);

        return r;
    }

    public static MultiRect obtainEmpty() {
        return obtain(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public static MultiRect obtainEdgeRect(PooledNode scope) {
        return (MultiRect) POOL.obtain(scope);
    }

    public static MultiRect obtainEdgeCopy(PooledNode scope, MultiRect r) {
        MultiRect r2 = obtainEdgeRect(scope);

        // Set the size
        r2.copyFrom(r);

        return r2;
    }

    /**
     * No coordinates are set here, only the permanent flag, so recycle2 will refuse this instance.
     */
    public static MultiRect obtainPermanent() {
        MultiRect multiRect = (MultiRect) POOL.obtain();
        multiRect.permanent = true;
        return multiRect;
    }

    public static MultiRect obtainPermanentRect(float left, float top, float right, float bottom) {
        // Obtain a new long life rect!
        MultiRect rect = obtain(left, top, right, bottom);
        rect.permanent = true;
        return rect;
    }

    /**
     * Each side moves out by v, so width and height each grow by 2v; a negative v shrinks the
     * rect. E.g. 10x10 with v = 2 becomes 14x14.
     */
    public MultiRect expandBy(float v) {
        top -= v;
        left -= v;
        right += v;
        bottom += v;
        applyConstraints(null);
        return this;
    }

    public MultiRect expandByAxes(float x, float y) {
        top -= y;
        left -= x;
        right += x;
        bottom += y;
        applyConstraints(null);
        return this;
    }

    public MultiRect expandBySides(float l, float t, float r, float b) {
        top -= t;
        left -= l;
        right += r;
        bottom += b;
        applyConstraints(null);
        return this;
    }

    /**
     * Returns 0 instead of dividing when a side is zero; e.g. 200x100 gives 2.0, and an unsorted
     * rect gives a negative ratio.
     */
    public double computeAspectRatio() {
        final float w = this.width();
        final float h = this.height();
        if (w == 0.0f || h == 0.0f) {
            return 0.0;
        }
        return (double) w / h;
    }

    /**
     * Fills eight entries as x,y pairs in the order top-left, bottom-left, top-right,
     * bottom-right. flipped swaps top and bottom in every pair, and points must hold at least 8
     * values.
     */
    public MultiRect writeCorners(final float[] points, final boolean flipped) {
        int i = 0;
        points[i] = this.left;
        ++i;
        points[i] = (flipped ? this.bottom : this.top);
        ++i;
        points[i] = this.left;
        ++i;
        points[i] = (flipped ? this.top : this.bottom);
        ++i;
        points[i] = this.right;
        ++i;
        points[i] = (flipped ? this.bottom : this.top);
        ++i;
        points[i] = this.right;
        ++i;
        points[i] = (flipped ? this.top : this.bottom);
        return this;
    }

    /**
     * Keeps the size and moves the top-left corner to (x, y), clamped into limitRect when limited.
     * It calls super.offsetTo because the overridden offsetTo re-applies constraints, and
     * applyConstraints reaches this method through layoutAtEdge, so that call would recurse.
     */
    public final void clampedOffsetTo(float x, float y) {
        if (limited) {

            // Retain size and Clamp x
            if (x < limitRect.left) {
                x = limitRect.left;
            } else if (x + width() > limitRect.right) {
                x = limitRect.right - width();
            }

            // Retain size and Clamp y
            if (y < limitRect.top) {
                y = limitRect.top;
            } else if (y + height() > limitRect.bottom) {
                y = limitRect.bottom - height();
            }
        }

        super.offsetTo(x, y);
    }

    public MultiRect centerAt(float x, float y) {
        clampedOffsetTo(x - width() / 2.0f, y - height() / 2.0f);
        return this;
    }

    /**
     * A permanent instance is only logged and kept, and so is a second call on an instance already
     * recycled; otherwise the flag is set before the instance goes to POOL.
     */
    public void recycle2() {
        if (permanent) {
            Log.e("IllegalState", "recycle of a permanent MultiRect is not allowed " + "with recycle() use forcedRecycle() instead, " + CallTrace.callerInfo());
            return;
        }

        if (!recycled) {
            recycled = true;
            POOL.recycle(this);
        } else {
            Log.e("IllegalState", "MultiRect already recycled, " + CallTrace.stackInfo());
        }
    }

    public void recycle() {
        recycle2();
    }

    public Recyclable getOwner() {
        return owner;
    }

    /**
     * The Rect comes from RectPool rather than from new, so it can be handed back with
     * RectPool.recycleRect; roundOut floors left and top and ceils right and bottom.
     */
    public Rect toRoundOutRect() {
        Rect rect = RectPool.obtainEmptyRect();
        this.roundOut(rect);
        return rect;
    }

    public Rect toRoundRect() {
        Rect rect = RectPool.obtainEmptyRect();
        this.round(rect);
        return rect;
    }

    public void finalize() throws Throwable {
        super.finalize();
        Objects.requireNonNull(POOL);
    }

    /**
     * When limited, the shift is trimmed so that the moved edges stay within the limit, checking
     * right before left and bottom before top; e.g. right 90, limit right 100 and dx 20 give dx
     * 10. The rules are then applied as for any other mutation.
     */
    public void offset(final float dx, final float dy) {
        float newX = dx;
        float newY = dy;
        if (limited) {
            final float right = this.right;
            final float right2 = this.limitRect.right;
            if (right + newX > right2) {
                newX = right2 - right;
            } else {
                final float left = this.left;
                final float left2 = this.limitRect.left;
                if (left + newX < left2) {
                    newX = left2 - left;
                }
            }
            final float bottom = this.bottom;
            final float bottom2 = this.limitRect.bottom;
            if (bottom + newY > bottom2) {
                newY = bottom2 - bottom;
            } else {
                final float top = this.top;
                final float top2 = this.limitRect.top;
                if (top + newY < top2) {
                    newY = top2 - top;
                }
            }
        }
        super.offset(newX, newY);
        this.applyConstraints(null);
    }

    public void inset(float dx, float dy) {
        super.inset(dx, dy);
        applyConstraints(null);
    }

    public boolean intersect(float l, float t, float r, float b) {
        boolean bool = super.intersect(l, t, r, b);
        applyConstraints(null);
        return bool;
    }

    public boolean intersect(RectF r) {
        boolean bool = super.intersect(r);
        applyConstraints(null);
        return bool;
    }

    /**
     * Multiplies every coordinate, so scaling is about the origin, not the centre: (10, 10, 20,
     * 20) with s = 2 becomes (20, 20, 40, 40).
     */
    public MultiRect scaleBy(float s) {
        top *= s;
        left *= s;
        right *= s;
        bottom *= s;
        applyConstraints(null);
        return this;
    }

    public void onDetached() {

    }

    /**
     * super.set copies the coordinates without applying this instance's old rules; the rules are
     * copied next and enforced once, so the result follows only r's rules.
     */
    public void copyFrom(MultiRect r) {
        // Set the size
        super.set(r);

        // Take the rules
        this.minimumSide = r.minimumSide;
        this.limited = r.limited;
        this.limitRect.set(r.limitRect);
        this.minimumEnabled = r.minimumEnabled;
        this.aspectRatio = r.aspectRatio;

        // Enforce rules
        applyConstraints(null);
    }

    /**
     * Builds a rect of ratio r about the same centre, starting from the shorter side and widening
     * it for r > 1 or heightening it otherwise. For example, 100x60 with r = 2 becomes 120x60, and
     * with r = 0.5 becomes 60x120. The overridden set then applies the rules.
     */
    public void setAspectRatioInside(double r) {
        double side = Math.min(width(), height());
        double cX = centerX();
        double cY = centerY();
        double halfH = side / 2;
        double halfW;

        if (r > 1) {
            halfW = r * halfH;
        } else {
            halfW = halfH;
            halfH /= r;
        }

        this.set(
            (float) (cX - halfW),
            (float) (cY - halfH),
            (float) (cX + halfW),
            (float) (cY + halfH)
        );
    }

    public void setOwner(Recyclable owner) {
        this.owner = owner;
    }

    /**
     * Writes the field directly, applying only the limit clamp and never applyConstraints; the
     * other *Clamped setters work the same way.
     */
    public MultiRect setBottomClamped(float newBottom) {
        this.bottom = this.limited ? Math.min(newBottom, this.limitRect.bottom) : newBottom;
        return this;
    }

    public MultiRect centerAtConstrained(float x, float y) {
        centerAt(x, y);
        applyConstraints(null);

        return this;
    }

    /**
     * Moves the edges chosen by the handle's ordinal, then re-applies the rules anchored at
     * direction.getOppositeHandle(), so that point stays put unless the limit clamp moves it.
     * Ordinals above 7 move nothing but still apply the rules.
     */
    public MultiRect setEdgeTo(CropHandle direction, float x, float y) {
        switch (direction.ordinal()) {
            case 0: {
                this.left = x;
                this.top = y;
                break;
            }
            case 1: {
                this.top = y;
                break;
            }
            case 2: {
                this.left = x;
                break;
            }
            case 3: {
                this.right = x;
                break;
            }
            case 4: {
                this.bottom = y;
                break;
            }
            case 5: {
                this.right = x;
                this.top = y;
                break;
            }
            case 6: {
                this.right = x;
                this.bottom = y;
                break;
            }
            case 7: {
                this.left = x;
                this.bottom = y;
                break;
            }
            default: {
                break;
            }
        }

        applyConstraints(direction.getOppositeHandle());
        return this;
    }

    /**
     * setEdgeTo with the point given as float array.
     *
     * @see #setEdgeTo(CropHandle, float, float)
     */
    public MultiRect setEdgeFromArray(CropHandle b, float[] a) {
        return setEdgeTo(b, a[0], a[1]);
    }

    /**
     * The TOP_LEFT anchor keeps the top-left point in place if the rules change the size.
     */
    public void setHeight(float h) {
        this.bottom = this.top + h;
        this.applyConstraints(CropHandle.TOP_LEFT);
    }

    public MultiRect setLeftClamped(float newLeft) {
        this.left = this.limited ? Math.max(newLeft, this.limitRect.left) : newLeft;
        return this;
    }

    /**
     * Turns limiting on; only reset and copyFrom set limited back to false.
     */
    public MultiRect setLimitRect(RectF rect) {
        limited = true;
        limitRect.set(rect);
        applyConstraints(null);
        return this;
    }

    /**
     * Also enables the minimum, so passing a value is enough to switch the rule on.
     */
    public MultiRect setMinimumSide(float minimumSide) {
        this.minimumSide = minimumSide;
        this.minimumEnabled = true;
        this.applyConstraints(null);
        return this;
    }

    public MultiRect setRightClamped(float newRight) {
        this.right = this.limited ? Math.min(newRight, this.limitRect.right) : newRight;
        return this;
    }

    public MultiRect setTopClamped(float newTop) {
        this.top = this.limited ? Math.max(newTop, this.limitRect.top) : newTop;
        return this;
    }

    /**
     * Unlike clampedOffsetTo, this public offsetTo also re-applies the rules after moving.
     */
    public void offsetTo(final float x, final float y) {
        clampedOffsetTo(x, y);
        this.applyConstraints(null);
    }

    public void readFromParcel(final Parcel parcel) {
        super.readFromParcel(parcel);
        this.applyConstraints(null);
    }

    /**
     * Call this method to reset attributes on for releasing it to the pool
     */
    @Override
    public void reset() {
        // Clears the size, the flags and the rules, so the instance starts in free mode with no
        // minimum or limit; limitRect keeps its contents but has no effect while limited is false.
        super.set(0, 0, 0, 0);
        recycled = false;
        minimumSide = Float.MIN_VALUE;
        limited = false;
        minimumEnabled = false;
        aspectRatio = null;
        permanent = false;
    }

    /**
     * Each RectF overload below calls super and then applyConstraints with no anchor, so a change
     * made through them keeps the current centre if it must be resized.
     */
    public void set(float left, float top, float right, float bottom) {
        super.set(left, top, right, bottom);
        applyConstraints(null);
    }

    public void set(Rect r2) {
        super.set(r2);
        applyConstraints(null);
    }

    public void set(RectF r2) {
        super.set(r2);
        applyConstraints(null);
    }

    public void setEmpty() {
        super.setEmpty();
        applyConstraints(null);
    }

    public boolean setIntersect(RectF a, RectF b) {
        boolean bool = super.setIntersect(a, b);
        applyConstraints(null);
        return bool;
    }

    public void sort() {
        super.sort();
        applyConstraints(null);
    }

    public void union(float x, float y) {
        super.union(x, y);
        applyConstraints(null);
    }

    public void union(float left, float top, float right, float bottom) {
        super.union(left, top, right, bottom);
        applyConstraints(null);
    }

    public void union(RectF r) {
        super.union(r);
        applyConstraints(null);
    }

    // Plain RectF setters that skip the constraint rules
    private void setUnconstrained(float left, float top, float right, float bottom) {
        super.set(left, top, right, bottom);
    }

    private void setUnconstrained(Rect r) {
        super.set(r);
    }

    private void setUnconstrained(RectF r) {
        super.set(r);
    }

}
