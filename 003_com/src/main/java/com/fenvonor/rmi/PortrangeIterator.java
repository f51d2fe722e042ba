/*
 * Yields every integer port from min to max inclusive, swapping the bounds if they are given
 * reversed. Integer.MIN_VALUE marks "not started", so at least one port is always returned; for
 * example, (1105, 1100) yields 1100 through 1105.
 */
package com.fenvonor.rmi;

import java.util.Iterator;
import java.util.NoSuchElementException;

class PortrangeIterator implements Iterator {
  int min;
  int max;
  int current;

  PortrangeIterator(int min, int max) {
    this.min = Math.min(min, max);
    this.max = Math.max(min, max);
    current = Integer.MIN_VALUE;
  }

  public boolean hasNext() {
    return current < max || current == Integer.MIN_VALUE;
  }

  public Object next() {
    if (current == Integer.MIN_VALUE) {
      current = min;
    } else if (current == max) {
      throw new NoSuchElementException();
    } else {
      current++;
    }
    return Integer.valueOf(current);
  }

  public void remove() {
    throw new UnsupportedOperationException("remove() not supported");
  }
};
