/*
 * Typed accessors for the DICOM Image Box Pixel Presentation module over a DicomElementList. Each
 * setter builds an element under its fixed tag with the value representation that tag takes and
 * inserts it, and each getter reads the same tag back through the base class converters. The
 * grayscale and color image sequences can be read either as raw sequence elements or as an
 * ImagePixelModuleBasic built from their first item.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.ImagePixelModuleBasic;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepUS;

/**
 *	Classname:  ImageBoxPixelPresentationModule.java
 *	Description:  dicom Image Box Pixel Presentation Module 	
 */

public final class ImageBoxPixelPresentationModule extends DicomModule {

	/**
	 * Wraps an existing element list, so reads and writes act on that list.
	 */
	public ImageBoxPixelPresentationModule(DicomElementList contents) {
		super(contents);
	}
	
	public ImageBoxPixelPresentationModule() {
		super();
	}
	
	
	public Integer getImageBoxPosition() {
		return getInteger(BaseDicomTagNames.TAG_imageBoxPosition);
	}
	
	/**
	 * Stored as US, the DICOM unsigned short representation, so the position is a non-negative
	 * 16-bit number.
	 */
	public void setImageBoxPosition(int imagePosition) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_imageBoxPosition,imagePosition));
	}
	
	public String getPolarity() {
		return getString(BaseDicomTagNames.TAG_polarity);
	}
	
	/**
	 * Polarity, magnification type, smoothing type and decimate/crop behavior are all stored as CS
	 * code strings.
	 */
	public void setPolarity(String polarity) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_polarity,polarity));
	}
	
	public String getMagnificationType() {
		return getString(BaseDicomTagNames.TAG_magnificationType);
	}
	
	public void setMagnificationType(String magnificationType) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_magnificationType,magnificationType));
	}
	
	public void setSmoothingType(String smoothingType) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_smoothingType,smoothingType));
	}
	
	public String getSmoothingType() {
		return getString(BaseDicomTagNames.TAG_smoothingType);
	}
	
	public String getConfigurationInformation() {
		return getString(BaseDicomTagNames.TAG_configurationInformation);
	}
	
	/**
	 * ST holds free text, unlike the CS fields around it.
	 */
	public void setConfigurationInformation(String configurationInformation) throws InvalidDataException {
		insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_configurationInformation,configurationInformation));
	}
	
	public Double getRequestedImageSize() {
		return getDouble(BaseDicomTagNames.TAG_requestedImageSize);
	}
	/**
	 * Two overloads write the same DS tag, one from a number and one from its decimal string form;
	 * getRequestedImageSize reads it back as a Double.
	 */
	public void setRequestedImageSize(double requestedImageSize) throws InvalidDataException {
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_requestedImageSize, requestedImageSize));
	}
	
	public void setRequestedImageSize(String requestedImageSize) throws InvalidDataException {
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_requestedImageSize, requestedImageSize));
	}
	
	public String getRequestedDecimateCropBehavior() {
		return getString(BaseDicomTagNames.TAG_requestedDecimateCropBehavior);
	}
	public void setRequestedDecimateCropBehavior(String requestedDecimateCropBehavior) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_requestedDecimateCropBehavior, requestedDecimateCropBehavior));
	}
	
	/**
	 * Read straight from contents and cast, so an element of another type under this tag fails the
	 * cast.
	 */
	public ValueRepSQ getBasicGrayscaleImageSequence() {
		return (ValueRepSQ) contents.getDicomElement(BaseDicomTagNames.TAG_basicGrayscaleImageSequence);
	}
	
	/**
	 * Unlike the other setters, no tag is passed here; the caller must supply a sequence element
	 * built for the grayscale image sequence tag.
	 */
	public void setBasicGrayscaleImageSequence(ValueRepSQ basicGrayscaleImageSequence) {
		contents.insertDicomElement(basicGrayscaleImageSequence);
	}
	
	/**
	 * Only the first sequence item is used. Null comes back when the sequence is absent or empty,
	 * or when building the module from that item throws, so callers cannot tell these cases apart.
	 */
	public ImagePixelModuleBasic getBasicGrayscaleImageSequenceImagePixelModule() {
		ValueRepSQ value = (ValueRepSQ)contents.getDicomElement(BaseDicomTagNames.TAG_basicGrayscaleImageSequence);
		if (value == null || value.getNumberOfDicomElementLists() == 0) {
			return null;
		}

		try {
			return new ImagePixelModuleBasic(value.getDicomElementList(0));
		} catch (Exception e) {
	        return null;
	    }
	}
	
	/**
	 * Goes through addDicomModule under the grayscale sequence tag, the write side of the getter
	 * above.
	 */
	public void addBasicGrayscaleImageSequenceImagePixelModule(ImagePixelModuleBasic imagePixelModuleBasic) {
		addDicomModule(BaseDicomTagNames.TAG_basicGrayscaleImageSequence, imagePixelModuleBasic);
	}

	/**
	 * Same first-item rule and null cases as the grayscale getter, for the color sequence.
	 */
	public ImagePixelModuleBasic getBasicColorImageSequenceImagePixelModule() {
		ValueRepSQ value = (ValueRepSQ)contents.getDicomElement(BaseDicomTagNames.TAG_basicColorImageSequence);
		if (value == null || value.getNumberOfDicomElementLists() == 0) {
			return null;
		}

		try {
			return new ImagePixelModuleBasic(value.getDicomElementList(0));
		} catch (Exception e) {
	        return null;
	    }
	}
	
	public ValueRepSQ getBasicColorImageSequence() {
		return (ValueRepSQ) contents.getDicomElement(BaseDicomTagNames.TAG_basicColorImageSequence);
	}
	
	/**
	 * As with the grayscale setter, the caller must pass a sequence element built for the color
	 * image sequence tag.
	 */
	public void setBasicColorImageSequence(ValueRepSQ basicColorImageSequence) {
		contents.insertDicomElement(basicColorImageSequence);
	}
	
	public void addBasicColorImageSequenceImagePixelModule(ImagePixelModuleBasic imagePixelModuleBasic) {
		addDicomModule(BaseDicomTagNames.TAG_basicColorImageSequence, imagePixelModuleBasic);
	}
	
}
