package com.syverio.client.core.utils;

/**
 * Version comparison.
 */
public class CompareUtils {

    /**
     * Compares dotted versions part by part as numbers ("3.0.10" > "3.0.2"); missing parts count
     * as 0, and a part's digits up to its first non-digit are its number. null or "" is the lowest.
     *
     * @return negative, 0 or positive as v1 is below, equal to or above v2
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }
}
