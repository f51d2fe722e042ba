/*
 * Expands run-length compressed encapsulated pixel data into an uncompressed pixel data element
 * inside the same element list. For each frame, the fragment's 64-byte header gives the segment
 * count and start offsets, read with LittleEndian. Each segment is then run-length decoded into
 * its own byte plane, which spans all frames. Afterwards the planes are merged by bits allocated
 * and colour: plane 0 alone for 8-bit grey, planes 0 to 2 for 8-bit RGB, and byte pairs or a high
 * and a low plane for 16-bit samples. The result replaces the pixel sequence as an OB or OW
 * element, and decodeAll routes to this whole-object decode.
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
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * This class decodes a RLE compressed DICOM pixel sequence to a normal uncompressed 
 * pixel data field.
 * 
 */
public class RLECodec extends AbstractEmbeddedPixelDecoder {
	
	@Override
	public void decode(TransferSyntax transfer, DicomElementList dicomContent, int frame, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException { }

	/**
	 * Runs the whole-object decode, which handles every frame in one call.
	 */
	@Override
	public void decodeAll(TransferSyntax transfer, DicomElementList dicomContent, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException { 
		decode(transfer, dicomContent, codecInformation);
	}
	
	/**
	 * All frames are taken to share imageWidth * imageHeight pixels, read from the image module
	 * along with frame count, bits allocated, colour and planar layout.
	 */
	@Override
	public void decode(TransferSyntax transfer, DicomElementList dicomContent, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {

		ImageModule dicomImage = dicomContent.getImageModule();
		boolean isRGB = dicomImage.isRGBImage();
		int frames = dicomImage.getNumberOfFrames();
		int imageWidth = dicomImage.getImageWidth();
		int imageHeight = dicomImage.getImageHeight();
		int bitsAllocated = dicomImage.getBitsAllocatedAsInt();
		int imageSize = imageWidth * imageHeight;
		int segmentCount = 0;

		DicomElement dcmEle = dicomContent.getDicomElement(DicomTagNames.TAG_pixelData);
		// When the fallback element is absent, the method returns and leaves the list unchanged.
		if((dcmEle instanceof ValueRepOB) || (dcmEle instanceof ValueRepOW) )
		{
			// Pixel data is not a sequence; use the undecoded pixel data instead
			dcmEle = dicomContent.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
			if(dcmEle==null)
			{
				return;
			}
		}
		// The cast needs the chosen element to be a sequence; a null element passes the cast and
		// makes the method return with nothing changed.
		ValueRepSQ pixelSQ = (ValueRepSQ) dcmEle;
		if(pixelSQ==null)
		{
			return;
		}
		DicomElementList item = null;
		ValueRepOB pixelOB = null;
		byte[] rleData = null;
		// Holds one plane per RLE segment, at most 15. Each plane is allocated on first use with
		// frames * imageSize bytes, so all frames of one segment land in one array.
		byte[][] pixelData = new byte[15][];
		
		for(int frame = 0; frame < frames; frame++)
		{
			// Frame k is taken from sequence item k + 1, whose first element must be the OB
			// fragment holding the whole frame.
			item = pixelSQ.getValue(1 + frame);
			pixelOB = (ValueRepOB) item.getDicomElementAt(0);
			
			rleData = null;
			rleData = pixelOB.getValue();

			int n = 0;
			// Gives where this frame starts inside every plane; for 512 x 512 images, frame 2
			// starts at 524288.
			int posInFrame = frame * imageSize;
			int posInSrc = 64;
			int posInDest = 0;
		
			// The header is one 32-bit segment count followed by 15 32-bit segment offsets, all
			// little endian and read in order from the accessor.
			if(rleData == null || rleData.length < 64) {
				throw new NoValidDicomObjectException("RLE header is incomplete.");
			}
			ByteArrayAccessor baa = new ByteArrayAccessor(rleData);
			// First read RLE header.
			LittleEndian le = new LittleEndian();
			segmentCount = le.getInt(baa);
			if(segmentCount < 1 || segmentCount > 15) {
				throw new NoValidDicomObjectException("Invalid RLE segment count: " + segmentCount);
			}
			int[] segmentStart = new int[15];
			// All 15 offsets are read even when fewer segments are used; the unused ones are never
			// looked at.
			for(int i = 0; i < 15; i++) {
				segmentStart[i] = le.getInt(baa);
			}
			// Segment data below is indexed directly in rleData, not read through the accessor.
			baa.seek(64);

			// read segments
			for(int seg = 0; seg < segmentCount; seg++) {
				// Offsets count from the start of this fragment, header included.
				posInSrc = segmentStart[seg];
				posInDest = 0;
				if(posInSrc < 0 || posInSrc >= rleData.length) {
					throw new NoValidDicomObjectException("Invalid RLE segment offset: " + posInSrc);
				}

				if(pixelData[seg]==null)
				{
					pixelData[seg] = new byte[frames * imageSize];
				}

				// Decoding of this segment stops once imageSize bytes are produced; source bytes
				// after that point are not read.
				while(posInDest < imageSize) {
					if(posInSrc >= rleData.length) {
						throw new NoValidDicomObjectException("RLE segment exceeds fragment data.");
					}
					// The header byte is a signed Java byte, so 0 to 127 starts a literal run and
					// -1 to -127 a replicate run. -128 matches neither branch and is consumed with
					// no output.
					n = rleData[posInSrc++];
					if(n >= 0 && n <= 127) {
						// literal run of n + 1 bytes
						for(int i=0; i < n + 1; i++) {
							// Bytes past imageSize are skipped but still consumed, which keeps the
							// source aligned with the run; header 2 followed by 0x0A 0x0B 0x0C
							// copies those three bytes.
							if(posInDest < imageSize) {
								if(posInSrc >= rleData.length) {
									throw new NoValidDicomObjectException("RLE segment exceeds fragment data.");
								}
								pixelData[seg][posInFrame + posInDest] = rleData[posInSrc];
							}
							posInSrc++;
							posInDest++;
						}
					} else if(n <= -1 && n >= -127) {
						// Checks that the byte to repeat exists; header -2 (0xFE) followed by 0x05
						// writes three bytes of 0x05.
						if(posInSrc >= rleData.length) {
							throw new NoValidDicomObjectException("RLE segment exceeds fragment data.");
						}
						// next byte repeated -n + 1 times
						for(int i=0; i < -n + 1; i++)
						{
							if(posInDest < imageSize)
							{
								pixelData[seg][posInFrame + posInDest] = rleData[posInSrc];
							}
							posInDest++;
						}
						// The repeated byte is consumed once, after the whole run.
						posInSrc++;
					}
				}
			}
			segmentStart = null;
			item = null;
			pixelOB = null;
			rleData = null;
		}
		
		// For 8-bit grey, segment 0 is used as is. The new OB element is given the element list
		// before calculatePixelRange runs, and then replaces the sequence.
		if ((bitsAllocated == 8) && (isRGB == false))
		{
			ValueRepOB newPixelData = new ValueRepOB(DicomTagNames.TAG_pixelData);
			newPixelData.setValue(pixelData[0]);
			newPixelData.setDicomElements(dicomContent);
			newPixelData.calculatePixelRange(); 
			dicomContent.removeDicomElement(pixelSQ);
			dicomContent.insertDicomElement(newPixelData);
		}
		else if ((bitsAllocated == 8) && (isRGB == true)) // RGB color made from 3 planes
		{
			// Glue three arrays to one....
			int p3 = 0;
			// Makes three bytes per pixel, with red, green and blue taken from segments 0, 1 and
			// 2.
			byte [] rgbPixelData = new byte[3 * imageSize * frames];
			
			// Without planar configuration, R, G and B are interleaved per pixel, so pixel p of
			// the multi-frame plane goes to 3p, 3p+1 and 3p+2.
			if(dicomImage.isPlanarConfiguration() == false)
			{
				for(int p = 0; p < imageSize * frames; p++)
				{
					p3 = p * 3;
					rgbPixelData[p3] = pixelData[0][p];
					rgbPixelData[p3 + 1] = pixelData[1][p];
					rgbPixelData[p3 + 2] = pixelData[2][p];
				}
			}
			else 
			{
				// With planar configuration, each frame holds a full red plane, then green, then
				// blue; for imageSize 4, frame 1 starts at 12 with green at 16 and blue at 20.
				int frameOffs = 0, dataOffs = 0, gOffs = imageSize, bOffs = 2 * imageSize;
				for(int i=0; i < frames; i++)
				{
					frameOffs = imageSize * 3 * i;
					dataOffs = imageSize * i;

					for(int p = 0; p < imageSize; p++)
					{
						rgbPixelData[frameOffs + p] = pixelData[0][dataOffs + p];
						rgbPixelData[frameOffs + gOffs + p] = pixelData[1][dataOffs + p];
						rgbPixelData[frameOffs + bOffs + p] = pixelData[2][dataOffs + p];
					}
				}
			}
			ValueRepOB newPixelData = new ValueRepOB(DicomTagNames.TAG_pixelData);
			newPixelData.setValue(rgbPixelData);
			dicomContent.removeDicomElement(pixelSQ);
			dicomContent.insertDicomElement(newPixelData);
			newPixelData.setDicomElements(dicomContent);
			newPixelData.calculatePixelRange();			
		}
		else if (bitsAllocated == 16) // 16 bit images
		{
			short[] sPixelData = new short[imageSize * frames];
			
			// With two or more segments, segment 0 holds the high bytes and segment 1 the low
			// bytes; high 0x01 and low 0x2C give 300.
			if(segmentCount > 1) // more than 1 segment 
			{
				for(int i = 0; i < imageSize * frames; i++)
				{
					int b1 = (pixelData[0][i] & 0xFF);
					int b2 = (pixelData[1][i] & 0xFF);
					sPixelData[i] = (short) ((b1 << 8) + b2);
				}			       
			}
			else
			{
				// A single segment is read as consecutive byte pairs with the first byte high,
				// giving one sample per pair.
				int i2 = 0;
				for(int i = 0; i < imageSize * frames; i+=2)
				{
					int b1 = (pixelData[0][i] & 0xFF);
					int b2 = (pixelData[0][i+1] & 0xFF);
					sPixelData[i2++] = (short) ((b1 << 8) + b2);
				}
			}				
			// The OW element gets the list and its samples before its range is computed, and then
			// replaces the sequence.
			ValueRepOW newPixelData = new ValueRepOW(DicomTagNames.TAG_pixelData);
			newPixelData.setDicomElements(dicomContent);
			newPixelData.setValue(sPixelData);
			newPixelData.calculatePixelRange();
			dicomContent.removeDicomElement(pixelSQ);
			dicomContent.insertDicomElement(newPixelData);
		}
		else
		{
			// This branch is reached for any bitsAllocated other than 8 or 16; the list still
			// holds the encapsulated data, since nothing has been replaced.
			throw new NoValidDicomObjectException("RLE coded color palette not supported yet.");
		}

		// unset
		pixelData = null;
	}

}
