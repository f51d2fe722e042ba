/*
 * Keeps process-wide byte buffer pools looked up by name, each created on its first request and
 * dropped by destroyPool or destroyAllPools. A pool allocates all its buffers up front in
 * configure. acquire hands out the first free buffer, and release marks that buffer free again and
 * rewinds its index. Each pool counts its requests, releases and active buffers, and describePools
 * reports these counts.
 */
package com.fenvonor.tools.util.pool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ByteArrayPool {
    /**
     * The sizes come from the system properties jx.byteArrayPool.size and
     * jx.byteArrayPool.arraySize. Without them a pool holds 5 buffers of 1024*1024 bytes each.
     */
    private static final int DEFAULT_POOL_SIZE = Integer.getInteger("jx.byteArrayPool.size", 5);
    private static final int DEFAULT_ARRAY_SIZE = Integer.getInteger("jx.byteArrayPool.arraySize", 1024 * 1024);
    /**
     * Maps a pool name to its pool. It is read and changed only inside static synchronized
     * methods.
     */
    private static final HashMap pools = new HashMap();
    private Vector buffers = new Vector(DEFAULT_POOL_SIZE);
    private int arraySize = DEFAULT_ARRAY_SIZE;
    private int requests = 0;
    private int releases = 0;
    private int active = 0;

    /**
     * Asking again with the same name returns the same instance until that name is destroyed.
     */
    public static synchronized ByteArrayPool getPool(String name) {
        if (!pools.containsKey(name)) {
            pools.put(name, new ByteArrayPool());
        }
        return (ByteArrayPool) pools.get(name);
    }

    public static synchronized void destroyPool(String name) {
        if (pools.containsKey(name)) {
            ((ByteArrayPool) pools.get(name)).clear();
            pools.remove(name);
        }
    }

    public static synchronized void destroyAllPools() {
        Iterator iter = pools.keySet().iterator();
        while (iter.hasNext()) {
            ((ByteArrayPool) pools.get(iter.next())).clear();
            // Removing through the iterator empties the map during the loop without a
            // ConcurrentModificationException.
            iter.remove();
        }

    }

    public static synchronized StringBuffer describePools() {
        StringBuffer sb = new StringBuffer();
        ByteArrayPool pool = null;
        String name = null;
        Iterator poolNames = pools.keySet().iterator();
        while (poolNames.hasNext()) {
            name = ((String) poolNames.next());
            pool = (ByteArrayPool) pools.get(name);
            String s = "Pool: '" + name + "' Size:" + pool.buffers.size() + " maxArraySize:" + pool.arraySize + " requests:" + pool.requests + " releases:" + pool.releases + " active:" + pool.active ;
            sb.append(s);
        }
        return sb;
    }

    private ByteArrayPool() {
        configure(DEFAULT_POOL_SIZE, DEFAULT_ARRAY_SIZE);
    }

    private void clear() {
        this.buffers.clear();
    }

    /**
     * Throws if either argument is below 1. Otherwise it resets the counters and replaces every
     * pooled buffer with fresh ones. For example, configure(3, 4096) leaves three free 4096-byte
     * buffers.
     */
    public void configure(final int poolSize, final int newArraySize) {
        if (poolSize < 1 || newArraySize < 1) {
            throw new IllegalArgumentException("PoolSize and ArraySize must be greater then 0!");
        }
        arraySize = newArraySize;
        requests = 0;
        releases = 0;
        active = 0;
        buffers.clear();
        PooledBuffer pb;
        for (int i = 0; i < poolSize; i++) {
            pb = new PooledBuffer(new byte[newArraySize]);
            pb.setIndex(0);
            pb.inUse = false;
            buffers.add(pb);
        }
    }

    public int getArraySize() {
        return this.arraySize;
    }

    public synchronized PooledBuffer acquire() {
        PooledBuffer pb = null;
        requests++;
        // The scan stops at the first free buffer, so buffers at lower positions are handed out
        // first.
        for (int i = 0; i < this.buffers.size() && pb == null; i++) {
            if (!((PooledBuffer) buffers.get(i)).inUse) {
                pb = (PooledBuffer) buffers.get(i);
            }
        }
        if (pb != null) {
            pb.inUse = true;
            active++;
        }
        // Returns null when every buffer is in use, because the pool never grows past its
        // configured size.
        return pb;
    }

    public synchronized void release(PooledBuffer pb) {
        if (pb == null) {
            return;
        }
        pb.inUse = false;
        active--;
        releases++;
        // The index is reset so the next caller starts at position 0.
        pb.setIndex(0);
        if (pb.getData() == null || pb.getData().length != DEFAULT_ARRAY_SIZE) {
            pb = new PooledBuffer(new byte[DEFAULT_ARRAY_SIZE]);
        }
    }
}
