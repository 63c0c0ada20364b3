/*
 * Builds a millisecond-precision timestamp made of digits and underscores, for use as a file name.
 */
package com.valdanix.binpoint.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFromart {

    public static String getTimeAsFileName() {
        // Two calls in the same millisecond return the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }
}
