package com.fenvonor.dicomTk.framing.transcode;

import com.fenvonor.dicomTk.framing.DicomFramingEntry;
import com.fenvonor.tools.io.StoreUtil;

import java.util.function.BiFunction;

/**
 * {@link LEtoLZ4TranscodeRule} implements a transcoding rule from Little Endian to LZ4.<br>
 * <br>
 **/
class LEtoLZ4TranscodeRule implements BiFunction<DicomFramingEntry, Object, String>
{
  /**
   * {@inheritDoc}
   */
  @Override
  public String apply(final DicomFramingEntry entry, final Object parameters)
  {
    // The bytes are compressed as stored. A null or non-Integer level, or any other runtime
    // failure, becomes UnsupportedOperationException, and the entry data is left unchanged.
    try
    {
      // encode LZ4 data
      entry.setData(StoreUtil.compressLZ4(entry.getData(), (Integer) parameters));
      // LZ4 transfer syntax
      return "1.2.276.0.50.1.2.7.1";
    }
    catch (final RuntimeException e)
    {
      throw new UnsupportedOperationException("Cannot transcode LE to LZ4", e);
    }
  }
}
