package com.quarirex.jobboard.utils;

import java.util.Date;

/**
 * Utility class to manipulate date easily.
 */
public final class DateUtils {
    
    /**
     * Private Constructor of the DateUtils class.
     */
    private DateUtils() {
        // Nothing
    }

    /**
     * Method to get the current time in milliseconds since the epoch, as a string.
     * 
     * @return the current time stamp
     */
    public static final String getCurrentTimeStamp() {
        Date dt = new Date();
        // Decimal milliseconds since the epoch, with no padding: 1500 ms after it gives "1500".
        return String.valueOf(dt.getTime());
    }
}
