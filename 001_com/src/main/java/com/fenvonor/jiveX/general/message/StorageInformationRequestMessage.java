package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.database.general.GenericDataTypeNamesEnum;

/**
 * Requests the storage information for data of a given type and UID.
 * 
 */
public class StorageInformationRequestMessage implements JiveMessage
{

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final and set only in the constructor, so a request cannot change after it is
	 * built.
	 */
	private final long requestID;
	private final GenericDataTypeNamesEnum dataType;
	private final String uid;

	public StorageInformationRequestMessage(final long requestID, final GenericDataTypeNamesEnum dataType, final String uid)
	{
		this.requestID = requestID;
		this.dataType = dataType;
		this.uid = uid;
	}

	/**
	 * Get the type of the requested data.
	 * 
	 * @return
	 */
	public GenericDataTypeNamesEnum getDataType()
	{
		return dataType;
	}

	/**
	 * Get the UID of the requested data.
	 * 
	 * @return
	 */
	public String getUID()
	{
		return uid;
	}

	/**
	 * Get the request id.
	 * 
	 * @return long
	 */
	public long getRequestID()
	{
		return requestID;
	}

	@Override
	public String toString()
	{
		// dataType and uid print as "null" when they were passed as null.
		return "StorageInformationRequestMessage [requestID=" + requestID + ", dataType=" + dataType + ", uid=" + uid + "]";
	}

}
