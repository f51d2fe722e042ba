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
     * One shared instance per key. Both getters use this map and lock on the class.
     */
    private static Map<String, SyncSimpleDateFormat> map =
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
        // The key is the pattern followed by locale.toString(). For example, "dd.MM.yyyy" with
        // Locale.GERMANY gives "dd.MM.yyyyde_DE".
        String key = pattern + locale;
        SyncSimpleDateFormat result = map.get(key);
        if (result == null) {
            result = new SyncSimpleDateFormat(pattern, locale);
            map.put(key, result);
        }

        return result;
    }
}
