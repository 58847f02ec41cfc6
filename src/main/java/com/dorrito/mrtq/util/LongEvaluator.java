package com.dorrito.mrtq.util;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator<Long> {
    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        long startLong = startValue ;
        long endLong = endValue;
        // The product is computed as a double, so byte counts stay exact (fraction 1 gives
        // endValue), and the cast then truncates toward zero.
        return (long) (startLong + (double) fraction * (endLong - startLong));
    }
}
