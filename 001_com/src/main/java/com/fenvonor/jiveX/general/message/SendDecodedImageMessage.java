package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.imaging.DicomImage;

public class SendDecodedImageMessage
		implements JiveMessage
{
	private static final long serialVersionUID = -4760014673059793484L;
	/**
	 * Null when the no-argument constructor is used; toString reports only whether an image is
	 * present.
	 */
	public DicomImage image;
	public int receiverID;
	public int imageNumber = 0;
	public int totalImages = 0;
	public String imageFlavor = "dicom";

	/**
	 * Both stay -1 until their setters are called, so -1 in toString means not set.
	 */
	private int numberOfRequest = -1;
	private int requestNumber = -1;

	/**
	 * Transient fields are left out of Java serialization, so a received copy holds false and null
	 * here, not the sender's values.
	 */
	private transient boolean loadingImagesAborted = false;
	private transient String connectionName = null;

	/**
	 * receiverID stays 0 with this constructor.
	 */
	public SendDecodedImageMessage(DicomImage image)
	{
		this.image = image;
	}

	public SendDecodedImageMessage(DicomImage image, int receiverID)
	{
		this.image = image;
		this.receiverID = receiverID;
	}

	/**
	 * Leaves image null and every counter at its initial value.
	 */
	public SendDecodedImageMessage()
	{
		super();
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append("SendDecodedImageMessage[");
		sb.append("receiverID:").append(receiverID);
		sb.append(",imageNumber:").append(imageNumber);
		sb.append(",totalImages:").append(totalImages);
		sb.append(",imageFlavor:").append(imageFlavor);
		sb.append(",numberOfRequest:").append(numberOfRequest);
		sb.append(",requestNumber:").append(requestNumber);
		if (image == null)
		{
			sb.append(",contains no image");
		}
		else
		{
			sb.append(",contains an image");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Returns the number of the parallel connections
	 * 
	 * @return the number of parallel connections
	 */
	public int getNumberOfRequest()
	{
		return numberOfRequest;
	}

	/**
	 * Sets the number of parallel connections
	 * 
	 * @param numberOfRequest the number of parallel connections
	 */
	public void setNumberOfRequest(int numberOfRequest)
	{
		this.numberOfRequest = numberOfRequest;
	}

	/**
	 * Returns the number of the current connection for this boarding pass
	 * 
	 * @return the number of the current connection for this boarding pass
	 */
	public int getRequestNumber()
	{
		return requestNumber;
	}

	/**
	 * Sets the number of the current connection for this boarding pass
	 * 
	 * @param requestNumber the number of the current connection for this boarding pass
	 */
	public void setRequestNumber(int requestNumber)
	{
		this.requestNumber = requestNumber;
	}

	/**
	 * sets the name of the connection which is the destination of the
	 * message
	 * 
	 * @param connectionName
	 */
	public void setConnectionName(String connectionName)
	{
		this.connectionName = connectionName;
	}

	/**
	 * returns the name of the connection which is the destination of the
	 * message
	 * 
	 * @return
	 */
	public String getConnectionName()
	{
		return connectionName;
	}

	public boolean isLoadingImagesAborted()
	{
		return loadingImagesAborted;
	}

	public void setLoadingImagesAborted(boolean loadingImagesAborted)
	{
		this.loadingImagesAborted = loadingImagesAborted;
	}
}


// //////////////////////////////////////////////////////////////////////////////
// end of SendDecodedImageMessage.java
