/*
 * Declares how change callbacks are attached to and detached from a list, as DataSourceArrayList
 * does.
 */
package ly.img.android.pesdk.utils;

/**
 * A list whose changes can be followed.
 */
public interface DataSourceObservable {
    void addCallback(DataSourceArrayList.Callback callback);

    void removeCallback(DataSourceArrayList.Callback callback);
}
