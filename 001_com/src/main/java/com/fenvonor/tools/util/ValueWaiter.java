package com.fenvonor.tools.util;

/**
 * A ValueWaiter holds a single value which can be used as a communication
 * device.
 *
 * <p>
 * Values can either be requested immediately or waited for asynchronously
 * using values returned by (set by) other threads.
 *
 * <p>
 * Most methods are thread-safe (<code>wait</code> aside, of course)
 */
public class ValueWaiter {
    private volatile Object value;

    public ValueWaiter(Object value) { setValue(value); }

    /**
     * Setting an equal value neither changes state nor wakes waiters. Otherwise all waiters wake
     * so each can recheck its own wanted values.
     */
    public void setValue(Object value) {
        synchronized (this) {
            if (areEqual(value, this.value))
                return;
            this.value = value;
            notifyAll();
        }
    }

    public Object getValue() { return value; }

    /**
     * Wait for the value to be set to the passed value
     *
     * @throws InterruptedException
     */
    public void waitForValue(Object value) throws InterruptedException {
        waitForValues(new Object[] {value});
    }

    /**
     * Wait for the value to be set to any value of the given array.
     *
     * @param values an array of possible values to wait for
     * @return the new value
     * @throws NullPointerException when values is null
     * @throws IllegalArgumentException when values is empty
     * @throws InterruptedException
     */
    public Object waitForValues(Object[] values) throws InterruptedException {
        return waitForValues(values, 0);
    }

    /**
     * Wait for the value to be set to the passed value while within the
     * specified timeout
     *
     * @throws InterruptedException
     */
    public void waitForValue(Object value, long timeoutMillis)
        throws InterruptedException {
        waitForValues(new Object[] {value}, timeoutMillis);
    }

    /**
     * Wait for the value to be set to any value of the given array while within
     * the specified timeout
     *
     * @param values an array of possible values to wait for
     * @param timeoutMillis the timeout, 0 waits without limit
     * @return the new value or null if timed out
     * @throws NullPointerException when values is null
     * @throws IllegalArgumentException when values is empty
     * @throws InterruptedException
     */
    public Object waitForValues(Object[] values, long timeoutMillis)
        throws InterruptedException {
        // A null array throws NullPointerException here, before the lock is taken.
        if (values.length == 0) throw new IllegalArgumentException(
            "values array is empty");
        synchronized (this) {
            // A timeout of 0 waits without limit. A negative timeout returns null at once, without
            // checking the current value.
            boolean trackTime = timeoutMillis > 0;
            long start = System.currentTimeMillis();
            long max = start + timeoutMillis;
            while (timeoutMillis >= 0) {
                for (int i = 0; i < values.length; i++) {
                    // Waiting for null returns null on a match, the same as a timeout.
                    if (areEqual(values[i], this.value)) return this.value;
                }
                if (trackTime) {
                    // Remaining time is recomputed after every wakeup, since wait returns for any
                    // changed value. A 500 ms timeout started at 1000 and woken at 1300 waits 200
                    // more.
                    timeoutMillis = max - System.currentTimeMillis();
                    // Stops below 1 ms, since wait(0) would wait without limit.
                    if (timeoutMillis < 1) return null;
                    wait(timeoutMillis);
                }
                else {
                    wait();
                }
            }
            return null;
        }
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    private static boolean areEqual(Object v1, Object v2) {
        return v1 == v2 || v1 != null && v1.equals(v2);
    }
}
