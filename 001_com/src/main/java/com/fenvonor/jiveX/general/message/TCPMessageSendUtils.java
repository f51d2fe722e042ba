/*
 * Frames JiveMessage objects on a data stream, each starting with an int type code. Image and
 * frame responses follow the code with their own write format. Every other message follows it with
 * a length and its Java serialization. getMessage reads the same framing back and puts a class
 * filter on serialized messages, and cloneMessage copies a message by writing it to memory and
 * reading it back. Sender and receiver must use the same type codes.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.io.ReusableByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TCPMessageSendUtils {

	private static final int MESSAGE_TYPE_GENERAL = 0;
	/**
	 * No longer written by sendMessage; getMessage rejects it with an IOException.
	 */
	private static final int MESSAGE_TYPE_SEND_IMAGE = 1;
	private static final int MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE = 2;
	
	private static final int MESSAGE_TYPE_FRAME_RESP = 3;

	// The classes the messages are made of: the project's own, the JDK's values and collections and
	// the database column values. Any other class in the stream is refused.
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
			"com.fenvonor.**;java.lang.*;java.util.*;java.util.concurrent.*;java.math.*;java.sql.Date;java.sql.Time;"
			+ "java.sql.Timestamp;java.time.*;java.net.InetAddress;java.net.Inet4Address;java.net.Inet6Address;java.net.URI;"
			+ "java.awt.Point;javax.swing.event.EventListenerList;!*");
	
	
	
	public static void sendMessage(JiveMessage pMessage, DataOutputStream pDataAndTypeOutputStream) throws IOException {	
		
	    if (pMessage instanceof ImageResponseMessage) {
	    	ImageResponseMessage im = (ImageResponseMessage)pMessage;
	    	pDataAndTypeOutputStream.writeInt(MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE);
	    	im.write(pDataAndTypeOutputStream);
	    	pDataAndTypeOutputStream.flush();
	    	// The image is cleared on the caller's own object, so after sending, the message no
	    	// longer holds its image.
	    	im.image = null;
	    } else if (pMessage instanceof FrameResponseMessage) {
	    	FrameResponseMessage im = (FrameResponseMessage)pMessage;
	    	pDataAndTypeOutputStream.writeInt(MESSAGE_TYPE_FRAME_RESP);
	    	im.write(pDataAndTypeOutputStream);
	    	pDataAndTypeOutputStream.flush();
	    } else {	    	
	    	// The message is serialized into memory first so its byte count can go ahead of the
	    	// bytes; for example, a 350-byte serialization goes out as 0, then 350, then the 350
	    	// bytes.
	    	ReusableByteArrayOutputStream baos = new ReusableByteArrayOutputStream(10000);
	    	ObjectOutputStream output = new ObjectOutputStream(baos);
	    	output.writeObject(pMessage);

	    	pDataAndTypeOutputStream.writeInt(MESSAGE_TYPE_GENERAL);
	    	pDataAndTypeOutputStream.writeInt(baos.size());
	    	pDataAndTypeOutputStream.write(baos.toByteArray());
	    	pDataAndTypeOutputStream.flush();
	    	
	    	output.close();
	    	baos.clearBuffer();
	    	baos = null;
	    	output = null;
	    }
	}
	
	public static JiveMessage getMessage(DataInputStream pDataInputStream) throws IOException, ClassNotFoundException {
		JiveMessage jiveMessage = null;
		// A null stream returns null without reading anything.
		if (pDataInputStream != null) {
			int messageType = pDataInputStream.readInt();

			if (messageType == MESSAGE_TYPE_GENERAL) {
				int arraySize = pDataInputStream.readInt();
				
				// readNBytes returns fewer bytes only at end of stream, so a short read becomes an
				// EOFException; a negative size makes readNBytes throw IllegalArgumentException.
				byte[] byteArray = pDataInputStream.readNBytes(arraySize);
				if (byteArray.length != arraySize) throw new EOFException();
		        
		        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
		        ObjectInputStream input = new ObjectInputStream(bais);
		        // The filter must be set before readObject; a class it rejects makes readObject
		        // throw InvalidClassException.
		        input.setObjectInputFilter(MESSAGE_FILTER);
		        Object o = input.readObject();
		        // An allowed object that is not a JiveMessage fails here with ClassCastException.
		        jiveMessage = (JiveMessage)o;
		        input.close();
		        bais = null;
	} 
			else if (messageType == MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE){
				jiveMessage = new ImageResponseMessage();
				((ImageResponseMessage)jiveMessage).read(pDataInputStream);
			}
			else if (messageType == MESSAGE_TYPE_FRAME_RESP){
				jiveMessage = new FrameResponseMessage();
				((FrameResponseMessage)jiveMessage).read(pDataInputStream);
			}
			else if (messageType == MESSAGE_TYPE_SEND_IMAGE){
				throw new IOException("Obsolete message type: MESSAGE_TYPE_SEND_IMAGE");
			}
			else {
				throw new IOException("Unknown message type:" + messageType);
			}
		}
		return jiveMessage;
	}



	public static JiveMessage cloneMessage(JiveMessage pOldMessage) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// An ImageResponseMessage is written directly instead of through sendMessage, so the
		// original keeps its image; any other message takes the normal send path, and the copy is
		// read back through getMessage and its filter.
		if (pOldMessage instanceof ImageResponseMessage) {
			DataOutputStream out = new DataOutputStream(baos);
			out.writeInt(MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE);
			((ImageResponseMessage) pOldMessage).write(out);
			out.flush();
		} else {
			TCPMessageSendUtils.sendMessage(pOldMessage, new DataOutputStream(baos));
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return getMessage(new DataInputStream(bais));
	}

	
	private static IOException toIOException(IOException pE) {
		return pE;
	}
}
