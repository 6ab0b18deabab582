package com.cz.wakkaa.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

/** Times and amounts as the lists show them (server times are UTC; the device here is in Beijing). */
@RunWith(RobolectricTestRunner.class)
public class DisplayConversionTest {
    private static final String UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private TimeZone zone;
    private Locale locale;

    @Before
    public void beijing() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void serverTimesBecomeLocalAndBack() {
        assertEquals("01/02（星期四）00:30", DateUtil.formateGrenLocalData("2020-01-01T16:30:00.000Z", UTC, "MM/dd（EEEE）HH:mm"));
        assertEquals("2020-01-01T16:30:00.000Z", DateUtil.formateCreatGrenLocalData("2020-01-02 00:30", "yyyy-MM-dd HH:mm", UTC));
        assertEquals("", DateUtil.formateGrenLocalData(null, UTC, "HH:mm"));
        assertEquals("1990-01-02", DateUtil.getConvertDateString("19900102", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("", DateUtil.getConvertDateString("", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("2020-01-02 00:30", DateUtil.long2str(1577896200000L, "yyyy-MM-dd HH:mm"));
        assertEquals(90, DateUtil.minuteOfTwo("2020-01-02 00:30:00", "2020-01-02 00:31:30"));
        assertEquals("01:05", DateUtil.convertSecondToMinute(65.9));
    }

    @Test
    public void questionTimesReadAsHowLongAgo() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", ago(now - 20_000));
        assertEquals("5分钟前", ago(now - 5 * 60_000 - 10_000));
        assertEquals("2小时前", ago(now - 2 * 3600_000 - 60_000));
        long old = now - 3 * 24 * 3600_000L;
        assertEquals(DateUtil.long2str(old, "yyyy-MM-dd HH:mm:ss"), ago(old));
    }

    private static String ago(long millis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(UTC, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return DateUtil.getBeforeDayGreen(f.format(new java.util.Date(millis)), UTC, "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void amountsShowTwoDecimalsRoundedHalfUp() {
        assertEquals("12.35", DecimalUtils.round("12.345"));
        assertEquals("2.68", DecimalUtils.round(2.675));
        assertEquals("0.30", DecimalUtils.round(0.1 + 0.2));
        assertEquals("100.00", DecimalUtils.round(100));
        assertEquals("0.00", DecimalUtils.round((String) null));
        assertEquals("0.00", DecimalUtils.round("abc"));
    }
}
