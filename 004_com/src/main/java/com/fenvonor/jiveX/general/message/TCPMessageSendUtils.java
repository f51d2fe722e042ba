package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.io.ExposedByteArrayOutputStream;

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
	
	private static final int MESSAGE_TYPE_GENERAL = 0;  // for all serializable
	
	/** Image pixel-data sent by instance number */
	private static final int MESSAGE_TYPE_SEND_IMAGE = 1;
	
	/** Image pixel-data as represented as DataBuffer-Object sent by instance number */
	private static final int MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE = 2;
	
	/**
	 * The classes the messages are made of: the project's own, the JDK's values and collections and
	 * the database column values. Any other class in the stream is refused.
	 */
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
			"com.fenvonor.**;java.lang.*;java.util.*;java.util.concurrent.*;java.math.*;java.sql.Date;java.sql.Time;"
			+ "java.sql.Timestamp;java.time.*;java.net.InetAddress;java.net.Inet4Address;java.net.Inet6Address;java.net.URI;"
			+ "java.awt.Point;javax.swing.event.EventListenerList;!*");
	
	/**
	 * Sends a JiveMessage to output stream of connection to remote client
	 * 
	 * @param out interface to connection: output stream to the remote client
	 * @throws IOException
	 */
	public static void sendMessage(JiveMessage message_, DataOutputStream out) throws IOException {
		if (message_ instanceof ImageResponseMessage) {
			ImageResponseMessage message = (ImageResponseMessage) message_;
			out.writeInt(MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE);
			message.write(out);
			out.flush();
			message.image = null;
			message = null;
		}	
		else {
			ExposedByteArrayOutputStream bos = new ExposedByteArrayOutputStream(10000);
			ObjectOutputStream oout = new ObjectOutputStream(bos);
			oout.writeObject(message_); 
			
			out.writeInt(MESSAGE_TYPE_GENERAL);
			out.writeInt(bos.size());
			out.write(bos.toByteArray());
			out.flush();	
			oout.close();
			bos.release();
			bos=null;
			oout = null;
			message_ = null;
		}
		
	}	
	/**
	 * Liest eine JiveMessage von der übertragenen Nachricht, egal ob Serialized JAMessage oder auch
	 * ImageDataMessage
	 * 
	 * @param in Connection an deren InputStream gelesen wird 
	 * @return die Jivemessage
	 * @throws IOException wenn Nachricht nicht gelesen werden konnte
	 * @throws ClassNotFoundException von übertragenem Objekt
	 */
	public static JiveMessage getMessage(DataInputStream in) throws IOException, ClassNotFoundException {
		JiveMessage jiveMessage = null;
		if (in!=null) {
			int messageType = in.readInt();
			if (messageType == MESSAGE_TYPE_GENERAL) {
				int length = in.readInt();
				byte[] bb = in.readNBytes(length);
				if (bb.length != length) throw new EOFException();
				ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(bb));
				oin.setObjectInputFilter(MESSAGE_FILTER);
				jiveMessage = (JiveMessage)oin.readObject();

				oin.close();		
				bb = null;
				oin = null;
			} 
			else {
				try {
					if (messageType == MESSAGE_TYPE_SEND_IMAGE) {
						throw new IOException("Obsolete message type: MESSAGE_TYPE_SEND_IMAGE");
					}
					else if (messageType == MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE) {
						jiveMessage = new ImageResponseMessage(); 
						((ImageResponseMessage)jiveMessage).read(in);
					}
					else {
						throw new IOException("Unknown message type:"+messageType);
					}
				} catch (IOException e) {
					throw passThroughIOException(e);
				}
			}
		}
		return jiveMessage;
	}	
		
	/*
	 * Converts message from JiveMessage to byte[] and back again, just creating a clone of a message
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static JiveMessage cloneMessage(JiveMessage message_) throws IOException, ClassNotFoundException{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dOut = new DataOutputStream(bos);
			if (message_ instanceof ImageResponseMessage) {
				dOut.writeInt(MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE);
				((ImageResponseMessage) message_).write(dOut);
				dOut.flush();
			} else {
				TCPMessageSendUtils.sendMessage(message_,dOut);
			}
			byte[] dataa = bos.toByteArray();
			ByteArrayInputStream bis = new ByteArrayInputStream(dataa);
			DataInputStream dis = new DataInputStream(bis);
			return TCPMessageSendUtils.getMessage(dis);
	}

	private static IOException passThroughIOException(IOException e) {
		return e;
	}

}
