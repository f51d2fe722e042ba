/*
 * Provides a first-in, first-out queue over a circular Object array: addLast writes at tail,
 * removeFirst reads at head, and get maps a logical index onto the array, wrapping past its end.
 * count tracks the size separately, so head == tail alone does not decide whether the buffer is
 * empty. The array is doubled whenever an add fills it, which leaves at least one free slot after
 * every add.
 */
package com.fenvonor.dicomTk.model.presentation;

import java.util.Collection;

/**
 * 
 * Ring buffer that grows if list is full.
 * 
 */
public class RingBuffer {
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * The count live elements occupy consecutive slots starting at head and wrap around to index
     * 0.
     */
    protected Object[] elements;

    /**
     * Index of the oldest element, the one removeFirst returns next.
     */
    protected int head;

    /**
     * Index where the next addLast writes; after any add or remove it equals head only when the
     * buffer is empty.
     */
    protected int tail;

    protected int count;


    public RingBuffer() {
        this(DEFAULT_CAPACITY);
    }


    public RingBuffer(int initialCapacity) {
        elements = new Object[initialCapacity];
        head = 0;
        tail = 0;
        count = 0;
    }


    public RingBuffer(Object[] object) {
        // one free slot so that tail stays inside the array
        this.elements = new Object[object.length + 1];
        System.arraycopy(object, 0, elements, 0, object.length);
        head = 0;
        tail = object.length;
        count = object.length;
    }


    public RingBuffer(Collection<?> collection) {
        // one free slot so that tail stays inside the array
        elements = new Object[collection.size() + 1];
        System.arraycopy(collection.toArray(), 0, elements, 0, collection.size());
        head = 0;
        tail = collection.size();
        count = collection.size();
    }


    public void addLast(Object object) {
        count++;
        elements[tail] = object;
        tail++;
        if (tail >= elements.length) {
            tail = 0;
        }
        // tail reaching head means every slot is now used. For example, with 10 slots and head 3,
        // the tenth element wraps tail to 3. The array then grows to 20 with the elements copied
        // in order from head, giving head 0 and tail 10.
        if (tail == head) {
            Object[] tmp = new Object[2 * elements.length];
            System.arraycopy(elements, head, tmp, 0, elements.length - head);
            System.arraycopy(elements, 0, tmp, elements.length - head, tail);
            elements = tmp;
            head = 0;
            tail = count;
        }
    }


    public void addAll(Collection<?> collection) {
        // Grows up front when the additions would fill or overflow the array. The two copies put
        // the live elements in order at 0 to count - 1 whether or not they wrapped, and the new
        // items follow from index count.
        if (count + collection.size() >= elements.length) {
            Object[] tmp = new Object[2 * (count + collection.size())];
            System.arraycopy(elements, head, tmp, 0, elements.length - head);
            System.arraycopy(elements, 0, tmp, elements.length - head, tail);
            System.arraycopy(collection.toArray(), 0, tmp, count,
                    collection.size());
            count += collection.size();
            elements = tmp;
            head = 0;
            tail = count;
        } else {
            for (Object element : collection) {
                addLast(element);
            }
        }
    }


    public void addAll(Object[] array) {
        if (count + array.length >= elements.length) {
            Object[] tmp = new Object[2 * (count + array.length)];
            System.arraycopy(elements, head, tmp, 0, elements.length - head);
            System.arraycopy(elements, 0, tmp, elements.length - head, tail);
            System.arraycopy(array, 0, tmp, count, array.length);
            count += array.length;
            elements = tmp;
            head = 0;
            tail = count;
        } else {
            for (int i = 0; i < array.length; i++) {
                addLast(array[i]);
            }
        }
    }


    public Object removeFirst() {
        // Returns null when empty, which cannot be told apart from a stored null element.
        if (count == 0) {
            return null;
        }
        count--;
        Object result = elements[head];
        // Clearing the slot stops the array from keeping a reference to the removed element.
        elements[head] = null;
        head++;
        if (head >= elements.length) {
            head = 0;
        }

        return result;
    }


    public Object get(int index) {
        if (count == 0) {
            return null;
        } else if (index < 0 || index > count - 1) {
            // Indexes outside 0 to count - 1 also return null rather than throwing.
            return null;
        } else {
            // Wraps the physical position: with 10 slots, head 8 and index 3, slot 1 is read.
            if (head + index > elements.length - 1) {
                return elements[head + index - elements.length];
            }
            return elements[head + index];
        }
    }


    public boolean isEmpty() {
        return count == 0;
    }


    public int size() {
        return count;
    }
}
