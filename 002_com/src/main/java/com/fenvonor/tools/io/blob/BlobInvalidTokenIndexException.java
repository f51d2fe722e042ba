package com.fenvonor.tools.io.blob;

/**
 * Subtype of BlobRandomAccessException, so its handlers also catch this one.
 */
public class BlobInvalidTokenIndexException extends BlobRandomAccessException {
    public BlobInvalidTokenIndexException(String msg) {
        super(msg);
    }
}
