/*
 * Keeps a rectangle as fractions of a reference Rect, where 0 is the reference's left or top edge
 * and 1 its right or bottom edge. setFromRectF turns absolute coordinates into fractions and
 * mapToRect turns them back. Both first call setReference, which stores the reference's origin,
 * size and aspect ratio in fields. Those fields are written to and read from a Parcel together
 * with the edges, but equals and hashCode compare only the four edges.
 */
package app.geometry;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class RelativeRect implements Parcelable {

    public double left = 0;
    public double top = 0;
    public double right = 0;
    public double bottom = 0;

    /**
     * Origin 0 and scale 1 make toViewX and toViewY pass values through unchanged until a usable
     * reference is set.
     */
    public double originX = 0D;
    public double originY = 0d;
    public double scaleX = 1.0f;
    public double scaleY = 1.0f;

    public double aspectRatio = 1.0f;


    /**
     * Leaves origin and scale at their defaults; only the edges and the aspect ratio come from the
     * arguments.
     */
    public RelativeRect(double left, double top, double right, double bottom, double aspectRatio) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.aspectRatio = aspectRatio;
    }
    public RelativeRect() {

    }
    /**
     * Reads the nine boxed Doubles in the exact order that writeToParcel writes them, so a change
     * on one side must be matched on the other.
     */
    public RelativeRect(Parcel in) {
        left = (Double) in.readSerializable();
        top = (Double) in.readSerializable();
        right = (Double) in.readSerializable();
        bottom = (Double) in.readSerializable();
        originX = (Double) in.readSerializable();
        originY = (Double) in.readSerializable();
        scaleX = (Double) in.readSerializable();
        scaleY = (Double) in.readSerializable();
        aspectRatio = (Double) in.readSerializable();
    }

    public final double width() {
        return right - left;
    }
    public final double height() {
        return bottom - top;
    }
    public final double centerX() { return (left + right) / 2d; }
    public final double centerY() { return (top + bottom) / 2d; }

    /**
     * Converts a fraction to an absolute value: with origin 100 and scale 200, 0.5 becomes 200,
     * and the result is narrowed to float.
     */
    public final float toViewX(double value) {
        return (float) (value * scaleX + originX);
    }

    public final float toViewY(double value) {
        return (float) (value * scaleY + originY);
    }

    public void setFromRectF(Rect reference, RectF rect) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;

        setReference(reference);

        // Converts absolute values to fractions: with reference (100, 50, 300, 150), a RectF of
        // (200, 100, 300, 150) becomes (0.5, 0.5, 1, 1).
        this.left = (left - originX) / scaleX;
        this.top = (top - originY) / scaleY;
        this.right = (right - originX) / scaleX;
        this.bottom = (bottom - originY) / scaleY;
    }

    /**
     * Fills out and returns it; a null or empty reference leaves the previously stored origin and
     * scale in use.
     */
    public MultiRect mapToRect(MultiRect out, Rect reference) {
        setReference(reference);
        out.set(toViewX(this.left), toViewY(this.top), toViewX(this.right), toViewY(this.bottom));
        return out;
    }

    public void setReference(Rect reference) {
        // A null reference, or one with zero or negative width or height, is ignored, which keeps
        // the previous origin, scale and aspect ratio.
        if (reference != null && reference.width() > 0 && reference.height() > 0) {
            originX = reference.left;
            originY = reference.top;
            scaleX = reference.width() == 0 ? 1 : reference.width();
            scaleY = reference.height() == 0 ? 1 : reference.height();
            // Width over height, so a 200 by 100 reference gives 2.0.
            aspectRatio = ((double) reference.width()) / ((double) reference.height());
        }
    }

    //make this parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals a RelativeRect.
        if (o == null || RelativeRect.class != o.getClass()) return false;

        RelativeRect rect = (RelativeRect) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which agrees with
        // hashCode hashing the same four edges through doubleToLongBits.
        if (Double.compare(rect.left, left) != 0) return false;
        if (Double.compare(rect.top, top) != 0) return false;
        if (Double.compare(rect.right, right) != 0) return false;
        return Double.compare(rect.bottom, bottom) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(left);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(top);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(right);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(bottom);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is boxed and written with writeSerializable; the Parcel constructor reads
        // them back in this order.
        dest.writeSerializable(this.left);
        dest.writeSerializable(this.top);
        dest.writeSerializable(this.right);
        dest.writeSerializable(this.bottom);
        dest.writeSerializable(this.originX);
        dest.writeSerializable(this.originY);
        dest.writeSerializable(this.scaleX);
        dest.writeSerializable(this.scaleY);
        dest.writeSerializable(this.aspectRatio);
    }

    @Override
    public String toString() {
        return "RelativeRect(" + left + ", " + top + ", " + right + ", " + bottom +")";
    }

    public static final Creator<RelativeRect> CREATOR = new Creator<RelativeRect>() {
        @Override
        public RelativeRect createFromParcel(Parcel in) {
            return new RelativeRect(in);
        }

        @Override
        public RelativeRect[] newArray(int size) {
            return new RelativeRect[size];
        }
    };
}
