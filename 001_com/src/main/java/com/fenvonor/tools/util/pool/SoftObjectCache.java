/*
 * Caches objects of one size under soft references, so the garbage collector may reclaim them. get
 * pops the newest entry and skips references that were already cleared.
 */
package com.fenvonor.tools.util.pool;

import java.lang.ref.SoftReference;
import java.util.Vector;

public abstract class SoftObjectCache {

    private Vector refs = new Vector();
    private int cachedSize = -1;

    protected synchronized Object get(int size) {
        if (size != this.cachedSize) {
            return null;
        }
        while (!this.refs.isEmpty()) {
            Object obj = ((SoftReference) this.refs.remove(this.refs.size() - 1)).get();
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    protected synchronized void put(Object obj, int size) {
        // Putting an object of a new size discards the whole cache. For example, storing a
        // length-20 array drops all cached length-10 arrays.
        if (size != this.cachedSize) {
            this.cachedSize = size;
            this.refs.clear();
        }
        SoftReference sref = new SoftReference(obj);
        this.refs.add(sref);
    }

    public void clear() {
        this.refs.clear();
    }
}
