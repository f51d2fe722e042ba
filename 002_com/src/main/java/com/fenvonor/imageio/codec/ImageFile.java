package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** Abstract main unit for file-based raster image handling.
 */
public abstract class ImageFile extends Image {
	
	protected byte[] data;
	
	/** Constructs an empty (file-based) image instance.
	 */
	protected ImageFile() {
		this.data = null;
	}

	/** Constructs an image instance with the specified values.
	 *  @param data The data of the image file.
	 *  @throws NullPointerException If no data are given.
	 */
	protected ImageFile(byte[] data) throws NullPointerException {
		if(data == null) {
			throw new NullPointerException("image data missing");
		}
		this.data = data;
	}

	/** Constructs an image instance with the specified values.
	 *  @param is Stream providing the data of the image file.
	 *  @throws IOException If reading the stream fails.
	 */
	protected ImageFile(InputStream is) throws IOException {
		long time = System.currentTimeMillis();
		
		// Unbuffered streams get a 2048-byte buffer, matching the block size used below.
		if(!(is instanceof BufferedInputStream)) {
			is = new BufferedInputStream(is, 2048);
		}

		Vector buffers = new Vector();
		
		byte[] buffer;
		int len = 0;
		// Reads to the end of the stream; every block except the last is filled to 2048 bytes.
		int n = 0;
		try {
			while(n >= 0) {
				buffer = new byte[2048];
				int filled = 0;
				while(filled < 2048 && (n = is.read(buffer, filled, 2048 - filled)) >= 0)
					filled += n;
				if(filled == 0)
					break;
				len += filled;
				buffers.addElement(buffer);
			}
		} finally {
			// The caller's stream is closed here, also when it was wrapped above.
			is.close();
		}
		
		this.data = new byte[len];

		// every block holds 2048 bytes (i << 11), except the last one
		int blocks = buffers.size();
		// Example: reads of 2048, 2048 and 904 bytes give len 5000 and three blocks; blocks 0 and
		// 1 go to offsets 0 and 2048, and the last copies the remaining 904 bytes at 4096.
		for(int i = 0; i < blocks; i++) {
			if(i < blocks - 1) {
				System.arraycopy(buffers.elementAt(i), 0, this.data, i << 11, 2048);
				len -= 2048;
			} else {
				System.arraycopy(buffers.elementAt(i), 0, this.data, i << 11, len);
			}
		}
		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.ImageFile - reading time: " + (System.currentTimeMillis() - time) + "ms");
		}
	}

	/** Constructs an image instance with the specified values.
	 *  @param w The image (horizontal) width in pixels.
	 *  @param h The image (vertical) height in pixels.
	 *  @param p The image precision (mainly number of allocated bits).
	 *  @param cs The image color space.
	 *  @throws CodecException If one of the parameters is out of bounds.
	 */
	protected ImageFile(int w, int h, int p, int cs) throws CodecException {
		super(w, h, p, cs);
		
		this.data = null;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//	public methods

	/** Informs, if the data field is set.
	 *  @return True, if someone could read the
	 *  data field.
	 */
	public final boolean hasData() {
		return this.data != null;
	}
	
	/** Returns the data as bytes.
	 *  @return The bytes of the data field.
	 */
	public final byte[] getData() {
		return this.data;
	}
	
	/** Writes the data to the given stream and closes it.
	 *  @param os The stream to write on.
	 *  @throws IOException If an I/O error occurs.
	 */
	public final void writeData(OutputStream os) throws IOException {
		long time = System.currentTimeMillis();

		if(this.data == null) {
			throw new IOException("no data to write");
		}
		// The stream is closed after writing; when data is null the IOException comes first and
		// the stream is left open.
		os.write(this.data);
		os.flush();
		os.close();

		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.ImageFile - writing time: " + (System.currentTimeMillis() - time) + "ms");
		}
	}

	/** Decodes this image to a bitmap.
	 *  @return The decoded bitmap.
	 *  @throws DecodingException When an error occurs.
	 */
	public Bitmap decode() throws DecodingException {
		// Decoding runs once; later calls wrap the same samples in a new Bitmap.
		if(this.samples == null) {
			this.decodeNow();
		}
		try {
			return new Bitmap(this.width, this.height, this.precision, this.colorspace, this.samples);
		} catch(CodecException ex) {
			throw new DecodingException(ex.getMessage());
		}
	}

	/** Decodes the data to the internal memory for the getting the
	 *	samples and info data.
	 *  @throws DecodingException When an error occurs during the
	 *  decoding.
	 */
	protected abstract void decodeNow() throws DecodingException;

	/** Encodes a bitmap to an image.
	 *  @param bitmap The bitmap to encode.
	 * @throws EncodingException When an error occurs.
	 */
	public void encode(Bitmap bitmap) throws EncodingException {
		long time = System.currentTimeMillis();

		/*
		 * This implementation takes the precision and color
		 * space as controlling values.
		 */
		try {
			// The target bitmap carries this image's size, precision and color space, so convert()
			// adapts the input to them before samples is replaced.
			Bitmap b = new Bitmap(this.width, this.height, this.precision, this.colorspace);
			b.convert(bitmap);
			this.samples = b.getSamples();
		} catch(CodecException ex) {
			throw new EncodingException(ex.getMessage());
		}

		/*
		 * Build a raster and color model for the JAI encoder.
		 */
		WritableRaster wr;
		ColorModel cm;

		if(this.colorspace == CS_GRAY) {
			wr = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, this.width, this.height, 1, null);
			/*
			 * very poor raster access method: 
			 * wr.setSample(x, y, band, sample);
			 * 
			 * better: do a single sample buffer
			 * 
			 */			
			int[] pixels = new int[this.height * this.width];
			int[][] samples0 = this.samples[0];
			for(int y = 0; y < this.height; y++) {
				// Row y goes to y * width, giving the row-major order setPixels expects for one
				// band.
				System.arraycopy(samples0[y], 0, pixels, y * this.width, this.width);
			}
			wr.setPixels(0, 0, this.width, this.height, pixels);

			// Samples are stored as bytes; the model declares precision bits per sample.
			cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[]{this.precision}, false, false, ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
		} else {
			wr = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, this.width, this.height, 3, null);

			/*
			 * very poor raster access method: 
			 * wr.setSample(x, y, band, sample);
			 * 
			 * create buffer in interleaved form
			 * (but we must convert to the JAI defined
			 * BYTE color buffers)
			 */
			int[] pixels = new int[3 * this.height * this.width];
			// setPixels takes the bands of each pixel together: band b of pixel (x, y) sits at 3 *
			// (y * width + x) + b.
			int i = 0;
			for(int y = 0; y < this.height; y++) {
				for(int x = 0; x < this.width; x++) {
					pixels[i++] = this.samples[0][y][x];
					pixels[i++] = this.samples[1][y][x];
					pixels[i++] = this.samples[2][y][x];
				}
			}
			wr.setPixels(0, 0, this.width, this.height, pixels);

			// Every three-component image, including YCC, is handed to JAI as linear RGB.
			cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), new int[]{this.precision, this.precision, this.precision}, false, false, ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The base versions throw here, after samples was already replaced, and data keeps its
			// previous value.
			ImageEncodeParam iep = this.getEncodeParameters();
			ImageCodec.createImageEncoder(this.getEncodeTag(), baos, iep).encode(wr, cm);
			// The bytes are taken before the stream is flushed and closed.
			this.data = baos.toByteArray();

			baos.flush();
			baos.close();
		} catch(IOException ex) {
			throw new EncodingException(ex.getMessage());
		}

		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.ImageFile - " + this.getEncodeTag() + " encoding time: " + (System.currentTimeMillis() - time) + "ms");
		}
	}

	/** Returns the encoding parameters for the generation
	 *  of the image file. This implementation throws an
	 *  exception; subclasses encoding via JAI override it.
	 *  @return The encoding parameters from JAI.
	 *  @throws EncodingException When an error occurs.
	 */
	protected ImageEncodeParam getEncodeParameters() throws EncodingException {
		throw new EncodingException("encoding not supported");
	}

	/** Returns the encoding string for the generation
	 *  of the image file. This implementation throws an
	 *  exception; subclasses encoding via JAI override it.
	 *  @return The JAI encoder name.
	 *  @throws EncodingException When an error occurs.
	 */
	protected String getEncodeTag() throws EncodingException {
		throw new EncodingException("encoding not supported");
	}
}
