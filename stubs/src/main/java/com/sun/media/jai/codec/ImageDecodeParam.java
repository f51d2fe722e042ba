// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

/** Marker of the parameters handed to an image decoder. */
public interface ImageDecodeParam extends Cloneable, java.io.Serializable
{
}
