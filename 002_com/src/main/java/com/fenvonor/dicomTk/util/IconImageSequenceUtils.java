/*
 * Builds a DICOM icon image sequence holding an 8-bit unsigned greyscale thumbnail of a given
 * image. createAngiographyIconImageSequence sets the image attributes in an ImageModule.
 * createIconImagePixelData then serializes the object, decodes it, renders a preview at the icon
 * size, draws it onto a greyscale canvas and stores the first band as one byte per pixel. The
 * module's element list becomes the single item of the returned sequence.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.PreviewFactory;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class IconImageSequenceUtils {
	
	/**
	 * Icon width and height in pixels, so the pixel buffer holds 128 * 128 = 16384 bytes.
	 */
	private static final int ANGIO_ICON_SIZE = 128;

	/**
	 * Creates value representation "SQ" containing an icon image for the specified dicomImageObject.
	 * 
	 * @param dicomImageObject the DicomObject to generate the icon image sequence for
	 * @return a dicom element containing all necessary attributes for an icon image based on the supplied dicomImageObject
	 * 
	 * @throws CommonDicomException if the icon image cannot be created
	 */
	public static ValueRepSQ createAngiographyIconImageSequence(final DicomObject dicomImageObject) throws CommonDicomException {

		// Monochrome 2 greyscale, 8 bit allocated, 8 bit stored, high bit 7,
		// uncompressed, 128x128 pixel

		ValueRepSQ iconImageSequence = (ValueRepSQ) DicomElement.create(DicomTagNames.TAG_iconImageSequence);

		final ImageModule iconImage = new ImageModule();
		iconImage.setRows(ANGIO_ICON_SIZE);
		iconImage.setColumns(ANGIO_ICON_SIZE);
		iconImage.setBitsAllocated(8);
		iconImage.setBitsStored(8);
		iconImage.setPixelAspectRatio(1, 1);
		iconImage.setSamplesPerPixel(1); //number of samples (planes) per pixel
		iconImage.setHighBit(7);
		// false marks the samples as unsigned, which matches the 0–255 grey values produced below.
		iconImage.setPixelRepresentation(false);
		iconImage.setPhotometricInterpretation("MONOCHROME2");
		
		//data of icon image sequence
		createIconImagePixelData(dicomImageObject, ANGIO_ICON_SIZE, iconImage);

		// Must come after pixel-data creation so that the item includes the pixel data set on
		// iconImage.
		iconImageSequence.insertNewSequenceItem(iconImage.getDicomElementList());

		return iconImageSequence;

	}

	private static void createIconImagePixelData(final DicomObject dicomImageObject, final int iconSize, final ImageModule iconImage) throws NoValidValueIndexException, LessMemoryException, CommonDicomException {

		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);

		DataRequestInformation dataRequestInformation = new DataRequestInformation();
		dataRequestInformation.setCreateImageFromObject(false);
		dataRequestInformation.setEcgRenderImage(false);

		// The object is serialized to bytes and parsed again by the decoder to obtain the
		// DicomInformation that the preview factory needs.
		final PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(dicomImageObject.storeAsArray(), codec, dataRequestInformation);
		DicomInformation parsedDicomInformation = pdf.getDicomInformation();

		DicomPreview generatedPreview = PreviewFactory.createDicomPreview(parsedDicomInformation, iconSize);
		// The cast throws ClassCastException if the preview image is not a BufferedImage.
		BufferedImage smallImage = (BufferedImage) generatedPreview.image;

		// A new TYPE_BYTE_GRAY image starts with every pixel at zero. Drawing the preview into it
		// converts any colour to single-channel grey.
		BufferedImage grayscaleImage = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_BYTE_GRAY);
		Graphics g = grayscaleImage.getGraphics();
		// The preview is drawn at the origin without scaling. A preview smaller than iconSize
		// leaves the remaining area black, and a larger one is cropped.
		g.drawImage(smallImage, 0, 0, null);
		g.dispose();

		int[] oneChannelPixelData = extractOneChannelDataToIntArray(iconSize, grayscaleImage);
		byte[] imageBytes = convertIntToByteArray(oneChannelPixelData);

		iconImage.setPixelDataBytes(imageBytes);

	}

	private static int[] extractOneChannelDataToIntArray(final int iconSize, final BufferedImage bi) {
		int[] oneChannelPixelData = new int[iconSize * iconSize];
		final int requestedBand = 0;
		// Reads band 0 of the iconSize × iconSize area in row order; each sample is 0–255.
		oneChannelPixelData = bi.getData().getSamples(0, 0, iconSize, iconSize, requestedBand, oneChannelPixelData);

		return oneChannelPixelData;
	}

	private static byte[] convertIntToByteArray(final int[] intArray) {
		final byte[] imageBytes = new byte[intArray.length];
		for (int i = 0; i < intArray.length; i++) {
			// Narrowing keeps the low 8 bits, so a grey value of 200 is stored as byte -56, which
			// readers treat as unsigned 200.
			imageBytes[i] = (byte) intArray[i];
		}

		return imageBytes;
	}

}
