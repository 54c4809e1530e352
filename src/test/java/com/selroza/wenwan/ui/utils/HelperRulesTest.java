package com.selroza.wenwan.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The formatting, parsing and input rules of the shared helpers that lists, orders and sign-in rely on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void fileSizesUseTheLargestUnitWithOneDecimal() {
        // Below 1024 the size is shown in bytes with no decimal; 1536 is 1.5 × 1024, so it shows
        // as "1.5KB".
        assertEquals("512B", StringUtils.formatFileSize(512));
        assertEquals("1.5KB", StringUtils.formatFileSize(1536));
        assertEquals("5.0MB", StringUtils.formatFileSize(5L * 1024 * 1024));
        assertEquals("2.0GB", StringUtils.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void serverSecondsAreShownRelativeToNow() {
        // The server sends seconds, so milliseconds are divided by 1000 before formatting.
        long nowSeconds = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtils.getTimestampString(String.valueOf(nowSeconds)));
        assertEquals("5分钟前", DateUtils.getTimestampString(String.valueOf(nowSeconds - 5 * 60)));
        // The extra minute puts the time past the three-hour mark; 3 h 1 min still reads as 3
        // hours.
        assertEquals("3小时前", DateUtils.getTimestampString(String.valueOf(nowSeconds - 3 * 3600 - 60)));
        assertTrue(DateUtils.getTimestampString(String.valueOf(nowSeconds - 30 * 3600)).startsWith("昨天 "));
        // An empty timestamp gives an empty string instead of throwing.
        assertEquals("", DateUtils.getTimestampString(""));
    }

    @Test
    public void onlyElevenDigitMobileNumbersWithAKnownPrefixPass() {
        assertTrue(StringUtils.isPhoneNumber("13812345678"));
        assertTrue(StringUtils.isPhoneNumber("18800001111"));
        // Eleven digits are not enough on their own; the prefix 12 is rejected.
        assertFalse(StringUtils.isPhoneNumber("12812345678"));
        assertFalse(StringUtils.isPhoneNumber("1381234567"));
        assertFalse(StringUtils.isPhoneNumber("138123456789"));
        assertFalse(StringUtils.isPhoneNumber("1381234567a"));
    }

    @Test
    public void queryStringsRoundTripAndSkipEmptyValues() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("title", "文玩 手串");
        // This empty "tag" is left out of the query, while the empty "url" below is kept as
        // "url=".
        params.put("tag", "");
        params.put("url", "");
        params.put("page", "2");
        String query = UiUtils.buildQueryString(params);
        // A space becomes "+" and Chinese text becomes UTF-8 percent escapes. Pairs keep the map's
        // insertion order.
        assertEquals("title=%E6%96%87%E7%8E%A9+%E6%89%8B%E4%B8%B2&url=&page=2", query);

        Bundle parsed = UiUtils.parseQueryString("title=%E6%96%87%E7%8E%A9+%E6%89%8B%E4%B8%B2&page=2&page=3");
        assertEquals("文玩 手串", parsed.getString("title"));
        // When a key repeats, the last value wins.
        assertEquals("3", parsed.getString("page"));
        assertFalse(parsed.containsKey("tag"));
    }

    @Test
    public void queryStringsWithAnEmptyValueOrABareKeyParse() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("url", "");
        Bundle parsed = UiUtils.parseQueryString(UiUtils.buildQueryString(params));
        assertEquals("", parsed.getString("url"));

        // A key with no "=" parses to an empty string rather than being dropped.
        parsed = UiUtils.parseQueryString("share&page=2");
        assertEquals("", parsed.getString("share"));
        assertEquals("2", parsed.getString("page"));
    }
}
