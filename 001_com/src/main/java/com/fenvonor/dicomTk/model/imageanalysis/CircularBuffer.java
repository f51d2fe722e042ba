/*
 * Holds objects in first-in, first-out order in a ring array that grows when it fills. head
 * indexes the oldest element, tail the next free slot, and count the number of stored elements.
 * add writes at tail and remove reads at head, and both wrap to index 0 at the array's end. get
 * reads by position relative to head without removing anything.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import java.util.Collection;
import java.util.Iterator;

public class CircularBuffer {
    /**
     * Capacity used by the no-argument constructor.
     */
    private static final int DEFAULT_CAPACITY = 10;

    protected Object[] elements;
    protected int head;
    protected int tail;
    protected int count;

    public CircularBuffer() {
        this(DEFAULT_CAPACITY);
    }

    public CircularBuffer(int capacity) {
        elements = new Object[capacity];
        head = 0;
        tail = 0;
        count = 0;
    }

    public CircularBuffer(Object[] initialElements) {
        // one spare slot so that the next add does not write past the end
        elements = new Object[initialElements.length + 1];
        System.arraycopy(initialElements, 0, elements, 0, initialElements.length);
        head = 0;
        tail = initialElements.length;
        count = initialElements.length;
    }

    public CircularBuffer(Collection initialElements) {
        // one spare slot so that the next add does not write past the end
        elements = new Object[initialElements.size() + 1];
        System.arraycopy(initialElements.toArray(), 0, elements, 0, initialElements.size());
        head = 0;
        tail = initialElements.size();
        count = initialElements.size();
    }

    public void add(Object obj) {
        // count is raised before the store, so if the array turns out to be full, tail can be
        // reset straight to the new element count.
        count++;
        elements[tail++] = obj;
        if (tail >= elements.length) tail = 0;
        // tail catching up with head after a store means every slot is filled. Example: with
        // capacity 2, adding a then b leaves tail at 0, equal to head. The array doubles to 4, the
        // two elements are copied from index 0, head becomes 0 and tail 2.
        if (tail == head) { // at the limit... enlarge array
            Object[] tmp = new Object[2 * elements.length];
            // Copies the run from head to the array end, then the wrapped run from 0 to tail, so
            // the oldest element lands at index 0.
            System.arraycopy(elements, head, tmp, 0, elements.length - head);
            System.arraycopy(elements, 0, tmp, elements.length - head, tail);
            elements = tmp;
            head = 0;
            tail = count;
        }
    }

    public void addAll(Collection c) {
        // A batch that would reach the capacity triggers one reallocation to count plus twice the
        // old length, with the new items copied in from index count. Smaller batches go through
        // add one at a time.
        if (count + c.size() >= elements.length) { // need to make bigger to hold new elements
            Object[] tmp = new Object[count + 2 * elements.length];
            System.arraycopy(elements, head, tmp, 0, elements.length - head);
            System.arraycopy(elements, 0, tmp, elements.length - head, tail);
            System.arraycopy(c.toArray(), 0, tmp, count, c.size());
            count += c.size();
            elements = tmp;
            head = 0;
            tail = count;
        } else {
            Iterator it = c.iterator();
            while (it.hasNext()) {
                add(it.next());
            }
        }
    }

    public void addAll(Object[] objs) {
        // Same growth rule as the collection form, applied to an array.
        if (count + objs.length >= elements.length) { // need to make bigger to hold new elements
            Object[] tmp = new Object[count + 2 * elements.length];
            System.arraycopy(elements, head, tmp, 0, elements.length - head);
            System.arraycopy(elements, 0, tmp, elements.length - head, tail);
            System.arraycopy(objs, 0, tmp, count, objs.length);
            count += objs.length;
            elements = tmp;
            head = 0;
            tail = count;
        } else {
            for (int i = 0; i < objs.length; i++) {
                add(objs[i]);
            }
        }
    }

    public Object remove() {
        // An empty buffer returns null instead of throwing.
        if (count == 0) {
            return null;
        } else {
            count--;
            Object obj = elements[head];
            // Clearing the slot drops the buffer's reference to the removed object.
            elements[head] = null;
            head++;
            if (head >= elements.length) head = 0;
            return obj;
        }
    }

    public Object get(int i) {
        if (count == 0) {
            return null;
        } else if (i < 0 || i > (count - 1)) {
            return null;
        } else {
            // Wraps a logical position past the array end. Example: with length 4, head 3 and i 2
            // the sum is 5, which maps to index 1.
            if (head + i > elements.length - 1) {
                return elements[head + i - elements.length];
            } else {
                return elements[head + i];
            }
        }
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int size() {
        return count;
    }
}
