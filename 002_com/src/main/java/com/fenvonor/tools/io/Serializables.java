package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Serializables {

	private Serializables() {}

	/**
	 * Creates a deep copy of the given serializable by serializing and
	 * deserializing it.
	 * 
	 * @param original
	 *            The object that should be deep-copied.
	 * @return Deep-copy of the object, or null if it is null.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @see java.io.Serializable
	 */
	public static Serializable clone(Serializable original) throws IOException, ClassNotFoundException {
		if(original == null)
			return null;

		ByteArrayOutputStream bout = null;
		ByteArrayInputStream bin = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {
			bout = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bout);
			out.writeObject(original);
			out.flush();
			bin = new ByteArrayInputStream(bout.toByteArray());
			in = new ObjectInputStream(bin);
			return (Serializable) in.readObject();
		}
		finally {
			Closeables.close(out);
			Closeables.close(in);
		}
	}
	
	/**
	 * Method duplicates an object via a serialization and deserialization
	 * process.
	 * 
	 * @param <T>
	 *            Auto-magic type.
	 * @param original
	 *            Item to be cloned.
	 * @return A satisfyingly duplicated serializable object.
	 * @throws IOException
	 *             This exception is only thrown if the serialization or
	 *             deserialization fails.
	 * @throws ClassNotFoundException
	 *             This exception will be thrown if the invoking classes class
	 *             cannot be found.
	 */
	@SuppressWarnings("unchecked")
	public static final <T extends Serializable> T cloneGeneric(T original) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(1024);
        ObjectOutputStream oOut = new ObjectOutputStream(bOut);
        oOut.writeObject(original);
        oOut.close();
        ObjectInputStream oIn = new ObjectInputStream(new ByteArrayInputStream(bOut.toByteArray()));
        T clone = (T) oIn.readObject();
        return clone;
	}
	
	/**
	 * Serialize the given serializable.
	 * 
	 * @param serializable
	 *            a serializable object.
	 * @return the serialized data of the serializable
	 * @throws IOException
	 */
	public final static byte[] serialize(Serializable serializable) throws IOException {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		byte[] objectData = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(serializable);
			oos.flush();
			objectData = baos.toByteArray();
		}
		finally {
			Closeables.close(oos);
			Closeables.close(baos);
		}

		return objectData;
	}

	/**
	 * Results in an object from serialized data.
	 * @param objectData
	 *            the serialized data.
	 * @return the object.
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public final static Object deserialize(byte[] objectData) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object serializedObject = null;
		try {
			bais = new ByteArrayInputStream(objectData);
			ois = new ObjectInputStream(bais);
			serializedObject = ois.readObject();
		}
		finally {
			Closeables.close(bais);
			Closeables.close(ois);
		}

		return serializedObject;
	}
	
}
