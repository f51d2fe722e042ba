package com.fenvonor.tools.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * ByteArrayInputStream with access to the stream position and a release methode for the
 * internal byte array
 */
public class PositionByteArrayInputStream extends ByteArrayInputStream {

    public PositionByteArrayInputStream(byte[] bytes) {
        super(bytes);
    }

    @Override
    public void close() throws IOException {
        super.close();
        // count 0 makes later reads report end of stream instead of touching the released array.
        count = 0; //just to be sure...
        buf = null; //set internal bytes available for GC
    }

    public int getPosition() {
        return pos;
    }

    public void setPosition(int newPosition) {
        // The position is used as given; at or beyond the end, reads return -1.
        this.pos = newPosition;
    }

}
