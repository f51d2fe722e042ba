package com.fenvonor.tools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * A first-in first-out queue for worker threads that also keeps track of the elements being
 * worked on: an element taken out with {@link #take()} or {@link #poll()} counts as in progress
 * until the worker calls {@link #complete(Object)}. {@link #contains(Object)} looks at queued and
 * in-progress elements (by equals), {@link #size()} counts the queued ones only. Waiting calls end
 * with null when the waiting thread is interrupted (its interrupt flag is set again).
 */
public class ConcurrentQueue<E> {

	/** How long {@link #poll()} waits for an element. */
	public static final long POLL_WAIT_MILLIS = 1000L;

	private final LinkedList<E> queued = new LinkedList<E>();

	private final List<E> inProgress = new ArrayList<E>();

	public synchronized boolean add(final E element) {
		queued.addLast(element);
		notifyAll();
		return true;
	}

	public synchronized boolean addAll(final Collection<? extends E> elements) {
		queued.addAll(elements);
		notifyAll();
		return !elements.isEmpty();
	}

	public void put(final E element) {
		add(element);
	}

	public boolean offer(final E element) {
		return add(element);
	}

	/**
	 * Takes the oldest element out, waiting until there is one.
	 *
	 * @return the element, now in progress; null if the thread was interrupted while waiting
	 */
	public synchronized E take() {
		try {
			while (queued.isEmpty()) {
				wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return next();
	}

	/**
	 * Takes the oldest element out, waiting up to {@link #POLL_WAIT_MILLIS} for one.
	 *
	 * @return the element, now in progress; null if there was none in time or the thread was
	 *         interrupted
	 */
	public synchronized E poll() {
		final long end = System.currentTimeMillis() + POLL_WAIT_MILLIS;
		try {
			long left = POLL_WAIT_MILLIS;
			while (queued.isEmpty() && left > 0) {
				wait(left);
				left = end - System.currentTimeMillis();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		if (queued.isEmpty()) {
			return null;
		}
		return next();
	}

	private E next() {
		final E element = queued.removeFirst();
		inProgress.add(element);
		return element;
	}

	/**
	 * Ends the work on an element taken out before.
	 */
	public synchronized void complete(final E element) {
		inProgress.remove(element);
	}

	/**
	 * @return whether an equal element is queued or in progress
	 */
	public synchronized boolean contains(final Object element) {
		return queued.contains(element) || inProgress.contains(element);
	}

	/**
	 * @return the number of queued elements (those in progress not counted)
	 */
	public synchronized int size() {
		return queued.size();
	}
}
