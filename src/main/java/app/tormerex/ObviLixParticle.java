/*
 * Holds the frame of one placed particle and derives the smaller frame its image is drawn into.
 * Equality and hash depend on that frame alone.
 */
package app.tormerex;

import app.geometry.MultiRect;
import kotlin.jvm.internal.Intrinsics;

public final class ObviLixParticle {
    public final MultiRect frame;

    public ObviLixParticle(MultiRect frame) {
        this.frame = frame;
    }

    public final MultiRect getInnerFrame() {

        // Padding is 10% of the width and applies on every side, height included. A 120-wide frame
        // gets 12, so the result is 96 wide. A new copy is shaped and frame itself is left
        // unchanged.
        float padding = this.frame.width() * 0.1f;
        MultiRect innerFrame = MultiRect.obtainCopy(this.frame);
        innerFrame.setTopClamped(innerFrame.top + padding);
        innerFrame.setLeftClamped(innerFrame.left + padding);
        innerFrame.setRightClamped(innerFrame.right - padding);
        innerFrame.setBottomClamped(innerFrame.bottom - padding);

        return innerFrame;
    }

    @Override
    public String toString() {
        return "ObviLixParticle(frame=" + frame + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof ObviLixParticle)) {
                return false;
            }
            if (!Intrinsics.areEqual(frame, ((ObviLixParticle) o).frame)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        MultiRect frame2 = frame;

        return frame2 != null ? frame2.hashCode() : 0;
    }
}
