/*
 * Carries frame UIDs, per-frame metadata and pixel-data byte arrays, plus a reserved byte block,
 * and reads and writes them with Data streams. The wire order is: UID count and UTF strings, then
 * metadata count with each array prefixed by its length, then pixel data in the same form, then
 * the length and bytes of the reserved block. read consumes fields in exactly the order write
 * emits them, so both must change together. The setters for UIDs, metadata and pixel data ignore
 * null. setReserved stores whatever it receives.
 */
package com.fenvonor.jiveX.general.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameResponseMessage implements JiveMessage {

	private String[] uids = new String[] {};
	private byte[][] metadata = new byte[0][0];
	private byte[][] pixeldata = new byte[0][0];
	private byte[] reserved = new byte[0];

	/**
	 * Returns the stored array itself, not a copy; the empty-array branch applies only if the
	 * field is null.
	 */
	public String[] getUIDs() {
		return uids != null ? uids : new String[0];

	}

	/**
	 * A null argument leaves the previous UIDs in place instead of clearing them.
	 */
	public void setUIDs(String[] uids) {
		if (uids != null) {
			this.uids = uids;
		}
	}

	public byte[][] getMetadata() {
		return metadata != null ? metadata : new byte[0][0];
	}

	public void setMetadata(byte[][] metadata) {
		if (metadata != null) {
			this.metadata = metadata;
		}
	}

	public byte[][] getPixeldata() {
		return pixeldata != null ? pixeldata : new byte[0][0];
	}

	public void setPixeldata(byte[][] data) {
		if (data != null) {
			this.pixeldata = data;
		}
	}

	public byte[] getReserved() {
		return reserved;
	}

	public void setReserved(byte[] reserved) {
		this.reserved = reserved;
	}

	/**
	 * The counts of UIDs, metadata and pixel data are written independently, and nothing makes
	 * them match. Example: UIDs {"a","b"}, one 3-byte metadata array, no pixel data and an empty
	 * reserved block write int 2, two UTF strings, int 1, int 3, three bytes, int 0, int 0.
	 * writeUTF fails on a string whose encoding exceeds 65535 bytes.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(uids.length);
		for (int i = 0; i < uids.length; ++i) {
			out.writeUTF(uids[i]);
		}
		out.writeInt(metadata.length);
		for (int i = 0; i < metadata.length; ++i) {
			out.writeInt(metadata[i].length);
			out.write(metadata[i]);
		}
		out.writeInt(pixeldata.length);
		for (int i = 0; i < pixeldata.length; ++i) {
			out.writeInt(pixeldata[i].length);
			out.write(pixeldata[i]);
		}
		out.writeInt(reserved.length);
		out.write(reserved);
	}

	/**
	 * Fields are replaced one after another, so an IOException partway through leaves earlier
	 * fields, such as uids, already overwritten.
	 */
	public void read(DataInputStream in) throws IOException {
		int uidCount = readLength(in);
		List<String> uidList = new ArrayList<String>();
		for (int i = 0; i < uidCount; ++i) {
			uidList.add(in.readUTF());
		}
		uids = uidList.toArray(new String[0]);
		metadata = readByteArrays(in);
		pixeldata = readByteArrays(in);
		reserved = readBytes(in, readLength(in));
	}

	/**
	 * Every count and length goes through here. A value of -1 throws IOException with "Negative
	 * length: -1" before any allocation.
	 */
	private static int readLength(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			throw new IOException("Negative length: " + length);
		}
		return length;
	}

	/**
	 * Reads a count, then that many length-prefixed arrays, keeping them in stream order.
	 */
	private static byte[][] readByteArrays(DataInputStream in) throws IOException {
		int count = readLength(in);
		List<byte[]> arrays = new ArrayList<byte[]>();
		for (int i = 0; i < count; ++i) {
			arrays.add(readBytes(in, readLength(in)));
		}
		return arrays.toArray(new byte[0][]);
	}

	/**
	 * Copies in chunks of at most 8192 bytes, so memory grows with bytes actually read rather than
	 * with the declared length. A length of 20000 reads chunks of 8192, 8192 and 3616; a length of
	 * 0 skips the loop; a stream that ends early makes readFully throw EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int chunk = Math.min(remaining, buffer.length);
			in.readFully(buffer, 0, chunk);
			bytes.write(buffer, 0, chunk);
			remaining -= chunk;
		}
		return bytes.toByteArray();
	}

	@Override
	public String toString() {
		// Lists only UIDs and byte lengths, never the byte contents.
		StringBuilder builder = new StringBuilder();
		builder.append("FrameResponseMessage: ");
		// Indexes metadata and pixeldata by UID position; missing entries count as length 0.
		for (int i = 0; i < uids.length; ++i) {
			builder.append("\n\tUID: ").append(uids[i]);
			builder.append(", metadata-length: " + (i < metadata.length ? metadata[i].length : 0));
			builder.append(", pixeldata-length: " + (i < pixeldata.length ? pixeldata[i].length : 0));
		}
		return builder.toString();
	}
}
