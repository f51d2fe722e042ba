package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.Serializable;
import java.util.Date;

/**
 * A ProductKey encodes the contained information about a product (identified by the productID), its expiration version and the number
 * of copies allowed to be used.
 */
public class ProductKey implements Serializable {

    private static final long serialVersionUID = -222878382070011625L;

    /** productID of the product this license is for */
    private int productID;

    /** Number of licenses */
    private int licenseCount;

    /** Version this license expires */
    private VisusVersionString expVer;
    
    /** Date until this license is valid */
    private Date expirationDate;

    /** Hardware id of the machine the key is bound to */
    private String hardwareID;

    /**
     * Constructs a new ProductKey given the productID and the number of allowed copies for that product. The expiration version is
     * set to -1.-1.-1.
     * 
     * @param productID
     *            Unique identifier of product
     * @param licenseCount
     *            Number of floating licenses for this product
     * @throws IllegalArgumentException
     *             declared for callers
     */
    public ProductKey(int productID, int licenseCount) throws IllegalArgumentException {
        this(productID, licenseCount, new VisusVersionString(-1, -1, -1));
    }

    /**
     * Constructs a new ProductKey given the productID, the number of allowed copies for that product and the version this key expires.
     * 
     * @param productID
     *            Unique identifier of product
     * @param licenseCount
     *            Number of floating licenses for this product
     * @param expVer
     *            Expiration version
     * @throws IllegalArgumentException
     *             declared for callers
     */
    public ProductKey(int productID, int licenseCount, VisusVersionString expVer) throws IllegalArgumentException {
        this(productID, licenseCount, expVer, null, null);
    }

    /**
     * Constructs a new ProductKey given the productID, the number of allowed copies for that product, the version this key expires, and
     * a hardware id for binding the key to a machine.
     * 
     * @param productID
     *            Unique identifier of product
     * @param licenseCount
     *            Number of floating licenses for this product
     * @param expVer
     *            Expiration version
     * @param hardwareID
     *            Hardware id of the machine the key is bound to
     * @throws IllegalArgumentException
     *             declared for callers
     */
    public ProductKey(int productID, int licenseCount, VisusVersionString expVer, String hardwareID) throws IllegalArgumentException {
        this(productID, licenseCount, expVer, null, hardwareID);
    }

    /**
     * 
     * <p>
     * The passed ProductKey is copied.
     * </p>
     * 
     * @param pk
     *            The {@link ProductKey} to copy
     */
    public ProductKey(ProductKey pk) {
        this(pk.getProductID(), pk.getLicenseCount(), pk.getExpirationVersion(), pk.getExpirationDate(), pk.getHardwareID());
    }
    
    /**
     * Constructs a new ProductKey given the productID, the number of allowed copies for that product, the version this key expires, the
     * date until which it is valid, and a hardware id for binding the key to a machine.
     *
     * @param productID the product ID
     * @param licenseCount the license count
     * @param expVer the expiration version
     * @param expirationDate Date until this license is valid
     * @param hardwareID Hardware id of the machine the key is bound to
     * @throws IllegalArgumentException
     *             declared for callers
     */
    public ProductKey(int productID, int licenseCount, VisusVersionString expVer, Date expirationDate, String hardwareID) throws IllegalArgumentException {
        this.productID = productID;
        this.expVer = expVer;
        this.licenseCount = licenseCount;
        this.expirationDate = expirationDate;
        this.hardwareID = hardwareID;
    }

    /**
     * Returns the number of licenses (number of instances allowed)
     * 
     * @return number of license copies
     */
    public int getLicenseCount() {
        return licenseCount;
    }

    /**
     * Increase the number of licenses by a given number of units. Use negative values to reduce the number of licenses.
     * 
     * @param i
     *            Value to add to number of licences
     */
    public void increaseLicenseCount(int i) {
        licenseCount += i;
    }

    /**
     * @return unique identifier of product
     */
    public int getProductID() {
        return productID;
    }

    /**
     * @return Expiration version
     */
    public VisusVersionString getExpirationVersion() {
        return expVer;
    }

    /**
     * @param expVer
     *            Expiration version
     */
    public void setExpirationVersion(VisusVersionString expVer) {
        this.expVer = expVer;
    }

    /**
     * Checksum used for the signature. For versions below 2.2.2 the hardware id and expiration date are not included.
     *
     * @param usedVersion the used version
     * @return the cs
     */
    public int getCS(VisusVersionString usedVersion) {
        try {
            boolean ignoreHardwareIDAndExpirationDate = usedVersion != null && usedVersion.compareVersion(new VisusVersionString(2, 2, 2)) < 0;

            int cvsum = 1;
    
            cvsum = cvsum * licenseCount * productID * (expVer.getMajorVersion() + 1) * (expVer.getMinorVersion() + 1)
                    * (expVer.getMicroVersion() + 1);
    
            if (expirationDate != null && !ignoreHardwareIDAndExpirationDate) {
                int tmpInt = (int) (expirationDate.getTime() / 100000);
                cvsum = cvsum * tmpInt;
            }
            if (hardwareID != null && !ignoreHardwareIDAndExpirationDate) {
                cvsum = cvsum * hardwareID.hashCode();
            }
            return cvsum;
        }catch(IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Gets the expiration date of the product
     *
     * @return the expiration date
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the expiration date
     *
     * @param expirationDate the new expiration date
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Checks if is expired.
     *
     * @return true, if is expired
     */
    public boolean isExpired() {
        try {
            if(expirationDate==null) {
                return false;
            }else {
                if(expirationDate.getTime() < System.currentTimeMillis()) {
                    return true;
                }else {
                    return false;
                }
            }
        }catch(IllegalArgumentException e) {
            throw e;
        }
    }
    
    
    /**
     * @return the hardwareID
     */
    public String getHardwareID() {
        return hardwareID;
    }

    /**
     * @param hardwareID
     *            the hardwareID to set
     */
    public void setHardwareID(String hardwareID) {
        this.hardwareID = hardwareID;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProductKey [productID=");
        builder.append(productID);
        builder.append(", productName=");
        builder.append(VisusLicenseConstants.getProductName(productID));
        builder.append(", licenseCount=");
        builder.append(licenseCount);
        builder.append("");
        builder.append(expVer);
        builder.append(", expirationDate=");
        builder.append(expirationDate);
        builder.append(", hardwareID=");
        builder.append(hardwareID);
        builder.append("]");
        return builder.toString();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return getCS(null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ProductKey))
            return false;
        ProductKey other = (ProductKey) obj;
        if (getCS(null) != other.getCS(null))
            return false;
        return true;
    }

}
