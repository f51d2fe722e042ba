/*
 * Decodes DICOM RLE-compressed pixel data held as an encapsulated sequence and replaces it in the
 * element list with an uncompressed pixel data element. decode reads the image geometry from the
 * ImageModule and reads one sequence item per frame. It parses each item's 64-byte header of
 * segment count and offsets, then expands each segment's run-length packets into byte planes that
 * span all frames. Those planes are then combined by bit depth: 8-bit grey uses segment 0 as is,
 * 8-bit colour interleaves or stacks three segments by planar configuration, and 16-bit joins high
 * and low bytes into shorts. The optional progress listener gets a percentage after each frame.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public class RleDecoder extends FrameDecoder {

	/**
	 * Optional; when null, no progress is reported, because decode checks it before each call.
	 */
	private ProgressListener progressListener = null;
	
	public RleDecoder(ProgressListener listener) {
		this.progressListener = listener;
	}
	
	public RleDecoder() {
		
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	
	/* (non-Javadoc)
	 * @see com.fenvonor.dicomTk.jpeg2000.FrameDecoder#decodeFrame(com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec, com.fenvonor.dicomTk.DicomElementList, int, com.fenvonor.dicomTk.DecodeOptions)
	 */
	@Override
	public void decodeFrame(TransferSyntaxCodec decoder,
			DicomElementList dicomElementList, int frameNumber,
			CodecInformation options) throws NoValidDicomObjectException,
			CommonDicomException {
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.dicomTk.jpeg2000.FrameDecoder#decodeAllFrames(com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec, com.fenvonor.dicomTk.DicomElementList, com.fenvonor.dicomTk.DecodeOptions)
	 */
	@Override
	public void decodeAllFrames(TransferSyntaxCodec decoder,
			DicomElementList dicomElementList, CodecInformation options)
			throws NoValidDicomObjectException, CommonDicomException {
		// All frames are decoded together by decode.
		decode(decoder, dicomElementList, options);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.dicomTk.jpeg2000.FrameDecoder#decode(com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec, com.fenvonor.dicomTk.DicomElementList, com.fenvonor.dicomTk.DecodeOptions)
	 */
	@Override
	public void decode(TransferSyntaxCodec decoder,
			DicomElementList dicomElementList, CodecInformation options)
			throws NoValidDicomObjectException, CommonDicomException {
		
		ImageModule imageModule = dicomElementList.getImageModule();
		
		boolean isColor =imageModule.isRGBImage() ;
		int nFrames = imageModule.getNumberOfFrames();
		int width = imageModule.getImageWidth();
		int height = imageModule.getImageHeight();
		int bitsStored = imageModule.getBitsAllocatedAsInt();
		
		// Rejects negative sizes and any total sample count that would overflow an int, computing
		// it in long so the check itself cannot wrap; 4096 x 4096 x 200 colour frames is about 10
		// billion samples and is refused.
		if (width < 0 || height < 0 || nFrames < 0
				|| (long) width * height * nFrames * (isColor ? 3 : 1) > Integer.MAX_VALUE)
			throw new NoValidDicomObjectException("Invalid RLE image dimensions.");
		
		int nPixelsPerFrame = width * height;
		
		byte arrayOfBytes[][] = null;
		
		byte pixelDataArray[] = null;
		byte uncompressedPixelData[] = null;

		DicomElement dicomElement = dicomElementList.getDicomElement(DicomTagNames.TAG_pixelData);
		
		// An OB or OW pixel data element is not the encapsulated form, so the sequence is looked
		// up under TAG_visusUndecodedPixelData instead; with no such element, decode returns and
		// leaves the list unchanged.
		if (dicomElement instanceof ValueRepOB ||
				dicomElement instanceof ValueRepOW) {
			dicomElement = dicomElementList.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
			
			if (dicomElement == null)
				return;
			
		}
		
		SequenceElement dicomSequenceElement = (SequenceElement)dicomElement;
				
		if (dicomSequenceElement == null)
			return; // XXX Throw exception???

		int numSegs = 0;
		
		// The header has room for at most 15 segment offsets; segm holds this frame's offsets and
		// arrayOfBytes holds one output plane per segment.
		int maxSeg = 15;
		int segm[] = new int[maxSeg];

		arrayOfBytes = new byte[maxSeg][];
		
		// The header is 64 bytes: a 4-byte segment count followed by 15 4-byte offsets, all
		// little-endian.
		int headerLength = 64;
		for (int f = 0; f < nFrames; f++) {
			// Frame f is read from item 1 + f, so item 0 is never decoded as a frame; the first
			// element of each item carries the compressed bytes.
			ValueRepOB elementOw = (ValueRepOB) dicomSequenceElement.getItem(1 + f).getDicomElementAt(0);
			
			pixelDataArray = elementOw.getValue();
			
			if (pixelDataArray == null || pixelDataArray.length < headerLength)
				throw new NoValidDicomObjectException("Invalid RLE header.");

			// Start of this frame within each all-frame plane; frame 2 of a 512 x 512 image starts
			// at 524288.
			int fIdx = f * nPixelsPerFrame;
		
			int RMTPHPosition = 0; //header position
			
			ByteArrayAccessor accessor = new ByteArrayAccessor(pixelDataArray);
			
			LittleEndianCodec codec = new LittleEndianCodec();
			
			// The segment count must fit the 15 header slots, so a negative value or one above 15
			// is rejected.
			numSegs = codec.readInt(accessor);
			
			if (numSegs < 0 || numSegs > maxSeg)
				throw new NoValidDicomObjectException("Invalid number of RLE segments.");
			
			RMTPHPosition = 4;
			
			// All 15 offset slots are read whatever numSegs is; slots beyond numSegs are never
			// used by the segment loop.
			for (int i = 0; i < maxSeg; i++) {
				segm[i] = codec.readInt(accessor);
				
				RMTPHPosition += 4;
			}
			
			// XXX Improve, check header length/lenght offset of segments array.
		
			RMTPHPosition = headerLength;
			accessor.setPosition(RMTPHPosition);
			
			int position = RMTPHPosition;
							
			for (int s = 0; s < numSegs; s++) {
				// Offsets are byte indices into this item's whole array, header included.
				position = segm[s];
				
				if (position < 0 || position >= pixelDataArray.length)
					throw new NoValidDicomObjectException("Invalid RLE segment offset.");
				
				// Planes are allocated on the first frame and reused; each is sized for every
				// frame so that later frames write at fIdx.
				if (arrayOfBytes[s] == null)
					arrayOfBytes[s] = new byte[nPixelsPerFrame*nFrames];
						
				int nProcessedPixels = 0;
				int j;
				
				// Decoding stops once the frame's pixel count is reached, so any bytes left in the
				// segment are never read.
				while (nProcessedPixels < nPixelsPerFrame) {
					
					if (position >= pixelDataArray.length)
						throw new NoValidDicomObjectException("Truncated RLE segment.");
					
					byte b = pixelDataArray[position];
					position++;
					
					// A control byte n from 0 to 127 copies the next n + 1 bytes, so n = 2 copies
					// three bytes; bytes past the frame's end are skipped but still consumed.
					if (b >= 0 && b <= 127) {
						for (j = 0; j < b + 1; j++) { // b + 1 bytes read literally.
							if (nProcessedPixels < nPixelsPerFrame) {
								if (position >= pixelDataArray.length)
									throw new NoValidDicomObjectException("Truncated RLE segment.");
								arrayOfBytes[s][nProcessedPixels + fIdx] = pixelDataArray[position];
								nProcessedPixels++;
								
							}
							
							position++;
						}
						
					} else if (b <= -1 && b >= -127) {
						// A control byte n from -1 to -127 repeats the single next byte 1 - n
						// times, so -3 writes it four times, and then steps past it. The value
						// -128 matches neither branch and only advances one byte.
						if (position >= pixelDataArray.length)
							throw new NoValidDicomObjectException("Truncated RLE segment.");
						
						for (j = 0; j < -b + 1
								&& nProcessedPixels < nPixelsPerFrame
								; j++) { // Repeat the next byte -b+1 times.

							arrayOfBytes[s][nProcessedPixels + fIdx] = pixelDataArray[position];
							
							nProcessedPixels++;
						}

						position++;
					}
					
				} //while (nProcessedPixels < ...
			} //for (s = ...

			// Integer percentage of frames done; with 4 frames it reports 25, 50, 75 and 100.
			// nFrames cannot be zero here because the loop body ran.
			int progress = (f+1) * 100 / nFrames;
			
			if (progressListener != null) 
				progressListener.setProgress(progress);
		}//for (frames)
		
		// 8-bit grey: segment 0 already holds all frames in pixel order and becomes the OB pixel
		// data.
		if (bitsStored == 8 && !isColor) {
			
			ValueRepOB elementW = new ValueRepOB(DicomTagNames.TAG_pixelData);
			elementW.setValue(arrayOfBytes[0]);
			elementW.setDicomElements(dicomElementList);
			elementW.updateElement();
			
			// The encapsulated sequence is removed and the decoded element is inserted in its
			// place.
			dicomElementList.removeDicomElement(dicomSequenceElement);
			dicomElementList.insertDicomElement(elementW);
			
			arrayOfBytes = null;

			return;
		
		} 
		
		// 8-bit colour needs three segments, taken as red, green and blue.
		if (bitsStored == 8 && isColor) {
			if (arrayOfBytes[0] == null || arrayOfBytes[1] == null || arrayOfBytes[2] == null)
				throw new NoValidDicomObjectException("Missing RLE color segments.");
			
			uncompressedPixelData = new byte[3 * nPixelsPerFrame * nFrames];
						
			if (!imageModule.isPlanarConfiguration()) {
				
				for (int p = 0; p < nPixelsPerFrame * nFrames; p++) {
                          // Interleaved output puts pixel p at 3p, 3p + 1 and 3p + 2, so pixel 2
                          // fills bytes 6 to 8.
                          int pos = p * 3; //rgb
				              
						uncompressedPixelData[pos+0] = arrayOfBytes[0][p];
						uncompressedPixelData[pos+1] = arrayOfBytes[1][p];
						uncompressedPixelData[pos+2] = arrayOfBytes[2][p];
						
				} //for (p = ...
			}//if (!imageModule.isPlanarConfiguration())
			else { // Planar
				int iIdx = 0, oIdx = 0;

				int nPixelsPerPlane = nPixelsPerFrame; // nPixelsPerFrame is already the number of pixels per plane.
				// Planar output writes each frame as a block of three planes; with 100 pixels per
				// frame, frame 1 puts red at 300-399, green at 400-499 and blue at 500-599.
				int indexRed = 0, indexGreen = nPixelsPerPlane, indexBlue = 2*nPixelsPerPlane;

				for (int f = 0; f < nFrames; f++) {
					int frameOffsetNew = f * nPixelsPerFrame * 3;
					int frameOffsetOld = f * nPixelsPerFrame;

					for (int p = 0; p < nPixelsPerFrame; p++) {
						uncompressedPixelData[frameOffsetNew + indexRed + p] = arrayOfBytes[0][frameOffsetOld + p]; // Red
						uncompressedPixelData[frameOffsetNew + indexGreen + p] = arrayOfBytes[1][frameOffsetOld + p]; // Green
						uncompressedPixelData[frameOffsetNew + indexBlue + p] = arrayOfBytes[2][frameOffsetOld + p];  // Blue
					}

				}//for (f = ...
				
			}//if isPlanar...
			
			ValueRepOB elementW = new ValueRepOB(DicomTagNames.TAG_pixelData);
			elementW.setValue(uncompressedPixelData);
			dicomElementList.removeDicomElement(dicomSequenceElement);
			dicomElementList.insertDicomElement(elementW);

			elementW.setDicomElements(dicomElementList);
			elementW.updateElement();
			arrayOfBytes = null;
			
			return;

		
		} 
		
		if (bitsStored == 16) {
			
			short pixelDataShort[] = new short[nPixelsPerFrame * nFrames];
			int i = 0;
			
			if (arrayOfBytes[0] == null || (numSegs > 1 && arrayOfBytes[1] == null))
				throw new NoValidDicomObjectException("Missing RLE segments.");

			// With two or more segments, segment 0 holds the high byte and segment 1 the low byte
			// of each pixel, so 0x12 and 0x34 give 0x1234 (4660). The cast keeps only 16 bits, so
			// values above 32767 become negative shorts.
			if (numSegs > 1) {
				for (i = 0; i < nFrames * nPixelsPerFrame; i++) {
					int msp = arrayOfBytes[0][i] & 0xFF;
					int lsp = arrayOfBytes[1][i] & 0xFF;

					short value = (short) ((msp << 8) + lsp);
					pixelDataShort[i] = value;					
				}
							
			}
			else {
				int index = 0;
				
				// With a single segment, consecutive byte pairs are joined high byte first; the i
				// + 1 test keeps the second index in range when the count is odd.
				for (i = 0; i + 1 < nFrames * nPixelsPerFrame; i = i + 2) {
					int msp = arrayOfBytes[0][i] & 0xFF;
					int lsp = arrayOfBytes[0][i+1] & 0xFF;

					short value = (short) ((msp << 8) + lsp);
					pixelDataShort[index++] = value;
				}

			}
			
			// 16-bit results replace the sequence as an OW element holding shorts.
			ValueRepOW elementW;
			elementW = new ValueRepOW(DicomTagNames.TAG_pixelData);
			elementW.setDicomElements(dicomElementList);
			elementW.setValue(pixelDataShort);
			elementW.updateElement();
			
			dicomElementList.removeDicomElement(dicomSequenceElement);
			dicomElementList.insertDicomElement(elementW);

			arrayOfBytes = null;

			return;

		} 
		
		// Reached for any bit depth other than 8 or 16.
		throw new NoValidDicomObjectException("RLE coded color palette not supported yet.");

	}
	
}
