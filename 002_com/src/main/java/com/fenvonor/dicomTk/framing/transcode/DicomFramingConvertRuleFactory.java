package com.fenvonor.dicomTk.framing.transcode;

import com.fenvonor.dicomTk.framing.DicomFramingEntry;

import java.util.function.BiFunction;

/**
 * {@link DicomFramingConvertRuleFactory} is a factory, that provides transcode rules of the specific source transfer
 * syntaxes.<br>
 * <br>
 **/
public class DicomFramingConvertRuleFactory
{
  /** private lz4 transcode rule singleton **/
  private static final LEtoLZ4TranscodeRule LE_LZ4_TRANSCODE_RULE = new LEtoLZ4TranscodeRule();
  /** private jpeg 2000 transcode rule instance **/
  private static final JP2KtoLZ4TranscodeRule JP2K_LZ4_TRANSCODE_RULE = new JP2KtoLZ4TranscodeRule();

  /**
   * Private constructor.<br>
   * <br>
   */
  private DicomFramingConvertRuleFactory()
  {
    // factory class with static methods only is not allowed to create instances;
    throw new IllegalStateException("Factory class");
  }

  /**
   * Returns transcode rule that fits specific source transfer syntax.<br>
   * <br>
   * @param sourceTransferSyntax the source syntax to be transcoded
   * @return the transcode rule
   */
  public static BiFunction<DicomFramingEntry, Object, String> getTranscodeRule(final String sourceTransferSyntax)
  {
    // implicit VR little endian
    if ("1.2.840.10008.1.2".equals(sourceTransferSyntax))
    {
      // Both little endian syntaxes share one rule instance, because that rule only compresses the
      // stored bytes. Every rule expects an Integer compression level as its second argument and
      // returns the new transfer syntax UID.
      return LE_LZ4_TRANSCODE_RULE;
    }
    // explicit VR little endian
    else if ("1.2.840.10008.1.2.1".equals(sourceTransferSyntax))
    {
      return LE_LZ4_TRANSCODE_RULE;
    }
    // RLE lossless
    else if ("1.2.840.10008.1.2.5".equals(sourceTransferSyntax))
    {
      // the little endian rule only compresses stored bytes and cannot decode RLE, so no transcoding
      return null;
    }
    // JPEG 2000 lossless only
    else if ("1.2.840.10008.1.2.4.90".equals(sourceTransferSyntax))
    {
      // Both JPEG 2000 syntaxes share one rule instance, because it decodes to a sample array
      // before compressing. Lossless and lossy input therefore take the same path.
      return JP2K_LZ4_TRANSCODE_RULE;
    }
    // JPEG 2000
    else if ("1.2.840.10008.1.2.4.91".equals(sourceTransferSyntax))
    {
      return JP2K_LZ4_TRANSCODE_RULE;
    }
    else
    {
      // no transcoding for this syntax implemented
      return null;
    }
  }
}
