package com.fenvonor.dicomTk.imaging.render;

import java.awt.Color;
import java.util.BitSet;

import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLevelApplier;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.arraycache.ArrayCache;

/**
 * Renderer that uses a lookup table to render the image.
 */
public class LookupRenderer extends ClipLutRenderer
    {
    /**
     * Apply the combination of the current LUT and pixel data to produce a rendered image. If
     * image state contains only one lut then output buffer is byte[] , otherwise output buffer is
     * int[].
     * 
     * @param request
     *            request describing clip and a reference to image data
     * @param destination
     *            destination to transfer pixel data
     * @param y1
     *            first row in clip
     * @param y2
     *            last row in clip
     */
    @Override
    protected void applyClipFill(RenderRequest request, Object destination, int y1, int y2)
	{
	VisibleImageStateByte imgState = (VisibleImageStateByte)request.getImageState();
	ImageState model = request.getModel();
	ImageFrame dicom = model.getDicomImage();
	PixelDataState pixMod = model.getPixelDataState();
	PixelData pixData = pixMod.getRawPixelData();

	int offset = -dicom.getOffset();
	boolean signed = dicom.isSigned();
	int stride = pixMod.getViewWidth();
	byte[] lookup = dicom.getLookupBytes();

	// Start and end share the clip column and the loops stop while index < end, so rows y1 up to
	// but not including y2 are covered. Example: stride 512, clip at x 20 and y 10, y1 2 and y2 4
	// give index 6164 and end 7188, which is two rows.
	int index  = stride * (request.getClip().y + y1) + request.getClip().x;
	int end    = stride * (request.getClip().y + y2) + request.getClip().x;
	int width  = request.getClip().width;
	// The destination is packed at clip width with no stride, so clip row y1 starts at y1 * width.
	int offset2  = y1 * width;
	
	// ------------------- Do source by a destination case for byte data ------------------
	if(!(pixData instanceof ShortSingleFramePixelData) &&
		!pixData.isLoaded() && !(pixData instanceof ShortMultiFramePixelData))
	    {
	    // This branch is reached only for data that is neither a short type nor loaded.
	    // getDataType and isShort in prepareClip use the same test, and the three must agree or
	    // the pixel and destination casts fail.
	    byte[] pixels = getBytePixelData(request, pixData);

	    // A table of 0 or 1 entries is replaced by two, so only a value plus offset of 0 or 1
	    // maps, to 0 and 255. This replacement happens on the byte path only.
	    if (lookup.length <= 1)
		lookup = new byte[] {0, (byte)(0xff)};      // identity look up
	    
	    // In CONTINUOUS mode raw samples are copied with no lookup. The destination must be
	    // byte[], as render() gives for a non-SHORT best format.
	    if(Interpolation.CONTINUOUS == owner)
		{
		copyByteRows(stride, index, end, width, offset2, pixels, (byte[])destination);
		return;
		}
	    PseudoColorLUT lut2 = imgState.getLut2();
		
	    // With no second table, the output is one grey byte per pixel into byte[]. With one, each
	    // grey byte is read unsigned and indexes colors into int[], so colors needs 256 entries.
	    if (lut2 == null)
		{
		applyByteLutToBytes(lookup, offset, signed, stride, index, end, width, offset2, pixels, (byte[])destination);
		}
	    else
		{
		applyByteLutToInts(lookup, offset, signed, stride, index, end, width, offset2, pixels,
		    (int[])destination, lut2.getCurrentLut());
		}
	    return;
	    }
	// ------------------- Do source by a destination case for short data ------------------
	short[] pixels = getShortPixelData(request, pixData);
		
	// The short[] destination here matches render() giving short[] for a SHORT best format in
	// CONTINUOUS mode.
	if(Interpolation.CONTINUOUS == owner)
	    {
	    copyShortRows(stride, index, end, width, offset2, pixels, (short[])destination);
	    return;
	    }
	PseudoColorLUT lut2 = imgState.getLut2();

	if (lut2 == null)
	    {
	    applyShortLutToBytes(lookup, offset, signed, stride, index, end, width, offset2, pixels, (byte[])destination);
	    }
	else
	    {
	    applyShortLutToInts(lookup, offset, signed, stride, index, end, width, offset2, pixels,
		(int[])destination, lut2.getCurrentLut());
	    }
	}
  
    /**
     * Get pixels for a volume or frame.
     *
     * @param request
     *            render request
     * @param pixData
     *            pixel data
     *
     * @return byte array containing pixels
     */
    private byte[] getBytePixelData(RenderRequest request, PixelData pixData)
	{
	byte[] pixels = null;
	if (pixData instanceof ByteMultiFramePixelData)
	    {
	    pixels = ((ByteMultiFramePixelData)pixData).getFrame(request.getFrameIndex());
	    }
	else
	    {
	    // Any type that is not a byte multi-frame is cast to ByteSingleFramePixelData, and another
	    // type throws ClassCastException.
	    pixels = ((ByteSingleFramePixelData)pixData).getBytes();
	    }
        // This failure names the empty frame rather than surfacing as a null access inside the row
        // loops.
        if (pixels == null)
            {
            throw new NullPointerException("Pixel data array is null");
            }
	return pixels;
	}

    /**
     * Get pixels for a volume or frame.
     *
     * @param request
     *            render request
     * @param pixData
     *            pixel data
     *
     * @return short array containing pixels
     */
    private  short[] getShortPixelData(RenderRequest request, PixelData pixData)
	{
	short[] pixels = null;
	if (pixData instanceof ShortMultiFramePixelData)
	    {
	    pixels = ((ShortMultiFramePixelData)pixData).getFrame(request.getFrameIndex());
	    }
	else
	    {
	    // Any type that is not a short multi-frame is cast to ShortSingleFramePixelData.
	    pixels = ((ShortSingleFramePixelData)pixData).getShortData();
	    }
        if (pixels == null)
            {
            throw new NullPointerException("Pixel data array is null");
            }
	return pixels;
	}

    /**
     * Apply lookup table to byte pixel data.
     *
     * @param lookup
     *            lookup array
     * @param offset
     *            intensity offset
     * @param signed
     *            signed data flag
     * @param stride
     *            stride
     * @param index
     *            index in work pixels
     * @param end
     *            end of work pixels
     * @param width
     *            width of a cell
     * @param offset2
     *            begin poisitin in display pixels
     * @param work
     *            work pixels
     * @param destination
     *            array of rendered pixels
     * @param colors
     *            color look up
     */
    private static void applyByteLutToInts(final byte[] lookup, final int offset,
	final boolean signed, final int stride,
	int index, final int end, final int width, int offset2,
	final byte[] work, final int[] destination, final int[] colors)
	{
	// With signed set, a byte keeps only its low 8 bits, so -1 reads as 255. Otherwise the
	// sign-extended value is kept, so 0x80 reads as -128. The offset is then added, and the sum
	// indexes lookup with no bounds check, so the table must cover every value this can yield.
	int mask = signed ? 0xff : -1;
	while (index < end)
	    {
	    // Apply row
	    int endX = index + width;
	    for (int ix = index; ix < endX; ix++)
		{
		int ir = (work[ix] & mask) + offset;
		destination[offset2++] = colors[lookup[ir] & 0xff];
		}
	    index += stride;
	    }
	}

    /**
     * Apply lookup table to short pixel data.
     *
     * @param lookup
     *            lookup array
     * @param offset
     *            intensity offset
     * @param signed
     *            signed data flag
     * @param stride
     *            stride
     * @param index
     *            index in work pixels
     * @param end
     *            end of work pixels
     * @param width
     *            width of a cell
     * @param offset2
     *            begin poisitin in display pixels
     * @param work
     *            work pixels
     * @param destination
     *            array of rendered pixels
     * @param colors
     *            color look up
     */
    private static void applyShortLutToInts(final byte[] lookup, final int offset,
	final boolean signed, final int stride,
	int index, final int end, final int width, int offset2,
	final short[] work, final int[] destination, final int[] colors)
	{
	// This follows the same rule for 16-bit samples. With signed set, the low 16 bits are kept, so
	// -1 reads as 65535. Otherwise the sign-extended value is kept before the offset is added. No
	// bounds check is made.
	int mask = signed ? 0xffff : -1;
	while(index < end)
	    {
	    // Apply row
	    int endX = index + width;
	    for (int ix = index; ix < endX; ix++)
		{
		int ir = (work[ix] & mask) + offset;
		destination[offset2++] = colors[lookup[ir]&0xff];
		}
	    index += stride;
	    }
	}

    /**
     * Apply lookup table to byte pixel data.
     *
     * @param lookup
     *            lookup array
     * @param offset
     *            intensity offset
     * @param signed
     *            signed data flag
     * @param stride
     *            stride
     * @param index
     *            index in work pixels
     * @param end
     *            end of work pixels
     * @param width
     *            width of a cell
     * @param offset2
     *            begin poisitin in display pixels
     * @param work
     *            work pixels
     * @param destination
     *            array of rendered pixels
     */
    private static void applyByteLutToBytes(final byte[] lookup, final int offset,
	final boolean signed, final int stride,
	int index, final int end, final int width, int offset2, final byte[] work,
	final byte[] destination)
	{
	int mask = signed ? 0xff : -1;
	while(index < end)
	    {
	    // Apply row
	    int endX = index + width;
	    for (int ix = index; ix < endX; ix++)
		{
		destination[offset2++] = lookup[(work[ix] & mask) + offset];
		}
	    index += stride;
	    }
	}

    /**
    * Apply lookup table to short pixel data.
    *
    * @param lookup
    *            lookup array
    * @param offset
    *            intensity offset
    * @param signed
    *            signed data flag
    * @param stride
    *            stride
    * @param index
    *            index in work pixels
    * @param end
    *            end of work pixels
    * @param width
    *            width of a cell
    * @param offset2
    *            begin poisitin in display pixels
    * @param work
    *            work pixels
    * @param destination
    *            array of rendered pixels
    */
    private static void applyShortLutToBytes(final byte[] lookup, final int offset,
	final boolean signed, final int stride,
	int index, final int end, final int width, int offset2,
	final short[] work, final byte[] destination)
	{
	int mask = signed ? 0xffff : -1;
	while(index < end)
	    {
	    // Apply row
	    int endX = index + width;
	    for (int ix = index; ix < endX; ix++)
		{
		destination[offset2++] = lookup[(work[ix] & mask) + offset];
		}
	    index += stride;
	    }
	}

    /**
     * Copy Byte pixel rows.
     * 
     * @param stride
     *            row stride in source array
     * @param inIndex
     *            start index in 1D array containing pixels
     * @param end
     *            last index in source array
     * @param width
     *            width of clip
     * @param outIndex
     *            index in a pixel array
     * @param inPixels
     *            source pixel array
     * @param outPixels
     *            destination pixel array
     */
    private static void copyByteRows(final int stride, final int inIndex, final int end, 
	    final int width, int outIndex,
	    final byte [] inPixels, final byte[] outPixels)
	{
	int ndx = inIndex;
	while (ndx < end)
	    {
	    // Copy row
	    int endX = ndx + width;
	    for (int ix = ndx; ix < endX; ix++)
		{
		outPixels[outIndex++] = inPixels[ix];
		}
	    ndx += stride;
	    }
	}

    /**
     * Copy Short pixel rows.
     * 
     * @param stride
     *            row stride in source array
     * @param inIndex
     *            start index in 1D array containing pixels
     * @param end
     *            last index in source array
     * @param width
     *            width of clip
     * @param outIndex
     *            index in a pixel array
     * @param inPixels
     *            source pixel array
     * @param outPixels
     *            destination pixel array
     */
    private static void copyShortRows(final int stride, final int inIndex, final int end, 
	    final int width, int outIndex,
	    final short [] inPixels, final short[] outPixels)
	{
	int ndx = inIndex;
	while (ndx < end)
	    {
	    // Copy row
	    int endX = ndx + width;
	    for (int ix = ndx; ix < endX; ix++)
		{
		outPixels[outIndex++] = inPixels[ix];
		}
	    ndx += stride;
	    }
	}

    /**
     * Apply the combination of the current LUT and pixel data to produce a rendered image.
     */
    @Override
    public void prepareClip(RenderRequest request, Object src, Object dst)
	{
	VisibleImageStateByte imgState = (VisibleImageStateByte)request.getImageState();
	ImageState model = request.getModel();
	ImageFrame dicom = model.getDicomImage();

	// The dirty flag is cleared before the VOI table is rebuilt.
	if(dicom.isDirty())
	    {
	    dicom.clearDirty();
	    // Prepare the look up table
	    WindowLevelApplier.applyVoiLut(dicom, false);
	    }
	
	if (dicom.isRefreshNeeded())
	    {
	    // The return value of canRender is discarded.
	    imgState.canRender(dicom);
	    }
	// The table is read after the two steps above, so any change they made to the frame is seen
	// here.
	byte[] lookup = dicom.getLookupBytes();
	int offset    = -dicom.getOffset();
	boolean signed = dicom.isSigned();

	BitSet inSet = buildClipMask(request);

	PixelData pixData = model.getPixelDataState().getRawPixelData();
	// This uses the same short test as getDataType and applyClipFill, and all three must stay in
	// step.
	boolean isShort = pixData instanceof ShortSingleFramePixelData ||
	    pixData.isLoaded() || pixData instanceof ShortMultiFramePixelData;
	
	boolean doInts = imgState.getLut2() != null;

	Interpolator.DataType type = isShort ? Interpolator.DataType.SHORT : Interpolator.DataType.BYTE;
	// This value masks every source sample and also the red channel of the fill color.
	int maxInt = InterpolationUtils.getMaxPixelValue(type, signed);
	
	byte backgroundByte = getFillByte(request);
	// With no fill color, the byte path uses the default fill byte, while the int path uses 0
	// (zero alpha and channels) rather than getFillArgb.
	int argb = 0;
	//------------------------------- Check clip fill case ------------------------
	Color fill = request.getImageState().getFillColor();
	if (fill != null)
	    {
	    // Grey output takes only the red channel of the fill color.
	    backgroundByte = (byte)(fill.getRed() & maxInt);
	    argb = fill.getRGB();
	    }
	
	//------------------------------- Use default fill while the image is dirty -----------------
	if (model.getDicomImage().isDirty())
	    {
	    // This is checked after the VOI step above, so it applies only if the frame is still dirty
	    // at this point. It then overrides any fill color.
	    backgroundByte = getFillByte(request);
	    argb = getFillArgb(request);
	    }
	
	//------------------------------- Populate an output array ---------------------------
	if (doInts)
	    {
	    // The output type follows the second table: int[] with colors, byte[] without. dst must
	    // match that type.
	    int[] destination = (int[])dst;
	    int[] colors = imgState.getLut2().getCurrentLut();
	    if (isShort)
		{
		fillIntsFromShorts(src, inSet, lookup, offset, argb, maxInt, destination, colors);
		return;
		}
	    fillIntsFromBytes(src, inSet, lookup, offset, argb, maxInt, destination, colors);
	    }
	else
	    {
	    byte[] destination = (byte[])dst;
	    if (isShort)
		{
		fillBytesFromShorts(src, inSet, lookup, offset, backgroundByte, maxInt, destination);
		return;
		}
	    fillBytesFromBytes(src, inSet, lookup, offset, backgroundByte, maxInt, destination);
	    }
	}

    /**
     * Fill an output byte array from an input byte array.
     *
     * @param src
     *            input array
     * @param inSet
     *            bit set flagging pixels is desired
     * @param lookup
     *            lookup table
     * @param offset
     *            offset to source pixels
     * @param background
     *            background
     * @param maxInt
     *            maximal value
     * @param dst
     *            destination
     */
    private void fillBytesFromBytes(Object src, BitSet inSet, byte[] lookup,
	int offset, byte background, int maxInt, byte[] dst)
	 {
	 byte[] inPixels = (byte[])src;
	 
	 for(int ix = 0;ix < inPixels.length;++ix)
	     {
	     // Unlike applyClipFill, every index is bounds-checked here. Values outside the table and
	     // pixels not set in inSet get the background. inSet bits align with source indices, and
	     // dst must be at least as long as src.
	     int val = (inPixels[ix] & maxInt) + offset;
	     if(val < 0 || val >= lookup.length || !inSet.get(ix))
		 {
		 dst[ix] = background;
		 continue;
		 }
	     dst[ix] = lookup[val];
	     }
	 }

    /**
     * Fill an output byte array from an input short array.
     *
     * @param src
     *            input array
     * @param inSet
     *            bit set flagging pixels is desired
     * @param lookup
     *            lookup table
     * @param offset
     *            offset to source pixels
     * @param background
     *            background
     * @param maxInt
     *            maximal value
     * @param dst
     *            destination
     */
    private void fillBytesFromShorts(Object src, BitSet inSet, byte[] lookup,
	int offset, byte background, int maxInt, byte[] dst)
	{
	short[] inPixels = (short[])src;
	for(int ix = 0;ix < inPixels.length;++ix)
	    {
	    // Out-of-range values and unmasked pixels fall back to the background, as in
	    // fillBytesFromBytes.
	    int val = (inPixels[ix] & maxInt) + offset;
	    if(val < 0 || val >= lookup.length || !inSet.get(ix))
		{
		dst[ix] = background;
		continue;
		}
	    dst[ix] = lookup[val];
	    }
	}

    /**
     * Fill an output int array from an input byte array.
     *
     * @param src
     *            input array
     * @param inSet
     *            bit set flagging pixels is desired
     * @param lookup
     *            lookup table
     * @param offset
     *            offset to source pixels
     * @param argb
     *            background color
     * @param maxInt
     *            maximal value
     * @param dst
     *            destination
     * @param colors
     *            colors
     */
    private void fillIntsFromBytes(Object src, BitSet inSet, byte[] lookup,
	int offset, int argb, int maxInt, int[] dst, int[] colors)
	{
	byte[] inPixels = (byte[])src;
	for(int ix = 0;ix < inPixels.length;++ix)
	    {
	    int val = (inPixels[ix] & maxInt) + offset;
	    if(val < 0 || val >= lookup.length || !inSet.get(ix))
		{
		dst[ix] = argb;
		continue;
		}
	    // The lookup byte is read unsigned, so colors needs 256 entries.
	    dst[ix] = colors[lookup[val] & 0xff];
	    }
	}

     /**
     * Fill an output int array from an input short array.
     *
     * @param src
     *            input array
     * @param inSet
     *            bit set flagging pixels is desired
     * @param lookup
     *            lookup table
     * @param offset
     *            offset to source pixels
     * @param argb
     *            background color
     * @param maxInt
     *            maximal value
     * @param dst
     *            destination
     * @param colors
     *            colors
     */
    private void fillIntsFromShorts(Object src, BitSet inSet, byte[] lookup,
	int offset, int argb, int maxInt, int[] dst, int[] colors)
	{
	short[] inPixels = (short[])src;
	for(int ix = 0;ix < inPixels.length;++ix)
	    {
	    int val = (inPixels[ix] & maxInt) + offset;
	    if(val < 0 || val >= lookup.length || !inSet.get(ix))
		{
		dst[ix] = argb;
		continue;
		}
	    dst[ix] = colors[lookup[val] & 0xff];
	    }
	}

    /**
     * Create an array to hold the output pixels. Use int arrays for color LUT and byte array for
     * grey scale.
     * 
     * @param bestFormat
     *            preferred type of an array
     * @param bufferSize
     *            desired size of an array
     * @param arrayCache
     *            array cache used by cache application
     * 
     * @return cashed array
     */
    @Override
    public Object render(Interpolator.DataType bestFormat, boolean noScale, int bufferSize,
	ArrayCache arrayCache)
	{
	// COMPATIBLE gives int[] when noScale is set and byte[] otherwise. CONTINUOUS gives short[]
	// only for a SHORT best format. Any other mode returns null.
	if (owner == Interpolation.COMPATIBLE)
	    {
	    if(noScale)
		return arrayCache.getIntArray(bufferSize);
	    return arrayCache.getByteArray(bufferSize);
	    }
	if(owner == Interpolation.CONTINUOUS)
	    {
	    if(bestFormat == Interpolator.DataType.SHORT)
		return arrayCache.getShortArray(bufferSize);
	    return arrayCache.getByteArray(bufferSize);
	    }
	return null;
	}

    /**
     * Get default data type. The data type is used to get interpolator for rotation and scaling. In
     * this case the data type represent a result of a rendering image.
     * 
     * @param pixData
     *            pixel data
     * 
     * @return default data type.
     */
    @Override
    protected Interpolator.DataType getDataType(PixelData pixData)
	{
	// Loaded data counts as short whatever its class.
	if(pixData instanceof ShortSingleFramePixelData ||
		pixData.isLoaded() || pixData instanceof ShortMultiFramePixelData )
	    return Interpolator.DataType.SHORT;
	return Interpolator.DataType.BYTE;
	}

    /**
     * Convert type of source. The current clip mask-based renderers use type of Object to transfer
     * image data. For instance it can be a color (int) or grey scale (byte) lookup tables. To
     * express it via the source object, renderers have to convert image-specific data into a set of
     * source pixels.
     * 
     * @param imageState
     *            image state
     * 
     * @return source - lookup tables.
     */
    @Override
    protected Object convertSource(VisibleImageState imageState)
	{
	VisibleImageStateByte imgState = null;
	// The result is the second table, which may be null. Any other state type also gives null.
	if(imageState instanceof VisibleImageStateByte)
	    {
	    imgState = (VisibleImageStateByte)imageState;
	    return imgState.getLut2();
	    }
	return null;
	}

    /**
     * Convert type of source. The current clip mask-based renderers use type of Object to transfer
     * image data. For instance it can be a color (int) or grey scale (byte) lookup tables. To
     * express it via the source object, renderers have to convert image-specific data into a set of
     * source pixels.
     * 
     * @param dicom
     *            image frame
     * 
     * @return source - lookup tables.
     */
    @Override
    protected Object convertImage(ImageFrame dicom)
	{
	// This is the grey table that the fill and row methods index.
	return dicom.getLookupBytes();
	}
    }
