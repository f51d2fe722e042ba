/*
 * Copies serializable object graphs and turns them into and back from byte arrays, using standard
 * Java serialization over in-memory buffers. deepCopy and deepCopyOf write the object to a
 * ByteArrayOutputStream and read it straight back, so the result is a graph rebuilt from the
 * bytes. toBytes and fromBytes split that same round trip into its two halves.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialization utils.
 */
public class SerialUtils {

    private SerialUtils() {
        // constructor disabled
    }

    /**
     * A null input returns null without serializing. A non-serializable object anywhere in the
     * graph makes writeObject throw NotSerializableException, which is an IOException.
     */
    public static Serializable deepCopy(Serializable serializable) throws IOException, ClassNotFoundException {
        if (serializable == null) {
            return null;
        }
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(serializable);
            // ObjectOutputStream buffers block data internally, so it must be flushed into bos
            // before toByteArray, or the snapshot could lack trailing bytes.
            out.flush();
            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
            in = new ObjectInputStream(bais);
            return (Serializable) in.readObject();
        } finally {
            Closeables.close(out);
            Closeables.close(in);
        }
    }

    /**
     * There is no null check here. A null input is written as a null reference and read back as
     * null. The cast to T is unchecked.
     */
    public static final <T extends Serializable> T deepCopyOf(T serializable) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(serializable);
        // Closing flushes the buffered serialization data into baos before the bytes are taken.
        oos.close();

        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));

        return (T) ois.readObject();
    }

    /**
     * The array holds the serialization stream header followed by the object, the form that
     * fromBytes expects.
     */
    public static final byte[] toBytes(Serializable serializable) throws IOException {
        ObjectOutputStream out = null;
        ByteArrayOutputStream out1 = null;
        try {
            out1 = new ByteArrayOutputStream();
            out = new ObjectOutputStream(out1);
            out.writeObject(serializable);
            out.flush();
            return out1.toByteArray();
        } finally {
            Closeables.close(out);
            Closeables.close(out1);
        }

    }

    /**
     * data must hold a complete stream as written by toBytes, because the ObjectInputStream
     * constructor reads the header at once. A truncated or foreign array fails with an
     * IOException.
     */
    public static final Object fromBytes(byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream in = null;
        ObjectInputStream in1 = null;
        try {
            in = new ByteArrayInputStream(data);
            in1 = new ObjectInputStream(in);
            return in1.readObject();
        } finally {
            Closeables.close(in);
            Closeables.close(in1);
        }
    }

}
