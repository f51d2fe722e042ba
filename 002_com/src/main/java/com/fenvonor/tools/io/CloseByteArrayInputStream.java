/*
 * Byte-array stream whose close zeroes the count and drops the buffer, so later reads report end
 * of stream, and whose read position can be read or set directly.
 */
package com.fenvonor.tools.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CloseByteArrayInputStream extends ByteArrayInputStream
{

    public CloseByteArrayInputStream(byte[] b)
    {
        super(b);
    }

    @Override
    public void close() throws IOException
    {
        super.close();
        super.count = 0;
        super.buf = null;
    }

    public int getPosition()
    {
        return pos;
    }

    public void setPosition(int position)
    {
        super.pos = position;
    }

}
