package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.imaging.DicomImage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class SendImageMessage
		implements JiveMessage
{
	private static final long serialVersionUID = 848744383221594006L;
	/**
	 * Not written by write() nor restored by read().
	 */
	public DicomImage ddf = null;
	public byte[] image;
	public int receiverID;
	public int imageNumber = 0;
	public int totalImages = 0;
	public String imageFlavor = "dicom";

	public boolean autoDeCompress = false;

	protected int numberOfRequest = -1;
	protected int requestNumber = -1;

	/**
	 * Transient: like ddf, these never travel with the message in either transport.
	 */
	private transient String connectionName = null;
	private transient boolean loadingImagesAborted = false;

	public transient boolean resetDecodingTaskQueue = false;

	public SendImageMessage(byte[] image, int receiverID)
	{
		this.image = image;
		this.receiverID = receiverID;
	}

	/**
	 * Copy Constructor (Optional image copy)
	 * 
	 * @param other
	 * @param copyImage
	 */
	public SendImageMessage(SendImageMessage other, boolean copyImage)
	{
		// Only receiverID, totalImages, imageFlavor, imageNumber and optionally the image are
		// taken over; the rest keep their initial values. The image array is shared, not cloned.
		super();
		receiverID = other.receiverID;
		totalImages = other.totalImages;
		imageFlavor = other.imageFlavor;
		imageNumber = other.imageNumber;
		if (copyImage)
		{
			image = other.image;
		}
	}

	public SendImageMessage()
	{
		super();
	}

	public void write(DataOutputStream out)
			throws IOException
	{
		try
		{
			// The field order here must match read() exactly: boolean, five ints, UTF string, int
			// length, then the bytes.
			out.writeBoolean(autoDeCompress);
			out.writeInt(receiverID);
			out.writeInt(imageNumber);
			out.writeInt(totalImages);
			out.writeInt(numberOfRequest);
			out.writeInt(requestNumber);
			// writeUTF throws NullPointerException for a null imageFlavor and
			// UTFDataFormatException above 65535 encoded bytes.
			out.writeUTF(imageFlavor);

			// A null image and an empty array are both written as length 0.
			if (image == null)
			{
				out.writeInt(0);
			}
			else
			{
				out.writeInt(image.length);
				out.write(image);
			}
		}
		catch (IOException ex)
		{
			throw ex;
		}
	}

	public void read(DataInputStream in)
			throws IOException
	{
		autoDeCompress = in.readBoolean();
		receiverID = in.readInt();
		imageNumber = in.readInt();
		totalImages = in.readInt();
		numberOfRequest = in.readInt();
		requestNumber = in.readInt();
		imageFlavor = in.readUTF();

		// A length of 0 leaves image untouched, so on a new instance it stays null even if the
		// sender had an empty array.
		int numberOfBytes = in.readInt();
		if (numberOfBytes == 0)
		{
			return;
		}
		// A negative length is rejected before any allocation.
		if (numberOfBytes < 0)
		{
			throw new IOException("Invalid image length: " + numberOfBytes);
		}

		image = readBytes(in, numberOfBytes);
	}

	/**
	 * Reads exactly length bytes or throws EOFException. read() may return fewer bytes than asked
	 * for, so the loop runs until remaining is 0. For example, with length 100000 the chunk is
	 * 65536 bytes, and at least two reads are needed.
	 */
	private static byte[] readBytes(DataInputStream in, int length)
			throws IOException
	{
		int chunkSize = Math.min(length, 65536);
		// The buffer starts at one chunk and grows as data arrives, so a large declared length is
		// not allocated up front.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0)
		{
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
			{
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SendImageMessage{");
		sb.append("receiverID:");
		sb.append(receiverID);
		sb.append("; ");

		sb.append("imageNumber:");
		sb.append(imageNumber);
		sb.append("; ");

		sb.append("totalImages:");
		sb.append(totalImages);
		sb.append("; ");

		sb.append("imageFlavor:");
		sb.append(imageFlavor);
		sb.append("; ");

		sb.append("numberOfRequest:");
		sb.append(numberOfRequest);
		sb.append("; ");

		sb.append("requestNumber:");
		sb.append(requestNumber);
		sb.append("; ");

		sb.append("autoDeCompress:");
		sb.append(autoDeCompress);
		sb.append("; ");

		if (image == null)
		{
			sb.append("image=<null>");
		}
		else
		{
			sb.append("image=byte[");
			sb.append(image.length);
			sb.append("]");
		}
		sb.append("}");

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
