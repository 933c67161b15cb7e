package com.dornevik.mars.business.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The splash ad's click URL gets its banner id only where the ad did not bring one. */
public class UrlUtilsTest {

    @Test
    public void appendParamIfAbsentAddsWithTheRightSeparatorKeepsAnExistingValueAndSkipsEmptyInputs() {
        assertEquals("https://shop.example/a?banner_id=b1",
                UrlUtils.appendParamIfAbsent("https://shop.example/a", "banner_id", "b1"));
        assertEquals("https://shop.example/a?x=1&banner_id=b1",
                UrlUtils.appendParamIfAbsent("https://shop.example/a?x=1", "banner_id", "b1"));
        assertEquals("https://shop.example/a?banner_id=old",
                UrlUtils.appendParamIfAbsent("https://shop.example/a?banner_id=old", "banner_id", "b1"));
        assertEquals("", UrlUtils.appendParamIfAbsent("", "banner_id", "b1"));
        assertEquals("https://shop.example/a", UrlUtils.appendParamIfAbsent("https://shop.example/a", "banner_id", ""));
    }
}
