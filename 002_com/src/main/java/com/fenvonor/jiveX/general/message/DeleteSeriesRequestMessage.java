/*
 * Carries a request to delete data identified by one or more keys of a named data type, together
 * with optional delete history items, DICOM title codes and behaviour flags. Every constructor
 * ends in the keys-and-type constructor, so a single key is wrapped into a one-element array
 * there. The two history constructors then set the history items, and a single item is wrapped the
 * same way. The flags and codes are set afterwards through setters. deleteReferences starts true
 * and the other flags start false.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.general.data.DeleteHistoryItem;

public class DeleteSeriesRequestMessage implements JiveMessage 
{
    private static final long serialVersionUID = -9165076122827933815L;

    public static String id = "DeleteSeriesRequestMessage";
    /**
     * Never rebuilt after construction; getKeys hands out this same array, so a caller who changes
     * an element changes the message.
     */
    private Object[] keys = null;
    private final String requestedDataTypeName;
    /**
     * True unless setDeleteReferences(false) is called, and it is the only flag that toString
     * prints.
     */
    private boolean deleteReferences = true;
    /**
     * Stays null when a constructor without history items is used; toString then prints "No
     * DeleteHistoryItems defined".
     */
    private DeleteHistoryItem[] dhis;
    private boolean sendConcurrentDeleteInfo = false;
    private boolean isInstanceUID;
    private boolean supportRevokedObjects;
    private DicomCode deleteTitleCode;
    private DicomCode deleteTitleModifierCode;
    
    /**
     * Even a null dhi yields a one-element array holding null, so getDeleteHistoryItems does not
     * return null on this path.
     */
    public DeleteSeriesRequestMessage(DeleteHistoryItem dhi, Object key, String requestedDataTypeName)
    {
        this(key, requestedDataTypeName);
        this.dhis = new DeleteHistoryItem[1];
        dhis[0] = dhi;
    }
    
    /**
     * Both arrays are stored as given; nothing here relates their lengths to each other.
     */
    public DeleteSeriesRequestMessage(DeleteHistoryItem[] dhis, Object[] keys, String requestedDataTypeName)
    {
        this(keys, requestedDataTypeName);
        this.dhis = dhis;
    }

    /**
     * Wraps the key as new Object[]{key}, so a null key still gives an array of length one.
     */
    public DeleteSeriesRequestMessage(Object key, String requestedDataTypeName)
    {
        this (new Object[] {key}, requestedDataTypeName);
    }

    /**
     * requestedDataTypeName is final, so this constructor is the only place it is set.
     */
    public DeleteSeriesRequestMessage(Object[] keys, String requestedDataTypeName)
    {
        this.keys = keys;
        this.requestedDataTypeName = requestedDataTypeName;
    }

    public DeleteHistoryItem[] getDeleteHistoryItems()
    {
        return dhis;
    }
    
    public Object[] getKeys()
    {
        return keys;
    }

    public String getRequestedDataTypeName()
    {
        return requestedDataTypeName;
    }

    /**
     * Builds a multi-line summary of type name, keys, deleteReferences and history items; the
     * other flags and the title codes are not printed. Keys "A" and "B" print as [A, B].
     */
    public String toString()
    {
        StringBuilder returnString = new StringBuilder(512);
        returnString.append(id);
        returnString.append(" - RequestedDataTypeName: ");
        returnString.append(requestedDataTypeName);

        returnString.append("\n    Keys: ");
        // A null array and an empty array print the same placeholder.
        if ((keys == null) || (keys.length == 0))
        {
            returnString.append("No keys defined");
        } else {
            returnString.append("[");
            for (int i = 0; i < keys.length; i++)
            {
                // The separator goes before every element but the first, so no trailing comma
                // appears.
                if (i > 0) {
                    returnString.append(", ");
                }
                returnString.append(keys[i]);
            }
            returnString.append("]");
        }
        
        returnString.append("\n    DeleteReferences: ");
        returnString.append(deleteReferences);
        
        returnString.append("\n    DeleteHistoryItems: ");
        if ((dhis == null) || (dhis.length == 0))
        {
            returnString.append("No DeleteHistoryItems defined");
        } else {
            returnString.append("[");
            for (int i = 0; i < dhis.length; i++)
            {
                if (i > 0) {
                    returnString.append(", ");
                }
                returnString.append(dhis[i]);
            }
            returnString.append("]");
        }

        return returnString.toString();
    }

    public boolean isDeleteReferences()
    {
        return deleteReferences;
    }

    public void setDeleteReferences(boolean deleteReferences)
    {
        this.deleteReferences = deleteReferences;
    }

	public boolean isSendConcurrentDeleteInfo()
	{
		return sendConcurrentDeleteInfo;
	}

	public void setSendConcurrentDeleteInfo(boolean sendConcurrentDeleteInfo)
	{
		this.sendConcurrentDeleteInfo = sendConcurrentDeleteInfo;
	}

	public boolean isInstanceUID()
	{
		return isInstanceUID;
	}

	public void setInstanceUID(boolean isInstanceUID)
	{
		this.isInstanceUID = isInstanceUID;
	}

	public boolean isSupportsRevokedObjects()
	{
		return supportRevokedObjects;
	}

	public void setSupportsRevokedObjects(boolean supportsRevokedObjects)
	{
		this.supportRevokedObjects = supportsRevokedObjects;
	}

	public void setDeleteTitleCode(DicomCode deleteTitleCode) 
	{
		this.deleteTitleCode = deleteTitleCode;
	}

	public void setDeleteTitleModifierCode(DicomCode deleteTitleModifierCode) 
	{
		this.deleteTitleModifierCode = deleteTitleModifierCode;
	}

    public DicomCode getDeleteTitleCode() {
        return deleteTitleCode;
    }

    public DicomCode getDeleteTitleModifierCode() {
        return deleteTitleModifierCode;
    }
}
