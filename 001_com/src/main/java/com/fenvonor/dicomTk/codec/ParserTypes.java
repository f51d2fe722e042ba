package com.fenvonor.dicomTk.codec;

/**
 * Type checks for element parsers.
 */
public class ParserTypes
{
    /**
     * Returns true if the parser is an EncapsulatedFrameDecoder, JpegLsPixelDecoder or Jpeg2000Type.
     */
    public static boolean isNestedParser(ElementParser parser)
    {
      // This only tests the parser's runtime type. A null parser gives false.
      return parser instanceof EncapsulatedFrameDecoder ||
          parser instanceof JpegLsPixelDecoder ||
          parser instanceof Jpeg2000Type;
    }
    
    /**
     * Returns true if the parser is an RleDecoder.
     */
    public static boolean isPixelParser(ElementParser parser)
    {
      return parser instanceof RleDecoder;
    }
    
    /**
     * Only static checks are offered, so no instances are made.
     */
    private ParserTypes()    { super(); }
}
