/*
 * A fixed-capacity FIFO queue over a circular array: enqueue adds at the newest slot and dequeue
 * removes the oldest, and the indexes wrap to 0 at the end of the array. When the buffer is full,
 * enqueue either overwrites the oldest element or, if the flag is set, throws. Iteration, toList
 * and toString walk from oldest to newest without removing anything.
 */
package com.fenvonor.tools.lang;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

@SuppressWarnings("unchecked")
public class RingBuffer<Item> implements Iterable<Item> {
    private Item[] data;
    private int numberOfElements;
    /**
     * first is the index of the oldest element and last the index of the newest; while the buffer
     * is non-empty, last equals (first + numberOfElements - 1) modulo the capacity.
     */
    private int first;
    private int last;
    boolean dontOverwriteOldestElementsWhenBufferIsFull;

    public RingBuffer(int capacity) {
        this(capacity, false);
    }

    public RingBuffer(int capacity, boolean dontOverwriteOldestElementsWhenBufferIsFull) {
        initBuffer(capacity);
        this.dontOverwriteOldestElementsWhenBufferIsFull = dontOverwriteOldestElementsWhenBufferIsFull;
    }

    public boolean isDontOverwriteOldestElementsWhenBufferIsFull() {
        return dontOverwriteOldestElementsWhenBufferIsFull;
    }

    public void setDontOverwriteOldestElementsWhenBufferIsFull(boolean dontOverwriteOldestElementsWhenBufferIsFull) {
        this.dontOverwriteOldestElementsWhenBufferIsFull = dontOverwriteOldestElementsWhenBufferIsFull;
    }

    private void initBuffer(int size) {
        data = (Item[]) new Object[size];
        numberOfElements = 0;
        first = 0;
        // last starts at -1 so that the first enqueue advances it to index 0.
        last = -1;
    }

    public boolean isEmpty() {
        return numberOfElements == 0;
    }

    public int size() {
        return numberOfElements;
    }

    public void enqueue(Item item) {
        // refuse to overwrite when the buffer is full and overwriting is disabled
        if (dontOverwriteOldestElementsWhenBufferIsFull && numberOfElements == data.length) {
            throw new RuntimeException(
                    "Ring buffer overflow: Unable to enqueue another element without overwriting existing data.");
        }

        // wrap-around
        last++;
        if (last >= data.length) {
            last = 0;
        }

        // new first element
        if (numberOfElements != 0 && first == last) {
            // first meets last only when the buffer is full, so the oldest element is dropped:
            // capacity 3 holding A, B, C (first 0, last 2), enqueueing D sets last to 0 and moves
            // first to 1, giving the order B, C, D.
            first++;
            if (first >= data.length) {
                first = 0;
            }
        }

        data[last] = item;
        // min keeps the count at the capacity after an overwrite.
        numberOfElements = Math.min(data.length, ++numberOfElements);
    }

    public Item dequeue() {
        if (isEmpty()) {
            throw new RuntimeException("Ring buffer underflow: No more elements available.");
        }

        Item item = data[first];
        data[first] = null; // to help with garbage collection
        numberOfElements--;

        first++;
        if (first >= data.length) {
            first = 0; // wrap-around
        }
        return item;
    }

    @Override
    public Iterator<Item> iterator() {
        return new RingBufferIterator();
    }

    public ArrayList<Item> toList() {
        ArrayList<Item> list = new ArrayList<Item>(data.length);
        Iterator<Item> it = new RingBufferIterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    public void clear() {
        // Allocates a fresh array of the same capacity and resets the indexes, dropping references
        // to the old elements.
        initBuffer(data.length);
    }

    @SuppressWarnings("cast")
    private class RingBufferIterator implements Iterator<Item> {
        /**
         * i counts from the oldest element, and next() maps it to slot (first + i) modulo the
         * capacity; hasNext() reads the live count, so changes to the buffer during iteration show
         * up at once.
         */
        private int i = 0;

        @Override
        public boolean hasNext() {
            return i < numberOfElements;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Item next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Item item = data[(i + first) % data.length];
            i++;
            return item;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RingBuffer[");
        boolean sep = false;
		RingBufferIterator rit = new RingBufferIterator();
        while (rit.hasNext()) {
            if (sep) {
                sb.append(", ");
            } else {
                sep = true;
            }
            sb.append(rit.next());
        }
        sb.append("]");
        return sb.toString();
    }
}
