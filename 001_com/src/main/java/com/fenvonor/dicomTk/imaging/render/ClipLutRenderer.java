package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.RectangleClipRegion;
import com.fenvonor.tools.arraycache.ArrayCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.util.Arrays;
import java.util.BitSet;

/**
 * Abstract base class for renderers that clip images and fill background
 * and padded pixels.
 */

public abstract  class ClipLutRenderer {

	private static final Logger log =
			LoggerFactory.getInstance ("jx.vb.thread.ClipAndApplyLut");

	/**
	 * These byte values are what the mask arrays hold. Fill methods test only BACKGROUND and
	 * PADDED, so FOREGROUND pixels keep their rendered value.
	 */
	enum Region {

		BACKGROUND (0),
		PADDED (1),
		FOREGROUND (2);

		private byte value;
		Region (int value) {
			this.value = (byte)value;
		}

		public byte getValue () {
			return value;
		}
	}

	protected com.fenvonor.dicomTk.imaging.render.Interpolation owner;

	public void setOwner (com.fenvonor.dicomTk.imaging.render.Interpolation owner) {
		this.owner = owner;
	}

	public abstract Object render (Interpolator.DataType dataType, boolean signed, int interpolatorSamples, ArrayCache arrayCache);

	protected void prepareClip (RenderRequest request, Object clip, Object lut) { }

	protected abstract void applyClipFill (RenderRequest request, Object clip, int width, int height);

	protected abstract Interpolator.DataType getDataType (PixelData pixelData);

	protected abstract Object convertImage (ImageFrame imageFrame);

	protected abstract Object convertSource (VisibleImageState imageState);

	/**
	 * Create mask for whole image.
	 *
	 * @param request the RenderRequest object holding rendering information
	 *
	 * @return a BitSet with one bit per pixel, false if pixel is not visible or true if visible
	 */
	protected BitSet buildClipMask (RenderRequest request) {

		// With no clip region the method returns null, and callers must handle that.
		RectangleClipRegion ir = request.getInterpolator ();
		if (ir == null) {
			log.error ("Expected clip region object for continouous rendering, but none found!");
			return null;
		}

		BitSet masks = null;
		VisibleImageState imageState = request.getImageState ();
		int width = imageState.getImageWidth ();
		int height = imageState.getImageHeight ();
		int numPixels = width*height;

		// Start with all pixels invisible
		masks = new BitSet (numPixels);
		masks.set (0, numPixels, false);

		// When the model cannot be rendered, only the request's clip rectangle is visible. With
		// width 512, row 0 of a clip at (10, 20) starts at bit 10 + 512 * 20 = 10250.
		if (!imageState.isTransformed (request.getModel ())) {
			Rectangle clip = request.getClip ();
			int startx = clip.x;
			int starty = clip.y;
			for (int y = 0; y < clip.height; y++) {
				int offset = startx + width * (starty + y);
				masks.set (offset, offset + clip.width, true);
			}
		} else {

			for (int y = 0; y < height; y++) {
				for (int i = 0; i < width; i++) {
					// Bits are row-major, matching the pixel order of the output buffers.
					masks.set (y * width + i, ir.isInside (i, y));
				}
			}
		}

		return masks;
	}

	/**
	 * Checks the raw pixel data, determines if it matches the padding values
	 * and, if yes, marks it in the outBuffer with padMask.
	 *
	 * @param state the current image state
	 * @param outBuffer the output buffer to write padded pixels into
	 * @param pixelData the source pixel data for reference
	 */
	protected void applyPaddingMask (ImageState state, Object outBuffer, Object pixelData) {
		// Integer pixel data leaves the buffer untouched, so no pixel is marked as padded.
		boolean hasVOILUT = state.getPixelDataState ().getPixelData () instanceof IntSingleFramePixelData ||
				state.getPixelDataState ().getPixelData () instanceof IntMultiFramePixelData;
		if (hasVOILUT)
			return;

		ImageFrame ifm = state.getDicomImage ();

		byte [] windowMask = buildPaddingMask (ifm);
		// Negating the frame offset turns a raw value into an index into the mask from
		// buildPaddingMask; with an offset of 1024, a value of 1030 reads entry 6.
		int offset = -ifm.getOffset ();
		boolean signed = ifm.isSigned ();
		byte padMask = Region.PADDED.getValue ();
		byte [] out = (byte [])outBuffer;
		if (pixelData instanceof short [])
			applyShortMask (pixelData, windowMask, offset, signed, padMask, out);
		else if (pixelData instanceof byte [])
			applyByteMask (pixelData, windowMask, offset, signed, padMask, out);
	}

	private void applyByteMask (Object pixelData, byte [] windowMask, int offset,
			boolean signed, byte paddingMask, byte [] outBuffer) {

		int mask = signed ? 0xff : -1;
		byte [] bytes = (byte [])pixelData;
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes [i] & mask;
			b += offset;
			// A value whose index falls outside the mask counts as padded, just like one whose
			// mask entry is zero.
			if ((b < 0) || (b >= windowMask.length) || ((windowMask [b] == 0)))
				outBuffer [i] = paddingMask;
		}
	}

	private void applyShortMask (Object pixelData, byte [] windowMask, int offset,
			boolean signed, byte paddingMask, byte [] outBuffer) {

		int mask = signed ? 0xffff : -1;
		short [] shorts = (short [])pixelData;
		for (int i = 0; i < shorts.length; i++) {
			int c = shorts [i] & mask;
			c += offset;
			if ((c < 0) || (c >= windowMask.length) || ((windowMask [c] == 0)))
				outBuffer [i] = paddingMask;
		}
	}

	private byte [] buildPaddingMask (ImageFrame ifm) {

		int offset = ifm.getOffset ();
		int minPixel = ifm.getMaxPixelValue ();
		int maxPixel = ifm.getMinPixelValue ();

		byte [] paddingMask = null;
		if (ifm.getLut () != null) {
			int length = ifm.getLut ().length;
			short [] sobel = new short [length];
			paddingMask = new byte [length];

			// Every entry starts at 1. The mask methods treat any entry still non-zero as not
			// padded and any zero entry as padded.
			Arrays.fill (sobel, (short)1);
			WindowLut.clearShortRange (sobel, offset, minPixel, maxPixel);
			for (int i = 0; i < paddingMask.length; i++) {
				paddingMask [i] = (byte)sobel [i];
			}
		} else {

			int length = ifm.getLookupBytes().length;
			paddingMask = new byte [length];

			Arrays.fill (paddingMask, (byte)1);
			WindowLut.clearByteRange (paddingMask, offset, minPixel, maxPixel);
		}
		return paddingMask;
	}

	byte getFillByte (RenderRequest request) {
		byte bgByte = request.getBackgroundByte ();
		// The arithmetic wraps in byte range, so a background of 0 becomes (byte)255 and (byte)255
		// becomes 0 for MONOCHROME1 frames.
		bgByte = isInverted (request) ? (byte) (255 - bgByte) : bgByte;
		return bgByte;
	}

	short getFillShort (RenderRequest request) {
		short bgShort = request.getBackgroundShort ();
		// This wraps in short range the same way: 0 becomes (short)0xffff, and (short)0xffff
		// becomes 0.
		bgShort = isInverted (request) ? (short)(0xffff - bgShort) : bgShort;
		return bgShort;
	}

	int getFillArgb (RenderRequest request) {
		// Masking with 0xff stops sign extension, so a fill byte of (byte)0x80 gives the opaque
		// gray 0xff808080.
		int greyPixel = getFillByte (request) & 0xff;
		int argb = 0xff000000 | greyPixel << 16 | greyPixel << 8 | greyPixel;
		return argb;
	}

	private boolean isInverted (RenderRequest request) {
		ImageFrame frame = request.getModel ().getDicomImage ();
		// Colour frames are never inverted, whatever their photometric flag says.
		return !frame.isColor () && frame.isMonochrome1 ();
	}

	/**
	 * Expects a byte, short or ARGB int array and fills the background and
	 * padded pixels with the fill and padding colors.
	 *
	 * @param out  the pixel array
	 * @param mask  the mask to check, pads are in mask with 0x1, background with 0x0
	 */
	public void applyLut (RenderRequest request, Object out, Object mask) {

		boolean signed = request.getModel ().getDicomImage ().isSigned ();
		Color bgColor = request.getImageState ().getFillColor ();
		Color padColor = request.getImageState ().getDefaultColor ();
		if (out instanceof short []) {
			fillShortColors (out, (byte [])mask, bgColor, padColor);
		} else if (out instanceof byte []) {
			fillByteColors (out, signed, (byte [])mask, bgColor, padColor);
		} else if (out instanceof int []) {
			fillIntColors (out, (byte []) mask, bgColor, padColor);
		}
	}

	private void fillByteColors (Object out, boolean signed,
			byte [] mask, Color bgColor, Color padColor) {

		// Only the red component of the padding colour is used, and padColor must not be null. A
		// null background falls back to 0.
		byte padValue = (byte)padColor.getRed ();
		byte bgValue = 0x0;
		int maxPixelValue = InterpolationUtils.getMaxPixelValue (Interpolator.DataType.BYTE, signed);
		if (bgColor != null)
			bgValue = (byte)(bgColor.getRed () & maxPixelValue);

		byte [] pixels = (byte [])out;
		for (int i = 0; i < pixels.length; i++) {

			// The mask must be at least as long as the pixel array.
			if (mask [i] == Region.BACKGROUND.getValue ())
				pixels [i] = bgValue;
			else if (mask [i] == Region.PADDED.getValue ())
				pixels [i] = padValue;
		}
	}

	private void fillShortColors (Object out, byte [] mask, Color bgColor, Color padColor) {

		short padValue = (short)padColor.getRed ();
		short bgValue = 0x0;
		if (bgColor != null)
			bgValue = toShortGray (bgColor);

		short [] pixels = (short [])out;
		for (int i = 0; i < pixels.length; i++) {

			if (mask [i] == Region.BACKGROUND.getValue ())
				pixels [i] = bgValue;
			else if (mask [i] == Region.PADDED.getValue ())
				pixels [i] = padValue;
		}
	}

	/**
	 * Converts an RGB color to a short gray pixel value.
	 *
	 * @param color  the color to convert
	 *
	 * @return the gray short pixel value
	 */
	short toShortGray (Color color) {
		// Java2D's colour model does the RGB-to-gray conversion here, so the result follows the
		// gray colour space rather than scaling a single channel.
		BufferedImage img = new BufferedImage (1, 1, BufferedImage.TYPE_USHORT_GRAY);
		img.setRGB (0, 0, color.getRGB ());
		short [] shorts = ((DataBufferUShort)img.getRaster ().getDataBuffer ()).getData ();
		return shorts [0];
	}

	/**
	 * Fills all pixels in the array of ARGB that are 0x0 in the mask with bgColor
	 * and those that are 0x1 with padColor.
	 *
	 * @param out the pixels to fill
	 * @param mask  the mask that marks pads with 0x1 and background with 0x0
	 * @param bgColor the color to use as background, black if null
	 * @param padColor the color that is used to mark padded pixels
	 *
	 */
	private void fillIntColors (Object out, byte [] mask, Color bgColor, Color padColor) {

		int padValue = padColor.getRGB ();
		// A null background colour falls back to opaque black.
		int bgValue = Color.BLACK.getRGB ();
		if (bgColor != null)
			bgValue = bgColor.getRGB ();

		int [] pixels = (int [])out;
		for (int i = 0; i < pixels.length; i++) {

			if (mask [i] == Region.BACKGROUND.getValue ())
				pixels [i] = bgValue;
			else if (mask [i] == Region.PADDED.getValue ())
				pixels [i] = padValue;
		}
	}
}
