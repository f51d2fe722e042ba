/*
 * Carries image bytes plus a free-form table of string attributes, and serializes both with a
 * fixed binary layout. write emits the inherited header fields, then the attribute count, then
 * key/value pairs, then the image length and bytes. read consumes them in the same order, so the
 * two methods must change together. Attribute values too long for one writeUTF call are sent as
 * several pairs under the same key, and read joins pairs that share a key back into one value.
 */
package com.fenvonor.jiveX.general.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Eine SendImageMessage mit flexibler Konfigurierbarkeit.
 * 
 *
 */
public class ExtendableSendImageMessage extends SendImageMessage {

	private static final long serialVersionUID = 848744383221594007L;

	/**
	 * Der theoretisch maximale Wert fuer die Laenge eines UTF-Strings ist 0xFFFF, praktisch
	 * "hat" aber nur 0xFFFE.
	 */
	private static final int MAX_UTF_LENGTH = 0xFFFE;
	
	/**
	 * Bestehend aus: "Pixel value range:minV-maxV" -> String "Pixel Range" = (minV,maxV)
	 */
	public static final String PIXEL_RANGE = "PixelRange";
	
	public static final String APPLY_HP_NOW = "ApplyHPNow";
	
	/**
	 * Attribute zur Markierung der Nachricht mit Blob-Bildern.
	 * Enthaelt als Wert die IID des letzten Bildes im Blob.
	 */
	public static final String LAST_PRE_IMAGE_OF_BLOB = "LastPreImageOfBlob";
	
	/**
	 * Eine alphabetisch nach der SOP-Instance-UID sortierte liste mit 
	 * allen SOP-Instance-UIDs der Series, getrennt durch ",". Es sind 
	 * alle UIDs enthalten, da aufgrund des utf8-Limits bei bis zu 28k*65536 Bildern
	 * max. 1836080640 chars noetig waeren. 
	 */
	public static final String	SORTED_SOP_UID_LIST = "SortedSOPUIDList";
	
	public static final String	IMAGE_ORIENTATIONS = "ImageOrientations";
	
	public static final String	TOTAL_SERIES_COUNT = "TotalSeriesCount";
	
	public static final String	PRIORITY_UPDATE_ID = "PriorityUpdateID";
	public static final String	REQUEST_ID = "requestID";
	public static final String	JIVE_IMAGE_NUMBER = "JiveImageNumber";
	public static final String	JIVE_SERIES_DATA_ID = "JiveSeriesDataID";
	public static final String	SERIES_RELATED_IMAGE_COUNT = "SeriesRelatedImageCount";
	public static final String	LAST_IMAGE_OF_SERIES = "LastImageOfSeries";
	public static final String	JIVEX_SERVER = "JiveXServer";

	public static final String STUDY_INSTANCE_UID = "StudyInstanceUID";
	public static final String SERIES_INSTANCE_UID = "SeriesInstanceUID";

	
	/**
	 * <key, value>
	 */
	private Hashtable<String, String> additionalMessageAttributes = new Hashtable<String, String>();
	
	

    /**
     * A null value is dropped silently, so the key stays absent and lookups return null or the
     * caller's default. A repeated key overwrites the earlier value.
     */
    public void addMessageAttribute (	String key, 
							 		String value)
    {
		if (value != null){
			this.additionalMessageAttributes.put(key, value);
		}
    }

	@Override
	public void write (DataOutputStream stream) throws IOException {
		stream.writeBoolean(autoDeCompress);
		stream.writeInt(receiverID);
		
		stream.writeInt(imageNumber);
		stream.writeInt(totalImages);
		stream.writeInt(numberOfRequest);
		stream.writeInt(requestNumber);
		stream.writeUTF(imageFlavor);
		
		// values longer than MAX_UTF_LENGTH are written as several key/value pairs
		int moreKeys = 0;
		// Counts the extra pairs needed for split values, so the count written next matches the
		// pairs actually sent. A value of 140000 chars adds (140000-1)/65534 = 2. A value of 65534
		// or fewer chars, including an empty one, adds 0.
		for (String singleVal: additionalMessageAttributes.values()){
			int myLen = singleVal.length();
			moreKeys += (myLen - 1) / MAX_UTF_LENGTH;
		}
		
		//write the number of attributes
		stream.writeInt(additionalMessageAttributes.size() + moreKeys);
		
		if (additionalMessageAttributes.size() > 0){
			for (Map.Entry<String, String> kvp: additionalMessageAttributes.entrySet()){
				String key = kvp.getKey();
				String value = kvp.getValue();
				
				// Slices the value into MAX_UTF_LENGTH-char chunks, each written with the same
				// key. For 140000 chars the chunks are 65534, 65534 and 8932. Chunks are written
				// in order, so concatenating them on read restores the value.
				if (value.length() > MAX_UTF_LENGTH) {
					int offset = 0;
					int remaining = value.length();
					int toWrite = Math.min(MAX_UTF_LENGTH, remaining);
					while (remaining > 0) {
						stream.writeUTF(key);
						stream.writeUTF(value.substring(offset, offset + toWrite));
						remaining -= toWrite;
						offset += toWrite;
						toWrite = Math.min(MAX_UTF_LENGTH, remaining);
					}
					 
				} else {
					stream.writeUTF(key);
					stream.writeUTF(value);
				}
			}
		}
		
		try{
			// A null image is encoded as length 0 with no bytes following.
			if (image == null){
				stream.writeInt(0);
				return;
			}
		}
		catch(IOException e){
			throw e;
		}	
		
		stream.writeInt(image.length); // image length
		stream.write(image);
	}

	@Override
	public void read (DataInputStream stream) throws IOException {
		autoDeCompress = stream.readBoolean();
		receiverID = stream.readInt();
		
		imageNumber = stream.readInt();
		totalImages = stream.readInt();
		numberOfRequest = stream.readInt();
		requestNumber = stream.readInt();
		imageFlavor = stream.readUTF();
		
		// The count includes the extra pairs from split values, so it equals the number of
		// key/value pairs that follow.
		int howManyAttributes = stream.readInt();
		
		for(int i=0;i<howManyAttributes;i++){
			String key = stream.readUTF();
			String value = stream.readUTF();
				
			// A key already in the table gets the new text appended. This rebuilds split values.
			// It also means reading into a message that already holds that key extends the old
			// value rather than replacing it.
			if (!this.additionalMessageAttributes.containsKey(key))
				this.additionalMessageAttributes.put(key, value);
			else{
				// split value: append the next part
				String existingValue = this.additionalMessageAttributes.get(key);
				String newValue = existingValue + value;
				this.additionalMessageAttributes.put(key, newValue);
				
			}
		}
		
	
		
		int len = stream.readInt(); // image length
		//if len == 0, image shall be null
		if (len == 0){
			return;
		}
		if (len < 0){
			throw new IOException("Invalid image length: " + len);
		}
			
		image = readImageData(stream, len);
	}

	/**
	 * Copies exactly len bytes through a buffer of at most 64 KiB. For len 100000 the buffer is
	 * 65536, and reads continue until the remaining 34464 bytes arrive. A short read just loops.
	 * End of stream before len bytes throws EOFException.
	 */
	private static byte[] readImageData(DataInputStream stream, int len) throws IOException {
		byte[] buffer = new byte[Math.min(len, 65536)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = len;
		while (remaining > 0) {
			int n = stream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	
	
	public String getAdditionalMessageAttribute(String key){
		return this.additionalMessageAttributes.get(key);
	}
	
	/**
	 * Falls back to defaultValue only when the key is absent. Since null values are never stored,
	 * this is the same as when the plain lookup returns null.
	 */
	public String getAdditionalMessageAttribute(String key, String defaultValue){
		String ret = additionalMessageAttributes.get(key);
		if (ret == null){
			ret = defaultValue;
		}
		return ret;
	}
	
	/**
	 * Entries are joined with ";" in the table's iteration order. The image is shown only by its
	 * byte count.
	 */
	@Override
    public String toString() 
	{
		StringBuilder sb = new StringBuilder(1024);
		sb.append("ExtendableSendImageMessage{");
		sb.append("receiverID:");
		sb.append(receiverID);
		sb.append("; imageNumber:");
		sb.append(imageNumber);
		sb.append("; totalImages:");
		sb.append(totalImages);
		sb.append("; imageFlavor: ");
		sb.append(imageFlavor);
		sb.append("; numberOfRequest:");
		sb.append(numberOfRequest);
		sb.append("; requestNumber:");
		sb.append(requestNumber);
		sb.append("; autoDeCompress:");
		sb.append(autoDeCompress);
		sb.append("; additionalMessageAttributes[");
		Iterator<Map.Entry<String, String>> iterator = additionalMessageAttributes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> kvp = iterator.next();
			sb.append(kvp.getKey()).append("=").append(kvp.getValue());
			if (iterator.hasNext()) {
				sb.append(";");
			}
		}
		sb.append("]; image=");
		if (image == null) {
			sb.append("<null>");
		}
		else {
			sb.append("byte[");
			sb.append(image.length);
			sb.append("]");
		}
		sb.append("}");
        return sb.toString();
	}

    
    
	
	
}
