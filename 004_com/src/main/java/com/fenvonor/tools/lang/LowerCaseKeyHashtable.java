/*
 * Implements a Map whose key lookups ignore case. Every key is wrapped in Wrapper, whose equals
 * and hashCode use the lowercase String.valueOf of the key, and the wrapped keys go into an inner
 * Hashtable. put, get, containsKey and remove each build a fresh Wrapper for the given key, so
 * "Name" and "NAME" address one entry. Key and entry views are rebuilt as copies holding the
 * original key objects, while values() exposes the inner table's own view.
 */
package com.fenvonor.tools.lang;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A Hashtable whose keys are compared by their lowercase string form, on
 * inserting as well as on get operations.
 * 
 * @see java.io.Serializable
 * 
 */

public class LowerCaseKeyHashtable<K, V> implements Map<K, V>, Serializable {

    private static final long serialVersionUID = 2289475783341043512L;
    /**
     * Sole storage, with Wrappers as keys, so Hashtable's own rules apply and a null value makes
     * put throw NullPointerException.
     */
    private Map<Wrapper<K>, V> map;

    public LowerCaseKeyHashtable() {
        map = new Hashtable<Wrapper<K>, V>();
    }

    public LowerCaseKeyHashtable(int initialCapacity) {
        map = new Hashtable<Wrapper<K>, V>(initialCapacity);
    }

    /**
     * Source keys that differ only in case collapse into one entry, keeping whichever value putAll
     * reaches last in the source's iteration order.
     */
    public LowerCaseKeyHashtable(Hashtable<K, V> hashtable) {
        this(hashtable.size());
        putAll(hashtable);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> others) {
        for (Entry<? extends K, ? extends V> item : others.entrySet()) {
            put(item.getKey(), item.getValue());
        }
    }

    /**
     * Returns a new HashSet, so changing it never changes this map, and lookups in that set are
     * case-sensitive again.
     */
    @Override
    public Set<K> keySet() {
        return new HashSet<K>(keyVector());
    }

    public Enumeration<K> keys() {
        return keyVector().elements();
    }

    /**
     * Unwraps each stored key in the inner table's iteration order; keySet, keys and toHashtable
     * all build on this snapshot.
     */
    private Vector<K> keyVector() {
        Vector<K> keys = new Vector<K>();

        for (Wrapper<K> current : map.keySet())
            keys.add(current.key);

        return keys;
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(new Wrapper<K>(key));
    }

    @Override
    public V get(Object key) {
        return map.get(new Wrapper<K>(key));
    }

    /**
     * A key differing only in case from a stored one replaces its value and returns the old one.
     * Hashtable keeps the stored key object, so the first spelling inserted stays visible in
     * keySet and toString.
     */
    @Override
    public V put(K key, V value) {
        return map.put(new Wrapper<K>(key), value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public V remove(Object key) {
        return map.remove(new Wrapper(key));
    }

    /**
     * Each original key is looked up again through get; the returned copy matches keys by exact
     * equals, so "Name" no longer finds "name" there.
     */
    public Hashtable<K, V> toHashtable() {
        Hashtable<K, V> hashtable = new Hashtable<K, V>(map.size());

        for (K key : keyVector())
            hashtable.put(key, get(key));

        return hashtable;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public void clear() {
        map.clear();
    }

    public Enumeration<V> elements() {
        return Collections.enumeration(map.values());
    }

    /**
     * Live view of the inner table's values, unlike keySet and entrySet, which are copies.
     */
    @Override
    public Collection<V> values() {
        return map.values();
    }

    /**
     * Builds detached SimpleEntry copies, so calling setValue on one changes only that entry, not
     * this map.
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        Set<Entry<K, V>> set = new HashSet<Entry<K, V>>();

        for (Entry<Wrapper<K>, V> e : map.entrySet())
            set.add(new SimpleEntry<K, V>(e.getKey().key, e.getValue()));

        return set;
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Compares the inner tables, so two instances are equal when their keys match
     * case-insensitively and their values are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof LowerCaseKeyHashtable))
            return false;
        LowerCaseKeyHashtable<K, V> other = (LowerCaseKeyHashtable<K, V>) obj;
        if (map == null) {
            if (other.map != null)
                return false;
        } else if (!map.equals(other.map))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * A wrapper class that uses the string form within the object for the
     * {@code equals} and {@code hashCode} methods.
     * 
     * @param <X>
     *            type of object to wrap
     * 
     * @see java.io.Serializable
     * 
     */
    private static class Wrapper<X> implements Serializable {

        private static final long serialVersionUID = -4672364101417744837L;

        public X key;

        /**
         * Rejects null up front, so a null key fails in every operation that wraps a key.
         */
        public Wrapper(Object key) {
            if (key == null)
                throw new NullPointerException();

            try {
                @SuppressWarnings("unchecked")
                X x = (X) key;
                this.key = x;
            } catch (ClassCastException exception) {
                this.key = null;
            }
        }

        @Override
        public boolean equals(Object obj) {
            // obj is normally another Wrapper, whose toString gives its key's string form;
            // comparing lowercase forms makes "ABC" equal "abc".
            return obj != null && String.valueOf(obj).toLowerCase().equals(toString().toLowerCase());
        }

        @Override
        public int hashCode() {
            // Hashes the same lowercase string that equals compares, so "ABC" and "abc" land in
            // one bucket, as Hashtable needs for equal keys.
            return toString().toLowerCase().hashCode();
        }

        @Override
        public String toString() {
            return String.valueOf(key);
        }

    }

    /**
     * A class to implement a simple map entry that's immutable except for
     * swapping the value.
     * 
     * @param <A>
     *            generic type parameter
     * @param <B>
     *            generic type parameter
     * 
     * @see java.util.Map.Entry
     * 
     */
    public static class SimpleEntry<A, B> implements Map.Entry<A, B> {

        private A key;
        private B value;

        public SimpleEntry(A key, B value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public A getKey() {
            return key;
        }

        @Override
        public B getValue() {
            return value;
        }

        /**
         * Returns the previous value; the entry holds no link back to any map.
         */
        @Override
        public B setValue(B value) {
            B tempValue = this.value;
            this.value = value;
            return tempValue;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            result = prime * result + ((value == null) ? 0 : value.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof SimpleEntry))
                return false;
            SimpleEntry other = (SimpleEntry) obj;
            if (key == null) {
                if (other.key != null)
                    return false;
            } else if (!key.equals(other.key))
                return false;
            if (value == null) {
                if (other.value != null)
                    return false;
            } else if (!value.equals(other.value))
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MyEntry [key=").append(key).append(", value=").append(value).append("]");
            return sb.toString();
        }

    }

}
