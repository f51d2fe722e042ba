/*
 * Maintains a two-way mapping between strings, with every method synchronized on the instance so
 * that updates and lookups from different threads do not interleave. Each put stores the pair in
 * both directions, so a value can be looked up back to its key. The indexed methods first combine
 * a string and an int tag into a single key with HostPort.join and then delegate to put or get.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.tools.util.HostPort;

import java.util.HashMap;
import java.util.Map;

public class ImageListKeyIndex
{
    private final Map<String, String> forwardMap = new HashMap<String, String>();
    private final Map<String, String> reverseMap = new HashMap<String, String>();
    
    public synchronized void clear()
    {
        forwardMap.clear();
        reverseMap.clear();
    }
    
    public synchronized void putWithIndex(String key, int tag, String value)
    {
        String mapKey = HostPort.join(key, tag);
        put(mapKey, value);
    }
    
    public synchronized void put(String key, String value)
    {
        forwardMap.put(key, value);
        reverseMap.put(value, key);
    }
    
    public synchronized String getByValue(String value)
    {
        return reverseMap.get(value);
    }
    
    public synchronized String getByValueWithIndex(String key, int tag)
    {
        String mapKey = HostPort.join(key, tag);
        return get(mapKey);
    }
    
    public synchronized String get(String key)
    {
        return forwardMap.get(key);
    }
}
