package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Message is used to transport an image from the JIVE server to the JIVE client.<br>
 * It contains informations about the status of the image, a unique image number that serves the synchronization of client and server.<br>
 * Furthermore the message contains some information about the data itself and depending on success, the byte data of the image.
 * 
 */
public class ImageResponseMessage implements JiveMessage {

	private static final long serialVersionUID = 848744383221594007L;

	/** Maximum number of encoded bytes written with a single writeUTF call. */
	private static final int MAX_UTF_LENGTH = 65534;

	/**Decompresseur d'image **/
	public PtolemaeusDecoderFacade ddf = null;
	// --------------------
	// - KEYS FOR
	// additionalMessageAttributes -
	// --------------------
	/**
	 * Key for additional Message Attribute to specify the PixelRange optimum.<br>
	 * e.g. messageContainer.addMessageAttribute(ImageResponseMessage.PIXEL_RANGE, ImageHandler.serializeContrastOptimum(optimum));
	 */
	public static final String PIXEL_RANGE = "PixelRange";

	/**
	 * Key for additional Message Attribute to inform the client, if receiving of hangingProtocols (Only Preimages!) should start, when client has received all preimages<br>
	 * Default is false...
	 */
	public static final String APPLY_HP_NOW = "ApplyHPNow";

	/**
	 * If true the current image is the last one of the blob.
	 */
	public static final String LAST_PRE_IMAGE_OF_BLOB = "LastPreImageOfBlob";

	/**
	 * If true the whole list of related images is send.
	 */
	public static final String SORTED_SOP_UID_LIST = "SortedSOPUIDList";

	/**
	 * The info about the image orientation of the corresponding series is send, if this is the Imagenumber = 0.
	 */
	public static final String IMAGE_ORIENTATIONS = "ImageOrientations";

	/**
	 * Is sent once with the Image with ImageNumber = 0.
	 */
	public static final String TOTAL_SERIES_COUNT = "TotalSeriesCount";

	/**
	 * Id of the {@link PriorityUpdate} message.
	 */
	public static final String PRIORITY_UPDATE_ID = "PriorityUpdateID";

	/**
	 * Unique request id.
	 */
	public static final String REQUEST_ID = "requestID";

	/**** extended for JIVe above JOP **************/

	public static final String JIVE_IMAGE_NUMBER = "JiveImageNumber";

	public static final String JIVE_SERIES_DATA_ID = "JiveSeriesDataID";

	public static final String STUDY_INSTANCE_UID = "StudyInstanceUID";

	public static final String SERIES_INSTANCE_UID = "SeriesInstanceUID";

	public static final String SERIES_RELATED_IMAGE_COUNT = "SeriesRelatedImageCount";

	public static final String LAST_IMAGE_OF_SERIES = "LastImageOfSeries";

	public static final String JIVEX_SERVER = "JiveXServer";

	/**
	 * Dicom only: The length of the the enclosed dicom header. If this attribute is set, the image consists of a dicom header without its pixeldata. The length of the header is the value of the attribute.
	 */
	public static final String DICOM_HEADER_LENGTH = "DicomHeaderLength";

	public static final String REQUEST_REASON = "requestReason";

	/**
	 * The unique identifier for this image.
	 */
	public int receiverID;
	/**
	 * The imageNumber for this current data.
	 */
	public int imageNumber = 0;
	/**
	 * The totalImages that should be send.<br>
	 * 
	 */
	public int totalImages = 0;
	/**
	 * flavor of the image: e.g. dicom, jpeg, png, gif...
	 */
	public String imageFlavor = "dicom";
	/**
	 * The data of the image as byte field.
	 */
	public byte[] image;

	/**
	 * Should the JPeg Image be converted on the Server??<br>
	 * if a JPeg request is arrived from a Java Client, the image must be converted o the Server to a BufferdImage if java clients want to decompress...
	 */
	public boolean autoDeCompress = false;

	/**
	 * if several requests was send by one user, distinct as much image queues?
	 * 
	 */
	protected int numberOfRequest = -1;
	/**
	 * Both request counters default to -1 and are carried by write and read.
	 */
	protected int requestNumber = -1;

	/**
	 * The name of the connection to the JIVe server.
	 */
	private transient String connectionName = null;
	/**
	 * If true the request was finished for this request (aborted). Avoids too much processing in RequestProcessingSubthreads where loading was already aborted.
	 */
	private transient boolean loadingImagesAborted = false;

	/**
	 * Like the other transient fields and the public decoder field, this flag is not part of write
	 * or read, so it never travels with the message in that form.
	 */
	public transient boolean resetDecodingTaskQueue = false;

	// -----------------------------------------
	// additional message attributes
	// -----------------------------------------
	private final Hashtable<String, String> additionalMessageAttributes = new Hashtable<String, String>();

	/**
	 * Adds an atribute the message must contain.
	 * 
	 * @param key
	 *            - the name/key of the attribute.
	 * @param value
	 *            - the value of the attribute, String representation!!<br>
	 *            if value is <code>null</code>, no attribute will be added is nether changed.
	 */
	public void addMessageAttribute(String key, String value) {
		// A null value is ignored and any entry already stored under the key is kept. A null key
		// still reaches Hashtable.put, which rejects it with a NullPointerException.
		if (value == null)
			return;

		additionalMessageAttributes.put(key, value);
	}

	/**
	 * Implements the JiveMessage interface.
	 * 
	 * @see JiveMessage
	 * @param out
	 *            the stream to write the message to
	 * @throws IOException
	 *             a system error occurred
	 */
	public void write(DataOutputStream out) throws IOException {
		// The field order written here must match read exactly, since the stream carries no field
		// names. The fixed fields come first, then the attribute pairs, then the image length and
		// bytes.
		out.writeBoolean(autoDeCompress);
		out.writeInt(receiverID);
		out.writeInt(imageNumber);
		out.writeInt(totalImages);
		out.writeInt(numberOfRequest);
		out.writeInt(requestNumber);
		out.writeUTF(imageFlavor);

		// One extra pair for every chunk after the first, with the same chunk boundaries as the
		// writing loop below. An empty value adds 0.
		int additionalKeys = 0;
		Iterator aki = additionalMessageAttributes.values().iterator();
		while (aki.hasNext()) {
			String value = (String) aki.next();
			// extra key/value pairs needed when a value is split into chunks
			for (int from = chunkEnd(value, 0); from < value.length(); from = chunkEnd(value, from))
				additionalKeys++;
		}
		out.writeInt(additionalMessageAttributes.size() + additionalKeys);

		if (additionalMessageAttributes.size() > 0) {
			Iterator entries = additionalMessageAttributes.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				// A long value becomes several pairs that repeat the same key, written in chunk
				// order. read rebuilds the value by appending each chunk under a repeated key, so
				// the chunk order must be kept.
				if (chunkEnd(value, 0) < value.length()) {
					int offset = 0;
					int rest = value.length();
					int len = chunkEnd(value, offset) - offset;
					while (rest > 0) {
						out.writeUTF(key);
						out.writeUTF(value.substring(offset, offset + len));
						rest -= len;
						offset += len;
						len = chunkEnd(value, offset) - offset;
					}
				} else {
					out.writeUTF(key);
					out.writeUTF(value);
				}
			}
		}

		// A null image and a zero-length array are both written as length 0 with no bytes. The
		// receiving side cannot tell them apart.
		if (image == null) {
			out.writeInt(0);
		} else {
			out.writeInt(image.length);
			out.write(image);
		}
	}

	/**
	 * Returns the end index of the longest chunk starting at from whose writeUTF encoding stays
	 * within MAX_UTF_LENGTH bytes.
	 */
	private static int chunkEnd(String value, int from) {
		int bytes = 0;
		int end = from;
		while (end < value.length()) {
			char c = value.charAt(end);
			int len = (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
			if (bytes + len > MAX_UTF_LENGTH)
				break;
			bytes += len;
			end++;
		}
		return end;
	}

	/**
	 * This class restores its state from the stream. Implements the JiveMessage interface.
	 * 
	 * @see JiveMessage
	 * @param in
	 *            the stream to read the message from
	 * @throws IOException
	 *             - a system error occurred
	 */
	public void read(DataInputStream in) throws IOException {
		autoDeCompress = in.readBoolean();
		receiverID = in.readInt();
		imageNumber = in.readInt();
		totalImages = in.readInt();
		numberOfRequest = in.readInt();
		requestNumber = in.readInt();
		imageFlavor = in.readUTF();

		int length = in.readInt();

		// This count includes the extra chunk pairs. Chunks are appended to whatever the map
		// already holds under that key, so read expects a message whose attribute map is still
		// empty.
		for (int i = 0; i < length; i++) {
			// read next key
			String key = in.readUTF();

			// read next value
			String value = in.readUTF();

			// values split into several chunks are joined again
			if (!additionalMessageAttributes.containsKey(key)) {
				additionalMessageAttributes.put(key, value);
			} else {
				value = additionalMessageAttributes.get(key) + value;
				additionalMessageAttributes.put(key, value);
			}
		}

		length = in.readInt();
		// For length 0 the method returns without assigning image, so on a fresh message it stays
		// null.
		if (length == 0) {
			return;
		}
		// write never produces a negative length, so a negative value means the stream does not
		// follow this format.
		if (length < 0) {
			throw new IOException("Invalid image data length: " + length);
		}

		image = readImageData(in, length);
	}

	/**
	 * Reads the given number of image bytes, growing the buffer only as data actually arrives.
	 */
	private static byte[] readImageData(DataInputStream in, int length) throws IOException {
		// At most 64 KiB is allocated up front, and the buffer grows only as bytes actually
		// arrive. A huge declared length on a short stream therefore ends in an EOFException
		// rather than a full-size allocation. For example, a length of 200000 is read in pieces of
		// at most 65536 bytes.
		int chunkSize = Math.min(length, 65536);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked for, so the loop keeps going until remaining
			// reaches 0. A return of -1 means the stream ended early.
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	public String getAdditionalMessageAttribute(String key) {
		return additionalMessageAttributes.get(key);
	}

	public String getAdditionalMessageAttribute(String key, String defaultValue) {
		// A Hashtable never stores null, so null here always means the key is absent.
		String returnString = additionalMessageAttributes.get(key);

		if (returnString == null)
			return defaultValue;

		return returnString;
	}

	public void removeAdditionalMessageAttribute(String key) {
		additionalMessageAttributes.remove(key);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(1024);
		s.append("ImageResponseMessage{");
		s.append("receiverID:").append(receiverID);
		s.append("; imageNumber:").append(imageNumber);
		s.append("; totalImages:").append(totalImages);
		s.append("; imageFlavor: ").append(imageFlavor);
		s.append("; numberOfRequest:").append(numberOfRequest);
		s.append("; requestNumber:").append(requestNumber);
		s.append("; autoDeCompress:").append(autoDeCompress);
		s.append("; additionalMessageAttributes[");
		Iterator<Map.Entry<String, String>> it = additionalMessageAttributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			s.append(entry.getKey()).append("=").append(entry.getValue());
			if (it.hasNext())
				s.append(";");
		}
		s.append("]; image=");
		if (image == null)
			s.append("<null>");
		else
			s.append("byte[").append(image.length).append("]");
		s.append("}");
		return s.toString();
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
		return connectionName;
	}

	public boolean isLoadingImagesAborted() {
		return loadingImagesAborted;
	}

	public void setLoadingImagesAborted(boolean aborted) {
		this.loadingImagesAborted = aborted;
	}

	public boolean isHeaderOnly() {
		// A missing attribute counts as "0" and gives false. A non-numeric value makes parseInt
		// throw a NumberFormatException.
		return Integer.parseInt(this.getAdditionalMessageAttribute(ImageResponseMessage.DICOM_HEADER_LENGTH, "0")) > 0;
	}

	public String getImageFlavor() {
		return imageFlavor;
	}

}
