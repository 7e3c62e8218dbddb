/*
 * Accumulates the count, sum, minimum and maximum of long values fed one at a time through accept,
 * and merges another accumulator's totals through combine.
 */
package com.pelnenor.commonutils.util;

public class LongSummaryStatistics {
    private long count;
    private long sum;
    /**
     * Sentinels: with no values accepted, getMin returns Long.MAX_VALUE and getMax Long.MIN_VALUE,
     * and combining with an empty accumulator leaves both unchanged.
     */
    private long min = Long.MAX_VALUE;
    private long max = Long.MIN_VALUE;

    public void accept(long value) {
        count++;
        sum += value;
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public void combine(LongSummaryStatistics other) {
        count += other.count;
        sum += other.sum;
        min = Math.min(min, other.min);
        max = Math.max(max, other.max);
    }

    public final double getAverage() {
        // Zero when nothing was accepted; accepting 3 and 7 gives 10 / 2 = 5.0. The sum wraps
        // silently on long overflow.
        return getCount() > 0 ? (double) getSum() / getCount() : 0.0d;
    }

    public final long getCount() {
        return count;
    }

    public final long getMax() {
        return max;
    }

    public final long getMin() {
        return min;
    }

    public final long getSum() {
        return sum;
    }

    @Override
    public String toString() {
        return String.format("%s{count=%d, sum=%d, min=%d, average=%f, max=%d}",
                this.getClass().getSimpleName(), getCount(), getSum(), getMin(), getAverage(), getMax()
        );
    }
}
