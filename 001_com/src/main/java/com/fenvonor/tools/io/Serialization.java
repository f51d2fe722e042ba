package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility methods dealing with serialisation in the java sense.
 */
public class Serialization
{
	// *********************************************************************************************
	// * CONSTRUCTION
	// *********************************************************************************************
	/**
	 * Prevent external instantiation.
	 */
	private Serialization()
	{
		super();
	}
	// *********************************************************************************************
	// * PUBLIC METHODS
	// *********************************************************************************************
	/**
	 * Cloning object by serialization
	 * 
	 * @param input
	 * @return the copy, or null if input is null
	 */
	public static Serializable deepCopy(Serializable input) throws IOException, ClassNotFoundException
	{
		// A null input returns null without creating any streams.
		if (input == null)
		{
			return null;
		}
		else
		{
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try
			{
				// Create a stream to hold the output
				baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				// Write the entity to the output stream, object must be Serializable
				oos.writeObject(input);
				// ObjectOutputStream buffers block data, so the flush is needed before the bytes
				// are read back.
				oos.flush();
				// Read the written bytes back
				bais = new ByteArrayInputStream(baos.toByteArray());
				// Recreate the object in memory
				ois = new ObjectInputStream(bais);
				// Every object reachable from input must be Serializable, or writeObject throws
				// NotSerializableException. Shared references inside the graph stay shared in the
				// copy.
				return (Serializable) ois.readObject();
			}
			finally
			{
				// Only the object streams are closed; the byte-array streams hold no system
				// resources.
				Closeables.close(oos);
				Closeables.close(ois);
			}
		}
	}
	// *********************************************************************************************
	// * PUBLIC STATIC UTILITY METHODS
	// *********************************************************************************************
	/**
	 * Cloning object by serialization, keeping its type.
	 * 
	 * @param object
	 * @return the copy
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static final <T extends Serializable> T deepCopyGeneric(T object) throws IOException, ClassNotFoundException
	{
		// Get the Serialization stream
		ByteArrayOutputStream oStream = new ByteArrayOutputStream(1024);
		ObjectOutputStream outputStream = new ObjectOutputStream(oStream);
		// Flatten the object
		outputStream.writeObject(object);
		// Closing flushes the object stream, so the byte array below is complete.
		outputStream.close();
		// Return new object from the byte array
		ByteArrayInputStream inputStream = new ByteArrayInputStream(oStream.toByteArray());
		// The cast is unchecked; a null object serializes as null and comes back as null.
		return (T) new ObjectInputStream(inputStream).readObject();
	}
	/**
	 * Serializes the object into a byte array.
	 * 
	 * @param serializable
	 * @return the serialized bytes
	 * @throws IOException
	 */
	public static final byte[] toBytes(Serializable serializable) throws IOException
	{
		ObjectOutputStream os = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		byte[] data = null;
		try
		{
			byteArrayOutputStream = new ByteArrayOutputStream();
			os = new ObjectOutputStream(byteArrayOutputStream);
			// A null argument is written as a serialized null, not rejected.
			os.writeObject(serializable);
			os.flush();
			data = byteArrayOutputStream.toByteArray();
			return data;
		}
		finally
		{
			Closeables.close(os);
			Closeables.close(byteArrayOutputStream);
		}
	}
	/**
	 * Deserializes an object from a byte array.
	 * 
	 * @param data
	 * @return the deserialized object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static final Object fromBytes(byte[] data) throws IOException, ClassNotFoundException
	{
		ByteArrayInputStream instance = null;
		ObjectInputStream objInStream = null;
		Object object = null;
		try
		{
			// A null data array throws here, before any stream exists.
			instance = new ByteArrayInputStream(data);
			objInStream = new ObjectInputStream(instance);
			object = objInStream.readObject();
		}
		finally
		{
			Closeables.close(instance);
			Closeables.close(objInStream);
		}
		return object;
	}
}
