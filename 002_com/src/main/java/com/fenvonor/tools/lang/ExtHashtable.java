/*
 * Hashtable that also records its keys in insertion order, so entries can be read by position.
 */
package com.fenvonor.tools.lang;

import java.util.Hashtable;
import java.util.Vector;

public class ExtHashtable extends Hashtable {

  private Vector keys = new Vector();

  public ExtHashtable(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public ExtHashtable(int initialCapacity) {
    super(initialCapacity);
  }

  public ExtHashtable() {
    this(11, 0.75f);
  }

  synchronized public Object put(Object key, Object value) {
    Object o = super.put(key, value);
    // Replacing the value of an existing key keeps that key at its original position.
    if (!keys.contains(key)) {
      keys.add(key);
    }

    return o;
  }

  synchronized public Object remove(Object key) {
    Object o = super.remove(key);
    keys.remove(key);
    return o;
  }

  synchronized public void clear() {
    super.clear();
    keys.clear();
  }

  public Object getKeyAt(int index) {
    // Positions run from 0 to size minus 1; an index outside that range throws from Vector.get.
    return keys.get(index);
  }

  public Object getValueAt(int index) {
    return get(keys.get(index));
  }
  
}
