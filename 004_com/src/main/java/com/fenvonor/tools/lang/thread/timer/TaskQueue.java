package com.fenvonor.tools.lang.thread.timer;

/**
 * This class represents a timer task queue: a priority queue of TimerTasks,
 * ordered on nextExecutionTime. It is shared with the TimerThread. Internally
 * this class uses a heap, which offers log(n) performance for the add,
 * removeMin and reschedule operations, and constant time performance for the
 * min operation.
 */

class TaskQueue {
	// ----------------------------- Queue Operations ---------------------------
	/**
	 * Adds a new task to the priority queue.
	 */
	void add(TimerTask2 task) {
		// Slot 0 is unused, so the array is full when count reaches its length. E.g. the 128th add
		// doubles it to 256 and stores at index 128.
		if (++count == heap.length) {
			TimerTask2[] newHeap = new TimerTask2[2 * heap.length];
			System.arraycopy(heap, 0, newHeap, 0, count);
			heap = newHeap;
		}
		heap[count] = task;
		siftUp(count);
	}

	/**
	 * Return the "head task" of the priority queue. (The head task is an task
	 * with the lowest nextExecutionTime.)
	 */
	TimerTask2 min() {
		// Returns null on an empty queue, because removeMin and clear null out the freed slots.
		return heap[1];
	}

	/**
	 * Remove the head task from the priority queue.
	 */
	void removeMin() {
		// Requires a non-empty queue. The last task moves to the root and sinks to its place.
		heap[1] = heap[count];
		heap[count--] = null;
		siftDown(1);
	}

	/**
	 * This method requires that heap[1] has just had its nextExecutionTime
	 * increased. It performs whatever sifting is necessary to get the heap
	 * property restored.
	 * 
	 * @param executionTime new nextExecutionTime of [1]
	 */
	void reschedule(long executionTime) {
		// Valid only for a later time; an earlier time would need siftUp, which is not done here.
		heap[1].nextExecutionTime = executionTime;
		siftDown(1);
	}

	/**
	 * Returns true if the priority queue contains no entries.
	 */
	boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Removes all entries of the priority queue.
	 */
	void clear() {
		// Clears the slots so the array keeps no reference to removed tasks.
		for (int i = 1; i <= count; i++)
			heap[i] = null;
		count = 0;
	}

	// ----------------------------- Utilities ----------------------------------
	private void siftUp(int k) {
				// The parent of k is k >> 1; e.g. index 5 has parent 2.
				for (; k > 1; k >>= 1) {
					// If this elt is less than its parent, swap them, otherwise we're
					// done
					if (heap[k >> 1].nextExecutionTime <= heap[k].nextExecutionTime) break;
					TimerTask2 tmp = heap[k >> 1];
					heap[k >> 1] = heap[k];
					heap[k] = tmp;
				}
	}

	private void siftDown(int k) {
		for (;;) {
			// The children of k are 2k and 2k+1; e.g. index 3 has children 6 and 7.
			int j = k << 1;
			if (j <= count) {
				// k is not a leaf
				if (j < count && heap[j].nextExecutionTime > heap[j + 1].nextExecutionTime)
				// j indexes the smaller sibling of k
				j++;
				if (heap[k].nextExecutionTime <= heap[j].nextExecutionTime) {
					// We are done: correct heap order restored
					break;
				} else {
					// Swap this elt with its smaller child, and push the heap
					// down one level
					TimerTask2 tmp = heap[j];
					heap[j] = heap[k];
					heap[k] = tmp;
					k = j;
				}
			} else {
				// k is a leaf: done
				break;
			}
		}
	}
	
	public int size() {
		return count;
	}

	// ----------------------------- Attributes ---------------------------------
	/**
	 * Heap of timer tasks (the root is at index 1).
	 */
	private TimerTask2[] heap = new TimerTask2[128];

	/**
	 * The number of tasks in the priority queue. (The tasks are stored in
	 * heap[1..count].)
	 */
	private int count = 0;

}
