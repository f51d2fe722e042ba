/*
 * Wraps a fixed byte array together with a position index and an in-use flag, which ByteArrayPool
 * sets on acquire and clears on release.
 */
package com.fenvonor.tools.util.pool;

public class PooledBuffer {
    protected boolean inUse;
    private final byte[] data;
    private int index;

    public PooledBuffer(byte[] data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }
}
