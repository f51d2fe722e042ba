/*
 * Frames JiveMessage objects on a data stream and reads them back. Each frame starts with an int
 * type tag. Image and frame responses then write their own format, and every other message is
 * Java-serialized behind an int length. getMessage mirrors the branches of sendMessage and
 * deserializes general messages through one of two object input filters, both built once in the
 * static block. cloneMessage copies a message by writing it to memory and reading it back with the
 * same methods.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.io.CloseByteArrayOutputStream;
import com.fenvonor.tools.security.ObjectInputFilters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class TCPMessageSendUtils {
	/**
	 * Default filter: it rejects whatever the shared insecure-object filter rejects, and it
	 * requires the root object's class to be in the message package.
	 */
	private static final ObjectInputFilter filterLevel;

	/**
	 * Stricter filter that admits only the classes in classList. getMessage uses it when
	 * useExplicitClassfilter is true.
	 */
	private static final ObjectInputFilter classFilter;

	static {
		final var rejectFilter = ObjectInputFilters.getKnownInsecureObjectsFilter();
		filterLevel = info -> {
			final var result = rejectFilter.checkInput(info);
			if (result == ObjectInputFilter.Status.REJECTED)
				return ObjectInputFilter.Status.REJECTED;

			final var clazz = info.serialClass();
			if (clazz != null) {
				final var className = clazz.getName();

				// Depth 1 is the root object. Nested classes are not held to the package rule.
				if (info.depth() == 1) // the actual message class
					if (!className.startsWith("com.fenvonor.jiveX.general.message."))
						return ObjectInputFilter.Status.REJECTED;
			}
			// UNDECIDED lets ObjectInputStream go on, so nested classes pass unless the shared
			// filter rejected them.
			return ObjectInputFilter.Status.UNDECIDED;
		};

		final var classList = Arrays.asList(
				LoginMessage.class,
				PingRequestMessage.class,
				UUID.class,
				VisusVersionString.class
		);
		// Classes outside the list get REJECTED. Checks with no class, such as depth or reference
		// counts, stay undecided.
		classFilter = ObjectInputFilter.allowFilter(classList::contains, ObjectInputFilter.Status.REJECTED);
	}

	/**
	 * Wire type tags. The writer and the reader must agree on these values.
	 */
	private static final int MESSAGE_TYPE_GENERAL = 0;

	/**
	 * Only the reader recognizes this tag, and it answers with an IOException.
	 */
	private static final int MESSAGE_TYPE_SEND_IMAGE = 1;

	private static final int MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE = 2;
	private static final int MESSAGE_TYPE_FRAME_RESP = 3;

	private TCPMessageSendUtils() {
	}

	public static void sendMessage(JiveMessage message, DataOutputStream out) throws IOException {
		if (message instanceof ImageResponseMessage) {
			ImageResponseMessage imageMessage = (ImageResponseMessage) message;

			out.writeInt(MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE);
			imageMessage.write(out);
			out.flush();
			// The image is cleared after it is written, so the caller's message no longer holds it
			// once it has been sent.
			imageMessage.image = null;
		} else if (message instanceof FrameResponseMessage) {
			FrameResponseMessage frameMessage = (FrameResponseMessage) message;

			out.writeInt(MESSAGE_TYPE_FRAME_RESP);
			frameMessage.write(out);
			out.flush();
		} else {
			// The message is serialized into a buffer first, so its byte count can be written
			// before the bytes.
			CloseByteArrayOutputStream outByte = new CloseByteArrayOutputStream(10000);
			ObjectOutputStream outObj = new ObjectOutputStream(outByte);
			outObj.writeObject(message);
			out.writeInt(MESSAGE_TYPE_GENERAL);
			out.writeInt(outByte.size());
			out.write(outByte.toByteArray());
			out.flush();
			outObj.close();
			outByte.clear();

			outObj = null;
			outByte = null;
		}
	}

	/**
	 * Returns null without reading when in is null. A negative length or a short read fails before
	 * deserialization starts, so a truncated frame raises an exception instead of yielding a
	 * partial object.
	 */
	public static JiveMessage getMessage(DataInputStream in, boolean useExplicitClassfilter) throws IOException, ClassNotFoundException {
		JiveMessage returnMessage = null;
		if (in != null) {
			int type = in.readInt();
			if (type == MESSAGE_TYPE_GENERAL) {
				int length = in.readInt();
				if (length < 0)
					throw new IOException("Invalid message length:" + length);
				// readNBytes returns fewer bytes only at end of stream, which is turned into
				// EOFException.
				byte[] data = in.readNBytes(length);
				if (data.length != length)
					throw new EOFException();

				ObjectInputStream inObj = new ObjectInputStream(new ByteArrayInputStream(data));
				inObj.setObjectInputFilter(useExplicitClassfilter ? classFilter : filterLevel);
				final var object = inObj.readObject();
				// A root object that passes the filter but is not a JiveMessage fails here with
				// ClassCastException.
				returnMessage = (JiveMessage) object;

				inObj.close();
				data = null;
			} else if (type == MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE) {
				// The object's own read must consume exactly what its write produced, or the next
				// frame's type tag is misread.
				returnMessage = new ImageResponseMessage();
				((ImageResponseMessage) returnMessage).read(in);
			} else if (type == MESSAGE_TYPE_SEND_IMAGE) {
				throw new IOException("Obsolete message type: MESSAGE_TYPE_SEND_IMAGE");
			} else if (type == MESSAGE_TYPE_FRAME_RESP) {
				returnMessage = new FrameResponseMessage();
				((FrameResponseMessage) returnMessage).read(in);
			} else {
				throw new IOException("Unknown message type:" + type);
			}
		}
		return returnMessage;
	}

	@SuppressWarnings("unused")
	public static JiveMessage cloneMessage(JiveMessage msg) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		if (msg instanceof ImageResponseMessage) {
			dout.writeInt(MESSAGE_TYPE_EXTENDABLE_SEND_IMAGE);
			((ImageResponseMessage) msg).write(dout);
			dout.flush();
		} else {
			sendMessage(msg, dout);
		}
		ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
		DataInputStream din = new DataInputStream(bin);
		return getMessage(din);
	}

	public static JiveMessage getMessage(DataInputStream in) throws IOException, ClassNotFoundException {
		return getMessage(in, false);
	}
}
