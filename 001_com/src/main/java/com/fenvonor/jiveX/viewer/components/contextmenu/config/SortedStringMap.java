/*
 * Stores string key/value pairs in insertion order and hands them out sorted by value, for example
 * command IDs mapped to position strings. getEntries sorts by replacing the internal map, so later
 * getEntry and mergeFrom calls see the sorted order. mergeFrom adds only the keys this map does
 * not have yet.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper Class to store and sort String maps
 */
public class SortedStringMap {

    private Map<String, String> entries = new LinkedHashMap<String, String>();

    public void putEntry(String aKey, String aValue) {
        entries.put(aKey, aValue);
    }

    public Map<String, String> getEntries() {
        // Each call replaces entries with a new sorted LinkedHashMap. Values compare as strings,
        // so "10" sorts before "9", and a null value throws when compared.
        entries = sortByValue(entries);
        return entries;
    }

    public static <K, V extends Comparable<? super V>> Map<K, V>
            sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        // Collections.sort is stable, so entries with equal values keep their previous relative
        // order.
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public SortedStringMap copy() {
        SortedStringMap copy = new SortedStringMap();
        // The copy uses a HashMap, so its iteration order is unspecified until its own getEntries
        // sorts it again.
        copy.entries = new HashMap<String, String>();
        copy.entries.putAll(entries);

        return copy;
    }

    public String getEntry(String command) {
        return entries.get(command);
    }

    /**
     * Existing keys keep their values: merging source {A=2, B=3} into {A=1} gives {A=1, B=3}.
     * Calling source.getEntries also re-sorts the source.
     */
    public void mergeFrom(SortedStringMap source) {
        // copy the HashMap
        Map<String, String> tmpMap = new HashMap(source.getEntries());
        // Get rid of the already existing keys in the tmpMap
        tmpMap.keySet().removeAll(entries.keySet());
        entries.putAll(tmpMap);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

}
