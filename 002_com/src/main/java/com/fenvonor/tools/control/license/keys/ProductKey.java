package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.Serializable;
import java.util.Date;

/**
 *  Holds informations about one license level.
 *
 * @see VisusLicenseKey
 *
 *
 */
public class ProductKey implements Serializable
{
    private static final long serialVersionUID = -222878382070011625L;
    private int productID;
    private int licenseCount;
    private VisusVersionString expVer;
    private Date expirationDate;
    private String hardwareID;

    /**
     *  Creates a new <code>ProductKey</code> with the given <code>productId</code> and
     * <code>licenseCount</code>.
     *
     * <p>
     *  Other values will not be set.
     * </p>
     * @param productId - Product ID (see VisusLicenseConstants)
     * @param licenseCount - Number of licenses
     */
    public ProductKey(int productId, int licenseCount) throws IllegalArgumentException
    {
        this(productId, licenseCount, new VisusVersionString(-1, -1, -1));
    }

    /**
     * Creates a new <code>ProductKey</code> with the given values.
     *
     * <p>
     *  Other values will not be set.
     * </p>
     * @param productId - Product ID (see VisusLicenseConstants)
     * @param licenseCount - Number of licenses
     * @param expirationVersion - Expiration version
     */
    public ProductKey(int productId, int licenseCount, VisusVersionString expirationVersion) throws IllegalArgumentException
    {
        this(productId, licenseCount, expirationVersion, null, null);
    }

    /**
     * Creates a new <code>ProductKey</code> with the given values.
     *
     * <p>
     *  Other values will not be set.
     * </p>
     * @param productId - Product ID (see VisusLicenseConstants)
     * @param licenseCount - Number of licenses
     * @param expirationVersion - Expiration version
     * @param hardwareID - Hardware ID
     */
    public ProductKey(int productId, int licenseCount, VisusVersionString expirationVersion, String hardwareID)
            throws IllegalArgumentException
    {
        this(productId, licenseCount, expirationVersion, null, hardwareID);
    }

    /**
     * Copy constructor.
     *
     * @param rhs - ProductKey to be copied
     */
    public ProductKey(ProductKey rhs)
    {
        this(rhs.getProductID(), rhs.getLicenseCount(),
             rhs.getExpirationVersion(), rhs.getExpirationDate(),
             rhs.getHardwareID());
    }

    /**
     * Creates a new <code>ProductKey</code> with the given values.
     *
     * @param productId - Product ID (see VisusLicenseConstants)
     * @param licenseCount - Number of licenses
     * @param expirationVersion - Expiration version
     * @param expirationDate - Expiration date
     * @param hardwareID - Hardware ID
     */
    public ProductKey(int productId, int licenseCount, VisusVersionString expirationVersion, Date expirationDate,
            String hardwareID) throws IllegalArgumentException
    {
        this.productID = productId;
        this.expVer = expirationVersion;
        this.licenseCount = licenseCount;
        this.expirationDate = expirationDate;
        this.hardwareID = hardwareID;
    }

    public int getLicenseCount()
    {
        return licenseCount;
    }

    public void increaseLicenseCount(int i)
    {
        licenseCount += i;
    }

    /**
     *  Returns the product id of this license key.
     * @return The ID of this product.
     */
    public int getProductID()
    {
        return productID;
    }

    /**
     *  Returns the expiration version of this product key.
     * @return The expiration version.
     */
    public VisusVersionString getExpirationVersion()
    {
        return this.expVer;
    }

    /**
     *  Sets the expiration version of this product key.
     * @param expVer - The Expiration version
     */
    public void setExpirationVersion(VisusVersionString expVer)
    {
        this.expVer = expVer;
    }

    /**
     * Returns the checksum of this <code>ProductKey</code>.
     * Expiration date and hardware ID are only included for key versions from 2.2.2 on.
     *
     * @param keyHeaderVersion - The header version
     * @return The checksum
     */
    public int getCS(VisusVersionString keyHeaderVersion)
    {
        boolean supNew = keyHeaderVersion != null && keyHeaderVersion.compareVersion(new VisusVersionString(2, 2, 2)) < 0;
        int result = licenseCount * productID * (1 + expVer.getMajorVersion()) * (1 + expVer.getMinorVersion())
                * (1 + expVer.getMicroVersion())
                * (expirationDate != null && !supNew ? (int) (expirationDate.getTime() / 100000) : 1)
                * (hardwareID != null && !supNew ? hardwareID.hashCode() : 1);
        return result;
    }

    /**
     *  Returns the expiration date of the <code>ProductKey</code>.
     *
     * @return The expiration date.
     */
    public Date getExpirationDate()
    {
        return expirationDate;
    }

    /**
     *  Sets the expiration date of this <code>ProductKey</code>.
     * @param expirationDate - Expiration date of this product key.
     */
    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    /**
     *  Returns true if this key has an expiration date and the expiration date is in the past.
     * @return true if expirationDate has passed, false if expirationDate is in the future
     */
    public boolean isExpired()
    {
        return expirationDate != null && expirationDate.getTime() < System.currentTimeMillis();
    }

    /**
     *  Returns the hardware ID for this product key.
     * @return The hardware ID.
     */
    public String getHardwareID()
    {
        return hardwareID;
    }

    /**
     *  Sets the hardware ID for this product key.
     * @param hardwareID - The hardware ID.
     */
    public void setHardwareID(String hardwareID)
    {
        this.hardwareID = hardwareID;
    }

    /**
     *  Converts this <code>ProductKey</code> to a <code>String</code>.
     *
     * @return String representation
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("ProductKey [productID=");
        builder.append(productID);
        builder.append(", productName=");
        builder.append(VisusLicenseConstants.getProductName(productID));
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

    /**
     * Returns the hashcode of this object.
     *
     * @return the hashcode of this object
     */
    @Override
    public int hashCode()
    {
        return getCS(null);
    }

    /**
     *  Compares the given object with <code>this</code>.
     *
     * @param obj - The object to be compared
     * @return false if the object is not equal to <code>this</code>
     *         or the object if null
     *         true if the objects are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof ProductKey))
        {
            return false;
        }

        final ProductKey other = (ProductKey) obj;

        if (getCS(null) != other.getCS(null))
        {
            return false;
        }

        return true;
    }
}
