package com.cz.wakkaa.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Pattern;

public class InputFilterUtils {

    private static final Pattern AMOUNT = Pattern.compile("\\d*(\\.\\d{0,2})?");

    /**
     * Lets the field take an amount only: digits with at most one point and two decimals. Input
     * that would make anything else is dropped. The field's other filters are kept.
     */
    public static void setNumberDecimalFilter(EditText editText) {
        InputFilter filter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            return AMOUNT.matcher(result).matches() ? null : "";
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = filter;
        editText.setFilters(all);
    }
}
