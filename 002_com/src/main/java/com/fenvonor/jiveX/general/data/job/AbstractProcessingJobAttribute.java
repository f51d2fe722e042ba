/*
 * Typed accessors for a job's processing progress, built on the inherited property map. Each
 * setter stores its value through setValue under one of the DB_ keys, and each getter reads it
 * back with getProperty and a cast or conversion. Counts read as 0 when absent, the image type
 * list is kept as one separator-joined string, and the status is stored as its name and turned
 * back into a ProcessingStatus on read. copyAttributes and toString extend the base versions with
 * these five properties.
 */
package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.Enums;
import com.fenvonor.tools.lang.ObjectUtils;

import java.util.Arrays;
import java.util.Date;

public abstract class AbstractProcessingJobAttribute extends JiveXJobAttribute {
	private static final long     serialVersionUID    = 3107557782094310781L;
	/**
	 * Used both to join types in setCurrentImageTypeList and to split them in
	 * getCurrentImageTypeList, so lists stored with a different separator would not split back
	 * correctly.
	 */
	private static final char     IMAGE_TYPES_SEPARATOR = ',';

	public static final String DB_jiveSeriesDataID = "jiveSeriesDataID";
	public static final String DB_currentImageTypeList = "currentImageTypeList";
	public static final String DB_currentNumberOfImages = "currentNumberOfImages";
	public static final String DB_currentStatus = "currentStatus";
	public static final String DB_currentImageNumber = "currentImageNumber";
		
	protected AbstractProcessingJobAttribute() {
		super();
	}

	protected
	AbstractProcessingJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
	}

	public final JiveDataID getJiveSeriesDataID() {
		return (JiveDataID) getProperty(DB_jiveSeriesDataID);
	}

	public final void setJiveSeriesDataID(JiveDataID seriesDataID) {
		ObjectUtils.requireNonNull(seriesDataID, "the Series Data ID can not be null");
		// Rejects null and any ID whose long value is zero or negative, so only positive IDs are
		// stored.
		if (seriesDataID.longValue() <= 0) {
			throw new IllegalArgumentException("the Series Data ID must be greater than 0, current value: " + seriesDataID);
		}

		setValue(DB_jiveSeriesDataID, seriesDataID);
	}

	public final String[] getCurrentImageTypeList() {
		String imageTypeList = (String) getProperty(DB_currentImageTypeList);
		return StringTool.createStringArray(imageTypeList, String.valueOf(IMAGE_TYPES_SEPARATOR));
	}

	public final void setCurrentImageTypeList(String[] imageTypes) {
		String joined = StringTool.join(imageTypes, IMAGE_TYPES_SEPARATOR);
		// An empty joined string becomes null, and setValue removes the key on null instead of
		// storing an empty entry.
		setValue(DB_currentImageTypeList, StringTool.emptyToNull(joined));
	}

	public final int getCurrentNumberOfImages() {
		Integer value = (Integer) getProperty(DB_currentNumberOfImages);
		// An absent entry reads as 0.
		return value != null ? value.intValue() : 0;
	}

	public final void setCurrentNumberOfImages(int numberOfImages) {
		// Zero is accepted; only negative counts throw.
		if (numberOfImages < 0) {
			throw new IllegalArgumentException("number of images must be greater than 0 but is " + numberOfImages);
		}

		setValue(DB_currentNumberOfImages, numberOfImages);
	}

	public final ProcessingStatus getCurrentStatus() {
		String value = (String) getProperty(DB_currentStatus);
		return Enums.valueOf(ProcessingStatus.class, value);
	}

	public final void setCurrentStatus(ProcessingStatus status) {
		setCurrentStatus(status.name());
	}

	/**
	 * Stores any string as given; getCurrentStatus reads it back through Enums.valueOf against the
	 * ProcessingStatus names.
	 */
	public final void setCurrentStatus(String status) {
		setValue(DB_currentStatus, status);
	}

	public final int getCurrentImageNumber() {
		Integer value = (Integer) getProperty(DB_currentImageNumber);
		return value != null ? value.intValue() : 0;
	}

	public final void setCurrentImageNumber(int imageNumber) {
		setValue(DB_currentImageNumber, imageNumber);
	}

	@Override
	public void copyAttributes(JiveXJobAttribute attribute) {
		super.copyAttributes(attribute);

		// Copies from this object into the argument. The base part is copied first, and these five
		// properties are copied only when the target is also a processing attribute, each through
		// the target's checking setters.
		if (attribute instanceof AbstractProcessingJobAttribute) {
			AbstractProcessingJobAttribute jobAttribute = (AbstractProcessingJobAttribute) attribute;
			jobAttribute.setJiveSeriesDataID(getJiveSeriesDataID());
			jobAttribute.setCurrentImageTypeList(getCurrentImageTypeList());
			jobAttribute.setCurrentNumberOfImages(getCurrentNumberOfImages());
			jobAttribute.setCurrentStatus(getCurrentStatus());
			jobAttribute.setCurrentImageNumber(getCurrentImageNumber());
		}		
	}
 
	@Override
	public String toString() {
		// Unlike the single-line base output, each property here goes on its own line using the
		// platform line separator, and the type list is printed with Arrays.toString.
		String newline = System.getProperty("line.separator");

		StringBuilder builder = new StringBuilder();
		builder.append(super.toString()).append(newline)
		.append(DB_jiveSeriesDataID + ": " + getJiveSeriesDataID()).append(newline)
		.append(DB_currentImageTypeList + ": " + Arrays.toString(getCurrentImageTypeList())).append(newline)
		.append(DB_currentNumberOfImages + ": " + getCurrentNumberOfImages()).append(newline)
		.append(DB_currentStatus + ": " + getCurrentStatus()).append(newline)
		.append(DB_currentImageNumber + ": " + getCurrentImageNumber());

		return builder.toString();
	}

}
