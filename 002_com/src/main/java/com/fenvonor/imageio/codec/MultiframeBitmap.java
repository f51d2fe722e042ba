package com.fenvonor.imageio.codec;

import java.awt.image.BufferedImage;

/**
 * A bitmap of several frames of the same size. The samples hold the components of each frame
 * one after the other: layer <code>components * frame + c</code> is component c of the frame.
 */
public class MultiframeBitmap extends Bitmap
{
  private final int numberOfFrames;

  /**
   * Creates a bitmap holding the given frames.
   *
   * @param frames number of frames
   * @param w image width
   * @param h image height
   * @param p image precision
   * @param cs image colorspace
   * @param s sample array, <code>frames</code> times the components of the colorspace
   * @exception CodecException if parameters/samples are out of bounds
   */
  public MultiframeBitmap(int frames, int w, int h, int p, int cs, int[][][] s) throws CodecException
  {
    super(w, h, p, cs);
    if (frames < 1 || s.length != components * frames)
      throw new CodecException("illegal number of frames or components");
    this.numberOfFrames = frames;
    samples = s;
  }

  /**
   * @return the number of frames
   */
  public int gerNumberOfFrames()
  {
    return numberOfFrames;
  }

  /**
   * Returns one frame as RGB image with 256 colors per layer.
   *
   * @param frame the frame, 0-based
   * @return the image of the frame
   */
  @Override
  public BufferedImage getBufferedImage(int frame)
  {
    return super.getBufferedImage(frame);
  }

  /**
   * Returns the samples of one frame as bytes.
   *
   * @param frame the frame, 0-based
   * @param il true for interleaved components
   * @return the samples of the frame
   * @throws DecodingException if the samples cannot be given as bytes
   */
  @Override
  public byte[] getBytes(int frame, boolean il) throws DecodingException
  {
    return super.getBytes(frame, il);
  }

  /**
   * Returns the samples of one frame as shorts.
   *
   * @param frame the frame, 0-based
   * @param il true for interleaved components
   * @return the samples of the frame
   * @throws DecodingException if the samples cannot be given as shorts
   */
  @Override
  public short[] getShorts(int frame, boolean il) throws DecodingException
  {
    return super.getShorts(frame, il);
  }
}
