/*
 * Formats amounts with two decimals. Both public round methods pass into the private BigDecimal
 * round, so they round the same way.
 */
package com.cz.wakkaa.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts shown with two decimals, rounded half up: "12.345" gives "12.35", null or "" gives
 * "0.00".
 */
public class DecimalUtils {

    public static String round(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text. So 2.675 rounds to
        // "2.68", not down from its binary value.
        return round(BigDecimal.valueOf(value));
    }

    public static String round(String value) {
        if (TextUtils.isEmpty(value)) return "0.00";
        try {
            // Trimming lets " 3.1 " parse, giving "3.10".
            return round(new BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    private static String round(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
