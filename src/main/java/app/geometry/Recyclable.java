package app.geometry;

public interface Recyclable {

    /**
     * Returns this object to its pool.
     */
    void recycle2();

    /**
     * MultiRect stores the owner as given and does nothing in onDetached.
     */
    Recyclable getOwner();

    void setOwner(Recyclable owner);

    void onDetached();
}
