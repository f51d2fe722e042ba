package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.model.GenericDataTypeNamesEnum;

/**Message to request storage information for a series or a study.
 */
public class StorageInformationRequestMessage implements JiveMessage
{
	/**
	 * Changing this value stops peers that hold the older class from reading the message.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final, so a request cannot change after construction. The response also
	 * carries a requestID, which lets a caller pair the two.
	 */
	private final long requestID;
	
	private final GenericDataTypeNamesEnum dataType;
	private final String uid;
	
	public StorageInformationRequestMessage(long requestID, GenericDataTypeNamesEnum dataType, String uid) 
	{
		super();
		this.requestID = requestID;
		this.dataType = dataType;
		this.uid = uid;
	}

	/**
	 * @return the dataType
	 */
	public GenericDataTypeNamesEnum getDataType() 
	{
		return dataType;
	}

	/**
	 * @return the uid
	 */
	public String getUID() 
	{
		return uid;
	}

	/**Returns the identifier of the request.
	 * @return the requestID
	 */
	public long getRequestID() 
	{
		return requestID;
	}

	@Override
	public String toString() 
	{
		return "StorageInformationRequestMessage [requestID=" + requestID + ", dataType=" + dataType + ", uid=" + uid + "]";
	}
}
