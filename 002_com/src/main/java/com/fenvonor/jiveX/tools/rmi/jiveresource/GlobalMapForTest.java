/*
 * Process-wide synchronized key-value store. get falls back to a default when a key is absent, and
 * putting null removes the key, so stored values are never null.
 */
package com.fenvonor.jiveX.tools.rmi.jiveresource;

import java.util.HashMap;
import java.util.Map;

public class GlobalMapForTest {

    private static Map map = new HashMap();

    public static synchronized Object get(Object key, Object def) {
        Object out = map.get(key);
        if (out != null) {
            return out;
        }
        return def;
    }

    public static synchronized Object get(Object key) {
        return get(key, null);
    }

    public static synchronized Object put(Object key, Object value) {
        if (value == null) {
            return map.remove(key);
        }
        return map.put(key, value);
    }
}
