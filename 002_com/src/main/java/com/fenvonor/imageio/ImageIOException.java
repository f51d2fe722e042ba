/*
 * Checked exception for failures in image reading or writing, with an optional message.
 */
package com.fenvonor.imageio;

public class ImageIOException extends Exception {
    public ImageIOException() {
        super();
    }

    public ImageIOException(String msg) {
        super(msg);
    }
}
