package com.fenvonor.dicomTk.nativ.model;

import com.sun.mail.util.BASE64EncoderStream;
import com.fenvonor.tools.lang.Base64Facade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Holds binary data as base64 text in the element content, and the raw bytes are produced only on
 * demand.
 */
@XmlType(name = "InlineBinary")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomInlineBinary implements Serializable {

    private static final long serialVersionUID = -10626312608L;

    @XmlValue
    private String value;


    /**
     * @return true if the inline binary has values, false otherwise
     */
    public boolean hasValue() {
        // An empty string counts as no value, the same as null.
        return value != null && value.length() > 0;
    }

    /**
     * Decode the base64 encoded byte data of this value and return
     * the byte array for easy processing.
     *
     * @return the byte[] of all base64 encoded data
     */
    public byte[] decodeValue() {
        // Never returns null: a missing value decodes to an empty array.
        if (value != null) {
            return Base64Facade.decode(value);
        }
        return new byte[]{};
    }

    /**
     * Store binary data by encoding it to base64
     *
     * @param raw the buffer with binary data to store
     */
    public void setValue(byte[] raw) {
        if (raw == null) {
            throw new IllegalArgumentException("Byte array to read from is null.");
        }
        value = Base64Facade.encodeString(raw);
    }

    /**
     * Read binary data from an input stream and store it base64 encoded into this object.
     *
     * @param in  the input stream to use
     * @param len the amount of bytes to read
     * @throws IOException thrown in case of an I/O exception
     */
    public void setValue(InputStream in, int len) throws IOException {
        if (in == null) {
            throw new IllegalArgumentException("Input stream to read from is null");
        }

        byte[] buf = new byte[1024];
        int read = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        BASE64EncoderStream es = new BASE64EncoderStream(bout);
        // Reads in chunks of up to 1024 bytes until len bytes are read or the stream ends.
        while (len > 0 && (read = in.read(buf, 0, Math.min(buf.length, len))) != -1) {
            es.write(buf, 0, read);
            len -= read;
        }
        es.flush();
        // The encoder must be closed before toByteArray so that it writes its last partial group
        // and the padding.
        es.close();

        value = new String(bout.toByteArray());
    }

    public String getValue() {
        return value;
    }

    /**
     * Stored as given, with no check that it is valid base64.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
