package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * This class represents a product key. A product key is identified by product ID
 * and expiration version entry. Each product key has its own license count which can
 * be dynamically adjusted during the runtime. Also product keys can be expired
 * via their expirationDate entry OR hardwareID.
 * Whereas expirationDate is for a time based expiration and hardwareID is for binding the product
 * to be only valid on a certain machine.
 * Each product key can be checked for expiration by the {@link #isExpired()} method.
 * Use a recent product ID available in the {@link VisusLicenseConstants} to identify product instances.
 *
 */
public class ProductKey implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -222878382070011625L;

	/** The product id. */
	private int productID;

	/** The license count. */
	private int licenseCount;

	/** The expiration version. */
	private VisusVersionString expVer;

	/** This date represents when the product key is expired!. */
	private Date expirationDate;

	/** The hardware ID to bind the product to a certain machine.. */
	private String hardwareID;

	/**
	 * Instantiates a new product key.
	 *
	 * @param productID the product id
	 * @param licenseCount the license count
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public ProductKey(int productID, int licenseCount) throws IllegalArgumentException {
		this(productID, licenseCount, new VisusVersionString(-1, -1, -1));
	}

	/**
	 * Instantiates a new product key.
	 *
	 * @param productID the product id
	 * @param licenseCount the license count
	 * @param expv the expiration version
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public ProductKey(int productID, int licenseCount, VisusVersionString expv) throws IllegalArgumentException {
		this(productID, licenseCount, expv, null,null);
	}

	/**
	 * Instantiates a new product key.
	 *
	 * @param productID the product id
	 * @param licenseCount the license count
	 * @param expv the expiration version
	 * @param hardwareID the hardware id
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public ProductKey(int productID, int licenseCount, VisusVersionString expv, String hardwareID) throws IllegalArgumentException {
		this(productID, licenseCount, expv, null, hardwareID);
	}
	
	/**
	 * Instantiates a new product key.
	 *
	 * @param key the key
	 */
	public ProductKey(ProductKey key) {
		this(key.getProductID(), key.getLicenseCount(), key.getExpirationVersion(), key.getExpirationDate(), key.getHardwareID());
	}

	/**
	 * Instantiates a new product key.
	 *
	 * @param productID the product id
	 * @param licenseCount the license count
	 * @param expv the expiration version
	 * @param expirationDate the expiration date
	 * @param hardwareID the hardware id
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public ProductKey(int productID, int licenseCount, VisusVersionString expv, Date expirationDate, String hardwareID) throws IllegalArgumentException {
		this.productID = productID;
		this.expVer = expv;
		this.licenseCount = licenseCount;
		this.expirationDate = expirationDate;
		this.hardwareID = hardwareID;
	}


	/**
	 * Gets the license count.
	 *
	 * @return The number of licences in this product key
	 */
	public int getLicenseCount() {
		return this.licenseCount;

	}

	/**
	 * Increases the license amount (dynamically) by the given number of licenses.
	 *
	 * @param licenseCount the number of licenses to add
	 */
	public void increaseLicenseCount(int licenseCount) {
		this.licenseCount += licenseCount;
	}

	/**
	 * Gets the product id.
	 *
	 * @return the product id
	 */
	public int getProductID() {
		return this.productID;
	}

	/**
	 * Gets the expiration version.
	 *
	 * @return The maximum product expiration version of this product key. The
	 *         major, minor and micro versions which will give the expiration of
	 *         this product key. This product key will not be available for any
	 *         VisusLicenses with a higher major, minor or micro version .
	 */
	public VisusVersionString getExpirationVersion() {
		return this.expVer;
	}

	/**
	 * Overrides the expiration version.
	 *
	 * @param expVer the new expiration version
	 */
	public void setExpirationVersion(VisusVersionString expVer) {
		this.expVer = expVer;
	}

	/**
	 * Computes the checksum of this product key.
	 *
	 * @param keyVersion the version of the key, or null for the current checksum method
	 * @return The checksum to determine the security of this product key .
	 */
	public int getCS(VisusVersionString keyVersion) {
		
		//NOTE: Change in the checksum of a key is introduced from version 2.2.2
		// NOTE: for all version lower then 2.2.2 we have to verify the keys with the old checksum method
		boolean supNew = keyVersion != null && keyVersion.compareVersion(new VisusVersionString(2, 2, 2)) < 0;
		
		return this.licenseCount  * this.productID
			   * (expVer.getMajorVersion()+1) * (expVer.getMinorVersion()+1) * (expVer.getMicroVersion()+1)
			   * (expirationDate==null || supNew ? 1 : (int) (expirationDate.getTime() / 100000))
			   * (hardwareID==null || supNew ? 1 : hardwareID.hashCode());
	}

	/**
	 * Gets the expiration date.
	 *
	 * @return the expiration date
	 */
	public Date getExpirationDate() {
	    return expirationDate;
	}

	/**
	 * Sets the expiration date.
	 *
	 * @param expirationDate the new expiration date
	 */
	public void setExpirationDate(Date expirationDate) {
	    this.expirationDate = expirationDate;
	}

	public boolean isExpired() {
		return expirationDate!=null && expirationDate.getTime()<System.currentTimeMillis();
	}

	/**
	 * Gets the hardware id.
	 *
	 * @return the hardware id
	 */
	public String getHardwareID() {
		return hardwareID;
	}

	/**
	 * Sets the hardware id.
	 *
	 * @param hardwareID the new hardware id
	 */
	public void setHardwareID(String hardwareID) {
		this.hardwareID = hardwareID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ProductKey [productID=");
		builder.append(productID);
		builder.append(", productName="+VisusLicenseConstants.getProductName(productID));
		builder.append(", licenseCount=");
		builder.append(licenseCount);
		builder.append(", expVer=");
		builder.append(expVer);
		builder.append(", expirationDate=");
		builder.append(expirationDate);
		builder.append(", hardwareID=");
		builder.append(hardwareID);
		builder.append("]");
		return builder.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return getCS(null);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProductKey))
			return false;
		ProductKey other = (ProductKey) obj;
		if (getCS(null)!=other.getCS(null))
			return false;
		return true;
	}

}
