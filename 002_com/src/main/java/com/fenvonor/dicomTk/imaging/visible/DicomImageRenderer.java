/*
 * Draws a rectangle of stored pixel data into a rectangle of a flat, row-major screen buffer by
 * nearest-neighbour sampling, passing each sampled value through a caller-supplied lookup table.
 * Each variant computes per-axis scale factors and caches the source column for each output
 * column. It then runs one of up to four row loops, chosen by signedness and by whether a pixel
 * value offset applies. The variants differ in sample type (shorts, bytes or packed RGB ints), in
 * the LUT and output element types, and in whether the LUT byte is then passed through a
 * PseudoColorLUT to give an int pixel. All variants except the 16-bit one return early when the
 * source rectangle runs past the image. The class keeps no state between calls.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public final class DicomImageRenderer
{
    /**
     * Writes short LUT entries for a scaled view of a short image; imageData is read with stride
     * imageSize.width and output is written with stride outputSize.width. savedlut must cover
     * every index that a stored value minus pixelValueOffset can reach.
     */
    public static final void renderScreenData16Bit
	 (short[] imageData, Dimension imageSize, Rectangle2D.Double imageRect,
	  short output[], Dimension outputSize, Rectangle outputRect,
				  boolean isUnsignedPixelData, 
				  int pixelValueOffset, 
				  short[] savedlut
				  )
    {

	// translate the init parms into fast parms.
	double startPointinImageX = imageRect.x;
	// Start point and width are doubles, so the source window can begin and end between pixels.
	double startPointinImageY = imageRect.y;
		
	int imageSizeWidth = imageSize.width;

	// Only the output rectangle is written; the rest of the output buffer keeps its previous
	// contents.
	int outputRectX = outputRect.x;
	int outputRectY = outputRect.y;
	int outputSizeWidth = outputSize.width;
	int outputRectWidth = outputRect.width;
	int outputRectHeight = outputRect.height;

	// Source pixels per output pixel: a 100-wide source rectangle drawn into 50 output columns
	// gives scaleX 2.0, and a 50-wide one drawn into 100 columns gives 0.5, so each source column
	// is then repeated twice.
	double scaleX = imageRect.width / outputRectWidth;
	double scaleY = imageRect.height / outputRectHeight;

	// Adding half a step samples the centre of each output pixel's footprint. With scaleX 2.0 and
	// imageRect.x 10, output column 0 reads source column (int)(0 + 1 + 10) = 11 and column 1
	// reads 13; the int cast truncates rather than rounds.
	double offsetX = 0.5 * scaleX + startPointinImageX;
	double offsetY = 0.5 * scaleY + startPointinImageY;
		
	// The LUT index is the stored value minus pixelValueOffset. With an offset of -1024, a stored
	// -1024 lands on entry 0 and a stored 0 on entry 1024.
	int negPixelValueOffset = -pixelValueOffset;

	// we cache the source x index of each output column.
	int ixra[] = new int[outputRectWidth];

	// Filling this once per call moves the multiply and the cast out of the inner loop, which then
	// does only array reads.
	for (int x = 0; x < outputRectWidth; x++)
	    ixra[x] = (int) (x * scaleX + offsetX);
		

	// Unsigned data is masked with 0xFFFF so a stored short of -1 indexes as 65535; signed data
	// indexes with its sign-extended value.
	if ( isUnsignedPixelData )
	{
	    // The zero-offset branches only leave out the addition; both give the same index.
	    if (negPixelValueOffset != 0 )
	    {
		for (int desty = 0; desty < outputRectHeight; desty++) 
		{
		    // Start of this output row: rows are outputSize.width apart and the rectangle sits at
		    // outputRect.x, outputRect.y. With width 512 and the rectangle at (10, 20), the first
		    // row starts at 20 * 512 + 10 = 10250.
		    int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		    // The cast truncates the fractional source row before it is multiplied by the image
		    // width, so the offset always lands on the start of a row.
		    int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		    for (int destx = 0; destx < outputRectWidth; destx++)
		    {
						  
			output[destOffset + destx] = savedlut[(imageData[ ixra[destx] + sourceOffset] & 0xFFFF)
							      + negPixelValueOffset];
		    }
		}
	    }	
	    else
	    {
		for (int desty = 0; desty < outputRectHeight; desty++) 
		{
		    int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		    int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		    for (int destx = 0; destx < outputRectWidth; destx++)
		    {
			
			output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset] & 0xFFFF];
		    }
		}
	    }
	}	
	else if (pixelValueOffset != 0 )
	{
	    for (int desty = 0; desty < outputRectHeight; desty++) 
	    {
		int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		for (int destx = 0; destx < outputRectWidth; destx++)
		{
		    // Signed data with an offset: the sign-extended short plus negPixelValueOffset gives
		    // the index, e.g. -1024 + 1024 = 0.
		    output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset] + negPixelValueOffset];
		}
	    }
	}
	else 
	{
	    for (int desty = 0; desty < outputRectHeight; desty++) 
	    {
		int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		for (int destx = 0; destx < outputRectWidth; destx++)
		{
		    // Signed data with no offset: the stored value is used directly as the LUT index.
		    output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset]];
		}
	    }
	}
    }


    /**
     * Uses the same centre sampling as the 16-bit variant but reads bytes from a byte LUT and
     * writes them into a byte buffer.
     */
    public static final void renderScreenData8Bit(short[] imageData, Dimension imageSize, Rectangle2D.Double imageRect,
						  byte output[], Dimension outputSize, Rectangle outputRect,
						  boolean isUnsignedPixelData, 
						  int pixelValueOffset, 
						  byte[] savedlut
						  )
    {
			
				
	// translate the init parms into fast parms.
	double startPointinImageX = imageRect.x;
	double startPointinImageY = imageRect.y;

	// Returns without writing anything when the source rectangle reaches past the image's right or
	// bottom edge, leaving the output as it was. A rectangle that ends exactly on the edge passes.
	if (startPointinImageX + imageRect.width > imageSize.width ||
			    startPointinImageY + imageRect.height > imageSize.height)
	    return;
			
	int imageSizeWidth = imageSize.width;

	int outputRectX = outputRect.x;
	int outputRectY = outputRect.y;
	int outputSizeWidth = outputSize.width;
	int outputRectWidth = outputRect.width;
	int outputRectHeight = outputRect.height;

	// A zero-width or zero-height output rectangle makes a scale infinite or NaN, but then no
	// inner loop body runs and nothing is written.
	double scaleX = imageRect.width / outputRectWidth;
	double scaleY = imageRect.height / outputRectHeight;

	double offsetX = 0.5 * scaleX + startPointinImageX;
	double offsetY = 0.5 * scaleY + startPointinImageY;
				
	int negPixelValueOffset = -pixelValueOffset;

	// we cache the source x index of each output column.
	int ixra[] = new int[outputRectWidth];

	for (int x = 0; x < outputRectWidth; x++)
	    ixra[x] = (int) (x * scaleX + offsetX);
			

	if ( isUnsignedPixelData )
	{
	    if (pixelValueOffset != 0 )
	    {
		for (int desty = 0; desty < outputRectHeight; desty++) 
		{
		    int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		    int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		    for (int destx = 0; destx < outputRectWidth; destx++)
		    {
								  
			// Unsigned index is (stored & 0xFFFF) minus pixelValueOffset; a stored 0x8000 with
			// offset 32768 gives 32768 - 32768 = 0.
			output[destOffset + destx] = savedlut[(imageData[ ixra[destx] + sourceOffset] & 0xFFFF)
								      + negPixelValueOffset];
		    }
		}
	    }	
	    else
	    {
		for (int desty = 0; desty < outputRectHeight; desty++) 
		{
		    int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		    int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		    for (int destx = 0; destx < outputRectWidth; destx++)
		    {
					
			// Without an offset, unsigned data can reach index 65535, so the table needs 65536
			// entries to cover every stored short.
			output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset] & 0xFFFF];
		    }
		}
	    }
	}	
	else if (pixelValueOffset != 0 )
	{
	    for (int desty = 0; desty < outputRectHeight; desty++) 
	    {
		int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		for (int destx = 0; destx < outputRectWidth; destx++)
		{
		    // Signed data with an offset: the sign-extended short plus negPixelValueOffset selects
		    // the entry.
		    output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset] + negPixelValueOffset];
		}
	    }
	}
	else 
	{
	    for (int desty = 0; desty < outputRectHeight; desty++) 
	    {
		int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		for (int destx = 0; destx < outputRectWidth; destx++)
		{
		    output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset]];
		}
	    }
	}
    }

	/**
	 * Pseudo-color version: the LUT output is mapped through the PseudoColorLUT.
	 */
	public static final void renderScreenData8Bit( short[] imageData,
												   Dimension  imageSize,
												   Rectangle2D.Double srcImageRect,
												   int[] output,
												   Dimension outputSize,
												   Rectangle outputRect,
												   boolean isUnsignedPixelData,
												   int pixelValueOffset,
												   byte[] savedLUTTable,
												   PseudoColorLUT pseudoColorLUT )
	{
	
		// translate the init parms into fast parms.
		double startPointinImageX = srcImageRect.x;
		double startPointinImageY = srcImageRect.y;
    
		// The bounds check matches the byte-output variant; on failure the int output buffer is
		// left untouched.
		if ( ( startPointinImageX + srcImageRect.width  > imageSize.width  ) ||
			 ( startPointinImageY + srcImageRect.height > imageSize.height ) )
		{
			return;
		}
    
		int imageSizeWidth = imageSize.width;
    
		int outputRectX		    = outputRect.x;
		int outputRectY		    = outputRect.y;
		int outputSizeWidth	    = outputSize.width;
		int outputRectWidth     = outputRect.width;
		int outputRectHeight    = outputRect.height;
    
		double scaleX = srcImageRect.width  / outputRectWidth;
		double scaleY = srcImageRect.height / outputRectHeight;
    
		double offsetX = 0.5 * scaleX + startPointinImageX;
		double offsetY = 0.5 * scaleY + startPointinImageY;
    
    
		int pixelValueOffsetNeg = -pixelValueOffset;  // Precalculate the negative value.
		
		// we cache the source x index of each output column.
		int[] xArray = new int[outputRectWidth];
    
		for( int x = 0; x < outputRectWidth; x++ )
		{
			xArray[x] = (int)( x * scaleX + offsetX );
		}
		
	    if (isUnsignedPixelData)
	    {
			if (pixelValueOffset != 0)
			{
				for (int y = 0; y < outputRectHeight; y++)
				{
					int destOffset   = ( y + outputRectY ) * outputSizeWidth + outputRectX;
					int sourceOffset = (int)( y*scaleY + offsetY ) * imageSizeWidth;

					for (int x = 0; x < outputRectWidth; x++)
					{
						// Each LUT byte is passed, as its signed byte value, to calcPixelValue, so
						// entries at or above 0x80 arrive negative. The int it returns is stored
						// as the output pixel.
						output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[ (imageData[xArray[x] + sourceOffset] & 0xFFFF)
																											  + pixelValueOffsetNeg ] );
					}
				}
			}
			else
			{
				for (int y = 0; y < outputRectHeight; y++)
				{
					int destOffset = ( y + outputRectY ) * outputSizeWidth + outputRectX;
					int sourceOffset = (int)( y*scaleY + offsetY ) * imageSizeWidth;

					for (int x = 0; x < outputRectWidth; x++)
					{
						output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[ (imageData[xArray[x] + sourceOffset] & 0xFFFF) ] );
					}
				}
			}
		}
	    else if (pixelValueOffset != 0)
	    {
			for (int y = 0; y < outputRectHeight; y++)
			{
					int destOffset = ( y + outputRectY ) * outputSizeWidth + outputRectX;
					int sourceOffset = (int)( y*scaleY + offsetY ) * imageSizeWidth;
					
					for (int x = 0; x < outputRectWidth; x++)
					{
						// Signed path: the sign-extended short plus pixelValueOffsetNeg chooses
						// the LUT byte before the pseudo-color step.
						output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[imageData[xArray[x] + sourceOffset] + pixelValueOffsetNeg] );
					}
			}
	    }
	    else
	    {
			for (int y = 0; y < outputRectHeight; y++)
			{
				int destOffset = (y + outputRectY)*outputSizeWidth + outputRectX;
				int sourceOffset = (int)(y*scaleY + offsetY)*imageSizeWidth;
				
				for (int x = 0; x < outputRectWidth; x++)
				{
					output[destOffset + x] = pseudoColorLUT.calcPixelValue(savedLUTTable[imageData[xArray[x] + sourceOffset]]);
				}
			}
	    }
	}

	/**
	 * Byte-sample variant writing into a byte buffer. It follows the short version, but samples
	 * are masked to 8 bits when unsigned.
	 */
	public static final void renderScreenData8Bit( byte[] imageData, Dimension imageSize, Rectangle2D.Double imageRect,
                                                   byte[] output, Dimension outputSize, Rectangle outputRect,
                                                   boolean isUnsignedPixelData,
                                                   int pixelValueOffset,
                                                   byte[] savedlut
                                                 )
    {
		// A LUT with fewer than two entries is replaced by a local two-entry table mapping index 0
		// to 0x00 and index 1 to 0xFF. The caller's array is not modified, and only indexes 0 and
		// 1 can then be looked up.
		if (savedlut.length <= 1)
		{
			savedlut = new byte[] { (byte) 0x0, (byte) 0xff };
		}

	
	// translate the init parms into fast parms.
	double startPointinImageX = imageRect.x;
	double startPointinImageY = imageRect.y;
	// This check runs after the LUT substitution, so an out-of-range rectangle returns with the
	// substituted table simply discarded.
	if (startPointinImageX + imageRect.width > imageSize.width ||
			    startPointinImageY + imageRect.height > imageSize.height)
	    return;
			
	int imageSizeWidth = imageSize.width;

	int outputRectX = outputRect.x;
	int outputRectY = outputRect.y;
	int outputSizeWidth = outputSize.width;
	int outputRectWidth = outputRect.width;
	int outputRectHeight = outputRect.height;

	double scaleX = imageRect.width / outputRectWidth;
	double scaleY = imageRect.height / outputRectHeight;

	double offsetX = 0.5 * scaleX + startPointinImageX;
	double offsetY = 0.5 * scaleY + startPointinImageY;
				
	int negPixelValueOffset = -pixelValueOffset;

	// we cache the source x index of each output column.
	int ixra[] = new int[outputRectWidth];

	for (int x = 0; x < outputRectWidth; x++)
	    ixra[x] = (int) (x * scaleX + offsetX);
			

	if ( isUnsignedPixelData )
	{
	    if (pixelValueOffset != 0 )
	    {
		for (int desty = 0; desty < outputRectHeight; desty++) 
		{
		    int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		    int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		    for (int destx = 0; destx < outputRectWidth; destx++)
		    {
								  
			// Bytes are masked with 0xFF, so unsigned samples read 0 to 255; a stored -1 becomes
			// 255 before the offset is subtracted.
			output[destOffset + destx] = savedlut[(imageData[ ixra[destx] + sourceOffset] & 0xFF)
								      + negPixelValueOffset];
		    }
		}
	    }	
	    else
	    {
		for (int desty = 0; desty < outputRectHeight; desty++) 
		{
		    int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		    int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		    for (int destx = 0; destx < outputRectWidth; destx++)
		    {
					
			output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset] & 0xFF];
		    }
		}
	    }
	}	
	else if (pixelValueOffset != 0 )
	{
	    for (int desty = 0; desty < outputRectHeight; desty++) 
	    {
		int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		for (int destx = 0; destx < outputRectWidth; destx++)
		{
		    // Signed bytes stay in -128 to 127, so with an offset of -128 a stored -128 maps to
		    // entry 0 and 127 to entry 255.
		    output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset] + negPixelValueOffset];
		}
	    }
	}
	else 
	{
	    for (int desty = 0; desty < outputRectHeight; desty++) 
	    {
		int destOffset = (desty + outputRectY)*outputSizeWidth + outputRectX;
		int sourceOffset = (int) (desty * scaleY + offsetY) * imageSizeWidth;
		for (int destx = 0; destx < outputRectWidth; destx++)
		{
		    output[destOffset + destx] = savedlut[imageData[ ixra[destx] + sourceOffset]];
		}
	    }
	}
    }
	
	public static final void renderScreenData8Bit( byte[] imageData, Dimension  imageSize, Rectangle2D.Double srcImageRect,
				                               int[] output, Dimension outputSize, Rectangle outputRect,
				                               boolean isUnsignedPixelData,
				                               int pixelValueOffset,
				                               byte[] savedLUTTable,
				                               PseudoColorLUT pseudoColorLUT )
	{
		// As in the byte-to-byte variant, a table shorter than two entries is swapped for {0x00,
		// 0xFF} before any pixel is read.
		if (savedLUTTable.length <= 1)
		{
			savedLUTTable = new byte[] { (byte) 0x0, (byte) 0xff };
		}
	
		// translate the init parms into fast parms.
		double startPointinImageX = srcImageRect.x;
		double startPointinImageY = srcImageRect.y;
		
		if ( ( startPointinImageX + srcImageRect.width  > imageSize.width  ) ||
		     ( startPointinImageY + srcImageRect.height > imageSize.height ) )
		{
			return;
		}
        
		int imageSizeWidth = imageSize.width;
		
		int outputRectX			= outputRect.x;
		int outputRectY			= outputRect.y;
		int outputSizeWidth		= outputSize.width;
		int outputRectWidth		= outputRect.width;
		int outputRectHeight	= outputRect.height;
		
                   // Scale and centre offset follow the same formula as every other variant, so
                   // the same source and output rectangles give the same sample positions in byte
                   // or int output.
                   double scaleX = srcImageRect.width  / outputRectWidth;
		double scaleY = srcImageRect.height / outputRectHeight;
		
		double offsetX = 0.5 * scaleX + startPointinImageX;
		double offsetY = 0.5 * scaleY + startPointinImageY;
		
		int pixelValueOffsetNeg = -pixelValueOffset;  // Precalculate the negative value.
		
		// we cache the source x index of each output column.
		int[] xArray = new int[outputRectWidth];
		
		for( int x = 0; x < outputRectWidth; x++ )
		{
			xArray[x] = (int)( x * scaleX + offsetX );
		}
	
		if (isUnsignedPixelData)
		{
			if (pixelValueOffset != 0)
			{
				for (int y = 0; y < outputRectHeight; y++)
				{
					int destOffset  = ( y + outputRectY ) * outputSizeWidth + outputRectX;
					int sourceOffset= (int)( y*scaleY + offsetY ) * imageSizeWidth;
					
					for (int x = 0; x < outputRectWidth; x++)
					{
						// The unsigned byte sample minus pixelValueOffset selects the LUT byte,
						// which the pseudo-color LUT turns into the int output pixel.
						output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[ ( imageData[ xArray[x] + sourceOffset] & 0xFF) +
													   pixelValueOffsetNeg ] );
                    }
                 }
             }
           else
           {
               for (int y = 0; y < outputRectHeight; y++)
               {
                   int destOffset   = ( y + outputRectY ) * outputSizeWidth + outputRectX;
                   int sourceOffset = (int)( y*scaleY + offsetY ) * imageSizeWidth;
                   
                   for (int x = 0; x < outputRectWidth; x++)
                   {
                       output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[imageData[ xArray[x] + sourceOffset] & 0xFF] );
                   }
               }
           }
	    }
		else if (pixelValueOffset != 0)
		{
		for (int y = 0; y < outputRectHeight; y++)
		{
		    int destOffset   = ( y + outputRectY ) * outputSizeWidth + outputRectX;
		    int sourceOffset = (int)( y*scaleY + offsetY ) * imageSizeWidth;
		    
		    for (int x = 0; x < outputRectWidth; x++)
		    {
			// Signed byte plus pixelValueOffsetNeg gives the index, so a negative pixelValueOffset
			// shifts negative samples up into the table.
			output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[imageData[ xArray[x] + sourceOffset] + pixelValueOffsetNeg] );
		    }
		}
	    }
	    else
	    {
			for (int y = 0; y < outputRectHeight; y++)
			{
				int destOffset = (y + outputRectY)*outputSizeWidth + outputRectX;
				int sourceOffset = (int)(y*scaleY + offsetY)*imageSizeWidth;
				
				for (int x = 0; x < outputRectWidth; x++)
				{
					output[destOffset + x] = pseudoColorLUT.calcPixelValue( savedLUTTable[imageData[ xArray[x] + sourceOffset]] );
				}
	    }
	}
    }
	
	/**
	 * Maps packed RGB ints channel by channel through one shared byte table. It uses the same
	 * centre sampling and bounds check as the other variants, with no offset or signedness
	 * handling.
	 */
	public static final void renderScreenDataRGB( int[] imageData, Dimension  imageSize,     Rectangle2D.Double srcImageRect,
				                               int[] output, Dimension outputSize, Rectangle outputRect,
				                               byte[] lutRGB )
	{
		// translate the init parms into fast parms.
		double startPointinImageX = srcImageRect.x;
		double startPointinImageY = srcImageRect.y;
    
		if ( ( startPointinImageX + srcImageRect.width  > imageSize.width  ) ||
		     ( startPointinImageY + srcImageRect.height > imageSize.height ) )
		{
			return;
		}
    
		int imageSizeWidth		= imageSize.width;
    
		int outputRectX			= outputRect.x;
		int outputRectY			= outputRect.y;
		int outputSizeWidth		= outputSize.width;
		int outputRectWidth		= outputRect.width;
		int outputRectHeight	= outputRect.height;
    
		double scaleX = srcImageRect.width  / outputRectWidth;
		double scaleY = srcImageRect.height / outputRectHeight;
    
		double offsetX = 0.5 * scaleX + startPointinImageX;
		double offsetY = 0.5 * scaleY + startPointinImageY;
    
		// we cache the source x index of each output column.
		int xArray[] = new int[outputRectWidth];
    
		for (int x = 0; x < outputRectWidth; x++)
		{
			xArray[x] = (int)( x * scaleX + offsetX );
		}
    
		// A single loop serves every pixel, because each channel is masked to 0 to 255 and so
		// always indexes the table the same way.
		for (int y = 0; y < outputRectHeight; y++)
		{
			int destOffset   = ( y + outputRectY ) * outputSizeWidth + outputRectX;
			int sourceOffset = (int)( y * scaleY + offsetY ) * imageSizeWidth;
      
			for (int x = 0; x < outputRectWidth; x++)
			{
				// Bits 16 to 23 are red, 8 to 15 green and 0 to 7 blue; the source's top byte is
				// ignored. For 0x00FF8000, r is 255, g is 128 and b is 0.
				int rgb = imageData[ xArray[x] + sourceOffset ];
        
				int r = ( rgb >> 16 ) & 0xFF;
				int g = ( rgb >> 8  ) & 0xFF;
				int b =   rgb         & 0xFF;

				// uniform lookup table of [0..255]. the alpha is always on (0xFF000000)
				output[ destOffset + x ] = 0xFF000000  | (((int)lutRGB[r] & 0xFF) << 16 ) |
				                                         (((int)lutRGB[g] & 0xFF) << 8  ) |
				                                          ((int)lutRGB[b] & 0xFF);
			}
		}
	}
}
