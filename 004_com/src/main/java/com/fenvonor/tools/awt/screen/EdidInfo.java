package com.fenvonor.tools.awt.screen;

/**
 * Utility class used to pass around EDID (Extended Display Information Data) information.
 */
public class EdidInfo {

	/** The vendor. */
	private String vendor = "";

	/** The model. */
	private String model = "";

	/** The serial number. */
	private String serialNumber = "";

	/** The display name. */
	private String displayName = "";

	/** The product code. */
	private String productCode = "";

	/** The revision. */
	private String revision = "";

	/** The size bytes. */
	private long sizeBytes = 0L;

	/** The active. */
	private boolean active;

	/** The hidden. */
	private boolean hidden;

	/**
	 * Gets the vendor.
	 * 
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * Sets the vendor.
	 * 
	 * @param vendor
	 *            the new vendor
	 */
	public void setVendor(final String vendor) {
		// Strings start empty, not null. The setters accept null and then replace that default.
		this.vendor = vendor;
	}

	/**
	 * Gets the model.
	 * 
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * Sets the model.
	 * 
	 * @param model
	 *            the new model
	 */
	public void setModel(final String model) {
		this.model = model;
	}

	/**
	 * Gets the serial number.
	 * 
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Sets the serial number.
	 * 
	 * @param serialNumber
	 *            the new serial number
	 */
	public void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Gets the size bytes.
	 * 
	 * @return the size bytes
	 */
	public long getSizeBytes() {
		return sizeBytes;
	}

	/**
	 * Gets the size megabytes.
	 * 
	 * @return the size megabytes
	 */
	public long getSizeMegabytes() {
		// Whole mebibytes, truncated: 1572864 bytes give 1, and anything under 1048576 gives 0.
		return sizeBytes / (1024L * 1024L);
	}

	/**
	 * Sets the size bytes.
	 * 
	 * @param sizeBytes
	 *            the new size bytes
	 */
	public void setSizeBytes(final long sizeBytes) {
		// No range check is made; a negative size gives 0 or a negative megabyte value.
		this.sizeBytes = sizeBytes;
	}

	/**
	 * Checks if is active.
	 * 
	 * @return true, if is active
	 */
	public boolean isActive() {
		// Both active and hidden default to false until set.
		return this.active;
	}

	/**
	 * Sets the active.
	 * 
	 * @param active
	 *            the new active
	 */
	public void setActive(final boolean active) {
		this.active = active;
	}

	/**
	 * Gets the display name.
	 * 
	 * @return the display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the display name.
	 * 
	 * @param displayName
	 *            the new display name
	 */
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Gets the product code.
	 * 
	 * @return the product code
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * Sets the product code.
	 * 
	 * @param productCode
	 *            the new product code
	 */
	public void setProductCode(final String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Checks if is hidden.
	 * 
	 * @return true, if is hidden
	 */
	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Sets the hidden.
	 * 
	 * @param hidden
	 *            the new hidden
	 */
	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Gets the revision.
	 * 
	 * @return the revision
	 */
	public String getRevision() {
		return this.revision;
	}

	/**
	 * Sets the revision.
	 * 
	 * @param revision
	 *            the new revision
	 */
	public void setRevision(final String revision) {
		this.revision = revision;
	}

} // end of class EdidInfo
