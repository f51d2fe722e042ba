package com.fenvonor.dicomTk.model.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * simple queue implementation.
 */
public class Queue
{
	/**
	 * The initial size of the buffer (queue).
	 */
    private static final int INITIAL_SIZE=10;
	
	/**
	 * The array where the objects are stored.
	 */
	protected Object[] array;
	
	/**
	 * The index of the first element to be dequeued.
	 */
	protected int pstart;
	
	/**
	 * The index where the next element is enqueued.
	 */
	protected int pend;
	
	/**
	 * Size of the queue.
	 */
	protected int size;

	/**
	 * Instantiates a new queue with initial size of <code> INITIAL_SIZE </code>.
	 */
    public Queue()
	{
		this(INITIAL_SIZE);
	}
	
    /**
     * Instantiates a new queue.
     * 
     * @param initialSize the initial size
     */
    public Queue(int initialSize)
	{
		array = new Object[initialSize];
		pstart=0;
		pend=0;
		size=0;
	}

    /**
     * Instantiates a new queue from an Object array.
     * 
     * @param a the Object array
     */
    public Queue(Object[] a)
    {
        array = new Object[a.length + 1];
    		// The array is copied, so later changes to a do not show in the queue.
    		System.arraycopy(a, 0, array, 0, a.length);
    		pstart=0;
    		pend=a.length;
    		size= a.length;
    }
    
    public Queue(Collection c)
    {
        array = c.toArray(new Object[c.size() + 1]);
    		pstart=0;
    		pend=c.size();
    		size= c.size();
    }
    
	/**
	 * Circular buffer: elements run from pstart up to pend, wrapping at the end of the array; pend
	 * equal to pstart after an insert means the array is full.
	 */
	public void enqueue(Object o)
	{
		size++;
		array[pend]=o;
		pend++;
		if (pend>=array.length)		pend=0;
		
		if (pend==pstart)
		{
			// A full buffer is doubled at once, copying the part from pstart to the end first and
			// then the wrapped part, e.g. length 4 with pstart 2 moves old slots 2,3,0,1 to new
			// slots 0 to 3.
			Object[] newArray = new Object[2*array.length];
			System.arraycopy(array, pstart, newArray, 0, array.length - pstart);
			System.arraycopy(array, 0, newArray, array.length - pstart, pend);
			array = newArray;
			pstart=0;
			// size already counts the new element, so it is also the next free index.
			pend=size;
		}
	}
	
    /**
     * Enqueues all objects in a Collection structure.
     * 
     * @param c the Collection of objects
     */
    public void enqueueAll(Collection c)
	{
		// When the buffer would fill, it is replaced in one step with capacity size + 2 * old
		// length, or more if the new elements need it; otherwise each element goes through enqueue.
		if (size+c.size()>=array.length)
		{
			Object[] newArray = new Object[Math.max(size+2*array.length, size+c.size()+1)];
			System.arraycopy(array, pstart, newArray, 0, array.length - pstart);
			System.arraycopy(array, 0, newArray, array.length - pstart, pend);
            System.arraycopy(c.toArray(), 0, newArray, size, c.size());
			size+=c.size();
			array = newArray;
			pstart=0;
			pend=size;
		}
		else
		{
			Iterator i = c.iterator();
			while (i.hasNext()) enqueue(i.next());
		}
	}

    /**
     * Enqueues all objects from an Object array.
     * 
     * @param a the Object array
     */
    public void enqueueAll(Object[] a)
    {
        if (size + a.length >= array.length)
        {
            Object[] newArray = new Object[Math.max(size + 2 * array.length, size + a.length + 1)];
            System.arraycopy(array, pstart, newArray, 0, array.length - pstart);
            System.arraycopy(array, 0, newArray, array.length - pstart, pend);
            System.arraycopy(a, 0, newArray, size, a.length);
            size += a.length;
            array = newArray;
            pstart = 0;
            pend = size;
        }
        else
        {
            for (int i = 0; i < a.length; i++) enqueue(a[i]);
        }
	}

	public Object dequeue()
	{
		// A stored null cannot be told apart from an empty queue by the return value.
		if (size==0)	return null;
		size--;
		Object o = array[pstart];
		// Clearing the slot drops the queue's reference to the removed object.
		array[pstart]=null;
		pstart++;
		if (pstart>=array.length) pstart=0; 
		return o;
	}

	public Object get(int index)
	{
		if (size==0) return null;
		// Out-of-range indexes return null instead of throwing.
		if (index<0 || index>size-1) return null;
		
		// Maps a logical index into the array by wrapping past the end, e.g. length 10, pstart 8,
		// index 3 reads slot 1.
		if (pstart+index>array.length-1)
			return array[pstart+index-array.length];
		else
			return array[pstart+index];
	}

	public boolean isEmpty()
	{
		return (size==0);
	}

	public int getSize()
	{
		return size;
	}
}
