/*
 * Serializable carrier that copies stream data through Java serialization. Built with an
 * OutputStream, it stores that stream in a static registry under a new key. Built with a key and
 * an InputStream, its writeObject sends the key and then the input as length-prefixed chunks
 * ending with -1. In the receiving JVM readObject removes the stream registered under that key and
 * writes the chunks into it, so the copy happens during deserialization. A daemon timer drops
 * stale registry entries.
 */
package com.fenvonor.tools.io.rmi;

import com.fenvonor.tools.core.util.UniqueKeyCreator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public class RMIPipe implements java.io.Serializable {

	private static final long serialVersionUID = 441008L;

	public final static int BUF_SIZE = 65536;

	/**
	 * Maps Long keys to OutputStreams; readObject removes an entry when a pipe with its key
	 * arrives, so each registration serves one transfer.
	 */
	private static Hashtable registry = new Hashtable();

	static {
		// Drops entries older than 1,800,000 ms (30 minutes) every 30 minutes; the age test
		// subtracts the key from the current time, treating each key as a millisecond timestamp.
		cleanUpRegistry(1800000);
	}

	protected static void cleanUpRegistry(final long scheduleTime) {
		final Timer registryCleanUpTimer = new Timer(true);
		registryCleanUpTimer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				final long timeMillis = System.currentTimeMillis();
				synchronized (registry) {
					for (Enumeration e = registry.keys(); e.hasMoreElements();) {
						Long currentKey = (Long) e.nextElement();
						if (timeMillis - currentKey > scheduleTime) {
							registry.remove(currentKey);
						}
					}
				}
			}
		}, scheduleTime, scheduleTime);
	}

	private transient long key;

	private transient InputStream in;

	private transient boolean isOutputRegistration;
	/**
	 * Integer.MIN_VALUE means no limit; writeObject applies a limit only for larger values.
	 */
	private transient int transferLimit = Integer.MIN_VALUE;

	public RMIPipe(long key, InputStream in) {
		super();
		this.key = key;
		this.in = in;
		isOutputRegistration = false;
	}

	public RMIPipe(OutputStream out) {
		isOutputRegistration = true;
		synchronized (registry) {
			key = UniqueKeyCreator.getInstance().createKey();
			registry.put(key, out);
		}
	}

	public RMIPipe(long key, InputStream in, int transferLimit) {
		this(key, in);
		this.transferLimit = transferLimit;
	}

	public long getKey() {
		if (!isOutputRegistration) {
			throw new IllegalArgumentException("not an OutputStream registration");
		}
		return key;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		byte buffer[] = new byte[BUF_SIZE];
		out.writeLong(key);
		int writtenBytes = 0;
		final boolean applyLimit = transferLimit > Integer.MIN_VALUE;
		for (int length; (length = in.read(buffer)) != -1;) {
			boolean stopWriting = false;
			// Example: limit 100000 with full 65536-byte reads; the first chunk sends 65536, the
			// second would reach 131072, so it is cut to 34464 and writing stops.
			if (applyLimit && (writtenBytes + length > transferLimit)) {
				length = transferLimit - writtenBytes;
				stopWriting = true;
			}
			out.writeInt(length);
			out.write(buffer, 0, length);
			if (applyLimit) {
				writtenBytes += length;
				if (stopWriting) {
					length = -1;
					break;
				}
			}
		}
		// The -1 terminator follows both a normal end of input and a stop at the limit.
		out.writeInt(-1);
	}

	private void readObject(ObjectInputStream in) throws IOException {
		// we got a RMIPipe as a parameter of the remote method -> use the
		// mapped OutputStream
		long key = in.readLong();
		// Removing makes the key single-use: a second pipe with the same key finds nothing and
		// fails.
		OutputStream out = (OutputStream) registry.remove(key);
		if (out == null) {
			throw new InvalidObjectException("no OutputStream registered for key " + key);
		}
		byte buffer[] = new byte[BUF_SIZE];
		for (int length; (length = in.readInt()) != -1;) {
			// Lengths outside 0 to BUF_SIZE are rejected before readFully, so each chunk always
			// fits in buffer.
			if ((length < 0) || (length > BUF_SIZE)) {
				throw new StreamCorruptedException("invalid chunk length " + length);
			}
			in.readFully(buffer, 0, length);
			out.write(buffer, 0, length);
		}
	}
}
