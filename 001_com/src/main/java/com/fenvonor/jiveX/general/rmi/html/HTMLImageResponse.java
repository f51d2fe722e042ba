/*
 * Serializable holder of rendered image bytes plus two maps that are created on first use, one of
 * DICOM tag values and one of named string properties. The add methods create their map when it is
 * absent. Until then the getters return an immutable empty map or null. setDicomTagValues replaces
 * the tag map outright, and null puts it back in the absent state.
 */
package com.fenvonor.jiveX.general.rmi.html;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTMLImageResponse contains the rendered image in bytes representation and the
 * corresponding dicom tag values
 */

public class HTMLImageResponse implements Serializable {
	
	private static final long serialVersionUID = 2514021635260578910L;

	/**
	 * The array is stored and returned as given, with no copy made.
	 */
	private byte[] bytesImage;
	
	private Map<DicomTag, String> dicomTagValues;

	
	private Map<String, String> propertyValues;

	/**
	 * Returns the bytes of the rendered image.
	 */
	public final byte[] getBytesImage() {
		return bytesImage;
	}

	/**
	 * Sets the bytes of the rendered image.
	 * 
	 * @param bytesImage the bytes of the image
	 */
	public final void setBytesImage(final byte[] bytesImage) {
		this.bytesImage = bytesImage;
	}
	
	/**
	 * Returns the dicom tag values.
	 * @return the dicom tag values.
	 */
	public final Map<DicomTag, String> getDicomTagValues() { 
		// Returns the live map, so caller changes show here. The immutable empty map is
		// substituted only while no map exists.
		if(dicomTagValues != null) {
			return dicomTagValues;
		}
		return Collections.emptyMap();
	}

	public final String getTagValue(final DicomTag tag) {
		if(dicomTagValues != null) {
			return dicomTagValues.get(tag);
		}
		return null;
	}
	
	public void addDicomTagValues(final Map<DicomTag, String> valueMap) {
		// A null or empty map adds nothing. Entries go one at a time through addDicomTagValue, so
		// existing keys are overwritten: adding {A=x} over {A=y} leaves A=x.
		if(valueMap != null && !valueMap.isEmpty()) {
			for(Entry<DicomTag, String> entry : valueMap.entrySet()) {
				addDicomTagValue(entry.getKey(), entry.getValue());
			}
		}
	}
	
	public void addDicomTagValue(final DicomTag tag, final String value) {
		if(dicomTagValues == null) {
			dicomTagValues = new HashMap<>();
		}
		dicomTagValues.put(tag, value);
	}
	
	public final void setDicomTagValues(final Map<DicomTag, String> dicomTagValues) {
		this.dicomTagValues = dicomTagValues;
	}

	/**
	 * True only after addPropertyValue has run at least once; addProperties with an empty map
	 * leaves it false.
	 */
	public boolean hasPropertyValues() {
		return this.propertyValues != null;
	}
	
	/**
	 * Despite the singular name, this returns the whole property map, or an immutable empty map
	 * when none exists.
	 */
	public final Map<String, String> getPropertyValue() {
		if(propertyValues!=null)
			return propertyValues;
		return Collections.emptyMap();
	}
	
	public void addPropertyValue(String key, String value) {
		if (this.propertyValues==null) {
			this.propertyValues = new HashMap<>();
		}
		this.propertyValues.put(key, value);
	}

	public void addProperties(Map<String, String> propertyValueMap) {
		// Unlike addDicomTagValues, a null argument here throws NullPointerException.
		for(Entry<String, String> entry : propertyValueMap.entrySet()) {
			addPropertyValue(entry.getKey(), entry.getValue());
		}
	}

	public String getPropertyValue(String propertyName) {
		if(propertyValues!=null)
			return propertyValues.get(propertyName);
		return null;
	}
	
}
