/*
 * Keeps a set of fractional samples ordered by integer weight and folds them into one BigDecimal
 * in average. Samples sit in a TreeSet, so they are visited in ascending weight, and a sample
 * whose weight equals one already present is not added.
 */
package ly.img.android.pesdk.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.TreeSet;

public class WeightedAverage {
    /**
     * DECIMAL32 rounds the final quotient to seven significant digits.
     */
    public static final MathContext precision = MathContext.DECIMAL32;
    public TreeSet<Sample> samples = new TreeSet<>();

    public synchronized BigDecimal average() {
        BigDecimal bigDecimal;
        BigDecimal bigDecimal2;
        bigDecimal = BigDecimal.ZERO;
        bigDecimal2 = BigDecimal.ONE;
        // Accumulates the samples over the product of all denominators
        Iterator it = this.samples.iterator();
        // Trace for 1/2 then 3/4: the denominator becomes 8 and the running total 1*4+3 = 7,
        // giving 0.875; an empty set returns 0/1 = 0.
        while (it.hasNext()) {
            Sample sample = (Sample) it.next();
            bigDecimal2 = bigDecimal2.multiply(sample.denominator);
            bigDecimal = bigDecimal.multiply(sample.denominator).add(sample.numerator);
        }
        // A zero denominator in any sample makes this divide throw ArithmeticException.
        return bigDecimal.divide(bigDecimal2, precision);
    }

    /**
     * Inner class, so each Sample needs an enclosing WeightedAverage; ordering, equality and hash
     * use only the weight, which keeps them consistent for the TreeSet.
     */
    public class Sample implements Comparable {
        public BigDecimal denominator;
        public BigDecimal numerator;
        public int weight;

        public Sample(long j, long j2, int i) {
            this.weight = i;
            this.numerator = new BigDecimal(j);
            this.denominator = new BigDecimal(j2);
        }

        @Override
        public int compareTo(Object obj) {
            return this.weight - ((Sample) obj).weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || Sample.class != obj.getClass()) {
                return false;
            }
            return this.weight == ((Sample) obj).weight;
        }

        @Override
        public int hashCode() {
            return this.weight;
        }
    }
}
