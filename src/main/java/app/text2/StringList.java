/*
 * An ArrayList of strings with helpers that join runs of elements into groups, convert case and
 * sum lengths. The Object-typed lookup and removal overrides reject non-String arguments before
 * ArrayList sees them. The case methods build a new list through the index-function constructor,
 * whose functions read each element of the original list by index, so the original is left
 * unchanged.
 */
package app.text2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class StringList extends ArrayList<String> {
    public StringList() {
    }

    @Override
    public final boolean contains(Object obj) {
        // A non-String argument gets the not-found result here; the other overrides below follow
        // the same pattern.
        if (!(obj instanceof String)) {
            return false;
        }
        return super.contains((String) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.indexOf((String) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.remove((String) obj);
    }

    public StringList(Collection<? extends String> collection) {
        super(collection);
    }

    /**
     * Splits the elements into numParts consecutive groups and joins each group with single
     * spaces; the first size % numParts groups get one extra element. For example, five elements a
     * to e into 2 parts gives base 2 and remainder 1, so the groups are "a b c" and "d e". When
     * numParts is larger than size, the trailing groups are empty strings, and numParts of 0
     * throws ArithmeticException at the division.
     */
    public final List<String> splitEvenly(int numParts) {
        ArrayList arrayList = new ArrayList(numParts);
        int s = size();
        int i = s / numParts;
        int i2 = 0;
        for (int i3 = 0; i3 < numParts; i3++) {
            // The end of this group is its start plus the base count, plus one while i3 is below
            // the remainder; the next group starts here.
            int min = Math.min(i2 + (i3 < s % numParts ? i + 1 : i), s);
            String str = "";
            for (int i4 = i2; i4 < min; i4++) {
                StringBuilder builder = new StringBuilder(str);
                // The first element of a group goes in as it is, and each later one is prefixed
                // with a space.
                builder.append(i4 == i2 ? (CharSequence) get(i4) : new StringBuilder(" ").append((String) get(i4)).toString());
                str = builder.toString();
            }
            arrayList.add(str);
            i2 = min;
        }
        return arrayList;
    }


    /**
     * Fills the list with function(0) through function(i - 1) in that order, and i is also the
     * initial capacity.
     */
    public StringList(int i, Function1<? super Integer, String> function) {
        super(i);
        for (int i2 = 0; i2 < i; i2++) {
            add(function.invoke(Integer.valueOf(i2)));
        }
    }

    /**
     * Uses String.toLowerCase() with no argument, so the result follows the default locale.
     * toUpperCase works the same way.
     */
    public final StringList toLowerCase() {
        return new StringList(super.size(), new LowerCaseFunction());
    }

    public final StringList toUpperCase() {
        return new StringList(super.size(), new UpperCaseFunction());
    }

    /**
     * Adds up the lengths of all elements, so an empty list gives 0.
     */
    public final int totalLength() {
        Iterator<String> it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += ((String) it.next()).length();
        }
        return i;
    }

    /**
     * The argument is an index into the enclosing list, not a string; the element at that index is
     * lowered with the default locale and returned.
     */
    private final class LowerCaseFunction extends Lambda implements Function1 {
        public LowerCaseFunction() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            int n = ((Number) obj).intValue();
            Object obj2 = StringList.this.get(n);
            Intrinsics.checkNotNullExpressionValue(obj2, "get(i)");
            String strLower = ((String) obj2).toLowerCase();
            Intrinsics.checkNotNullExpressionValue(strLower, "(this as java.lang.String).toLowerCase()");
            return strLower;
        }
    }

    private final class UpperCaseFunction extends Lambda implements Function1 {
        public UpperCaseFunction() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            int n = ((Number) obj).intValue();
            Object obj2 = StringList.this.get(n);
            Intrinsics.checkNotNullExpressionValue(obj2, "get(i)");
            String strUpper = ((String) obj2).toUpperCase();
            Intrinsics.checkNotNullExpressionValue(strUpper, "(this as java.lang.String).toUpperCase()");
            return strUpper;
        }
    }
}
