package com.fenvonor.tools.text;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Factory class to create threadsafe SyncSimpleDateFormat
 *
 * 
 *
 */
public class SyncSimpleDateFormatFactory {

    /**
     * One shared instance per key. The pattern-only getter uses this map, the locale getter
     * uses localeMap, and both lock on the class.
     */
    private static Map<String, SyncSimpleDateFormat> map =
                                            new HashMap<String, SyncSimpleDateFormat>();

    private static Map<String, SyncSimpleDateFormat> localeMap =
                                            new HashMap<String, SyncSimpleDateFormat>();


    //-------------------------------------------------------------------------------
    public synchronized static SyncSimpleDateFormat getSyncSimpleDateFormat(String pattern)
    //-------------------------------------------------------------------------------
    {
        // Repeated calls with the same pattern return the same object, so all callers share it.
        SyncSimpleDateFormat result = map.get(pattern);
        if (result == null) {
            result = new SyncSimpleDateFormat(pattern);
            map.put(pattern, result);
        }

        return result;
    }


    //-------------------------------------------------------------------------------
    public synchronized static SyncSimpleDateFormat getSyncSimpleDateFormat(String pattern,
                                                                      Locale locale )
    //-------------------------------------------------------------------------------
    {
        // The key is the pattern length, a colon, the pattern and locale.toString(). For example,
        // "dd.MM.yyyy" with Locale.GERMANY gives "10:dd.MM.yyyyde_DE".
        String key = pattern.length() + ":" + pattern + locale;
        SyncSimpleDateFormat result = localeMap.get(key);
        if (result == null) {
            result = new SyncSimpleDateFormat(pattern, locale);
            localeMap.put(key, result);
        }

        return result;
    }
}
