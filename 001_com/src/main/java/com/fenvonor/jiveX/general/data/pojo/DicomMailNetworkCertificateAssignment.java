package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for value object DicomMailNetworkCertificateAssignment.
 * 
 */
@XmlRootElement(name = "DicomMailNetworkCertificateAssignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailNetworkCertificateAssignment extends DatabaseBaseData
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException. XmlAccessType.FIELD makes JAXB bind fields, not these accessors.
     */
    private static final long serialVersionUID = -248015961978907129L;

    public static final String TABLE_NAME = "DicomMailNetworkCertificateAssignment";

    /*
     * Definition of column names.
     */
    public static final String JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID = "jiveDicomMailNetworkCertificateAssignmentID";
    /**
     * Same column name as the primary key of DicomMailNetwork.
     */
    public static final String JIVE_NETWORK_ID = "jiveNetworkID";
    public static final String CERTIFICATE_FORMAT = "certificateFormat";
    public static final String CERTIFICATE_ID = "certificateID";
    public static final String REMOTE_CONFIGURATION_CERTIFICATE = "remoteConfigurationCertificate";
    public static final String CONSISTENCY_CHECK_CERTIFICATE = "consistencyCheckCertificate";
    public static final String CA_CERTIFICATE = "caCertificate";


    /**
     * List of all columns, in the order used by toString().
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    /**
     * Filled once at class load. This order fixes the line order of toString() and the spelling
     * getCaseSensitiveName returns. A new column needs a constant, an entry here and a check in
     * isModified.
     */
    static
    {
        COLUMN_NAMES.add(JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID);
        COLUMN_NAMES.add(JIVE_NETWORK_ID);
        COLUMN_NAMES.add(CERTIFICATE_FORMAT);
        COLUMN_NAMES.add(CERTIFICATE_ID);
        COLUMN_NAMES.add(REMOTE_CONFIGURATION_CERTIFICATE);
        COLUMN_NAMES.add(CONSISTENCY_CHECK_CERTIFICATE);
        COLUMN_NAMES.add(CA_CERTIFICATE);
    }

    /**
     * Constructor setting the default values of the flags.
     */
	public DicomMailNetworkCertificateAssignment()
	{
		super();
        // All three role flags start as false on a new object.
        setRemoteConfigurationCertificate(false);
        setConsistencyCheckCertificate(false);
        setCaCertificate(false);
	}

	/**
	 * Copy-Constructor.  
	 */
	public DicomMailNetworkCertificateAssignment(DicomMailNetworkCertificateAssignment object)
	{
	    // No flag defaults are applied here, unlike in the no-argument constructor.
	    super(object);
	}
	
    /*
     * Getter and setter methods for the single fields.
     */
    public void setJiveDicomMailNetworkCertificateAssignmentID(long jiveDicomMailNetworkCertificateAssignmentID)
    {
        setValue(JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID, jiveDicomMailNetworkCertificateAssignmentID);
    }

    public long getJiveDicomMailNetworkCertificateAssignmentID()
    {
        return getLongValue(JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID);
    }

    public void setJiveNetworkID(long jiveNetworkID)
    {
        setValue(JIVE_NETWORK_ID, jiveNetworkID);
    }

    public long getJiveNetworkID()
    {
        return getLongValue(JIVE_NETWORK_ID);
    }

    public void setCertificateFormat(int certificateFormat)
    {
        setValue(CERTIFICATE_FORMAT, certificateFormat);
    }

    public int getCertificateFormat()
    {
        return getIntegerValue(CERTIFICATE_FORMAT);
    }

    public void setCertificateID(String certificateID)
    {
        setValue(CERTIFICATE_ID, certificateID);
    }

    public void setCertificateIDWithCheck(String certificateID) throws IllegalArgumentException
    {
        // The limit of 255 is inclusive, and an empty string is accepted.
        if (certificateID != null && certificateID.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field certificateID; limit = 255");
        }
        // Null is rejected here, although setCertificateID accepts it.
        if(certificateID == null)
        {
            throw new IllegalArgumentException("Value can't be null certificateID");
        }
        setValue(CERTIFICATE_ID, certificateID);
    }
    
    public String getCertificateID()
    {
        return getStringValue(CERTIFICATE_ID);
    }

    public void setRemoteConfigurationCertificate(boolean remoteConfigurationCertificate)
    {
        setValue(REMOTE_CONFIGURATION_CERTIFICATE, remoteConfigurationCertificate);
    }

    public boolean isRemoteConfigurationCertificate()
    {
        return getBooleanValue(REMOTE_CONFIGURATION_CERTIFICATE, false);
    }

    public void setConsistencyCheckCertificate(boolean consistencyCheckCertificate)
    {
        setValue(CONSISTENCY_CHECK_CERTIFICATE, consistencyCheckCertificate);
    }

    public boolean isConsistencyCheckCertificate()
    {
        return getBooleanValue(CONSISTENCY_CHECK_CERTIFICATE, false);
    }

    public void setCaCertificate(boolean caCertificate)
    {
        setValue(CA_CERTIFICATE, caCertificate);
    }

    public boolean isCaCertificate()
    {
        return getBooleanValue(CA_CERTIFICATE, false);
    }

    /**
     * Maps a column name in any letter case to its spelling in COLUMN_NAMES, e.g. "CACERTIFICATE"
     * gives "caCertificate". Unknown names and null give null.
     */
    public String getCaseSensitiveName(String columnName)
	{
        for (String columnNameTmp : COLUMN_NAMES)
        {
            if (columnNameTmp.equalsIgnoreCase(columnName))
            {
                return columnNameTmp;
            }
        }

        return null;
	}

    /**
     * Method that checks if a given object has differences to an other object
     * (i.e. any value of this object is different to the value of the other
     * object).
     * 
     * This method is similar to {@link #equals(Object)}. The difference is that
     * {@link #equals(Object)} only compares the primary key and returns false
     * if it is not set, whereas this method compares all columns and treats
     * unset values as equal.
     * 
     * Example of two empty objects:
     * 
     * object1.equals(object2) returns false
     * 
     * object1.isModified(object2) returns false
     * 
     * @param ref
     *            Reference object
     * @return Indicates whether a modification was found; true if ref is null.
     */
    public boolean isModified(DicomMailNetworkCertificateAssignment ref)
    {
        if (null == ref)
        {
            return true;
        }

        // Checks stop at the first difference. The assignment ID is compared too, so rows with
        // identical content but different IDs count as modified.
        if (getJiveDicomMailNetworkCertificateAssignmentID() != ref.getJiveDicomMailNetworkCertificateAssignmentID())
        {
            return true;
        }
        if (getJiveNetworkID() != ref.getJiveNetworkID())
        {
            return true;
        }
        if (getCertificateFormat() != ref.getCertificateFormat())
        {
            return true;
        }
        if (!Objects.equals(getCertificateID(), ref.getCertificateID()))
        {
            return true;
        }
        if (isRemoteConfigurationCertificate() != ref.isRemoteConfigurationCertificate())
        {
            return true;
        }
        if (isConsistencyCheckCertificate() != ref.isConsistencyCheckCertificate())
        {
            return true;
        }
        if (isCaCertificate() != ref.isCaCertificate())
        {
            return true;
        }

        return false;
    }

    /**
     * Override method hashCode from parent.
     * 
     * Uses the primary key field only.
     */
	@Override
    public int hashCode()
	{
		final int prime = 31;
		int result = 1;
        // Folds the 64-bit key into an int as Long.hashCode does. Key 7 gives 31 + 7 = 38, and an
        // unset key gives 31. Only the key is used, which keeps this consistent with equals.
        result = prime * result + (int) (getJiveDicomMailNetworkCertificateAssignmentID() ^ (getJiveDicomMailNetworkCertificateAssignmentID() >>> 32));

		return result;
	}

	/**
	 * Override method equals from parent.
	 * 
	 * Compares the primary key field only; an unset key (0) is never equal
	 * to another object.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// This also rejects null, while subclasses pass the test.
		if (!(obj instanceof DicomMailNetworkCertificateAssignment))
		{
			return false;
		}

		DicomMailNetworkCertificateAssignment other = (DicomMailNetworkCertificateAssignment) obj;

		// Two distinct objects with no key yet never compare equal, even when all other columns
		// match.
		if (getJiveDicomMailNetworkCertificateAssignmentID() == 0)
        {
            return false;
        }
        if (getJiveDicomMailNetworkCertificateAssignmentID() != other.getJiveDicomMailNetworkCertificateAssignmentID())
        {
            return false;
        }

		return true;
	}

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Produces the table name, then one "column: value" line per entry in COLUMN_NAMES order.
        // A null value is printed as "null".
        StringBuilder sb = new StringBuilder();

        sb.append(TABLE_NAME);
        sb.append("\n");

        for (String columnName : COLUMN_NAMES)
        {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        
        return sb.toString();
    }
}
