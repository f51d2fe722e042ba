/*
 * Describes the source of a document as a map of string values keyed by property name, with typed
 * accessors for its UID, name and numeric ID. Unlike DocumentPart, setters store their argument as
 * given, null included. hashCode, equals and toString all read through the same three getters, so
 * they agree on which fields define a source.
 */
package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data holding class for a source of a document.
 *
 */
public class DocumentSource implements Serializable
{
    public static final long serialVersionUID = 87665456562L;

    /**
     * Single store for all properties; getValues hands out this map itself.
     */
    private final Map<String, String> values = new HashMap<>();

    public Map<String, String> getValues()
    {
        return values;
    }

    public void setValues(final Map<String, String> values)
    {
        // Replaces rather than merges: existing entries are cleared before the new ones are copied
        // in.
        this.values.clear();
        this.values.putAll(values);
    }

    public String getDocumentSourceUID()
    {
        return values.get("documentSourceUID");
    }

    public void setDocumentSourceUID(final String uid)
    {
        values.put("documentSourceUID", uid);
    }

    public String getDocumentSourceName()
    {
        return values.get("documentSourceName");
    }

    public void setDocumentSourceName(final String name)
    {
        values.put("documentSourceName", name);
    }

    public long getJiveDocumentSourceID()
    {
        // Returns -1 when the key is absent; Long.parseLong throws NumberFormatException for text
        // that is not a decimal long, including a null value put in through setValues or
        // getValues.
        if(values.containsKey("jiveDocumentSourceID"))
        {
            return Long.parseLong(values.get("jiveDocumentSourceID"));
        }

        return -1;
    }

    public void setJiveDocumentSourceID(final long id)
    {
        values.put("jiveDocumentSourceID", Long.toString(id));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.getDocumentSourceUID() == null) ? 0 : this.getDocumentSourceUID().hashCode());
        result = prime * result + ((this.getDocumentSourceName() == null) ? 0 : this.getDocumentSourceName().hashCode());
        // Long.hashCode folds the ID to an int by XOR of its high and low 32 bits; an absent ID
        // contributes the hash of -1.
        result = prime * result + Long.hashCode(this.getJiveDocumentSourceID());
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
        final DocumentSource other = (DocumentSource)obj;
        // Null-safe comparison: a null UID equals only a null UID; the name is checked the same
        // way below.
        if(this.getDocumentSourceUID() == null)
        {
            if(other.getDocumentSourceUID() != null)
            {
                return false;
            }
        }
        else
            if(!this.getDocumentSourceUID().equals(other.getDocumentSourceUID()))
            {
                return false;
            }
        if(this.getDocumentSourceName() == null)
        {
            if(other.getDocumentSourceName() != null)
            {
                return false;
            }
        }
        else
            if(!this.getDocumentSourceName().equals(other.getDocumentSourceName()))
            {
                return false;
            }
        if(this.getJiveDocumentSourceID() != other.getJiveDocumentSourceID())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        s.append("DocumentSource [");
        s.append("jiveDocumentSourceID").append("=").append(this.getJiveDocumentSourceID());
        s.append(", ").append("documentSourceUID").append("=").append(this.getDocumentSourceUID());
        s.append(", ").append("documentSourceName").append("=").append(this.getDocumentSourceName());
        s.append("]");
        return s.toString();
    }
}
