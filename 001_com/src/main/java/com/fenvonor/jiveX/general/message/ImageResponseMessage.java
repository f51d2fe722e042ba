package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.presentation.DicomParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Message carrying one image plus string attributes. write() and read() define a fixed field order
 * that both sides must keep in step; transient fields and dicomData are not part of it.
 */
public class ImageResponseMessage implements JiveMessage {
	private static final long serialVersionUID = 848744383221594007L;
	/**
	 * Values whose encoded form is longer than this many bytes are written as several chunks under the same key.
	 * writeUTF itself rejects strings whose encoded form exceeds 65535 bytes.
	 */
	private static final int MAX_UTF_LENGTH=65534;
	/**
	 * Upper bound for each read in readBytes and for its first allocation, so a large length
	 * header does not allocate everything up front.
	 */
	private static final int READ_CHUNK_SIZE = 65536;
	
	public static final String PIXEL_RANGE = "PixelRange";
	public static final String APPLY_HP_NOW = "ApplyHPNow";
	public static final String LAST_PRE_IMAGE_OF_BLOB = "LastPreImageOfBlob";
	public static final String SORTED_SOP_UID_LIST = "SortedSOPUIDList";
	public static final String IMAGE_ORIENTATIONS = "ImageOrientations";
	public static final String TOTAL_SERIES_COUNT = "TotalSeriesCount";
	public static final String PRIORITY_UPDATE_ID = "PriorityUpdateID";
	public static final String REQUEST_ID = "requestID";
	public static final String JIVE_IMAGE_NUMBER = "JiveImageNumber";
	public static final String JIVE_SERIES_DATA_ID = "JiveSeriesDataID";
	public static final String STUDY_INSTANCE_UID = "StudyInstanceUID";
	public static final String SERIES_INSTANCE_UID = "SeriesInstanceUID";
	public static final String SERIES_RELATED_IMAGE_COUNT = "SeriesRelatedImageCount";
	public static final String LAST_IMAGE_OF_SERIES = "LastImageOfSeries";
	public static final String JIVEX_SERVER = "JiveXServer";
	public static final String DICOM_HEADER_LENGTH = "DicomHeaderLength";
	
    public DicomParser dicomData = null;

    public int receiverID;
    public int imageNumber = 0;
    public int totalImages = 0;
    public String imageFlavor = "dicom";

    public byte[] image;
    public boolean autoDeCompress = false;

    protected int numberOfRequest = -1;
    protected int requestNumber = -1;

    //Remember from which connection this message was received
    private transient String connectionName = null;
    private transient boolean loadingImagesAborted = false;
    
    public transient boolean resetDecodingTaskQueue = false;
    
	private final Hashtable<String, String> additionalMessageAttributes = new Hashtable<String, String>();

	/**
	 * This method adds (sub) {@link String} attributes for this message.
	 * @param key - the key of the (sub) String attribute key
	 * @param value - the value of the (sub) String attribute key
	 */
	public void addMessageAttribute(String key, String value) {
		// Null values are dropped because Hashtable rejects them. A null key still throws.
		if(value != null)
			additionalMessageAttributes.put(key, value);
	}

	public void write(DataOutputStream out) throws IOException {
		
		out.writeBoolean(autoDeCompress);
		out.writeInt(receiverID);
		out.writeInt(imageNumber);
		out.writeInt(totalImages);
		out.writeInt(numberOfRequest);
		out.writeInt(requestNumber);
		out.writeUTF(imageFlavor);
        
		// long values are written in several chunks, each counted as an extra entry
		int additionalMessageAttributeSplits = 0;
		for (String value : additionalMessageAttributes.values()) {
			// Extra pairs per value: one for every chunk after the first, using the same chunk
			// boundaries as the writing loop below. An empty value adds 0.
			int chunkFrom = chunkEnd(value, 0);
			while(chunkFrom < value.length()) {
				additionalMessageAttributeSplits++;
				chunkFrom = chunkEnd(value, chunkFrom);
			}
		}
		// This count must match the pairs written below exactly, because read() loops this many
		// times before it reads the image length.
		out.writeInt(additionalMessageAttributes.size() + additionalMessageAttributeSplits);
		
		if(additionalMessageAttributes.size() > 0){
			for (Map.Entry<String, String> entry : additionalMessageAttributes.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if(chunkEnd(value, 0) < value.length()) {
					int from = 0;
					int remaining = value.length();
					int writeAmount = chunkEnd(value, from) - from;
					// Each chunk repeats the key. read() appends the chunks of a repeated key in
					// arrival order to rebuild the value.
					while(remaining > 0) {
						out.writeUTF(key);
						out.writeUTF(value.substring(from, from + writeAmount));
						remaining -= writeAmount;
						from += writeAmount;
						writeAmount = chunkEnd(value, from) - from;
					}
					
				} else {
					out.writeUTF(key);
					out.writeUTF(value);
				}
			}
		}
		
		try {
			if(image == null){
				// A null image is sent as length 0, and read() then leaves image untouched, so
				// null and an empty array look the same on the wire.
				out.writeInt(0);
			} else {
				out.writeInt(image.length);
				out.write(image);
			}
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	/**
	 * Returns the end index of the longest chunk starting at from whose writeUTF encoding stays
	 * within MAX_UTF_LENGTH bytes.
	 */
	private static int chunkEnd(String value, int from) {
		int bytes = 0;
		int end = from;
		while(end < value.length()) {
			char c = value.charAt(end);
			int len = (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
			if(bytes + len > MAX_UTF_LENGTH)
				break;
			bytes += len;
			end++;
		}
		return end;
	}

	/**
	 * Reads the fields in exactly the order write() sends them. Attributes are merged into the map
	 * already present rather than replacing it.
	 */
	public void read(DataInputStream in) throws IOException {
		
		autoDeCompress = in.readBoolean();
		receiverID = in.readInt();
		imageNumber = in.readInt();
		totalImages = in.readInt();
		numberOfRequest = in.readInt();
		requestNumber = in.readInt();
		imageFlavor = in.readUTF();
		
		int size = in.readInt();
		try {
			for(int i = 0; i < size; i++){
				String key = in.readUTF();
				String value = in.readUTF();
				// chunks of a split value are joined again
				if (!additionalMessageAttributes.containsKey(key)) {
					additionalMessageAttributes.put(key, value);
				} else {
					String existingValue = (additionalMessageAttributes.get(key));
					String newValue = existingValue + value;
					additionalMessageAttributes.put(key, newValue);
				}
			}

			size = in.readInt();
			// No image follows, and image keeps its current value.
			if(size==0)
				return;
		} catch (IOException ioe) {
			throw ioe;
		}

		// Keeps a negative length from a bad stream away from readBytes.
		if(size < 0)
			throw new IOException("Invalid image length: " + size);

		image = readBytes(in, size);
	}

	/**
	 * Reads exactly length bytes, with length > 0. read() may return fewer bytes than asked, so
	 * this loops until done; end of stream before that throws EOFException. For example, 100000
	 * bytes take at least two reads of up to 65536.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
		byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];
		int remaining = length;
		while(remaining > 0) {
			int count = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if(count < 0)
				throw new EOFException();
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	public String getAdditionalMessageAttribute(String key) {
		return additionalMessageAttributes.get(key);
	}
	
	/**
	 * This method get a (sub) attribute for this message.
	 * @param key - the key of the (sub) attribute key
	 * @param defaultValue  - the default value of the (sub) attribute key
	 * @return attribute for this key or defaultValue if the value is not set.
	 */
	public String getAdditionalMessageAttribute(String key, String defaultValue) {
		String value = additionalMessageAttributes.get(key);
		if(value == null) {
			return defaultValue;
		} else {
			return value;
		}
	}

	public void removeAdditionalMessageAttribute(String key) {
		additionalMessageAttributes.remove(key);
	}
	
	public String toString() {
		StringBuilder strBuilder = new StringBuilder(1024);
		strBuilder.append("ImageResponseMessage{receiverID:").append(receiverID).
				append("; imageNumber:").append(imageNumber).
				append("; totalImages:").append(totalImages).
				append("; imageFlavor: ").append(imageFlavor).
				append("; numberOfRequest:").append(numberOfRequest).
				append("; requestNumber:").append(requestNumber).
				append("; autoDeCompress:").append(autoDeCompress).
				append("; additionalMessageAttributes[");
		Iterator<Map.Entry<String, String>> iter = additionalMessageAttributes.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			strBuilder.append(entry.getKey()).
					append("=").
					append(entry.getValue());
			if(iter.hasNext()) 
				strBuilder.append(";");
		}
		strBuilder.append("]; image=");
		if(image == null){
			strBuilder.append("<null>");
		} else {
			strBuilder.append("byte[").append(image.length).append("]");
		}
		strBuilder.append("}"); 
		
		return strBuilder.toString();
	}	
	
	
	public int getNumberOfRequest() {
		return numberOfRequest;
	}

	public void setNumberOfRequest(int numberOfRequest) {
		this.numberOfRequest = numberOfRequest;
	}

	public int getRequestNumber() {
		return requestNumber;
	}

	public void setRequestNumber(int requestNumber) {
		this.requestNumber = requestNumber;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getConnectionName() {
		return this.connectionName;
	}
	
	public boolean isLoadingImagesAborted() {
		return loadingImagesAborted;
	}

	public void setLoadingImagesAborted(boolean loadingImagesAborted) {
		this.loadingImagesAborted = loadingImagesAborted;
	}
	
	public boolean isHeaderOnly()
	{
		// A non-numeric header length throws NumberFormatException. A missing one counts as 0, so
		// the result is false.
		return 
			Integer.parseInt(getAdditionalMessageAttribute(DICOM_HEADER_LENGTH, "0")) > 0; 
	}
}
