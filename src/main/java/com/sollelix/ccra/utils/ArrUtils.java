package com.sollelix.ccra.utils;

import java.util.Arrays;

public class ArrUtils {

    /**
     * Largest position first, so removing them in order never shifts a position still to come.
     */
    public static int[] sort(int[] arrs) {
        // Copied, so the caller's array keeps its order. Duplicates stay; e.g. {2,5,1} gives
        // {5,2,1}.
        int[] sorted = arrs.clone();
        Arrays.sort(sorted);
        for (int i = 0, j = sorted.length - 1; i < j; i++, j--) {
            int t = sorted[i];
            sorted[i] = sorted[j];
            sorted[j] = t;
        }
        return sorted;
    }
}
