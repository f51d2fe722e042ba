package com.fenvonor.imageio.jpeg;

/**
 * Marks the parts of a JPEG stream (tables, frames) that write themselves to a JPEGOutputStream.
 */
public interface JPEGEncodable {
}
