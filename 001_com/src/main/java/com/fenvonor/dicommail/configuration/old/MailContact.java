package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;

/**
 * One mail contact of a participant. Each contact is a separate list entry.
 */
public class MailContact
    implements Serializable {
    /**
     * A fixed serial ID keeps previously serialized contacts readable.
     */
    private static final long serialVersionUID = -4178636476370861L;

    /*****************
     * The mail address of the contact
     */
    private String mailAddress;
    
    /*****************
     * The account name of the contact
     */
    private String accountName;

    /*****************
     * The cerificate id of a contact
     */
    private String certificateId;
    
    /*****************
     * The cerificate type of a contact
     */
    private int certificateFormat;


    /**
     * Creates a new instance of MailContact.
     * @param mailAddress Additional contact mail address
     * @param accountName The name of the account it belongs to
     * @param certificateId The id of the certificate
     * @param certificateFormat The type of the certificate
     */
    public MailContact(String mailAddress, String accountName, String certificateId, int certificateFormat) {
        // Nothing is validated here, so any field may be null. Only ImportedParticipant.addContact
        // rejects a null address.
        this.mailAddress = mailAddress;
        this.accountName = accountName;
        this.certificateId = certificateId;
        this.certificateFormat = certificateFormat;
    }
    
    /**
     * Get the additional contact mail address
     * @return
     */
    public final String getMailAddress() {
        return this.mailAddress;
    }
    
    /**
     * Set the additional contact mail addres
     * @param mailAddress
     */
    public final void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }
    
    /**
     * Get the name of the account it belongs to
     * @return
     */
    public final String getAccountName() {
        return this.accountName;
    }
    
    /**
     * Set the name of the account it belongs to
     * @param name
     */
    public final void setAccountName(String name) {
        this.accountName = name;
    }
    
    /**
     * Get the id of the certificate
     * @return
     */
    public final String getCertificateId() {
        return this.certificateId;
    }
    
    /**
     * Set the id of the certificate
     * @param certificateId
     */
    public final void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }
    
    /**
     * Get the certificate format
     * @return
     */
    public final int getCertificateFormat() {
        // The importer reads -1 as unset and uses type 0 instead.
        return this.certificateFormat;
    }
    
    /**
     * Set the format of the certificate
     * @param certificateFormat
     */
    public final void setCertificateFormat(int certificateFormat) {
        this.certificateFormat = certificateFormat;
    }

    /**
     * Get the mail contact as a string
     * @return The mail contact as a string
     */
    @Override
    public String toString() {
        // The result has the form "address:account:certificateId:format". Null fields appear as
        // the text "null".
        StringBuffer buf =  new StringBuffer();
        buf.append(this.mailAddress).append(':');
        buf.append(this.accountName).append(':');
        buf.append(this.certificateId).append(':');
        buf.append(this.certificateFormat);
        return buf.toString();
    }

}
