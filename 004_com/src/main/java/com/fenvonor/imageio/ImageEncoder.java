package com.fenvonor.imageio;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.jpeg2000.Jpeg2000Compressor;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.tools.control.log.Logger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class comprises static methods to encode a rendered image to a given
 * image format and to write the encoded image to the given {@linkplain OutputStream}
 */
public class ImageEncoder {

	/**
	 * Encodes the passed <code>imageToEncode</code> to the given
	 * <code>formatName</code> using the encoding parameters from
	 * the passed <code>encParams</code>.
	 * 
	 * Writes result to the given {@linkplain OutputStream}.
	 */
	public static void encode2(BufferedImage imageToEncode, String format, ImageEncodeParam encParams, OutputStream toStream, Logger logger) throws IOException {
		// Every name except DCMJP2K goes to the JAI codec; format must not be null.
		if (format.equals(ImageFormat.FORMAT_DCMJP2K) == false) {
			com.sun.media.jai.codec.ImageEncoder encoder = ImageCodec.createImageEncoder(format, toStream, encParams);
			encoder.encode(imageToEncode.getRaster(), imageToEncode.getColorModel()); 
		}

		else if (format.equals(ImageFormat.FORMAT_DCMJP2K)) {
			// A parameter of any other type is logged, and the method throws without writing.
			if (!(encParams instanceof Jp2kEncodeParam)) {
				if (logger != null) {
					logger.error("encode param for JP2K encoding process need to be of type JP2KImageEncodeParam");
				}
				throw new IOException("encode param for JP2K encoding process need to be of type JP2KImageEncodeParam");
			}

			Jp2kEncodeParam jp2KEncodeParam = (Jp2kEncodeParam) encParams;

			byte[] jpegBytes;
			try {
				PixelData pd = jp2KEncodeParam.dicomObject.getImageData().getCurrentFrame().getPixelData();
				// The current frame's pixels are put back into the data set first, so the
				// serialized array carries them.
				jp2KEncodeParam.dicomObject.dataset.getImageModule().setPixelData(pd.getPixels());
				byte[] rawStream = jp2KEncodeParam.dicomObject.dataset.storeAsArray();
				Jpeg2000Compressor compressor = new Jpeg2000Compressor();
				jpegBytes = compressor.compress(rawStream, jp2KEncodeParam.rate, jp2KEncodeParam.lossy ? "JPEG2000_LOSSY" : "JPEG2000_LOSSLESS", true);
				toStream.write(jpegBytes);
				toStream.flush();
			} catch (InvalidDataException e) {			
				if (logger != null) {
					logger.error("could not JP2K-encode pixel data. ", e);
				}
				throw new IOException("could not JP2K-encode pixel data.", e);
			} catch (CommonDicomException e) {			
				if (logger != null) {
					logger.error("could not JP2K-encode pixel data. ", e);
				}
				throw new IOException("could not JP2K-encode pixel data.", e);
			} catch (CodecException e) {			
				if (logger != null) {
					logger.error("could not JP2K-encode pixel data. ", e);
				}
				throw new IOException("could not JP2K-encode pixel data.", e);
			} catch (Exception e) {			
				if (logger != null) {
					logger.error("could not JP2K-encode pixel data. ", e);
				}
				throw (e instanceof IOException) ? (IOException) e : new IOException("could not JP2K-encode pixel data.", e);
			}
		} 
	}
}
