/*
 * Turns Double values into display strings: with two decimals, truncated to an integer, or with
 * trailing zeros dropped.
 */
package com.cz.wakkaa.utils;

import java.text.DecimalFormat;

public class DoubleUtils {

    /**
     * double类型数据转换到字符串
     *
     * @param data
     * @return
     */
    public static String formatDecimal(Double data) {
        DecimalFormat df = new DecimalFormat("######0.00");
        // The Double is unboxed and compared with its int part, so whole values print without
        // decimals (3.0 gives "3") and others keep two places (2.5 gives "2.50").
        return data != (int) data.doubleValue() ? df.format(data) : "" + (int) data.doubleValue();
    }

    /**
     * double类型数据转换到Int型字符串
     *
     * @param data
     * @return
     */
    public static String formatInt(Double data) {
        DecimalFormat df = new DecimalFormat("######0");
        // The cast truncates toward zero, so 2.9 gives "2".
        return "" + (int) data.doubleValue();
    }

    /**
     * double类型转字符串
     *
     * @param num
     * @return
     */
    public static String formatNum(Double num) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Keeps up to two decimals and drops trailing zeros, so 2.50 gives "2.5".
        return df.format(num);
    }
}
