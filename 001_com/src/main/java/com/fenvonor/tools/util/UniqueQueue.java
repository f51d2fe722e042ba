package com.fenvonor.tools.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A queue which does not insert any objcet twice and does inform the user about
 * a successful insertion.
 */
public class UniqueQueue<T> {
    private final LinkedBlockingQueue<T> queue;
    /**
     * Holds entries taken but not yet completed. An entry counts as present while waiting or in
     * progress, so add and put skip it in either state.
     */
    private final List<T> inProgress;

    public UniqueQueue(){
        // Integer.MAX_VALUE capacity leaves the queue effectively unbounded.
        this(Integer.MAX_VALUE);
    }

    public UniqueQueue(int capacity) {
        queue = new LinkedBlockingQueue<T>(capacity);
        inProgress = Collections.synchronizedList(new LinkedList<T>());
    }

    public final boolean contains(T entry) {
        return queue.contains(entry) || inProgress.contains(entry);
    }

    public final synchronized void add(T entry) {
        if (!contains(entry)) {
            // queue.add throws IllegalStateException when capacity is reached; put blocks instead.
            queue.add(entry);
        }
    }

    public final synchronized void addAll(Collection<T> entries) {
        for (T entry : entries) {
            if (!contains(entry)) {
                queue.add(entry);
            }
        }
    }

    /**
     * @param e
     * @return true if the entity was not queued before, false else.
     * @throws InterruptedException
     */
    public final boolean put(T e) throws InterruptedException {
        if (!contains(e)) {
            queue.put(e);
            return true;
        }
        return false;
    }

    /**
     * @param entries
     * @return true if added at least one, false else.
     * @throws InterruptedException
     */
    public final boolean putAll(Collection<T> entries) throws InterruptedException {
        boolean ret = false;
        for (T entry : entries) {
            if(put(entry)){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Take an element and add it to the in-progress queue for later completion,
     * i.e. removal from the in-progress queue if the operation was successful.
     * <p>
     * The element is passed through {@link #preprocess} first; its result is
     * returned and only added to the in-progress queue when it is non-null.
     *
     * @return the preprocessed element, or null if interrupted
     */
    public final T take() {
        T ret = null;
        try {
            ret = queue.take();
            // A null from preprocess drops the entry: it is neither waiting nor in progress, so it
            // can be added again.
            ret = preprocess(ret);
            if (ret != null){
                inProgress.add(ret);
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ret;
    }

    /**
     * Like {@link #take}, but waits at most one second for an element.
     *
     * @return the preprocessed element, or null if none came in time or if interrupted
     */
    public final T poll() {
        T ret = null;
        try {
            ret = queue.poll(1L, TimeUnit.SECONDS);
            if (ret != null) {
                ret = preprocess(ret);
            }
            if (ret != null) {
                inProgress.add(ret);
            }
        }
        catch (InterruptedException e) {}
        return ret;
    }

    /**
     * This methods takes action on an entry from the newly taken element from
     * the queue before it is added to the in-progress list. <p>
     * The return value can be used to indicate failures within this custom
     * code. As long as it returns non-null, it will be put on the in-progress
     * queue.
     *
     * @param entry
     * @return the input entry
     */
    protected T preprocess(T entry) {
        return entry;
    }

    /**
     * Complete an operation on an element
     *
     * @param entry
     * @return true if the entry is null or was removed from the in-progress queue
     */
    public final boolean complete(T entry) {
        // Null counts as completed, matching the null that take can return.
        if (entry == null){
            return true;
        }
        // Removes one equal occurrence; false if the entry is not in progress.
        return inProgress.remove(entry);
    }

    public final int size() {
        // Includes in-progress entries, so the size only drops to 0 after they are completed.
        return queue.size() + inProgress.size();
    }

    public void clear() {
        // Empties only waiting entries; in-progress ones remain in size and contains.
        queue.clear();
    }

    /**
     * Block until the queue is empty or the timeout has reached.
     * @param timeUnit
     * @param duration
     * @return true if the timeout occured, false else.
     */
    public boolean awaitEmpty(TimeUnit timeUnit, int duration) {
        // Polls every 200 ms and ignores interrupts. With duration 1 and SECONDS the deadline is
        // now plus 1000 ms.
        long timeoutTime = System.currentTimeMillis() + timeUnit.toMillis(duration);
        while(size() > 0){
            try {
                Thread.sleep(200L);
            }
            catch (InterruptedException e) {
            }
            // break if we waited long enough.
            if (System.currentTimeMillis() > timeoutTime){
                break;
            }
        }
        return size() > 0;
    }
}
