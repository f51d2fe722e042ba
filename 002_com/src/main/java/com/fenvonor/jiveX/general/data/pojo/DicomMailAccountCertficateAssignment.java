package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Persistent class for database table DicomMailAccountCertficateAssignment
 */
@XmlRootElement(name = "DicomMailAccountCertficateAssignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAccountCertficateAssignment
        extends DatabaseBaseData {

    // --- SERIALVERSIONUID
    private static final long   serialVersionUID              = 275581114162444791L;

    // --- DATABASE MAPPING : DicomMailAccountCertficateAssignment
    public static final String  TABLE_NAME                    = "DicomMailAccountCertficateAssignment";
    /**
     * jiveAccountCertficateAssignmentID, primary key
     */
    public static final String  JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID = "jiveAccountCertficateAssignmentID";
    /**
     * Column name: jiveAccountID
     */
    public static final String  JIVE_ACCOUNT_ID               = "jiveAccountID";
    /**
     * Column name: certificateFormat
     */
    public static final String  CERTIFICATE_FORMAT            = "certificateFormat";
    /**
     * Column name: certificateID
     */
    public static final String  CERTIFICATE_ID                = "certificateID";
    /**
     * Column name: password
     */
    public static final String  PASSWORD                      = "password";
    /**
     * Column name: signatureKey
     */
    public static final String  SIGNATURE_KEY                 = "signatureKey";

    // --- LIST OF DATABASE COLUMN NAMES
    /**
     * Internal list of database column names.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    static {
        // The order of this list sets the order of lines in toString and the search order in
        // getCaseSensitiveName. A column left out of it appears in neither. CopyOnWriteArrayList
        // lets each loop over it run on a snapshot, so an add during a loop does not disturb that
        // loop.
        COLUMN_NAMES.add(JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID);
        COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
        COLUMN_NAMES.add(CERTIFICATE_FORMAT);
        COLUMN_NAMES.add(CERTIFICATE_ID);
        COLUMN_NAMES.add(PASSWORD);
        COLUMN_NAMES.add(SIGNATURE_KEY);
    }

    // --- CONSTRUCTOR
    /**
     * Default constructor
     */
    public DicomMailAccountCertficateAssignment() {
        // signatureKey is set to false at once, so a new instance holds the same value that
        // isSignatureKey falls back to.
        super();
        // Set boolean value fields:
        setSignatureKey(false);
    }
    
    /**
     * Constructor that clones the given DicomMailAccountCertficateAssignment.
     * 
     * @param copyFrom DicomMailAccountCertficateAssignment to be copied
     */
    public DicomMailAccountCertficateAssignment(DicomMailAccountCertficateAssignment copyFrom) {
    	// No field is set here, not even signatureKey. Every value comes only from copyFrom
    	// through the superclass.
    	super(copyFrom);
    }

    // --- SETTER AND GETTER
    /**
     * Column name: jiveAccountCertficateAssignmentID <BR>
     * 
     * @param jiveAccountCertficateAssignmentID value to be stored in the entity field jiveAccountCertficateAssignmentID
     */
    public void setJiveAccountCertficateAssignmentID(long jiveAccountCertficateAssignmentID) {
        setValue(JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID, jiveAccountCertficateAssignmentID);
    }

    /**
     * Column name: jiveAccountCertficateAssignmentID <BR>
     * 
     * @return value from entity field jiveAccountCertficateAssignmentID
     */
    public long getJiveAccountCertficateAssignmentID() {
        return getLongValue(JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID);
    }

    /**
     * Column name: jiveAccountID <BR>
     * 
     * @param jiveAccountID value to be stored in the entity field jiveAccountID
     */
    public void setJiveAccountID(long jiveAccountID) {
        setValue(JIVE_ACCOUNT_ID, jiveAccountID);
    }

    /**
     * Column name: jiveAccountID <BR>
     * 
     * @return value from entity field jiveAccountID
     */
    public long getJiveAccountID() {
        return getLongValue(JIVE_ACCOUNT_ID);
    }

    /**
     * Column name: certificateFormat <BR>
     * 
     * @param certificateFormat value to be stored in the entity field certificateFormat
     */
    public void setCertificateFormat(int certificateFormat) {
        setValue(CERTIFICATE_FORMAT, certificateFormat);
    }

    /**
     * Column name: certificateFormat <BR>
     * 
     * @return value from entity field certificateFormat
     */
    public int getCertificateFormat() {
        return getIntegerValue(CERTIFICATE_FORMAT);
    }

    /**
     * Column name: certificateID <BR>
     * Max length: 255 <BR>
     * 
     * @param certificateID value to be stored in the entity field certificateID
     */
    public void setCertificateID(String certificateID) {
        setValue(CERTIFICATE_ID, certificateID);
    }

    /**
     * Column name: certificateID <BR>
     * Max length: 255 <BR>
     * 
     * @param certificateID value to be stored in the entity field certificateID
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setCertificateIDWithCheck(String certificateID)
            throws IllegalArgumentException {
        // Length is tested first, guarded against null, so a null value falls through to the null
        // check below. length() counts UTF-16 chars: 255 passes and 256 throws. An empty string
        // passes both checks. On either throw the stored value is left unchanged.
        if  ( (certificateID != null) && (certificateID.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field certificateID; limit = 255");
        }
        if (certificateID == null) {
            throw new IllegalArgumentException("Value can't be null certificateID");
        }
        setValue(CERTIFICATE_ID, certificateID);
    }

    /**
     * Column name: certificateID <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field certificateID
     */
    public String getCertificateID() {
        return getStringValue(CERTIFICATE_ID);
    }

    /**
     * Column name: password <BR>
     * Max length: 255 <BR>
     * 
     * @param password value to be stored in the entity field password
     */
    public void setPassword(String password) {
        setValue(PASSWORD, password);
    }

    /**
     * Column name: password <BR>
     * Max length: 255 <BR>
     * 
     * @param password value to be stored in the entity field password
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setPasswordWithCheck(String password)
            throws IllegalArgumentException {
        // Same rule as certificateID: the limit is 255 chars, null is rejected after the length
        // test, an empty string is accepted, and nothing is stored on a throw.
        if  ( (password != null) && (password.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field password; limit = 255");
        }
        if (password == null) {
            throw new IllegalArgumentException("Value can't be null password");
        }
        setValue(PASSWORD, password);
    }

    /**
     * Column name: password <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field password
     */
    public String getPassword() {
        return getStringValue(PASSWORD);
    }

    /**
     * Column name: signatureKey <BR>
     * 
     * @param signatureKey value to be stored in the entity field signatureKey
     */
    public void setSignatureKey(boolean signatureKey) {
        setValue(SIGNATURE_KEY, signatureKey);
    }

    /**
     * Column name: signatureKey <BR>
     * 
     * @return value from entity field signatureKey
     */
    public boolean isSignatureKey() {
        // The fallback false is the same value the default constructor sets.
        return getBooleanValue(SIGNATURE_KEY, false);
    }

    // --- METHODS FROM DatabaseBaseData
    /**
     * Returns the case sensitive name of a column in the table.
     * 
     * @param columnName column name to search
     * @return case sensitive name of the column in the table or null if the name is not valid
     */
    public String getCaseSensitiveName(String columnName) {
        // This is a case-insensitive linear scan, so "CERTIFICATEID" returns "certificateID". A
        // null columnName matches nothing, because equalsIgnoreCase(null) is false, so the result
        // is null.
        for (String originalName : COLUMN_NAMES) {
            if (originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Unlike equals, every column is compared, the primary key included. A null compareTo counts
     * as modified. The method returns at the first column that differs.
     */
    public boolean isModified(DicomMailAccountCertficateAssignment compareTo) {
        if (compareTo == null) {
            return true;
        }
        if (getJiveAccountCertficateAssignmentID() != compareTo.getJiveAccountCertficateAssignmentID()) {
            return true;
        }
        if (getJiveAccountID() != compareTo.getJiveAccountID()) {
            return true;
        }
        if (getCertificateFormat() != compareTo.getCertificateFormat()) {
            return true;
        }
        if (!Objects.equals(getCertificateID(), compareTo.getCertificateID())) {
            return true;
        }
        if (!Objects.equals(getPassword(), compareTo.getPassword())) {
            return true;
        }
        if (isSignatureKey() != compareTo.isSignatureKey()) {
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // The hash code is usually calculated using the primary key:
        final int prime = 31;
        int result = 1;
        long longValue = getJiveAccountCertficateAssignmentID();
        // The 64-bit key is folded into an int and 31 is added. Key 5 gives 31 + 5 = 36. Key
        // 4294967297 has both halves equal to 1, folds to 0, and gives 31, the same as key 0. Only
        // the key feeds the hash, which keeps it in line with equals.
        result = prime * result + (int)(longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Shortcut for same instance:
        if (this == obj) {
            return true;
        }

        // Check now that same class instance. Not same class = not equal
        if ( !(obj instanceof DicomMailAccountCertficateAssignment) ) {
            return false;
        }

        DicomMailAccountCertficateAssignment compareTo = (DicomMailAccountCertficateAssignment)obj;

        // The equals are usually based on primary keys:
        // Is the pk set in this instance?
        if (getJiveAccountCertficateAssignmentID() == 0) {
            // With key 0 this instance equals nothing but itself, not even another instance with
            // key 0. Such instances share hash 31 but stay distinct in a HashSet.
            return false;
        }
        
        // Compare values:
        if (getJiveAccountCertficateAssignmentID() != compareTo.getJiveAccountCertficateAssignmentID()) {
            return false;
        }
        
        // Only the key decides. Two instances with the same nonzero key are equal even when
        // password or certificateID differ; isModified detects that case.
        return true;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailAccountCertficateAssignment\n");
        // Each column is written as "name: value" on its own line, in COLUMN_NAMES order.
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
