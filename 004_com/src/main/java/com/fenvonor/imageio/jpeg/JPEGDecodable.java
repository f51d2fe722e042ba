package com.fenvonor.imageio.jpeg;

/**
 * Marks the parts of a JPEG stream (frames, files) that are read from a JPEGInputStream.
 */
public interface JPEGDecodable {
}
