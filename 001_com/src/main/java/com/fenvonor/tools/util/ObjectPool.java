package com.fenvonor.tools.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A generic lightweight object pool supporting blocking borrow calls and
 * configurable timeouts.
 * <p>
 * This pool can be used to administer any pre-configured objects, hence it is
 * <b>not</b> highly flexible.
 */
public class ObjectPool<T> implements PoolStatistics {
    private final static Logger log = LoggerFactory.getInstance("com.fenvonor.tools.util.ag");
    protected String name;
    protected final LinkedList<T> freeItems;
    protected final HashSet<T> busyItems;
    private long lastGetTime = 0;
    private long creationTime;
    private long totalGetCount = 0;
    private long totalGetWaitCount = 0;
    private int maxBusyCount = 0;
    /**
     * Each borrow acquires a permit before checkOut, so removeFirst finds an item. addItems and
     * removeItems replace this semaphore, so it is not final.
     */
    protected Semaphore available;
    /**
     * Volatile so borrowers polling in borrow and borrowTimeout see the flag set by addItems and
     * removeItems without taking a lock.
     */
    private volatile boolean blocked = false;

    /**
     * Items are kept in list order and borrowed from the front. An empty list gives a pool whose
     * borrow blocks until items are added.
     */
    public ObjectPool(List<T> items, String name) {
        int size = items.size();
        this.creationTime = System.currentTimeMillis();
        // Fair, so waiting borrowers get permits in arrival order.
        available = new Semaphore(size, true);
        freeItems = new LinkedList<T>();
        busyItems = new HashSet<T>();
        this.name = name;
        for (int i = 0; i < size; i++) {
            freeItems.add(items.get(i));
        }
    }

    /**
     * Wait for an item from the pool.
     * <p>
     * This blocks until an item is available. A version with a timeout is
     * {@link #borrowTimeout(long)}.
     *
     * @throws InterruptedException
     */
    public final T borrow() throws InterruptedException {
        // Polls every 50 ms while addItems or removeItems holds the pool blocked.
        while (blocked) {
            Thread.sleep(50);
        }
        // Counted as a wait whenever no permit is free at call time, even if one frees up before
        // acquire.
        if (available.availablePermits() < 1) {
            totalGetWaitCount++;
        }
        available.acquire();
        return checkOut();
    }

    /**
     * Dynamically add new items to the pool.
     * <p>
     * The new items are added and a new semaphore is created; one permit of it
     * is acquired for each item that is currently busy, so that only free items
     * can be borrowed.
     */
    public final void addItems(Collection<T> newItems) throws Exception {
        if (log.debugIsEnabled()){
            log.debug("Adding "+newItems.size()+" new items.");
        }
        // new borrow calls wait while the "blocked" flag is set.
        synchronized(this){
            if (log.debugIsEnabled()){
                log.debug("Blocking further access to exisiting FIFO-Queue.");
            }
            // Cleared in finally, so borrowers resume even if adding fails.
            blocked = true;
            try {
                freeItems.addAll(newItems);
                int busyCount = getBusyCount();
                available = new Semaphore(freeItems.size() + busyCount,true);
                try {
                    if (log.debugIsEnabled()){
                        log.debug("Acquiring "+busyCount+" previously used items");
                    }
                    // hold one permit for each item that is currently borrowed.
                    for (int i = 0; i < busyCount; i++) {
                        available.acquire();
                    }
                }
                catch (Exception e) {
                    log.error("Failed to acquire previously used item.",e);
                }
            }
            finally{
                blocked = false;
                if (log.debugIsEnabled()){
                    log.debug("Re-eanbled access to FIFO-Queue.");
                }
            }
        }
    }

    /**
     * Removes up to the given number of free items after all busy items have
     * been released.
     * @return the removed items
     * @param size maximum number of items to remove
     */
    public final Collection<T> removeItems(int size) throws Exception{
        if (log.debugIsEnabled()){
            log.debug("Removing "+size+" existing items.");
        }
        ArrayList<T> ret = new ArrayList<T>();
        synchronized(this){
            if (log.debugIsEnabled()){
                log.debug("Blocking further access to exisiting FIFO-Queue.");
            }
            blocked = true;
            try {
                try {
                    // wait until other items have been released.
                    while(busyItems.size() > 0) {
                        wait(100);
                    }
                    // remove no more than size items.
                    while(ret.size() < size &&  freeItems.size() > 0){
                        ret.add(freeItems.removeFirst());
                    }
                }
                catch (Exception e) {
                    throw e;
                }
                // One permit per remaining free item; no item is busy at this point.
                available = new Semaphore(freeItems.size(),true);

            } finally {
                blocked = false;
                if (log.debugIsEnabled()){
                    log.debug("Re-eanbled access to FIFO-Queue.");
                }
            }
        }
        return ret;
    }

    /**
     * Wait for an item form the pool or timeout
     * @param timeoutInMillis
     * @throws InterruptedException
     */
    public final T borrowTimeout(long timeoutInMillis) throws InterruptedException {
        while (blocked) {
            Thread.sleep(50);
        }
        if (available.availablePermits() < 1) {
            totalGetWaitCount++;
        }
        // A timeout is reported as InterruptedException with a message, never as a null result.
        if (available.tryAcquire(timeoutInMillis, TimeUnit.MILLISECONDS)) {
            return checkOut();
        }
        throw new InterruptedException(
            "Timeout of " + timeoutInMillis + "ms exceeded. Pool: " + name);
    }

    /**
     * Return a borrowed item to the pool
     */
    public final void release(T instance) {
        // Only an item that is currently busy goes back and frees a permit. Releasing an unknown
        // item or the same item twice does nothing.
        boolean success = checkIn(instance);
        //Only release one permit, when the instance really has been returned
        //by the user.
        if (success){
            available.release();
        }
    }

    /**
     * Runs only after a permit was acquired, so the queue is not empty.
     */
    protected synchronized T checkOut() {
        T instance = freeItems.removeFirst();
        lastGetTime = System.currentTimeMillis();
        totalGetCount++;
        busyItems.add(instance);
        int busySize = busyItems.size();
        // High-water mark of concurrently borrowed items.
        if (maxBusyCount < busySize) maxBusyCount = busySize;
        return instance;
    }

    protected synchronized boolean checkIn(T instance) {
        if (busyItems.remove(instance)) {
            freeItems.add(instance);
            return true;
        }
        return false;
    }

    /**
     * @see PoolStatistics
     */
    @Override
    public final int getBusyCount() { return busyItems.size(); }

    /**
     * Amount of free items avaliable to be borrowed.
     */
    public final int getFreeCount() { return freeItems.size(); }

    /**
     * Checks if the current pool is idle, i.e. contains no busy item.
     */
    public final boolean isIdle(){
        return busyItems.isEmpty();
    }

    /**
     * Gets an unmodifiable list of all free items.
     * <p>
     * Those are neither checked out nor missing.
     * @return List
     */
    public final List<T> getFreeItems(){
        // A read-only view of the live queue, changing as items are borrowed and released.
        return Collections.unmodifiableList(freeItems);
    }

    /**
     * @see PoolStatistics
     */
    @Override
    public final int getTotalCount() {
        synchronized(freeItems){
            return freeItems.size() + busyItems.size();
        }
    }

    /**
     * @see PoolStatistics
     */
    @Override
    public final long getLastGetTime() { return lastGetTime; }

    /**
     * @see PoolStatistics
     */
    @Override
    public long getCreationTime() { return creationTime; }

    /**
     * @see PoolStatistics
     */
    @Override
    public long getTotalGetCount() { return totalGetCount; }

    /**
     * @see PoolStatistics
     */
    @Override
    public long getTotalGetWaitCount() { return totalGetWaitCount; }

    public void setName(String name) { this.name = name; }

    /**
     * @see PoolStatistics
     */
    @Override
    public String getName() { return name; }

    /**
     * @see PoolStatistics
     */
    @Override
    public long getMaxBusyCount() { return maxBusyCount; }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Before the first borrow lastGetTime is 0, so lastGet shows the whole current epoch time.
        return "Pool [size=" + getTotalCount() + ", busy=" + busyItems.size() +
            ", free=" + freeItems.size() + ", lastGet=" +
            (System.currentTimeMillis() - lastGetTime) +
            "ms ago, totalGetCount=" + totalGetCount + ", totalGetWaitCount=" +
            totalGetWaitCount + ", age=" +
            (System.currentTimeMillis() - creationTime) + "]";
    }
}
