/*
 * Decodes DICOM RLE-compressed pixel data in place, reading the encapsulated sequence frame by
 * frame from the pixel data tag, or from the undecoded tag when pixel data is already held as
 * OB/OW. Each frame's 64-byte header lists up to 15 segments. Each segment is run-length decoded
 * into a byte plane that spans all frames. The planes are then merged into 8-bit grey, 8-bit RGB
 * or 16-bit pixels, and the resulting OB or OW element replaces the sequence in the element list.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * Decoder for RLE transfer syntax.
 */
public class RleDecoder extends AbstractPixelDecoder {

	public RleDecoder() {
	}

	@Override
	public void parseValue(TransferSyntax transferSyntax, DicomElementList dicomElements, int byteOrderingPixels, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {
	}

	@Override
	public void parseGroupWithHeader(TransferSyntax transferSyntax, DicomElementList dicomElements,
			CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {
		// Header group parsing runs the whole RLE decode, so the list holds decoded pixels once
		// the header group is handled.
		this.parseElement(transferSyntax, dicomElements, codecInformation);
	}

	@Override
	public void parseElement(TransferSyntax transferSyntax, DicomElementList dicomElements, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {

		ImageModule imageModule = dicomElements.getImageModule();
		boolean isRGB = imageModule.isRGBImage();
		int numberOfFrames = imageModule.getNumberOfFrames();
		int imageWidth = imageModule.getImageWidth();
		int imageHeight = imageModule.getImageHeight();
		// Pixels per frame, which is also the byte count of one segment per frame; a 512 x 512
		// image gives 262144.
		int imageSize = imageHeight * imageWidth;
		int bitsAllocated = imageModule.getBitsAllocatedAsInt();
		int numberOfSegments = 0;

		DicomElement de = dicomElements.getDicomElement(DicomTagNames.TAG_pixelData);
		// pixel data already held as OB/OW: the encoded data is kept under the undecoded tag
		if (de instanceof ValueRepOB || de instanceof ValueRepOW) {
			de = dicomElements.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
			// With no encoded copy to decode, the list is left unchanged.
			if (de == null) {
				return;
			}
		}
		ValueRepSQ se = (ValueRepSQ) de;
		if (se == null) {
			return;
		}

		// One plane per possible segment, allocated on first use below; index k is the segment
		// number and is shared by all frames.
		byte[][] totalSegments = new byte[15][];
		int frameOffset;
		for (int i = 0; i < numberOfFrames; i++) {
			de = null;
			// Item 0 is skipped because in encapsulated DICOM pixel data it holds the basic offset
			// table, so frame i is read from item i + 1.
			de = se.getItemElements(1 + i).getDicomElementAt(0);
			byte[] ba = null;
			ba = ((ValueRepOB) de).getBytes();
			// The header is 16 little-endian 32-bit values (the segment count and 15 offsets), so
			// fewer than 64 bytes cannot hold a frame.
			if (ba == null || ba.length < 64) {
				throw new NoValidDicomObjectException("Invalid RLE header.");
			}
			// Start of this frame within each plane: frame 2 of a 512 x 512 image starts at
			// 524288.
			frameOffset = i * imageSize;
			int[] offset = new int[15];
			ByteArrayAccessor bbb = null;
			ByteArrayAccessor bac = new ByteArrayAccessor(ba);
			LittleEndianCodec leC = new LittleEndianCodec();
			// RLE header: number of segments followed by 15 segment offsets
			numberOfSegments = (int) leC.readInt(bac);
			if (numberOfSegments < 1 || numberOfSegments > 15) {
				throw new NoValidDicomObjectException("Invalid number of RLE segments: " + numberOfSegments);
			}
			for (int k = 0; k < 15; k++) {
				offset[k] = (int) leC.readInt(bac);
			}
			int index;
			bac.seek(64);
			for (int k = 0; k < numberOfSegments; k++) {
				index = offset[k];
				// Offsets count from the start of the frame data and must point past the 64-byte
				// header.
				if (index < 64 || index >= ba.length) {
					throw new NoValidDicomObjectException("Invalid RLE segment offset: " + index);
				}
				int pixelCount = 0;
				if (totalSegments[k] == null) {
					totalSegments[k] = new byte[imageSize * numberOfFrames];
				}

				// PackBits-style decoding stops after imageSize bytes or at the end of the frame
				// data, and any bytes left unfilled stay zero.
				decodeRLE: while (pixelCount < imageSize) {
					if (index >= ba.length) {
						break decodeRLE;
					}
					int lead = (int) ba[index++];
					// Literal run: the next lead + 1 bytes are copied, so lead 2 followed by a, b,
					// c yields a, b, c.
					if ((lead >= 0) && (lead <= 127)) {
						for (int m = 0; m < lead + 1; m++) {
							if (index >= ba.length) {
								break decodeRLE;
							}
							// Bytes past imageSize are dropped so that a long run cannot spill
							// into the next frame, while pixelCount still advances and ends the
							// loop.
							if (pixelCount < imageSize) {
								totalSegments[k][frameOffset + pixelCount] = (byte) ba[index];
							}
							index++;
							pixelCount++;
						}
					} else if ((lead <= -1) && (lead >= -127)) {
						if (index >= ba.length) {
							break decodeRLE;
						}
						for (int m = 0; m < -lead + 1; m++) {
							if (pixelCount < imageSize) {
								totalSegments[k][frameOffset + pixelCount] = (byte) ba[index];
							}
							pixelCount++;
						}
						index++;
					}
				}
				
			}
			bac = null;
			leC = null;
			de = null;
			ba = null;
		}
		// 8-bit grey uses segment 0 directly as the pixel bytes.
		if (bitsAllocated == 8 && !isRGB) {
			ValueRepOB obe = new ValueRepOB(DicomTagNames.TAG_pixelData);
			obe.setValue(totalSegments[0]);
			obe.setDicomElements(dicomElements);
			obe.refresh();
			// The decoded element takes the sequence's place in the list under the pixel data tag.
			dicomElements.removeDicomElement(se);
			dicomElements.insertDicomElement(obe);
			obe = null;
			return;
		}
		if (bitsAllocated == 8 && isRGB) {
			// RGB needs three planes, with red, green and blue in segments 0, 1 and 2.
			if (totalSegments[0] == null || totalSegments[1] == null || totalSegments[2] == null) {
				throw new NoValidDicomObjectException("Invalid number of RLE segments for RGB image.");
			}
			byte[] rgb = new byte[3 * imageSize * numberOfFrames];
			int pos = 0;
			// Without planar configuration, pixel k becomes rgb[3k], rgb[3k+1] and rgb[3k+2]. With
			// it, each frame is written as a red plane, then a green plane, then a blue plane,
			// each imageSize long.
			if (!imageModule.isPlanarConfiguration()) {
				for (int k = 0; k < imageSize * numberOfFrames; k++) {
					rgb[pos++] = totalSegments[0][k];
					rgb[pos++] = totalSegments[1][k];
					rgb[pos++] = totalSegments[2][k];
				}
			} else {
				int pos1 = 0;
				int pos2 = imageSize;
				int pos3 = 2 * imageSize;
				for (int j = 0; j < numberOfFrames; j++) {
					int offset = j * 3 * imageSize;
					int offsetFrames = j * imageSize;
					for (int i = 0; i < imageSize; i++) {
						rgb[offset + pos1 + i] = totalSegments[0][offsetFrames + i];
						rgb[offset + pos2 + i] = totalSegments[1][offsetFrames + i];
						rgb[offset + pos3 + i] = totalSegments[2][offsetFrames + i];
					}
				}
			}
			ValueRepOB obe = new ValueRepOB(DicomTagNames.TAG_pixelData);
			obe.setValue(rgb);
			dicomElements.removeDicomElement(se);
			dicomElements.insertDicomElement(obe);
			obe.setDicomElements(dicomElements);
			obe.refresh();
			obe = null;
			return;
		}
		if (bitsAllocated == 16) {
			short[] spixel = new short[imageSize * numberOfFrames];
			int i, j;
			// numberOfSegments is the count read from the last frame. With two or more segments,
			// segment 0 holds high bytes and segment 1 low bytes, so 0x12 and 0x34 give 0x1234.
			if (numberOfSegments > 1) {
				for (int k = 0; k < imageSize * numberOfFrames; k++) {
					int f1 = (int) ((int) totalSegments[0][k] & 0xff);
					int f2 = (int) ((int) totalSegments[1][k] & 0xff);
					spixel[k] = (short) (((int) f1 << 8) + (int) f2);
				}
			} else {
				i = 0;
				// A single segment is read as consecutive byte pairs, high byte first.
				for (j = 0; j + 1 < imageSize * numberOfFrames; j += 2) {
					int f1 = (int) ((int) totalSegments[0][j] & 0xff);
					int f2 = (int) ((int) totalSegments[0][j + 1] & 0xff);
					spixel[i++] = (short) ((int) (f1 << 8) + (int) f2);
				}
			}
			ValueRepOW owe = new ValueRepOW(DicomTagNames.TAG_pixelData);
			owe.setDicomElements(dicomElements);
			owe.setValue(spixel);
			owe.refresh();
			dicomElements.removeDicomElement(se);
			dicomElements.insertDicomElement(owe);
			owe = null;
			return;
		}
		// Any bits-allocated value other than 8 or 16 reaches this exception.
		throw new NoValidDicomObjectException("RLE coded color palette not supported yet.");
	}
}
