/*
 * Holds parallel arrays of UIDs, metadata blobs and pixel-data blobs plus a reserved byte block,
 * and converts them to and from a length-prefixed binary stream. write emits each section as an
 * int count followed by its entries, and read expects the same order: UIDs as modified-UTF
 * strings, then metadata and pixel data as length-prefixed byte arrays, then the reserved block.
 */
package com.fenvonor.jiveX.general.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameResponseMessage implements JiveMessage 
{
    private String[] uids = new String[0];
    private byte[][] metadata = new byte[0][0];
    private byte[][] pixeldata = new byte[0][0];
    private byte[] reserved = new byte[0];

    public String[] getUIDs() {
        return uids != null ? uids : new String[0];
    }

    /**
     * Null is ignored, leaving the previous array (initially empty) in place.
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

    public void setPixeldata(byte[][] pixeldata) {
        if (pixeldata != null) {
            this.pixeldata = pixeldata;
        }
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    /**
     * Example: one UID, one 3-byte metadata blob, no pixel data and an empty reserved block
     * produce 1, the UID, 1, 3, three bytes, 0, 0.
     */
    public void write(DataOutputStream out) throws IOException {
        int i = 0;
        out.writeInt(uids.length);
        while (i < uids.length) {
            try {
                out.writeUTF(uids[i]);
            } catch (IOException e) {
                throw passThrough(e);
            }

            i++;
        }

        out.writeInt(metadata.length);

        i = 0;
        while (i < metadata.length) {
            try {
                out.writeInt(metadata[i].length);
                out.write(metadata[i]);
            } catch (IOException e) {
                throw passThrough(e);
            }

            i++;
        }

        out.writeInt(pixeldata.length);

        i = 0;
        while (i < pixeldata.length) {
            try {
                out.writeInt(pixeldata[i].length);
                out.write(pixeldata[i]);
            } catch (IOException e) {
                throw passThrough(e);
            }

            i++;
        }

        out.writeInt(reserved.length);
        out.write(reserved);
    }

    /**
     * Sections are read in the same order write emits them, and every count and length goes
     * through readLength. Each field is reassigned only after its own section is fully read, so a
     * failure partway leaves earlier sections updated and later ones unchanged.
     */
    public void read(DataInputStream in) throws IOException {
        int i = 0;
        int size = readLength(in);
        List<String> uidList = new ArrayList<String>();
        while (i < size) {
            try {
                uidList.add(in.readUTF());
            } catch (IOException e) {
                throw passThrough(e);
            }

            i++;
        }
        uids = uidList.toArray(new String[0]);

        size = readLength(in);
        List<byte[]> metadataList = new ArrayList<byte[]>();

        i = 0;
        while (i < size) {
            try {
                metadataList.add(readBytes(in, readLength(in)));
            } catch (IOException e) {
                throw passThrough(e);
            }

            i++;
        }
        metadata = metadataList.toArray(new byte[0][]);

        size = readLength(in);
        List<byte[]> pixeldataList = new ArrayList<byte[]>();

        i = 0;
        while (i < size) {
            try {
                pixeldataList.add(readBytes(in, readLength(in)));
            } catch (IOException e) {
                throw passThrough(e);
            }

            i++;
        }
        pixeldata = pixeldataList.toArray(new byte[0][]);

        reserved = readBytes(in, readLength(in));
    }

    /**
     * A negative count or length from the stream becomes an IOException instead of reaching loop
     * bounds or array allocation.
     */
    private static int readLength(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        // The buffer is capped at 8192 bytes, so a large declared length is not allocated up front
        // and the output grows only as bytes arrive. Example: length 20000 is read in chunks of
        // 8192, 8192 and 3616; length 0 skips the loop and yields an empty array.
        byte[] buffer = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream data = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while (remaining > 0) {
            int count = Math.min(remaining, buffer.length);
            // readFully throws EOFException if the stream ends early, so truncated input fails
            // rather than returning short data.
            in.readFully(buffer, 0, count);
            data.write(buffer, 0, count);
            remaining -= count;
        }
        return data.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("FrameResponseMessage: ");

        // Metadata and pixel-data lengths are looked up by UID index and reported as 0 when that
        // array is shorter than uids.
        for (int i = 0; i < uids.length; i++) {
            builder.append("\n\tUID: ").append(uids[i]);
            builder.append(", metadata-length: " + (i < metadata.length ? metadata[i].length : 0));
            builder.append(", pixeldata-length: " + (i < pixeldata.length ? pixeldata[i].length : 0));
        }

        return builder.toString();
    }

    // Returns the given exception unchanged so that it can be rethrown.
    private static IOException passThrough(IOException throwable) {
        return throwable;
    }
}
