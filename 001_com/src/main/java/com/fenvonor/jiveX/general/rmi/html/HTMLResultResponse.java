package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTMLResultResponse is a simple class containing an result from an rmi html
 * service. It additionally provides a map of mismatching patientname
 * occurrences.
 * 
 */

@SuppressWarnings("serial")
public class HTMLResultResponse implements Serializable {
	
	private static final long serialVersionUID = -87715922454L;
	private String result;
	/**
	 * May be null. toString reads index 0 of each value as the study and index 1 as the result.
	 */
	private Map<String, String[]> mismatchingPatientDemographics;
	
	/**
	 * @param result a result
	 * @param mismatchingPatientDemographics map of occurrences
	 */
	public HTMLResultResponse(
			 String result,
			 Map<String, String[]> mismatchingPatientDemographics) {
		
		this.result = result;
		// Stored as given; null means there is no mismatch information.
		this.mismatchingPatientDemographics = mismatchingPatientDemographics;
	}

	/**
	 * Creates an html result response.
	 * @param result the result
	 */
	public HTMLResultResponse(final String result) {		
		this(result, null);
	}

	/**
	 * 
	 * @return true if the result has patients occurrence information, false
	 *         otherwise.
	 */
	public boolean hasMismatchingPatientDemographics() {
		// An empty but non-null map still counts as having demographics.
		return this.mismatchingPatientDemographics != null;
	}

	/**
	 * 
	 * @return rmi html service result as text
	 */
	public String getResultText() {		
		return this.result;
	}

	/**
	 * 
	 * @return null or a map containing patient occurrence
	 */
	public Map<String, String[]> getMismatchingPatientDemographics() {
		return this.mismatchingPatientDemographics;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder(1024);
		stringBuilder.append("HTMLResultResponse");
		final String carrigeReturn = "\n";
		stringBuilder.append(carrigeReturn).append(
				"\tMismatchingPatientDemographics:");
		
		if(this.mismatchingPatientDemographics == null) {
			stringBuilder.append(carrigeReturn).append("\t\tnone");
		} else {
			for(Entry<String, String[]> entry : this.mismatchingPatientDemographics.entrySet()) {
				// Each value array needs at least two elements, or this throws
				// ArrayIndexOutOfBoundsException.
				stringBuilder.append(carrigeReturn).append("\t\tkey: ").
				append(entry.getKey()).append(", study: ").append(entry.getValue()[0]);
				stringBuilder.append(", result: " ).append(entry.getValue()[1]);
			}
		}
		stringBuilder.append(carrigeReturn).append("\tResultText:").append(carrigeReturn).append("\t\t");
		// A null result is printed as the text null.
		stringBuilder.append(this.result);

		return stringBuilder.toString();
	}
}
