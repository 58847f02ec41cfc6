/*
 * Checks how ConverUtil.fomartSpeed splits a speed into number and unit. 1024 is the step; below
 * it the number is whole bytes, above it two decimals. GB/s is the top unit, so 2048 GiB reads
 * 2048.00 GB/s.
 */
package com.tools.speedlib.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ConverUtilTest {

    @Test
    public void keepsWholeBytesBelowAKilobyteAndTwoDecimalsInTheLargestUnitAbove() {
        assertArrayEquals(new String[]{"0", "B/s"}, ConverUtil.fomartSpeed(0));
        assertArrayEquals(new String[]{"1023", "B/s"}, ConverUtil.fomartSpeed(1023));
        assertArrayEquals(new String[]{"1.00", "KB/s"}, ConverUtil.fomartSpeed(1024));
        assertArrayEquals(new String[]{"1.50", "MB/s"}, ConverUtil.fomartSpeed(1536L * 1024));
        assertArrayEquals(new String[]{"2048.00", "GB/s"}, ConverUtil.fomartSpeed(2048L << 30));
    }
}
