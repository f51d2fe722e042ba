package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A participant read from the old participants file. Equality and hash use only the key, while
 * ordering uses the name, so compareTo returning 0 does not imply equals.
 */
public class ImportedParticipant
    implements Serializable, Comparable<Object> {
    /**
     * A fixed serial ID keeps previously serialized participants readable.
     */
    private static final long serialVersionUID = -6945784270071267084L;

    public static final String PROTOCOL_PGP = "PGP";
    
    
    /*****************
     * The id of the person we are talking about
     */
    private long participantId = -1;
    
    /*****************
     * Something user typed to describe the person
     */
    private String comment = null;
    
    /*****************
     * The key belonging to the person 
     */
    private String key = null;
    
    /*****************
     * Whether this person is enabled
     */
    private boolean enabled = true;

    /*****************
     * The display name of the participant
     */
    private String name = null;

    /*****************
     * The mail contacts of the participant
     */
    private ArrayList<MailContact> contacts = new ArrayList<MailContact>(2);
    
    /*****************
     * The id of the certificate belonging to the participant
     */
    private String certificateId = null;
    
    /*****************
     * The format of the certificate belonging to the participant
     */
    private String certificateFormat = null;

    
    /*****************
     * The type of the certificate belonging to the participant
     */
    private int certificateType = -1;

    private Date lastModified = null;

    /**
     * Get the first ocurence of the given account name
     * @param accountName
     * @return
     */
    public String lookupAddress(String accountName) {
        MailContact contact = findContactByAccount(accountName);

        return ( contact != null ? contact.getMailAddress() : null );
    }

    /**
     * Get a list with additional contacts
     * @return
     */
    public List<MailContact> getContacts() {
        // Returns the internal list itself. Changes made by the caller change this participant.
        return this.contacts;
    }

    /**
     * Add an additional contact of this person.
     * @param address Additional contact mail address
     * @param accountName The name of the account it belongs to
     * @param certificateId The id of the certificate
     * @param certificateFormat The type of the certificate
     *
     */
    public void addContact(String address, String accountName, String certificateId, int certificateFormat) {
        // Only the address is checked. The account name and certificate ID may be null.
        if (address == null) {
            throw new IllegalArgumentException("The mailAddress can't be null!");
        }

        this.contacts.add(new MailContact(address, accountName, certificateId, certificateFormat));
    }
    
    /**
     * Get the store id of the participant
     * @return
     */
    public long getParticipantId() {
        return this.participantId;
    }
    
    /**
     * Set the number of the participant
     * @param number
     */
    public void setParticipantId(long number) {
        this.participantId = number;
    }
    
    /**
     * Get the comment associated with the participant.
     * @return
     */
    public String getComment() {
        return this.comment;
    }
    
    /**
     * Set the HTML comment
     * @param comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Get the key
     * @return
     */
    public String getKey() {
        return this.key;
    }
    
    /**
     * Set the key
     * @param key
     */
    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * Search the mail addresses for a matching one.
     * @param mailAddress The reference mail address
     * @return True if the mail address is found
     */
    public final boolean containsAddress(String mailAddress) {
        // The match ignores case. A null address returns false without scanning.
        boolean use = false;
        MailContact dm;

        if (mailAddress != null) {
            for (int i = 0; i < this.contacts.size(); i++) {
                dm = this.contacts.get(i);
                if (mailAddress.equalsIgnoreCase(
                    dm.getMailAddress())) {
                    use = true;
                    break;
                }
            }
        }

        return use;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Search the assigned contacts for a mail address, associated with the given
     * account
     * @param accountName The reference account name
     * @return The first matching entry
     */
    private final MailContact findContactByAccount(String accountName) {
        MailContact dm;

        // The match is exact and case-sensitive, and the first contact in list order wins. A null
        // name returns null.
        if (accountName != null) {
            for (int i = 0; i < this.contacts.size(); i++) {
                dm = this.contacts.get(i);
                if (accountName.equals(dm.getAccountName())) {
                    return dm;
                }
            }
        }
        return null;
    }

    /**
     * Lists all mail addresses that are assigned to this participant by comma.
     * @return All addresses as a comma separated string
     */
    public final String joinAddresses() {
        MailContact dm;
        // There is one slot per contact. Distinct addresses fill the slots from the front, and
        // unused slots stay null.
        String[] addresses = new String[this.contacts.size()];
        StringBuffer sb;
        String address;

        // Put the addresses in the array
        for (int j = 0; j < addresses.length; j++) {
            dm = this.contacts.get(j);

            // Check each if a mail address is already that way
            for (int i = 0; i < addresses.length; i++) {
                // If no entry, store the mail address
                if (addresses[i] == null) {
                    addresses[i] = dm.getMailAddress();
                    break;
                }
                // Check if the mail contact is the same
                if (addresses[i].equalsIgnoreCase(
                    dm.getMailAddress())) {
                    break;
                }
            }
        }

        // Create a comma separated string
        sb = new StringBuffer();
        // The loop stops at the first null, which marks the end of the distinct entries. For
        // example, contacts "A", "a", "B" give "A, B", keeping the first spelling.
        for (int i = 0; i < addresses.length; i++) {
            address = addresses[i];

            // If no eny address any more
            if (address == null) {
                break;
            }
            // Comma separator ?
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(address);
        }

        return sb.toString();
    }

    /**
     * Get the name of the participant
     * @return
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the name of the participant
     * @param name The name of the participant
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Get the first entry that are assigned to the participant and the given addresses
     * @param address The a list of addresses assigned to a message
     * @return The first entry matching one of the given addresses
     */
    public final String firstMatchingAddress(String[] address) {
        // The order of the given array decides which address wins. Null entries are skipped, and a
        // null array throws NullPointerException.
        for (int i = 0; i < address.length; i++) {
            if ( (address[i] != null) && containsAddress(address[i])) {
                return address[i];
            }
        }
        return null;
    }
    
    /**
     * Get the certificate id of the participant
     * @return
     */
    public final String getCertificateId() {
        return this.certificateId;
    }
    
    /**
     * Set the certificate id
     * @param certificateId
     */
    public final void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    /**
     * The format of the cerificate
     * @return
     */
    public final String getCertificateFormat() {
        return this.certificateFormat;
    }
    
    /**
     * Set the format of the certificate
     * @param certificateFormat
     */
    public final void setCertificateFormat(String certificateFormat) {
        this.certificateFormat = certificateFormat;
    }

    /**
     * Get the type of the certificate
     * @return
     */
    public final int getCertificateType() {
        return this.certificateType;
    }
    
    /**
     * Set the type of the certificate
     * @param certificateType
     */
    public final void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public final Date getLastModified() {
        return this.lastModified;
    }

    public final void setLastModified(Date date) {
        this.lastModified = date;
    }

    /**
     * Check if all entries exists completely
     * @return
     */
    public boolean isComplete() {
        // The certificate ID is not checked, and an empty contact list still counts as complete.
        if (this.name == null) {
            return false;
        }
        if (this.contacts == null) {
            return false;
        }
        if (this.certificateFormat == null) {
            return false;
        }
        // -1 is the unset default for the type.
        if (this.certificateType == -1) {
            return false;
        }
        return true;
    }

    /**
     * Compare another item by the string representation.
     * @param obj The other obj
     * @return The distance
     */
    @Override
    public int compareTo(Object obj) {
        // Orders by name, with a null name treated as an empty string. A null argument throws
        // NullPointerException.
        return toString().compareTo(obj.toString());
    }

    /**
     * The name of the participant
     * @return
     */
    @Override
    public String toString() {
        return ( this.name != null ? this.name : "" );
    }

    /**
     * Get a hashcode for this object
     * @return The hashcode
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Only the key counts. A null key gives 31 * 1 + 0 = 31.
        result = PRIME * result + ( (this.key == null) ? 0 : this.key.hashCode());
        return result;
    }

    /**
     * Check if another instance
     * @param obj The other instance
     * @return If both instances can be considered as equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof ImportedParticipant)) {
            return false;
        }
        final ImportedParticipant other = (ImportedParticipant) obj;
        // With a null key an instance equals only itself, so two participants without keys are
        // never equal.
        if (this.key == null) {
            return false;
        } else if (!this.key.equals(other.key)) {
            return false;
        }
        return true;
    }

}
