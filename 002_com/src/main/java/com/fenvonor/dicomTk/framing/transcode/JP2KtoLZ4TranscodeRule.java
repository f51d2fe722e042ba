package com.fenvonor.dicomTk.framing.transcode;

import com.fenvonor.dicomTk.framing.DicomFramingEntry;
import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

import java.util.function.BiFunction;

/**
 * {@link JP2KtoLZ4TranscodeRule} implements a transcoding rule from JPEG 2000 to LZ4.<br>
 * <br>
 **/
class JP2KtoLZ4TranscodeRule implements BiFunction<DicomFramingEntry, Object, String>
{

  /**
   * {@inheritDoc}
   */
  @Override
  public String apply(final DicomFramingEntry entry, final Object parameters)
  {
    // Any runtime failure is rethrown as UnsupportedOperationException, so callers handle a single
    // exception type. This includes a null or non-Integer level, a missing library or an unknown
    // array type.
    try
    {
      // first decode the JPEG2000 data
      final Object decoded = decodeJP2K(entry.getData());
      // encode LZ4 from specific data array
      if (decoded instanceof byte[])
      {
        // The entry keeps its original JPEG 2000 bytes unless encoding completes, because setData
        // runs only after the new array exists.
        entry.setData(encodeFromByte((byte[]) decoded, (Integer) parameters));
      }
      else if (decoded instanceof short[])
      {
        entry.setData(encodeFromShort((short[]) decoded, (Integer) parameters));
      }
      else if (decoded instanceof int[])
      {
        entry.setData(encodeFromInt((int[]) decoded, (Integer) parameters));
      }
      else
      {
        // This is also reached when the decoder yields null; getClass then throws
        // NullPointerException, which the catch below wraps.
        throw new UnsupportedOperationException("Incompatible data type " + decoded.getClass().getSimpleName());
      }
      // LZ4 transfer syntax
      return "1.2.276.0.50.1.2.7.1";
    }
    catch (final JPEG2000DecodingException | RuntimeException e)
    {
      throw new UnsupportedOperationException("Cannot transcode JPEG2000 to LZ4", e);
    }
  }

  /**
   * Decodes the JPEG2000 data using the native decoding library.<br>
   * <br>
   * @param input the jpeg2000 data
   * @return the array of decoded data
   * @throws JPEG2000DecodingException on error decoding
   */
  private Object decodeJP2K(final byte[] input) throws JPEG2000DecodingException
  {
    final JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess.getLibrary();
    if (jp2lib == null)
    {
      // A missing native library is reported as a runtime exception, which apply wraps like any
      // other failure.
      throw new UnsupportedOperationException("Cannot decode JPEG2000, failed loading native decoding library.");
    }

    final TransparentByteArrayInputStream inputStream = new TransparentByteArrayInputStream(input);
    // The decoder picks the element type of the returned array, and apply dispatches on that type.
    final TransparentPrimitiveArrayOutputStream outputStream = new TransparentPrimitiveArrayOutputStream(null);
    jp2lib.decode(inputStream, outputStream);
    return outputStream.getData();
  }

  /**
   * Encode bytes to lz4.<br>
   * <br>
   * @param data the data array to be encoded
   * @param level the compression level
   * @return the lz4 encoded data
   */
  private byte[] encodeFromByte(final byte[] data, final int level)
  {
    return StoreUtil.compressLZ4(data, level);
  }

  /**
   * Encode shorts to lz4.<br>
   * <br>
   * @param data the data array to be encoded
   * @param level the compression level
   * @return the lz4 encoded data
   */
  private byte[] encodeFromShort(final short[] data, final int level)
  {
    // Each sample becomes 2 bytes, low byte first, e.g. 0x1234 -> 34 12.
    final byte[] buf = new byte[data.length * 2];
    for (int i = 0; i < data.length; i++)
    {
      buf[i * 2 + 0] = (byte) ((data[i] >>> 0) & 0xFF);
      buf[i * 2 + 1] = (byte) ((data[i] >>> 8) & 0xFF);
    }
    return StoreUtil.compressLZ4(buf, level);
  }

  /**
   * Encode ints to lz4.<br>
   * <br>
   * @param data the data array to be encoded
   * @param level the compression level
   * @return the lz4 encoded data
   */
  private byte[] encodeFromInt(final int[] data, final int level)
  {
    // Each sample becomes 3 bytes, low byte first, so only the low 24 bits are kept, e.g.
    // 0x00123456 -> 56 34 12.
    final byte[] buf = new byte[data.length * 3];
    for (int i = 0; i < data.length; i++)
    {
      buf[i * 3 + 0] = (byte) ((data[i] >>> 0) & 0xFF);
      buf[i * 3 + 1] = (byte) ((data[i] >>> 8) & 0xFF);
      buf[i * 3 + 2] = (byte) ((data[i] >>> 16) & 0xFF);
    }
    return StoreUtil.compressLZ4(buf, level);
  }
}
