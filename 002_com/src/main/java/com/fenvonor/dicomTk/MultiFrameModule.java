package com.fenvonor.dicomTk;

/**
 * represents the DICOM Multi-frame Module (al.a. cine module) as described by the DICOM standard
 * introduced to provide processing access to attributes in the IOD that are related to multi-frame and cine
 * nature of the information conveyed by this information object.
 * 
 *
 */
public final class MultiFrameModule extends DicomModule {

	/**
	 * DicomElement Constructor
	 * 
	 * @param _contents the DicomElements this module is wrapping
	 */
	public MultiFrameModule(DicomElementList _contents) {
		super(_contents);
	}

	/**
	 * checks if this DICOM object contains a Number Of Frames tag value
	 * 
	 * @return true := is multi frame image
	 *         false := is single frame image
	 */
	public boolean isMultiframeImage() {
		// True as soon as the element is present, whatever its value, so a Number Of Frames of 1
		// still reports multi-frame.
		return existsDicomElement(BaseDicomTagNames.TAG_numberOfFrames);
	}

	/**
	 * get the number of frames in this instance as integer
	 * 
	 * @return int representing the number of frames in this instance
	 * 
	 * @throws com.fenvonor.dicomTk.InvalidDataException
	 */
	public int getNumberOfFramesAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_numberOfFrames);
	}

	/**
	 * get the pixel data bytes of the i-th frame
	 * 
	 * @param index the index of the frame
	 * @return frame of pixel data not nessesarily in decompressed form
	 */
	public byte[] getFrameBytes(final int index) throws InvalidDataException {
		int nf = getNumberOfFramesAsInt();
		if (nf < 0 || index >= nf) { throw new UnavailableException("frame " + index + " not available"); }
		byte[] pixels = new ImageModule(contents).getPixelDataBytes();
		// Frames are taken as equal-sized and back to back. Example: 3 frames in 786432 bytes give
		// 262144 bytes each, with frame 2 starting at 524288. Bytes past nf * length are never
		// returned.
		byte[] frame = new byte[pixels.length / nf];
		System.arraycopy(pixels, index * frame.length, frame, 0, frame.length);
		return frame;
	}

	/**
	 * get the pixel data bytes of the i-th frame of sample d
	 * 
	 * @param fIndex the index of the frame
	 * @param sIndex the index of the sample
	 * @return frame of pixel data not nessesarily in decompressed form
	 */
	public byte[] getFramePlaneBytes(int fIndex, int sIndex) throws InvalidDataException {
		ImageModule ipm = new ImageModule(contents);
		int nf = getNumberOfFramesAsInt();
		int ns = ipm.getSamplesPerPixelAsInt();

		if (fIndex < 0 || fIndex >= nf || sIndex < 0 || sIndex >= ns) { throw new UnavailableException(
			"frame " + fIndex + ", sample " + sIndex + " not available"); }

		byte[] pixels = ipm.getPixelDataBytes();

		// Example for 3 samples: a 300-byte frame gives 100 bytes per sample. Planar data keeps
		// each sample as one block, so sample 1 is frame bytes 100 to 199.
		int fLength = pixels.length / nf;
		int sLength = fLength / ns;
		byte[] sample = new byte[sLength];
		int startIndex = fIndex * fLength;

		if (ipm.isPlanarConfiguration()) {
			System.arraycopy(pixels, startIndex + sIndex * sLength, sample, 0, sLength);
		} else {
			// Interleaved data repeats the samples pixel by pixel, so sample 1 is frame bytes 1,
			// 4, 7 and so on. The stride is one array element, so this assumes one byte per
			// sample.
			for (int i = 0; i < sLength; i++) {
				sample[i] = pixels[startIndex+i*ns+sIndex];
			}
		}
		return sample;
	}

	/**
	 * get the pixel data words of the i-th frame
	 * 
	 * @param index the index of the frame
	 * @return frame of pixel data not nessesarily in decompressed form
	 */
	public short[] getFrameWords(final int index) throws InvalidDataException {
		int nf = getNumberOfFramesAsInt();
		if (nf < 0 || index >= nf) { throw new UnavailableException("frame " + index + " not available"); }
		short[] pixels = new ImageModule(contents).getPixelDataShort();
		// Same slicing as getFrameBytes, counted in 16-bit words instead of bytes.
		short[] frame = new short[pixels.length / nf];
		System.arraycopy(pixels, index * frame.length, frame, 0, frame.length);
		return frame;
	}

	/**
	 * get the pixel data words of the i-th frame of sample d
	 * 
	 * @param fIndex the index of the frame
	 * @param sIndex the index of the sample
	 * @return frame of pixel data not nessesarily in decompressed form
	 */
	public short[] getFramePlaneWords(int fIndex, int sIndex) throws InvalidDataException {
		ImageModule ipm = new ImageModule(contents);
		int nf = getNumberOfFramesAsInt();
		int ns = ipm.getSamplesPerPixelAsInt();

		if (fIndex < 0 || fIndex >= nf || sIndex < 0 || sIndex >= ns) { throw new UnavailableException(
			"frame " + fIndex + ", sample " + sIndex + " not available"); }

		short[] pixels = ipm.getPixelDataShort();

		// Same layout rules as getFramePlaneBytes, counted in 16-bit words.
		int fLength = pixels.length / nf;
		int sLength = fLength / ns;
		short[] sample = new short[sLength];
		int startIndex = fIndex * fLength;

		if (ipm.isPlanarConfiguration()) {
			System.arraycopy(pixels, startIndex + sIndex * sLength, sample, 0, sLength);
		} else {
			for (int i = 0; i < sLength; i++) {
				sample[i] = pixels[startIndex+i*ns+sIndex];
			}
		}
		return sample;
	}

}
