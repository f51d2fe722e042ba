package com.fenvonor.imageio.codec;

/** File unit for handling multiple raster images.
 */
public class MultiImageFile extends MultiImage {
}
