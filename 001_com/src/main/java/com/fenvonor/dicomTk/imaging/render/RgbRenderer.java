package com.fenvonor.dicomTk.imaging.render;

import java.awt.Color;
import java.util.BitSet;

import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.tools.arraycache.ArrayCache;

/**
 * Renderer for "RGB" image.
 */
public class RgbRenderer extends ClipLutRenderer
    {
   /**
     * Apply rgb triplet to pixel data.
     * 
     * @param request
     *            request describing a source model
     * @param destination
     *            one-dimensional array containing
     * @param y1
     *            start position
     * @param y2
     *            end position
     */
    @Override
    protected void applyClipFill(RenderRequest request, Object destination, int y1, int y2)
	{
	ImageState model = request.getModel();
	PixelDataState pixMod = model.getPixelDataState();
	PixelData pixData = pixMod.getRawPixelData();
	ImageFrame dicom = model.getDicomImage();

	int stride = pixMod.getViewWidth();
	byte[] lookup = dicom.getLinearLut();
	
	// Rows y1 up to but not including y2 are covered, and each starts at the clip column.
	int index  = stride * (request.getClip().y + y1) + request.getClip().x;
	int end    = stride * (request.getClip().y + y2) + request.getClip().x;
	int width  = request.getClip().width;
	// Any type that is not an int multi-frame is cast to IntSingleFramePixelData.
	int[] pixels = pixData instanceof IntMultiFramePixelData ? 
					((IntMultiFramePixelData)pixData).getFrame(request.getFrameIndex()) : 
					((IntSingleFramePixelData)pixData).getIntData();
	int offset2 = y1 * width;

	// ------------------- Do source by a destination case ------------------
	if(Interpolation.CONTINUOUS == owner)
	    {
	    // CONTINUOUS mode copies packed pixels unchanged, and render() always hands out int[].
	    copyIntRows(stride, index, end, width, offset2,
		pixels, (int[])destination);
	    return;
	    }

	while (index < end)
	    {
	    int endX = index + width;
	    for (int ix = index; ix < endX; ix++)
		{
		int comp = pixels[ix];
		// Every channel of the packed pixel indexes the same table, so it needs 256 entries. Alpha
		// is forced opaque and source alpha bits are dropped. Example: 0x00102030 reads entries
		// 0x10, 0x20 and 0x30.
		int red = (lookup[(comp >> 16) & 0xff] & 0xff) << 16;
		int green = (lookup[(comp >> 8) & 0xff] & 0xff) << 8;
		int blue = (lookup[comp & 0xff] & 0xff);
		((int[])destination)[offset2++] = 0xff000000 | red | green | blue;
		}
	    index += stride;
	    }
	}

    /**
     * Copy Int pixel rows.
     * 
     * @param stride
     *            row stride in source array
     * @param inIndex
     *            index in 1D array containing pixels
     * @param end
     *            end of source array
     * @param width
     *            width of clip
     * @param outIndex
     *            index in a pixel array
     * @param inPixels
     *            source pixel array
     * @param outPixels
     *            destination pixel array
     */
    private static void copyIntRows(final int stride, final int inIndex, final int end, final int width, int outIndex,
	final int[] inPixels, final int[] outPixels)
	{
	int ndx = inIndex;
	while(ndx < end)
	    {
	    int endX = ndx + width;
	    for (int ix = ndx; ix < endX; ix++)
		{
		outPixels[outIndex++] = inPixels[ix];
		}
	    ndx += stride;
	    }
	}

    /**
     * Get int array from the array cache.
     */
    @Override
    public Object render(Interpolator.DataType bestFormat, boolean noScale, int bufferSize,
	ArrayCache arrayCache)
	{
	// This always returns int[], whatever the format or scaling.
	return arrayCache.getIntArray(bufferSize);
	}
    
    /**
     * RGB pixels are interpolated as integers.
     */
    @Override
    protected Interpolator.DataType getDataType(PixelData pixData)
	{
	return Interpolator.DataType.INTEGER;
	}

    /**
     * Need this stub to support base class.
     * 
     * @param imageState
     *            image state
     * 
     * @return null because there is no source (lookup table)
     */
    @Override
    protected Object convertSource(VisibleImageState imageState)
	{
	return null;
	}

    /**
     * Get RGB lookup bytes from a frame.
     * 
     * @param dicom
     *            image frame containing model
     * 
     * @return color lookup table.
     */
    @Override
    protected Object convertImage(ImageFrame dicom)
	{
	return dicom.getLinearLut();
	}

    /**
     * Create int for image pixels.
     * 
     * @param request
     *            request describing a source model
     * @param src
     *            source pixels
     * @param dst
     *            empty destination
     */
    @Override
    protected void prepareClip(RenderRequest request, Object src, Object dst)
	{
	BufferedRenderer imgState = (BufferedRenderer)request.getImageState();
	ImageFrame dicom = request.getModel().getDicomImage();

	if(dicom.isRefreshNeeded())
	    {
	    // prepare runs before the RGB table is read below.
	    imgState.canRender(dicom);
	    }
	byte[] lookup = dicom.getLinearLut();

	byte backgroundByte = getFillByte(request);
	//------------------------------- Check clip fill case ------------------------
	Color fill = request.getImageState().getFillColor();
	if (fill != null)
	    {
	    // Only the red channel of the fill color is used, and no dirty check overrides it here.
	    backgroundByte = (byte)(fill.getRed() & 0xff);
	    }
	BitSet inSet = buildClipMask(request);
	//------------------------------- Populate an output array ---------------------------
	fillRgbFromInts(src, inSet, lookup, backgroundByte, (int[])dst);
	}

    /**
     * Fill an output int array from an input int array.
     *
     * @param src
     *            input array
     * @param inSet
     *            bit set flagging pixels is desired
     * @param lookup
     *            lookup table
     * @param background
     *            background
     * @param dst
     *            destination
     */
    private void fillRgbFromInts(Object src, BitSet inSet, byte[] lookup,
	byte background, int[] dst)
	{
	int argb = background & 0xff;
	// The background byte is spread into an opaque grey, so 0x40 gives 0xff404040.
	argb = 0xff000000 | (argb << 16) | (argb << 8) | argb;
	int[] inPixels = (int[])src;
	for(int ix = 0;ix < inPixels.length;++ix)
	    {
	    // Pixels outside the clip mask get the background.
	    if(!inSet.get(ix))
		{
		dst[ix] = argb;
		continue;
		}
	    int dt = inPixels[ix];
	    int idx = (dt >> 16) & 0xff;
	    int idy = (dt >> 8) & 0xff;
	    int idz = dt & 0xff;
	    // After masking, each index is 0..255, so only a table shorter than 256 entries trips this
	    // check and sends the pixel to the background.
	    if((idx < 0 || idx >= lookup.length) ||
		(idy < 0 || idy >= lookup.length) ||
		(idz < 0 || idz >= lookup.length))
		{
		dst[ix] = argb;
		continue;
		}
	    dst[ix] = 0xff000000 |
		((lookup[idx] & 0xff) << 16) | ((lookup[idy] & 0xff) << 8) | (lookup[idz] & 0xff);
	    }
	}
    }
