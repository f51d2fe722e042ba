/*
 * Holds one row of a certificate-to-account assignment as column values kept by the base class.
 * Every typed getter and setter reads or writes through getXValue or setValue, keyed by the
 * column-name constants. COLUMN_NAMES fixes the column order used by the name lookup and by
 * toString. Equality and hashing rest on the assignment ID alone, while isModified compares every
 * column to detect a changed row.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents one row of data in the table "DicomMailAccountCertficateAssignment".
 */
@XmlRootElement(name = "DicomMailAccountCertficateAssignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAccountCertficateAssignment extends DatabaseBaseData {
    private static final long serialVersionUID = 275581114162444791L;

    public static final String TABLE_NAME = "DicomMailAccountCertficateAssignment";

    public static final String JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID = "jiveAccountCertficateAssignmentID";
    public static final String JIVE_ACCOUNT_ID = "jiveAccountID";
    public static final String CERTIFICATE_FORMAT = "certificateFormat";
    public static final String CERTIFICATE_ID = "certificateID";
    public static final String PASSWORD = "password";
    public static final String SIGNATURE_KEY = "signatureKey";

    /**
     * Filled once by the static block below; this order is the order in which getCaseSensitiveName
     * searches and toString prints.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        COLUMN_NAMES.add(JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID);
        COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
        COLUMN_NAMES.add(CERTIFICATE_FORMAT);
        COLUMN_NAMES.add(CERTIFICATE_ID);
        COLUMN_NAMES.add(PASSWORD);
        COLUMN_NAMES.add(SIGNATURE_KEY);
    }

    public DicomMailAccountCertficateAssignment() {
        // Stores false explicitly so the signatureKey column holds a value from construction on;
        // the copy constructor does not do this and leaves the column to super(other).
        setSignatureKey(false);
    }

    public DicomMailAccountCertficateAssignment(DicomMailAccountCertficateAssignment other) {
        super(other);
    }

    public void setJiveAccountCertficateAssignmentID(long value) {
        setValue(JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID, value);
    }

    public long getJiveAccountCertficateAssignmentID() {
        return getLongValue(JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID);
    }

    public void setJiveAccountID(long value) {
        setValue(JIVE_ACCOUNT_ID, value);
    }

    public long getJiveAccountID() {
        return getLongValue(JIVE_ACCOUNT_ID);
    }

    public void setCertificateFormat(int value) {
        setValue(CERTIFICATE_FORMAT, value);
    }

    public int getCertificateFormat() {
        return getIntegerValue(CERTIFICATE_FORMAT);
    }

    /**
     * Performs no checks; setCertificateIDWithCheck enforces the 255-character limit and the
     * non-null rule.
     */
    public void setCertificateID(String value) {
        setValue(CERTIFICATE_ID, value);
    }

    /**
     * Sets the field 'certificateID' and checks the value for the restriction: "Value can't be null' before setting the
     * value
     *
     * @param value The new value
     *
     * @throws IllegalArgumentException Is thrown if the given value breaks the restriction "Value can't be null'.
     */
    public void setCertificateIDWithCheck(String value)
            throws IllegalArgumentException {
        // The length test runs first but skips null, so null falls through to the next test; for
        // example, a 256-character string is rejected as too long, while a 255-character one is
        // stored.
        if (value != null && value.length() > 255) {
            throw new IllegalArgumentException("Value too long for field "
                    + "certificateID" + "; limit = " + 255);
        }
        if (value == null) {
            throw new IllegalArgumentException("Value can't be null "
                    + "certificateID");
        }
        setValue(CERTIFICATE_ID, value);
    }

    public String getCertificateID() {
        return getStringValue(CERTIFICATE_ID);
    }

    public void setPassword(String value) {
        setValue(PASSWORD, value);
    }

    /**
     * Sets the field 'password' and checks the value for the restriction: "Value can't be null' before setting the value
     *
     * @param value The new value
     *
     * @throws IllegalArgumentException Is thrown if the given value breaks the restriction "Value can't be null'.
     */
    public void setPasswordWithCheck(String value)
            throws IllegalArgumentException {
        if (value != null && value.length() > 255) {
            throw new IllegalArgumentException("Value too long for field "
                    + "password" + "; limit = " + 255);
        }
        if (value == null) {
            throw new IllegalArgumentException("Value can't be null "
                    + "password");
        }
        setValue(PASSWORD, value);
    }

    public String getPassword() {
        return getStringValue(PASSWORD);
    }

    public void setSignatureKey(boolean value) {
        setValue(SIGNATURE_KEY, value);
    }

    public boolean isSignatureKey() {
        // Passes false as the fallback value for getBooleanValue.
        return getBooleanValue(SIGNATURE_KEY, false);
    }

    /**
     * Maps any capitalisation to the declared spelling, for example "CERTIFICATEID" to
     * "certificateID". It returns null when no column matches, and also for a null argument, since
     * equalsIgnoreCase(null) is false.
     */
    public String getCaseSensitiveName(String columnName) {
        for (String examinedColumnName : COLUMN_NAMES) {
            if (examinedColumnName.equalsIgnoreCase(columnName)) {
                return examinedColumnName;
            }
        }
        return null;
    }

    /**
     * Returns true at the first column that differs, and treats a null argument as modified.
     * Strings are compared with Objects.equals, so two null values count as unchanged.
     */
    public boolean isModified(DicomMailAccountCertficateAssignment other) {
        if (other == null) {
            // that is trivial
            return true;
        }
        if (getJiveAccountCertficateAssignmentID() != other.getJiveAccountCertficateAssignmentID()) {
            // that is trivial
            return true;
        }
        if (getJiveAccountID() != other.getJiveAccountID()) {
            // value of primitive number type has changed
            return true;
        }
        if (getCertificateFormat() != other.getCertificateFormat()) {
            // value of primitive number type has changed
            return true;
        }

        if (Objects.equals(getCertificateID(), other.getCertificateID()) == false) {
            // value of String has changed
            return true;
        }
        if (Objects.equals(getPassword(), other.getPassword()) == false) {
            // value of String has changed
            return true;
        }
        if (isSignatureKey() != other.isSignatureKey()) {
            // value of primitive boolean type has changed
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long tmp;
        tmp = getJiveAccountCertficateAssignmentID();
        // Folds the 64-bit ID into an int by XORing its high and low halves; for ID 5 the result
        // is 31 * 1 + 5 = 36. Only the ID is hashed, matching equals.
        result = prime * result + (int) (tmp ^ (tmp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DicomMailAccountCertficateAssignment == false) {
            return false;
        }
        DicomMailAccountCertficateAssignment other = (DicomMailAccountCertficateAssignment) obj;
        // A row whose ID is still 0 equals only itself by reference, so two distinct unsaved rows
        // compare unequal even though they share a hash code.
        if (getJiveAccountCertficateAssignmentID() == 0) {
            return false;
        }
        if (getJiveAccountCertficateAssignmentID() != other.getJiveAccountCertficateAssignmentID()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailAccountCertficateAssignment");
        sb.append("\n");

        // Writes every column, the password value included, as "name: value" on its own line.
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
