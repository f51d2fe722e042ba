/*
 * Walks the key object documents of an image list by index, re-reading the count on every hasNext
 * so documents added during iteration are also visited. current() returns the document last handed
 * out by next().
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.util.Iterator;
import java.util.NoSuchElementException;

class KeyObjectIterator implements Iterator<KeyObjectDocumentIOD> {

    private final ImageList objects;

    /**
     * Index of the next document to return; after next() it is one past the returned one.
     */
    private int position = 0;

    /*
     * Public
     */

    KeyObjectIterator(ImageList objects) {
        this.objects = objects;
    }

    @Override
    public boolean hasNext() {
        try {
            return position < objects.getKeyObjectCount();
        } catch (NoSuchElementException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public KeyObjectDocumentIOD next() {
        try {
            if (hasNext()) {
                return objects.getKeyObject(position++);
            }
        } catch (NoSuchElementException ex) {
            throw rethrow(ex);
        }
        throw new NoSuchElementException("No more key objects present.");
    }

    public KeyObjectDocumentIOD current() {
        try {
            if (position > 0) {
                return objects.getKeyObject(position - 1);
            }
        } catch (NoSuchElementException ex) {
            throw rethrow(ex);
        }
        throw new NoSuchElementException("No such key object present.");
    }

    /*
     * Private
     */

    private static NoSuchElementException rethrow(NoSuchElementException ex) {
        // Returns the exception unchanged, so each catch block rethrows the same instance.
        return ex;
    }
}
