package com.fenvonor.tools.control.license.keys;

/**
 * The Class VisusLicenseTag.
 */
public class VisusLicenseTag implements LicenseTagTypes {

	/** The type of the tag */
	private int type;

	/** The length of the tag */
	public int length = 0;

	/** The data that the tag contains */
	private String data;

	/**
	 * Instantiates a new {@link VisusLicenseTag}.
	 *
	 * @param type
	 *            the type
	 * @param data
	 *            the data
	 */
	public VisusLicenseTag(int type, String data) {
		this.type = type;
		this.data = data;
		length = this.data.length() + 6;
	}

	/**
	 * Gets the type of the {@link VisusLicenseTag}
	 *
	 * @return the type
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Sets the type of the {@link VisusLicenseTag}
	 *
	 * @param type
	 *            the new type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gets the data
	 *
	 * @return the data
	 */
	public String getData() {
		return this.data;
	}

	/**
	 * Sets the data
	 *
	 * @param data
	 *            the new data
	 */
	public void setData(String data) {
		this.data = data;
		length = this.data.length() + 6;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VisusLicenseTag[length:" + this.length + ",type:"
				+ (this.type < TAG_INDEXES.length && this.type >= 0 ? TAG_NAMES[this.type] : "unknown")
				+ ",data:" + (this.data.length() > 50 ? "byte[" + this.data.length() + "]" : this.data) + "]";
	}
}
