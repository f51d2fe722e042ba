/*
 * Decodes a JPEG 2000 stream with the native library and unpacks the result into the inherited
 * samples array, indexed [component][row][column], while filling width, height, precision and
 * component count. Callers construct it with a stream, may call setSignedData, then call decode
 * before reading the getters. The library writes pixels into a
 * TransparentPrimitiveArrayOutputStream, and the element type of the array it holds picks how
 * samples are unpacked.
 */
package com.fenvonor.imageio.jpeg2000;

import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

import java.io.InputStream;

/**
 * This class implements decoding for jpeg2000.
 */

public final class JPEG2000Decoder extends JPEG2000Codec {

    private InputStream jis;

	/**
	 * Read only when the decoded data is short[]; it chooses between sign extension and zero
	 * extension.
	 */
	protected boolean isSignedPixelData = false;

    /**
     * Constructs a JPEG2000 decoder from an <code>InputStream</code>.
     *
     * @param          is InputStream containing data to be decoded.
     */

	public JPEG2000Decoder(InputStream is) {
        this.jis = is;
    }

	@Deprecated
	public void setSignedData(boolean isSignedPixelData) {
		this.isSignedPixelData = isSignedPixelData;
	}

    public void free() {
        this.jis = null;
    }

    /**
     * Decodes data from the stream.
     *
     * @exception      JPEG2000DecodingException Thrown if the native library could not be loaded
     */

    public void decode() throws JPEG2000DecodingException {
		long time = System.currentTimeMillis();
		JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess
				.getLibrary();
		// A null library means the native code could not be loaded; decoding stops before the
		// stream is handed on.
		if (jp2lib == null) {
			throw new JPEG2000DecodingException(
					"Failed loading native jpeg 2000 decoding library. ");
		}
		TransparentPrimitiveArrayOutputStream out = new TransparentPrimitiveArrayOutputStream(
				null);
		CodedImageDescriptor decodedImage = jp2lib.decode(jis, out);
		this.width = decodedImage.getImageWidth();
		this.height = decodedImage.getImageHeight();
		this.precision = decodedImage.getUsedBitsPerComponent();
		this.componentCount = decodedImage.getNumberOfComponents();
		// colour images are delivered with 8 bits per component
		if (this.componentCount > 2 && this.precision > 8)
			this.precision = 8;
		// Byte data is pixel-interleaved: with 3 components and width 2, pixel (1,0) component 2
		// sits at index (0*2+1)*3+2 = 5.
		if (out.getData() instanceof byte[]) {
			byte[] array = (byte[]) out.getData();
			this.samples = new int[this.componentCount][this.height][this.width];
			int i = 0;
			for (int y = 0; y < this.height; y++) {
				for (int x = 0; x < this.width; x++) {
					for (int c = 0; c < this.componentCount; c++) {
						this.samples[c][y][x] = array[i++] & 0x000000FF;
					}
				}
			}
		} else if (out.getData() instanceof short[]) {
			// Short data always yields a single component plane, whatever componentCount reports.
			short[] array = (short[]) out.getData();
			this.samples = new int[1][this.height][this.width];
			int i = 0;
			if (!isSignedPixelData) {
				for (int y = 0; y < this.height; y++) {
					for (int x = 0; x < this.width; x++) {
						// Masking turns a raw short of -1 into 65535.
						this.samples[0][y][x] = array[i++] & 0x0000FFFF;
					}
				}
			} else {
				for (int y = 0; y < this.height; y++) {
					for (int x = 0; x < this.width; x++) {
						// Plain widening keeps a raw short of -1 as -1.
						this.samples[0][y][x] = array[i++];
					}
				}
			}
		} else if (out.getData() instanceof int[]) {
			// Each int packs three 8-bit values; planes 0, 1 and 2 take bits 16-23, 8-15 and 0-7,
			// so 0x00AABBCC gives 0xAA, 0xBB and 0xCC.
			int[] array = (int[]) out.getData();
			this.samples = new int[this.componentCount][this.height][this.width];
			int i = 0;
			for (int y = 0; y < this.height; y++) {
				for (int x = 0; x < this.width; x++) {
					this.samples[0][y][x] = (array[i] >> 16) & 0x000000FF;
					this.samples[1][y][x] = (array[i] >> 8) & 0x000000FF;
					this.samples[2][y][x] = array[i] & 0x000000FF;
					i++;
				}
			}
		}
		// Timing is printed only when the global property PROP_TIME equals TRUE exactly; the
		// comparison is case-sensitive.
		if (GlobalProperties.getInstance().getProperty(PROP_TIME, "FALSE")
				.equals("TRUE")) {
			System.out
					.println("com.fenvonor.imageio.jpeg2000 - decoding time: "
							+ (System.currentTimeMillis() - time) + "ms");
		}
    }
}
