/*
 * Describes one part of a document as a flat map of string values keyed by property name; with
 * field access, that map is the only instance field JAXB sees. Typed getters and setters convert
 * to and from the map: numeric getters parse the text and yield -1 when the key is absent, and
 * string setters drop the key for undefined values. The part ID is created lazily on first read,
 * so hashCode, equals, toString and setSopInstanceUID assign one as a side effect. Two equality
 * checks exist: equals on identity fields and equalsForServerSync on content fields.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.jiveX.general.data.pojo.JiveHashCodeEncodingType;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.UniqueKeyCreator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Data holding class describing a part of a document (similar to a file
 * attached to another file like a CDA or DICOM file) .
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Deprecated
public class DocumentPart implements Serializable
{
    public static final long serialVersionUID = -498797892L;

    /**
     * Backing store for every property; keys are the property names used in the accessors below,
     * values their text form.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Parses the stored text with Long.valueOf; -1 means the key is absent, and a stored value
     * that is not a decimal long throws NumberFormatException.
     */
    protected long getLong(final String key)
    {
        if(values.containsKey(key))
        {
            return Long.valueOf(values.get(key)).longValue();
        }
        return -1;
    }

    /**
     * Same as getLong for int values, e.g. a stored "7" gives 7 and a missing key gives -1.
     */
    protected int getInt(final String key)
    {
        if(values.containsKey(key))
        {
            return Integer.valueOf(values.get(key)).intValue();
        }
        return -1;
    }

    /**
     * Returns the backing map itself, so changes made through it change this part.
     */
    public Map<String, String> getValues()
    {
        return values;
    }

    public void setValues(final Map<String, String> values)
    {
        // clear runs before putAll, so the map is replaced rather than merged; a null argument
        // throws NullPointerException after the map has already been emptied.
        this.values.clear();
        this.values.putAll(values);
    }

    protected void setString(final String key, final String value)
    {
        // Values that StringTool.isDefined rejects remove the key, so the getter then returns null
        // instead of an older value.
        if(StringTool.isDefined(value))
        {
            values.put(key, value);
        }
        else
        {
            values.remove(key);
        }
    }

    public void setJiveDocumentPartID(final long jiveDocumentPartID)
    {
        values.put("jiveDocumentPartID", String.valueOf(jiveDocumentPartID));
    }

    public long getJiveDocumentPartID()
    {
        // On first read without an ID, a key from UniqueKeyCreator is stored, so later reads
        // return the same number; hashCode, equals, toString and setSopInstanceUID all reach this
        // path.
        if(!values.containsKey("jiveDocumentPartID"))
        {
            values.put("jiveDocumentPartID", String.valueOf(UniqueKeyCreator.getInstance().createKey()));
        }
        return getLong("jiveDocumentPartID");
    }

    public long getJiveDocumentEntryID()
    {
        return getLong("jiveDocumentEntryID");
    }

    public void setJiveDocumentEntryID(final long jiveDocumentEntryID)
    {
        values.put("jiveDocumentEntryID", String.valueOf(jiveDocumentEntryID));
    }

    public int getDocumentPartNumber()
    {
        return getInt("documentPartNumber");
    }

    public void setDocumentPartNumber(final int documentPartNumber)
    {
        // Stores the absolute value, e.g. -3 is kept as "3".
        values.put("documentPartNumber", String.valueOf(Math.abs(documentPartNumber)));
    }

    public String getDocumentPartHashcode()
    {
        return values.get("documentPartHashcode");
    }

    public void setDocumentPartHashcode(final String documentPartHashcode)
    {
        this.setString("documentPartHashcode", documentPartHashcode);
    }

    public String getDocumentPartHashcodeAlgorithm()
    {
        return values.get("documentPartHashcodeAlgorithm");
    }

    public void setDocumentPartHashcodeAlgorithm(final String documentPartHashcodeAlgorithm)
    {
        this.setString("documentPartHashcodeAlgorithm", documentPartHashcodeAlgorithm);
    }

    public JiveHashCodeEncodingType getDocumentPartHashcodeEncoding()
    {
        final String val = values.get("documentPartHashcodeEncoding");
        // If fromValue throws for the stored text, which is null when the key is absent, the
        // encoding reads as UNKNOWN instead of failing.
        try
        {
            return JiveHashCodeEncodingType.fromValue(val);
        }
        catch(Exception e)
        {
            return JiveHashCodeEncodingType.UNKNOWN;
        }
    }

    public void setDocumentPartHashcodeEncoding(final JiveHashCodeEncodingType hashCodeEncoding)
    {
        if(hashCodeEncoding == null)
        {
            throw new IllegalArgumentException("Hashcode encoding cannot be null!");
        }
        // Stored as the enum's value() text, which the getter turns back into a constant with
        // fromValue.
        this.setString("documentPartHashcodeEncoding", hashCodeEncoding.value());
    }

    public long getDocumentPartSize()
    {
        return getLong("documentPartSize");
    }

    public void setDocumentPartSize(final long documentPartSize)
    {
        // Size is stored as an absolute value, like the part number.
        values.put("documentPartSize", String.valueOf(Math.abs(documentPartSize)));
    }

    public String getDocumentPartMimeType()
    {
        return values.get("documentPartMimeType");
    }

    public void setDocumentPartMimeType(final String documentPartMimeType)
    {
        this.setString("documentPartMimeType", documentPartMimeType);
    }

    public String getSopInstanceUID()
    {
        return values.get("sopInstanceUID");
    }

    public void setSopInstanceUID(final String sopInstanceUID)
    {
        // Setting the SOP instance UID also fixes the part ID, since both take part in equals and
        // hashCode.
        this.setString("sopInstanceUID", sopInstanceUID);
        getJiveDocumentPartID(); // make sure the ID is set
    }

    public void setDocumentPartInsertDateTime(final String documentPartInsertDateTime)
    {
        this.setString("documentPartInsertDateTime", documentPartInsertDateTime);
    }

    public String getDocumentPartInsertDateTime()
    {
        return values.get("documentPartInsertDateTime");
    }

    public void setDocumentPartLastUpdateDateTime(final String documentPartLastUpdateDateTime)
    {
        this.setString("documentPartLastUpdateDateTime", documentPartLastUpdateDateTime);
    }

    public String getDocumentPartLastUpdateDateTime()
    {
        return values.get("documentPartLastUpdateDateTime");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the same four fields that equals compares, using the multiplier 31; each long
        // is folded to an int by XOR of its high and low 32 bits. Because the part ID is assigned
        // here if missing, the hash stays stable once computed.
        result = prime * result + getDocumentPartNumber();
        result = prime * result + (int)(getJiveDocumentEntryID() ^ (getJiveDocumentEntryID() >>> 32));
        result = prime * result + (int)(getJiveDocumentPartID() ^ (getJiveDocumentPartID() >>> 32));
        result = prime * result + (getSopInstanceUID() == null ? 0 : getSopInstanceUID().hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        final DocumentPart other = (DocumentPart)obj;
        // Compares identity fields only: part number, entry ID, SOP instance UID (null-safe) and
        // part ID; both sides create a part ID if they lack one.
        if(getDocumentPartNumber() != other.getDocumentPartNumber())
        {
            return false;
        }
        if(getJiveDocumentEntryID() != other.getJiveDocumentEntryID())
        {
            return false;
        }
        if(getSopInstanceUID() == null)
        {
            if(other.getSopInstanceUID() != null)
            {
                return false;
            }
        }
        else if(!getSopInstanceUID().equals(other.getSopInstanceUID()))
        {
            return false;
        }
        if(getJiveDocumentPartID() != other.getJiveDocumentPartID())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "DocumentPart [jiveDocumentPartID=" + getJiveDocumentPartID() + ", jiveDocumentEntryID=" + getJiveDocumentEntryID()
                        + ", documentPartNumber=" + getDocumentPartNumber() + ", documentPartHashcode="
                        + getDocumentPartHashcode() + ", documentPartHashcodeAlgorithm=" + getDocumentPartHashcodeAlgorithm()
                        + ", documentPartHashcodeEncoding=" + getDocumentPartHashcodeEncoding() + ", documentPartSize="
                        + getDocumentPartSize() + ", documentPartMimeType=" + getDocumentPartMimeType()
                        + ", documentPartInsertDateTime=" + getDocumentPartInsertDateTime() + ", documentPartLastUpdateDateTime="
                        + getDocumentPartLastUpdateDateTime() + ", sopInstanceUID=" + getSopInstanceUID() + "]";
    }

    /**
     * Compares content rather than identity: number, hash value, hash algorithm, encoding, size
     * and MIME type must match, while the IDs, the SOP instance UID and the timestamps are
     * ignored, so the same part held under different IDs compares equal.
     */
    public boolean equalsForServerSync(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        final DocumentPart other = (DocumentPart)obj;
        if(getDocumentPartNumber() != other.getDocumentPartNumber())
        {
            return false;
        }
        if(!StringTool.areEqual(getDocumentPartHashcode(), other.getDocumentPartHashcode()))
        {
            return false;
        }
        if(!StringTool.areEqual(getDocumentPartHashcodeAlgorithm(), other.getDocumentPartHashcodeAlgorithm()))
        {
            return false;
        }
        // Enum constants are compared by reference; a missing or unreadable encoding is UNKNOWN on
        // both sides and so matches.
        if(getDocumentPartHashcodeEncoding() != other.getDocumentPartHashcodeEncoding())
        {
            return false;
        }
        if(getDocumentPartSize() != other.getDocumentPartSize())
        {
            return false;
        }
        if(!StringTool.areEqual(getDocumentPartMimeType(), other.getDocumentPartMimeType()))
        {
            return false;
        }
        return true;
    }
}
