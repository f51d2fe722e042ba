package com.fenvonor.jiveX.general.rmi.passwordstore;

import com.fenvonor.tools.text.VisusPasswordEncryptionUtils;

import java.io.Serializable;

/**
 * Container to store and transport passwords within jiveX.<br>
 * <br>
 * Note the following example for using this class:<br>
 * <br>
 * <pre>
 * // get entry
 * VisusPasswordEntry pe = ServerSynchronizer.getServerSynchronizer()
 *      .getPasswordEntry(id);
 * 
 * // check
 * if (pe == null)
 * {
 *      // create new entry
 *      pe = new VisusPasswordEntry();
 *      pe.setId(id);
 * }
 * 
 * // define (main) password
 * pe.setPlainPassword(mainPassword);
 * 
 * // update password in central store
 * ServerSynchronizer.getServerSynchronizer()
 *      .setPasswordEntry(pe);
 * </pre>
 */
public class VisusPasswordEntry implements Serializable
{
    /**
     * transportable class
     */
    private static final long serialVersionUID = -6150076238678579728L;
    
    /**
     * unique password ID
     */
    private String id;
    
    /**
     * encrypted password
     */
    private char[] password;
    
    /**
     * encryption type
     */
    private int type;
    
    /**
     * last modififaction timestamp
     */
    private long lastModifiedAt;
    
    /**
     * from where the password was last modified
     */
    private String lastModifiedFrom;
    
    /**
     * ctor
     */
    public VisusPasswordEntry()
    {
        super();
    }
    
    /**
     * ctor
     * 
     * @param id
     *               unique password ID
     * @param encryptedPassword
     *               encrypted password
     * @param type
     *               encryption type
     */
    public VisusPasswordEntry(
            String id,
            char[] encryptedPassword,
            int type)
    {
        // Leaves lastModifiedAt at -1 and lastModifiedFrom null; only setPlainPassword or the
        // setters stamp them.
        this(id, encryptedPassword, type, -1, null);
    }
    
    /**
     * ctor
     * 
     * @param id
     *               unique password ID
     * @param encryptedPassword
     *               encrypted password
     * @param type
     *               encryption type
     * @param lastModifiedAt
     *               last modififaction timestamp
     * @param lastModifiedFrom
     *               from where the password was last modified
     */
    public VisusPasswordEntry(
            String id,
            char[] encryptedPassword,
            int type,
            long lastModifiedAt,
            String lastModifiedFrom)
    {
        super();
        this.id = id;
        // The array is kept by reference, not copied, so later writes to the caller's array change
        // this entry's password.
        this.password = encryptedPassword;
        this.type = type;
        this.lastModifiedAt = lastModifiedAt;
        this.lastModifiedFrom = lastModifiedFrom;
    }
    
    /**
     * get ID
     * 
     * @return ID
     */
    public final String getId()
    {
        return id;
    }
    
    /**
     * set ID
     * 
     * @param id
     *               unique password ID
     */
    public final void setId(String id)
    {
        this.id = id;
    }
    
    /**
     * get encrypted password
     * 
     * @return encrypted password
     */
    public final char[] getPassword()
    {
        // Returns the internal array itself; overwriting its contents changes the stored encrypted
        // password.
        return password;
    }
    
    /**
     * set encrypted password
     * 
     * @param encryptedPassword
     *               encrypted password
     */
    public final void setPassword(
            char[] encryptedPassword)
    {
        this.password = encryptedPassword;
    }
    
    /**
     * get type
     * 
     * @return type
     */
    public final int getType()
    {
        return type;
    }
    
    /**
     * set type
     * 
     * @param type
     *               encryption type
     */
    public final void setType(int type)
    {
        this.type = type;
    }
    
    /**
     * get last modified at
     * 
     * @return last modfified at
     */
    public final long getLastModifiedAt()
    {
        return lastModifiedAt;
    }
    
    /**
     * set last modified at
     * 
     * @param lastModifiedAt
     *               last modififaction timestamp
     */
    public final void setLastModifiedAt(long lastModifiedAt)
    {
        this.lastModifiedAt = lastModifiedAt;
    }
    
    /**
     * get plain password
     * 
     * @return plain password
     */
    public final char[] getPlainPassword()
    {
        // Decrypts with the current type, so password and type must stay a matching pair when
        // either is set on its own.
        return VisusPasswordEncryptionUtils.decryptPassword(type, password);
    }
    
    /**
     * set plain password
     * 
     * @param plainPassword
     *               plain password
     */
    public final void setPlainPassword(
            char[] plainPassword)
    {
        // Reuses the entry's current type and resets lastModifiedFrom to null.
        setPlainPassword(plainPassword, type, null);
    }
    
    /**
     * set plain password
     * 
     * @param plainPassword
     *               plain password
     * @param type
     *               encryption type
     */
    public final void setPlainPassword(
            char[] plainPassword,
            int type)
    {
        // Resets lastModifiedFrom to null even if it was set before.
        setPlainPassword(plainPassword, type, null);
    }
    
    /**
     * set plain password
     * 
     * @param plainPassword
     *               plain password
     * @param type
     *               encryption type
     * @param lastModifiedFrom
     *               from where the password was last modified
     */
    public final void setPlainPassword(
            char[] plainPassword,
            int type,
            String lastModifiedFrom)
    {
        // Encryption runs before any field is assigned, so if it throws, password, type and
        // timestamps keep their old values.
        this.password = VisusPasswordEncryptionUtils.encryptPassword(
                    type,
                    plainPassword);
        this.type = type;
        this.lastModifiedFrom = lastModifiedFrom;
        // Milliseconds since the epoch, taken at the moment the new password is stored.
        this.lastModifiedAt = System.currentTimeMillis();
    }
    
    /**
     * get last modified from
     * 
     * @return lastModifiedFrom
     */
    public final String getLastModifiedFrom()
    {
        return lastModifiedFrom;
    }

    /**
     * set last modified from
     * 
     * @param lastModifiedFrom
     *               from where the password was last modified
     */
    public final void setLastModifiedFrom(
            String lastModifiedFrom)
    {
        this.lastModifiedFrom = lastModifiedFrom;
    }

    @Override
    public int hashCode()
    {
        // Only id feeds the hash, matching equals; a null id hashes to 31, otherwise the result is
        // 31 plus id.hashCode().
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof VisusPasswordEntry))
        {
            return false;
        }

        VisusPasswordEntry other = (VisusPasswordEntry) obj;

        // An entry with a null id equals no other object, not even another null-id entry, only
        // itself through the identity check.
        if ((id == null) ||
            (other.id == null))
        {
            return false;
        }

        if (!id.equals(other.id))
        {
            return false;
        }
        return true;
    }
}
