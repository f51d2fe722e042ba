/*
 * Carries replacement values for a series record, and every setter except the UID getter path
 * validates its input and throws IllegalArgumentException on bad data. The five-argument
 * constructor calls the setters, so it applies the same checks as later updates. Empty date and
 * time strings become null, while an empty series number is kept as "".
 */
package com.fenvonor.jiveX.tools.changehandler;

import com.fenvonor.tools.text.DateUtils;

import java.text.ParseException;

public class UpdateSeriesData {

	private String seriesInstanceUID;
	private String seriesNumber;
	private String seriesDate;
	private String seriesTime;
	private String seriesDescription;

	public UpdateSeriesData() {
	}

	/**
	 *
	 * @param seriesNumber
	 *            Restricted to at most 16 numeric characters
	 * @param seriesDate
	 *            Restricted to the date format "yyyy-MM-dd"
	 * @param seriesTime
	 *            Restricted to the time format "HH:mm:ss.SSSSSS"
	 */
	public UpdateSeriesData(String seriesInstanceUID, String seriesNumber,
			String seriesDate, String seriesTime, String seriesDescription) {
		super();
		this.setSeriesInstanceUID(seriesInstanceUID);
		this.setSeriesNumber(seriesNumber);
		this.setSeriesDate(seriesDate);
		this.setSeriesTime(seriesTime);
		this.setSeriesDescription(seriesDescription);
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	public void setSeriesInstanceUID(String seriesInstanceUID) {
		if (seriesInstanceUID != null) {
			// A "NEW:" prefix gets four extra characters: 68 in total still leaves 64 for the UID
			// after the prefix, and without the prefix the limit is 64.
			if(seriesInstanceUID.startsWith("NEW:")) {
				if(seriesInstanceUID.length() > 68) {
					throw new IllegalArgumentException(
							"Length of series instance uid is limited to 64 characters.");
				}
			} else {
				if(seriesInstanceUID.length() > 64) {
					throw new IllegalArgumentException(
							"Length of series instance uid is limited to 64 characters.");
				}
			}			
		}
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public String getSeriesNumber() {
		return seriesNumber;
	}

	public void setSeriesNumber(String seriesNumber) {
		if (seriesNumber != null) {
			// \d{0,16} also matches the empty string, so "" is stored rather than rejected or
			// turned into null; any non-digit, as in "-1" or "1.0", throws.
			if (!seriesNumber.matches("\\d{0,16}")) {
				throw new IllegalArgumentException(
						"Specified series number is invalid.");
			}
		}
		this.seriesNumber = seriesNumber;
	}

	public String getSeriesDate() {
		return seriesDate;
	}

	public void setSeriesDate(String seriesDate) {
		if (seriesDate != null) {
			// Empty input is turned into null before storing, so getSeriesDate never returns "".
			if (seriesDate.equals("")) {
				seriesDate = null;
			} else {
				try {
					// The parse result is ignored; the call only rejects text that DateUtils.parse
					// cannot read with "yyyy-MM-dd".
					DateUtils.parse(seriesDate, "yyyy-MM-dd");
				} catch (ParseException e) {
					throw new IllegalArgumentException(
							"Specified series date has wrong format.");
				}
			}
		}
		this.seriesDate = seriesDate;
	}

	public String getSeriesTime() {
		return seriesTime;
	}

	public void setSeriesTime(String seriesTime) {
		if (seriesTime != null) {
			if (seriesTime.equals("")) {
				seriesTime = null;
			} else {
				try {
					// A format check only, as in setSeriesDate; the input string itself is stored,
					// for example "08:30:15.250000".
					DateUtils.parse(seriesTime, "HH:mm:ss.SSSSSS");
				} catch (ParseException e) {
					throw new IllegalArgumentException(
							"Specified series time has wrong format.");
				}
			}
		}
		this.seriesTime = seriesTime;
	}

	public String getSeriesDescription() {
		return seriesDescription;
	}

	public void setSeriesDescription(String seriesDescription) {
		if (seriesDescription != null) {
			// A null description skips the check, and a 65-character one throws.
			if (seriesDescription.length() > 64) {
				throw new IllegalArgumentException(
						"Length of series description is limited to 64 characters.");
			}
		}
		this.seriesDescription = seriesDescription;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UpdateSeriesData [seriesInstanceUID=");
		builder.append(seriesInstanceUID);
		builder.append(", seriesNumber=");
		builder.append(seriesNumber);
		builder.append(", seriesDate=");
		builder.append(seriesDate);
		builder.append(", seriesTime=");
		builder.append(seriesTime);
		builder.append(", seriesDescription=");
		builder.append(seriesDescription);
		builder.append("]");
		return builder.toString();
	}

}
