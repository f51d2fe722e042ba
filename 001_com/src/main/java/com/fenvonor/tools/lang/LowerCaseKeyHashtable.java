/*
 * A map whose keys match case-insensitively by their string form. Each key is wrapped in a Wrapper
 * whose equals and hashCode use the lower-cased String.valueOf of the key, and the wrappers are
 * stored in a backing Hashtable. Every lookup builds a fresh Wrapper around its argument, so get,
 * put, containsKey and remove all use the same lower-cased comparison. Key views and toHashtable
 * unwrap to the key objects as first stored, while keySet and entrySet return detached copies.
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

public class LowerCaseKeyHashtable<K, V> implements Map<K, V>, Serializable {

    private static final long serialVersionUID = 2289475783341043512L;

    /**
     * Keys compare by string form, not by type, so the Integer 1 and the String "1" are the same
     * key.
     */
    private static class Wrapper<X> implements Serializable {

        private static final long serialVersionUID = -4672364101417744837L;

        public X key;

        public Wrapper(Object k) {
            // A null key is rejected here, so every map operation given a null key throws
            // NullPointerException.
            if (k == null) {
                throw new NullPointerException();
            }
            try {
                key = (X) k;
            } catch (ClassCastException e) {
                key = null;
            }
        }

        @Override
        public boolean equals(Object other) {
            try {
                if (other == null) {
                    return false;
                }
            } catch (NullPointerException e) {
                throw e;
            }
            // Inside the Hashtable, other is another Wrapper whose toString yields its key's text;
            // for example, "Foo" and "FOO" both become "foo" and match.
            return String.valueOf(other).toLowerCase().equals(toString().toLowerCase());
        }

        @Override
        public int hashCode() {
            // Must lower-case the same way as equals so that case variants land in the same
            // bucket.
            return toString().toLowerCase().hashCode();
        }

        @Override
        public String toString() {
            return String.valueOf(key);
        }
    }

    private Map<Wrapper<K>, V> map;

    public LowerCaseKeyHashtable() {
        this.map = new Hashtable<>();
    }

    public LowerCaseKeyHashtable(int size) {
        this.map = new Hashtable<>(size);
    }

    /**
     * Keys of input that differ only in case collapse into one entry, which keeps the key put
     * first and the value put last.
     */
    public LowerCaseKeyHashtable(Hashtable<K, V> input) {
        this(input.size());
        putAll(input);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> template) {
        for (Map.Entry<? extends K, ? extends V> entry : template.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Set<K> keySet() {
        // A new set is built on each call, so removing from it does not change the map.
        return new HashSet<>(keyList());
    }

    public Enumeration<K> keyEnumeration() {
        return keyList().elements();
    }

    private Vector<K> keyList() {
        Vector<K> keys = new Vector<>();
        for (Wrapper<K> w : map.keySet()) {
            keys.add(w.key);
        }
        return keys;
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(new Wrapper<>(key));
    }

    @Override
    public V get(Object key) {
        return map.get(new Wrapper<>(key));
    }

    @Override
    public V put(K key, V value) {
        // When the key already exists, Hashtable keeps the stored key and swaps only the value:
        // put("Foo",1) then put("FOO",2) leaves one entry with key "Foo" and value 2. The
        // Hashtable also rejects a null value.
        return map.put(new Wrapper<>(key), value);
    }

    @Override
    public V remove(Object key) {
        return map.remove(new Wrapper<>(key));
    }

    public Hashtable<K, V> toHashtable() {
        Hashtable<K, V> t = new Hashtable<>(map.size());
        // Rebuilds a plain Hashtable keyed by the stored key objects, so lookups in the result are
        // case-sensitive again.
        for (K key : keyList()) {
            t.put(key, get(key));
        }
        return t;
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

    @Deprecated
    public Enumeration<V> valueEnumeration() {
        return Collections.enumeration(map.values());
    }

    @Override
    public Collection<V> values() {
        // Unlike keySet and entrySet, this is the backing Hashtable's live values view.
        return map.values();
    }

    @Override
    public Set<java.util.Map.Entry<K, V>> entrySet() {
        Set<java.util.Map.Entry<K, V>> newSet = new HashSet<>();
        for (java.util.Map.Entry<Wrapper<K>, V> entry : map.entrySet()) {
            // Entries are copies, so calling setValue on them does not write back into the map.
            newSet.add(new KeyValueEntry<>(entry.getKey().key, entry.getValue()));
        }
        return newSet;
    }

    @Override
    public int hashCode() {
        // Sums the wrappers' lower-cased hashes, which matches equals: that compares the backing
        // maps, so keys differing only in case count as equal.
        return map.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LowerCaseKeyHashtable)) {
            return false;
        }
        LowerCaseKeyHashtable<?, ?> o = (LowerCaseKeyHashtable<?, ?>) other;
        if (map == null) {
            if (o.map != null) {
                return false;
            }
        } else if (!map.equals(o.map)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static class KeyValueEntry<A, B> implements Map.Entry<A, B> {

        private A key;

        private B value;

        public KeyValueEntry(A key, B value) {
            super();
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

        @Override
        public B setValue(B newValue) {
            B oldValue = this.value;
            this.value = newValue;
            return oldValue;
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
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof KeyValueEntry)) {
                return false;
            }
            KeyValueEntry<?, ?> o = (KeyValueEntry<?, ?>) other;
            if (key == null) {
                if (o.key != null) {
                    return false;
                }
            } else if (!key.equals(o.key)) {
                return false;
            }
            if (value == null) {
                if (o.value != null) {
                    return false;
                }
            } else if (!value.equals(o.value)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("MyEntry [key=");
            builder.append(key);
            builder.append(", value=");
            builder.append(value);
            builder.append("]");
            return builder.toString();
        }

    }

}
