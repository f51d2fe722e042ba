/*
 * Adapts the LanroLia JPEG 2000 encoder and decoder to JPEG2000LibraryImpl, taking coder instances
 * from builder objects and handing each back to its builder on success and on every failure it
 * catches. Before coding, each call scales the coder's own memory estimate by a reserve factor and
 * refuses to run when that many megabytes are not available. Encoding writes the whole compressed
 * array to the caller's stream. Decoding first reads the compressed input fully into a byte array,
 * then decodes into the array held by a TransparentPrimitiveArrayOutputStream, then builds a
 * descriptor of the result from the decoder.
 */
package com.fenvonor.imageio.jpeg2000.library.lanrolia;

import com.fenvonor.dicomTk.memory.MemoryInformation;
import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.lanroLia.LanroLiaJavaDecoder;
import org.lanroLia.LanroLiaJavaEncoder;

/**
 * This class realizes access to LanroLia Library.
 */
public class LanroLiaLibrary implements JPEG2000LibraryImpl {

	/**
	 * Multiplies the encoder's estimate, in bytes, before conversion to MB; an estimate of 10 MB
	 * (10,485,760 bytes) becomes a request for 30 MB.
	 */
	private static final double ENCODE_MEM_RESERVE_FACTOR = 3.0;
	/**
	 * The decode multiplier: a 10 MB estimate becomes 56.3, which the int cast truncates to a 56
	 * MB request.
	 */
	private static final double DECODE_MEM_RESERVE_FACTOR = 5.63;

	/**
	 * Both constructors set all three builders, replacing a null argument with a default one, so
	 * later calls dereference them without checks.
	 */
	private LanroLiaEncoderBuilder encBuilder = null;
	private LanroLiaDecoderBuilder decBuilder = null;
	private LanroLiaImageBuilder imgBuilder = null;

	// Construction
	// ---------------
	/**
	 * Constructor. Instantiates default builders.
	 */
	public LanroLiaLibrary() {
		encBuilder = new LanroLiaEncoderBuilder();
		decBuilder = new LanroLiaDecoderBuilder();
		imgBuilder = new LanroLiaImageBuilder();
	}

	/**
	 * Constructor. If a parameter is <code>null</code> then this builder will
	 * be instantiated by default builders.
	 * 
	 * @param encBuilder
	 * @param decBuilder
	 * @param imgBuilder
	 */
	public LanroLiaLibrary(LanroLiaEncoderBuilder encBuilder,
			LanroLiaDecoderBuilder decBuilder, LanroLiaImageBuilder imgBuilder) {
		if (encBuilder == null) {
			this.encBuilder = new LanroLiaEncoderBuilder();
		} else {
			this.encBuilder = encBuilder;
		}
		if (decBuilder == null) {
			this.decBuilder = new LanroLiaDecoderBuilder();
		} else {
			this.decBuilder = decBuilder;
		}
		if (imgBuilder == null) {
			this.imgBuilder = new LanroLiaImageBuilder();
		} else {
			this.imgBuilder = imgBuilder;
		}
	}

	/**
	 * Returns whether all builders are set.
	 * 
	 * @return <code>true</code> if all builders are non-null
	 */
	public boolean areBuildersValid() {
		return encBuilder != null && decBuilder != null && imgBuilder != null;
	}

	// Helper
	// ---------------

	/**
	 * Returns <code>true</code> if the requested amount of memory is available.
	 *
	 * @param neededMB
	 *            needed Memory in MB
	 * @return <code>true</code> if enough memory is available<br>
	 *         <code>false</code> not enough memory available for JPEG
	 *         encoding/decoding
	 */
	private boolean isMemoryAvailable(int neededMB) {
		return MemoryInformation.isMemoryAvailableInMB(neededMB);
	}

	// Encoder
	// ---------------
	/**
	 * @see com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl#encode(com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor,
	 *      java.lang.Object, java.io.OutputStream, boolean, double)
	 */
	@Override
	public double encode(CodedImageDescriptor descriptor, Object uncompressedInput,
			OutputStream compressedOutputStream, boolean lossy, double quality)
			throws JPEG2000EncodingException {

		// If any argument is null, no encoder is created and the exception is thrown at once.
		if (descriptor != null && uncompressedInput != null && compressedOutputStream != null) {
			// From here on, every exit path must release this encoder back to encBuilder.
			LanroLiaJavaEncoder encoder = encBuilder.createCompatibleEncoder(descriptor);

			encoder.setLossyEncoding(lossy);
			encoder.setQuality((float) quality);

			// The cast truncates, so an estimate below 349,526 bytes (times 3 is under 1 MB) asks
			// for 0 MB.
			int memoryNeededForCodingInMB = (int) (encoder.getNeededMemory()
					* ENCODE_MEM_RESERVE_FACTOR / (1024 * 1024));
			if (!isMemoryAvailable(memoryNeededForCodingInMB)) {
				encBuilder.releaseEncoder(encoder);
				throw new JPEG2000EncodingException(
						"Cannot allocate necessary memory ("
								+ memoryNeededForCodingInMB
								+ " MB ) for JPEG2000 encoder");
			}

			byte[] encoded = new byte[0];
			// Only IllegalStateException from the encoder is caught here; it is wrapped after the
			// encoder is released.
			try {
				encoded = encoder.encode(uncompressedInput);
			} catch (IllegalStateException e) {
				encBuilder.releaseEncoder(encoder);
				throw new JPEG2000EncodingException(
						"Encoding failed due to internal exception!", e);
			}
			// write encoded result to output stream
			try {
				// The entire result is written in one call and then flushed; an IO or runtime
				// failure is wrapped after release.
				compressedOutputStream.write(encoded, 0, encoded.length);
				compressedOutputStream.flush();
			} catch (IOException | RuntimeException ex) {
				encBuilder.releaseEncoder(encoder);
				throw new JPEG2000EncodingException(
						"Encoding failed due to IO Exception!", ex);
			}
			encBuilder.releaseEncoder(encoder);
			// Returns the quality that was requested, not one measured from the output.
			return quality;
		} else {
			throw new JPEG2000EncodingException(
					"Missing decode input parameters.");
		}
	}

	// Decoder
	// ---------------
	private byte[] inputstream2bytearray(InputStream is) throws IOException {
		// Collects the whole stream into one array, choosing a strategy by stream type; the
		// Transparent case is tested before the plain ByteArrayInputStream case and takes its
		// array from getBuffer without reading.
		byte[] inputBuffer = null;
		if (is instanceof TransparentByteArrayInputStream) {
			inputBuffer = ((TransparentByteArrayInputStream) is).getBuffer();
		} else if (is instanceof ByteArrayInputStream) {
			int read;
			// available() gives the bytes remaining; read returns -1 when none remain, which
			// Math.max clamps so copyOfRange yields an empty array.
			inputBuffer = new byte[((ByteArrayInputStream) is).available()];
			read = ((ByteArrayInputStream) is).read(inputBuffer);
			if (read != inputBuffer.length) {
				inputBuffer = Arrays.copyOfRange(inputBuffer, 0, Math.max(read, 0));
			}
		} else {
			int nRead;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 16 KB chunks until read returns -1 at end of stream.
			byte[] tempBuffer = new byte[16 * 1024];
			while ((nRead = is.read(tempBuffer)) > 0) {
				baos.write(tempBuffer, 0, nRead);
			}
			inputBuffer = baos.toByteArray();
		}
		return inputBuffer;
	}

	/**
	 * @see com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl#decode(java.io.InputStream,
	 *      java.io.OutputStream)
	 */
	@Override
	public CodedImageDescriptor decode(InputStream compressedInput,
			OutputStream decompressedOutput) throws JPEG2000DecodingException {

		if ((compressedInput != null) && (decompressedOutput != null)) {
			byte[] inputBuffer = new byte[0];
			try {
				inputBuffer = inputstream2bytearray(compressedInput);
			} catch (IOException e) {
				throw new JPEG2000DecodingException(
						"Failed to convert input stream to array!", e);
			}

			// This check comes after the input has been read, so a wrong output type still
			// consumes the compressed stream.
			if (!(decompressedOutput instanceof TransparentPrimitiveArrayOutputStream)) {
				throw new JPEG2000DecodingException(
						"Invalid output stream, must be a primitive output stream.");
			}

			TransparentPrimitiveArrayOutputStream out = (TransparentPrimitiveArrayOutputStream) decompressedOutput;

			// The basic decoder is not configured from a descriptor; its memory estimate is
			// checked before any decoding starts.
			LanroLiaJavaDecoder decoder = decBuilder.createBasicDecoder();
			int memoryNeededForCodingInMB = (int) (decoder.getNeededMemory()
					* DECODE_MEM_RESERVE_FACTOR / (1024 * 1024));
			if (!isMemoryAvailable(memoryNeededForCodingInMB)) {
				decBuilder.releaseDecoder(decoder);
				throw new JPEG2000DecodingException(
						"Cannot allocate necessary memory ("
								+ memoryNeededForCodingInMB
								+ " MB ) for JPEG2000 decoder");
			}

			try {
				// The output's current array is passed to the decoder, and whatever array decode
				// returns is stored back as the output data.
				out.setData(decoder.decode(inputBuffer, out.getData()));
			} catch (IllegalStateException e) {
				decBuilder.releaseDecoder(decoder);
				throw new JPEG2000DecodingException(
						"Failed to decode JP2K Stream", e);
			}

			try {
				// The descriptor is built from the decoder before it is released; the catch
				// releases it and rethrows the same exception.
				CodedImageDescriptor di = imgBuilder
						.createCompatibleDecodedImage(decoder);
				adaptRGBRepresentation(out, di);
				decBuilder.releaseDecoder(decoder);
				return di;
			} catch (JPEG2000DecodingException | RuntimeException e) {
				decBuilder.releaseDecoder(decoder);
				throw e;
			}
		} else {
			throw new JPEG2000DecodingException(
					"Missing decode data (no InputStream / no OutputStream).");
		}
	}
	
	/**
	 * Converts decoded 3-component <code>int</code> data into a byte
	 * representation.
	 */
	private void adaptRGBRepresentation(TransparentPrimitiveArrayOutputStream os, CodedImageDescriptor di) {
		// Converts only when the descriptor reports 3 components and the data is an int[]; any
		// other data is left untouched.
		if (di.getNumberOfComponents() == 3 && os.getData() != null && os.getData() instanceof int[]) {
			os.setData(ByteConversionHelper.int3Array2ByteArray((int[]) os.getData()));
		}
	}

}
