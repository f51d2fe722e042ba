/*
 * Same scheme for int arrays: a cache hit reuses an array, and a miss allocates a new zero-filled
 * one.
 */
package com.fenvonor.tools.util.pool;

public class IntArrayCache extends SoftObjectCache {

    public int[] getIntArray(int size) {
        Object obj = get(size);
        if (obj == null) {
            return new int[size];
        }
        return (int[]) obj;
    }

    public void release(int[] d) {
        put(d, d.length);
    }
}
