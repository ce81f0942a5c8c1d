/*
 * Turns string array resources of class names into loaded classes, flattening nested arrays
 * depth-first so the result keeps the resource order.
 */
package ly.img.android.pesdk.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.SdkCore;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * The classes named by a string array resource, in its order. An item may be another array
     * resource, whose classes take its place. Classes of modules the app does not hold are left
     * out.
     */
    public static <T> List<Class<? extends T>> recursiveClassArray(int arrayRes, Class<T> type) {
        List<Class<? extends T>> classes = new ArrayList<>();
        Resources resources = SdkCore.getResources();
        TypedArray items = resources.obtainTypedArray(arrayRes);
        try {
            for (int i = 0; i < items.length(); i++) {
                // A plain string item has no resource id and gives 0, so only references are
                // tested for the array type.
                int nestedArray = items.getResourceId(i, 0);
                if (nestedArray != 0 && "array".equals(resources.getResourceTypeName(nestedArray))) {
                    classes.addAll(recursiveClassArray(nestedArray, type));
                    continue;
                }
                String className = items.getString(i);
                try {
                    // asSubclass throws ClassCastException for a class that is not a T, which is
                    // not caught here; only missing classes are skipped.
                    classes.add(Class.forName(className).asSubclass(type));
                } catch (ClassNotFoundException e) {
                    Log.w("ResourceUtils", "Class " + className + " is not part of the app, it is left out");
                }
            }
        } finally {
            // Recycled in finally, also when a nested call throws.
            items.recycle();
        }
        return classes;
    }
}
