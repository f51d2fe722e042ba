/*
 * Decodes JPEG2000-compressed DICOM pixel data, held as fragments in a sequence element, and
 * stores the result in the same element list as the pixel data element. Both decode entry points
 * read image parameters from the image module and take a frame's compressed bytes from getFrame.
 * Color images, meaning RGB or palette color unless a system property says otherwise, go to a byte
 * decoder. Grayscale images go to a byte decoder when at most 8 bits are stored and to a short
 * decoder otherwise, and the grayscale paths also push the decoded pixel range to the image
 * module. The frame layout from findFrameBorders is kept in an instance field, so one instance
 * reuses the borders of the first multi-fragment sequence it meets.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

/**
 * Decoder for JPEG2000 encoded grayscale and color images. Decoding is done
 * with the native JPEG2000 library.
 * 
 */
public final class JPEG2000Codec extends AbstractEmbeddedPixelDecoder {

	public static final String COMPRESSION_METHOD = "ISO_15444_1";

    /**
     * Sequence item index of the first fragment of each frame, in frame order; stays null until
     * getFrame sees more items than frames plus one, and is then kept for every later call on this
     * instance.
     */
    private int[] frameBorders;

	/** This message is provided with the exceptions. */
	private static final String MSG_MISSING_UNDECODED_DATA = "Missing undecoded data for JPEG2000 decoding";

	/** This message is provided with the exceptions. */
	private static final String MSG_ILLEGAL_DICOM_DATA = "Missing or illegal DICOM data for JPEG2000 decoding";

	/** This message is provided with the exceptions. */
	private static final String MSG_J2K_DECODING_FAILED = "JPEG2000 decoding failed";

	/**
	 * Name of property that can be set globally in order use the JPEG2000 codec for Palette color images
	 * like Grayscale image.
	 * If that is not set the Palette color images are converted to RGB.
	 */
	private static final String PROP_PALETTE_COLOR_AS_GRAYSCALE = "com.fenvonor.imageio.jpeg2000.paletteColorAsGrayscale";

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicomtk.codec.jpeg");

    /**
     * Scans fragments in order and records the index of each one that opens a codestream, stopping
     * once numberOfFrames starts are found; fewer starts than frames throws. For items [0, A with
     * marker, B, C with marker] and two frames the result is {1, 3}.
     */
    private int[] findFrameBorders(ValueRepSQ psq, int numberOfFrames) throws CommonDicomException {

        int sequenceItemCount = psq.getNumberOfItems();
        if (numberOfFrames < 1) {
            throw new NoValidDicomObjectException(MSG_ILLEGAL_DICOM_DATA);
        }
        int[] jpgBorders = new int[numberOfFrames];
        // Scanning starts at item 1, matching getFrame's one-fragment-per-frame path where frame n
        // is item n, so item 0 never begins a frame.
        int counter = 0;
        // a fragment starting with the JPEG2000 SOC/SIZ markers begins a new frame
        for (int i = 1; i < sequenceItemCount && counter < numberOfFrames; i++) {
                byte[] temp = ((ValueRepOB) psq.getValue(i).getDicomElementAt(0)).getValue();
                // The length check keeps fragments shorter than three bytes from being indexed out
                // of range; such fragments never start a frame.
                if (temp != null && temp.length >= 3
                        && temp[0] == (byte) 0xff && temp[1] == (byte) 0x4f && temp[2] == (byte) 0xff) {
                    jpgBorders[counter++] = i;
                }
        }

        if (counter < numberOfFrames) {
            throw new NoValidDicomObjectException(MSG_ILLEGAL_DICOM_DATA);
        }

        return jpgBorders;
    }

    /**
     * Returns the compressed bytes of the 1-based frame. When the sequence has more items than
     * frames plus one, frames are taken to span several fragments and the borders are used;
     * otherwise frame n is read directly from item n.
     */
    public byte[] getFrame(ValueRepSQ psq, int numberOfFrames, int frame) throws CommonDicomException {

        byte[] fr = null;

        if (psq.getNumberOfItems() > numberOfFrames + 1 && frameBorders == null) {
            frameBorders = findFrameBorders(psq, numberOfFrames);
        }

        if(frameBorders != null) {
            // The frameBorders length check catches borders cached from a call with fewer frames,
            // which would otherwise be indexed past their end.
            if (frame < 1 || frame > numberOfFrames || numberOfFrames > frameBorders.length) {
                throw new NoValidDicomObjectException(MSG_ILLEGAL_DICOM_DATA);
            }
            int totalSize = 0;
            byte[][] temp = null;
            // A frame runs up to the next frame's first fragment, and the last frame runs to the
            // end of the sequence. With borders {1, 3} and five items, frame 1 covers items 1 and
            // 2 (3 - 1 = 2) and frame 2 covers items 3 and 4 (5 - 3 = 2).
            if(frame < numberOfFrames) {
                temp = new byte[frameBorders[frame] - frameBorders[frame -1]][];
            } else {
                temp = new byte[psq.getNumberOfItems() - frameBorders[frame -1]][];
            }
            for(int i = 0; i < temp.length; i++) {
                temp[i] = ((ValueRepOB) psq.getValue(frameBorders[frame -1]+i).getDicomElementAt(0)).getValue();
                totalSize += temp[i].length;
            }

            // The fragments are joined in sequence order into one contiguous codestream for the
            // decoder.
            fr = new byte[totalSize];
            int offset = 0;
            for (int i = 0; i < temp.length; i++) {
                System.arraycopy(temp[i], 0, fr, offset, temp[i].length);
                offset += temp[i].length;
            }
        } else {
            fr = ((ValueRepOB) psq.getValue(frame).getDicomElementAt(0)).getValue();
        }
        return fr;
    }

	/**
	 * Passes the existing pixel data array as the decoder's output buffer when there is one;
	 * decode compares the returned array by identity to tell whether that buffer was filled. Any
	 * failure is rethrown as CommonDicomException with the cause attached.
	 */
	private Object decodeGrayscale8Bit(byte[] input, ValueRepOB pixelValue) throws CommonDicomException {
		Object pixels;
		if (pixelValue != null) {
			try {
				pixels = decodeJPEG2000ToByte(input, pixelValue.getValueAsByteArray());
			} catch (Exception e) {
				throw new CommonDicomException(MSG_J2K_DECODING_FAILED, e);
			}
		} else {
			try {
				pixels = decodeJPEG2000ToByte(input, null);
			} catch (Exception e) {
				throw new CommonDicomException(MSG_J2K_DECODING_FAILED, e);
			}
		}

		return pixels;
	}
	
	/**
	 * Output may be null. When the library delivers a short array, each value is narrowed to its
	 * low 8 bits, so 300 becomes 44 and 255 stays 255.
	 */
	public byte[] decodeJPEG2000ToByte( byte[] input, byte[] output ) throws JPEG2000DecodingException {
		// do decoding
		JPEG2000LibraryImpl jp2lib = getJPEG2000Lib();
		TransparentByteArrayInputStream inputStream = new TransparentByteArrayInputStream(input);
        TransparentPrimitiveArrayOutputStream outputStream = new TransparentPrimitiveArrayOutputStream(output);
		jp2lib.decode(inputStream, outputStream);

		Object data = outputStream.getData();
		if( data instanceof short[] ) {
		  LOGGER.warn("JPEG2000Codec.decodeJPEG2000ToByte(...): The JPEG2000-decoder returned a short-array instead of a byte-array. This issue will be corrected automatically.");
		  short[] shorty = (short[])data;
		  byte[] bytey = new byte[shorty.length];
		  for(int i=0; i<shorty.length; i++) {
		    bytey[i] = (byte) shorty[i];
		  }
		  return bytey;
		}
		else {
	     return (byte[])data;
		}
	}

	/**
	 * Protected so a subclass can supply another library; a null from the library access is turned
	 * into a decoding exception instead of failing later.
	 */
	protected JPEG2000LibraryImpl getJPEG2000Lib() throws JPEG2000DecodingException {
		JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess.getLibrary();
		if (jp2lib == null) {
			throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
		}
		return jp2lib;
	}

	/**
	 * Same buffer reuse and exception wrapping as the 8-bit path, with the existing OW array
	 * offered as the short output buffer.
	 */
	private Object decodeGrayscale16Bit(byte[] input, ValueRepOW pixelValue) throws CommonDicomException {

		Object pixels;
		if (pixelValue != null) {
			try {
				pixels = JPEG2000DecodeAdapter.decodeJPEG2000ToShort(input, pixelValue.getValueAsShortArray());
			} catch (Exception e) {
				throw new CommonDicomException(MSG_J2K_DECODING_FAILED, e);
			}
		} else {
			try {
				pixels = JPEG2000DecodeAdapter.decodeJPEG2000ToShort(input, null);
			} catch (Exception e) {
				throw new CommonDicomException(MSG_J2K_DECODING_FAILED, e);
			}
		}
		return pixels;
	}

	/**
	 * Color data comes back as bytes; unlike the grayscale paths, no existing buffer is passed in.
	 */
	private Object decodeRgb(byte[] input) throws CommonDicomException {
		try {
			Object pixels = JPEG2000DecodeAdapter.decodeJPEG2000RGBToByte(input);
			return pixels;
		} catch (Exception e) {
			throw new CommonDicomException(MSG_J2K_DECODING_FAILED, e);
		}
	}

	/**
	 * Reads two boolean system properties; if either is "true", the planar configuration stays as
	 * the tag says, otherwise both decode methods set it to false.
	 */
	private boolean isInterleavedByTag() {
		return  Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag") || 
				Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy");
	}

	/**
	 * Palette color counts as RGB unless the global palette-as-grayscale property is true, in
	 * which case such images take the grayscale path.
	 */
	private boolean isRGBImage(ImageModule imageModule) {
		return imageModule.isRGBImage() || 
			   ("PALETTE COLOR".equals(imageModule.getPhotometricInterpretation()) && !Boolean.getBoolean(PROP_PALETTE_COLOR_AS_GRAYSCALE));
	}

	/**
	 * For RGB the finally block sets 3 whatever the tag holds, even when reading it succeeded;
	 * otherwise the tag value is used, or 1 when reading it throws.
	 */
	private int getCorrectedSamples(ImageModule imageModule, boolean isRGB) {
		// sometimes the samples per pixel are missing - for this we correct
		// samples
		int samples = 0;
		try {
			samples = imageModule.getSamplesPerPixelAsInt();
		} catch (Exception e) {
			samples = isRGB ? 3 : 1;
		} finally {
			if (isRGB)
				samples = 3;
		}
		return samples;
	}

	/**
	 * Only negative values are rejected, so zero sizes pass. The high bit must be exactly one
	 * below bits stored: 12 stored requires high bit 11, and high bit 15 with 12 stored throws.
	 */
	private void checkImageParameters(int samples, int height, int width, int allocated, int stored, int highBit) throws NoValidDicomObjectException {
		if ((samples < 0) || (height < 0) || (width < 0) || (allocated < 0) || (stored < 0) || (highBit != (stored - 1))) {
			throw new NoValidDicomObjectException(MSG_ILLEGAL_DICOM_DATA);
		}
	}

	/**
	 * Decodes one 1-based frame from the undecoded sequence, which must already exist under its
	 * own tag, and leaves that sequence in place so further frames can be decoded later.
	 */
	@Override
	public void decode(TransferSyntax ts, DicomElementList dicom, int frame, CodecInformation codec) throws CommonDicomException {

		ImageModule imageModule = dicom.getImageModule();

		boolean isRGB = isRGBImage(imageModule);
		int frames = imageModule.getNumberOfFrames();
		int stored = imageModule.getBitsStoredAsInt();

        boolean isSignedPixelData = imageModule.isPixelRepresentationSigned();

		
		if (!isInterleavedByTag()) {
			imageModule.setPlanarConfiguration(false);
		}

		Object undecodedPixels = dicom.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
		ValueRepSQ psq = (ValueRepSQ) undecodedPixels;
		if (psq == null) {
			throw new NoValidDicomObjectException(MSG_MISSING_UNDECODED_DATA);
		}

		if (!isRGB) {

			CodecInformation codecInformation = new CodecInformation();
			codecInformation.setHandlePixelData(true);
            codecInformation.setExtractImageOverlays(true);

			// check if grayscale-8 or grayscale-16
			Object pixels;
			if (stored <= 8) {
				ValueRepOB pixelValue = (ValueRepOB) dicom.getDicomElement(DicomTagNames.TAG_pixelData);
				pixels = decodeGrayscale8Bit(getFrame(psq, frames, frame), pixelValue);
				// The reference comparison checks whether the decoder filled the old array; only
				// when it returned a different array is a new element inserted under the pixel
				// data tag.
				if ((pixelValue == null) || (pixels != pixelValue.getValueAsByteArray())) {
					// old value does not match - create new one
					pixelValue = new ValueRepOB(DicomTagNames.TAG_pixelData, (byte[]) pixels);
					dicom.insertDicomElement(pixelValue);
				}
			} else {
				ValueRepOW pixelValue = (ValueRepOW) dicom.getDicomElement(DicomTagNames.TAG_pixelData);
				pixels = decodeGrayscale16Bit(getFrame(psq, frames, frame), pixelValue);
				if ((pixelValue == null) || (pixelValue.getValueAsShortArray() != pixels)) {
					// old value does not match - create new one
					pixelValue = new ValueRepOW(DicomTagNames.TAG_pixelData, (short[]) pixels);
					dicom.insertDicomElement(pixelValue);
				}
			}

            // The range is computed from the decoded values with the signed pixel representation
            // taken into account, then handed to the image module's bounds.
            PixelRange pixelRange = DicomUtils.calculatePixelRange(pixels, isSignedPixelData);

            dicom.getImageModule().updateBounds(pixelRange);

		} else {
			// color - decode
			Object pixels;
			pixels = decodeRgb(getFrame(psq, frames, frame));

			dicom.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_pixelData, (byte[]) pixels));
		}
	}

	/**
	 * Decodes the first frame when the pixel data element still holds compressed fragments, and
	 * returns early when pixel data is already OB or OW with no undecoded element.
	 */
	@Override
	public void decode(TransferSyntax ts, DicomElementList dicom, CodecInformation codec) throws CommonDicomException {		
		ImageModule imageModule = dicom.getImageModule();

		boolean isRGB = isRGBImage(imageModule);
		int frames = imageModule.getNumberOfFrames();
		int height = imageModule.getImageHeight();
		int width = imageModule.getImageWidth();
		int allocated = imageModule.getBitsAllocatedAsInt();
		int stored = imageModule.getBitsStoredAsInt();
		int highBit = imageModule.getHighBitAsInt();

		boolean isSignedPixelData = imageModule.isPixelRepresentationSigned();

		if (!isInterleavedByTag()) {
			imageModule.setPlanarConfiguration(false);
		}

		int samples = getCorrectedSamples(imageModule, isRGB);
		checkImageParameters(samples, height, width, allocated, stored, highBit);

		DicomElement dcmEle = dicom.getDicomElement(DicomTagNames.TAG_pixelData);
		// If decoded pixel data exists alongside an undecoded sequence, decoding starts again from
		// that undecoded sequence.
		if(dcmEle instanceof ValueRepOB || dcmEle instanceof ValueRepOW)
	    {
	      DicomElement dcmEle2 = dicom.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
	      if(dcmEle2 == null)
	      {
	        // ok, nothing more to do here. Pixel data is already decoded.
	        return; 
	      }
	      else
	        dcmEle = dcmEle2;
	    }

		// Any other pixel data element is treated as the fragment sequence; null means nothing was
		// found under the pixel data tag.
		ValueRepSQ psq = (ValueRepSQ) dcmEle;
		if (psq == null) {
			throw new NoValidDicomObjectException(MSG_MISSING_UNDECODED_DATA);
		}

		if (!isRGB) {

			CodecInformation codecInformation = new CodecInformation();
			codecInformation.setHandlePixelData(true);
            codecInformation.setExtractImageOverlays(true);

			// check if grayscale-8 or grayscale-16
			Object pixels;
			if (stored <= 8) {
				// No existing buffer is passed, so the decoder supplies its own array.
				pixels = decodeGrayscale8Bit(getFrame(psq, frames, 1), null);
				// Retagging happens before the decoded element is inserted under the pixel data
				// tag; the per-frame decode later reads fragments only from the undecoded tag.
				psq.changeDicomTagToUndecodedPixeldataDicomTag();
				ValueRepOB newData = new ValueRepOB(DicomTagNames.TAG_pixelData, (byte[]) pixels);
				newData.setDicomElements(dicom);
                dicom.insertDicomElement(newData);
			} else {
				pixels = decodeGrayscale16Bit(getFrame(psq, frames, 1), null);
				psq.changeDicomTagToUndecodedPixeldataDicomTag();
				ValueRepOW newData = new ValueRepOW(DicomTagNames.TAG_pixelData, (short[]) pixels);
				newData.setDicomElements(dicom);
                dicom.insertDicomElement(newData);
			}
            PixelRange pixelRange = DicomUtils.calculatePixelRange(pixels, isSignedPixelData);

            dicom.getImageModule().handleBounds(pixelRange);
		} else {
			// color - decode
			Object pixels;
			// Color images take the same first-frame path, with the retagging done before the byte
			// result is inserted.
			pixels = decodeRgb(getFrame(psq, frames, 1));
			psq.changeDicomTagToUndecodedPixeldataDicomTag();
			ValueRepOB newData = new ValueRepOB(DicomTagNames.TAG_pixelData, (byte[]) pixels);
			dicom.insertDicomElement(newData);
		}
	}
}
