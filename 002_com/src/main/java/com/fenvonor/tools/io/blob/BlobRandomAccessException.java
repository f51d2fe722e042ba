package com.fenvonor.tools.io.blob;

/**
 * Extends BlobException, so general blob error handlers also catch it.
 */
public class BlobRandomAccessException extends BlobException {
    public BlobRandomAccessException(String msg) {
        super(msg);
    }
}
