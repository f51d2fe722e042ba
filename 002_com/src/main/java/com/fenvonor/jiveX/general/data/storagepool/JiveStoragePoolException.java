/*
 * Checked exception thrown by storage pool entries, for example when a disabled entry is
 * activated; it takes a message and an optional cause.
 */
package com.fenvonor.jiveX.general.data.storagepool;

public class JiveStoragePoolException extends Exception {

    private static final long serialVersionUID = 1L;


    public JiveStoragePoolException(String msg) {
        super(msg);
    }

    public JiveStoragePoolException(String msg, Throwable t) {
        super(msg, t);
    }
}
