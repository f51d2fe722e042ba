/*
 * The constructor sets only the pixel array; number, label and range are public fields that
 * callers assign afterwards. toString reports the number, the range and the array length, never
 * the label or the pixel values.
 */
package com.fenvonor.dicomTk.memory;

/**
 * Container for an image as byte array and its pixel range
 */
public class MemoryImageContainer
{
    /**
     * image number (or <code>-1</code> not defined)
     */
    public int imageNumber = -1;

    public String label = "";

    public byte[] pixels;
    public int[] pixelRange;


    public MemoryImageContainer(final byte[] pixels)
    {
        this.pixels = pixels;
    }

    @Override
    public String toString()
    {
        final StringBuffer buf = new StringBuffer();
        buf.append("MemoryManagerImageContainer{jiveImageNumber:");
        // Any negative number prints as undefined. Number 3, range {0,4095} and 1024 bytes produce
        // MemoryManagerImageContainer{jiveImageNumber:3,pixelRange:[0,4095],image:byte[1024]}.
        if (imageNumber > -1)
        {
         buf.append(imageNumber);
        }
        else
        {
            buf.append("<undefined>");
        }

        buf.append(",pixelRange:");
        if (pixelRange != null)
        {
            buf.append("[");
            for (int i = 0; i < pixelRange.length; i++)
            {
                if (i > 0)
                {
                    buf.append(",");
                }
                buf.append(pixelRange[i]);
            }
            buf.append("]");
        }
        else
        {
            buf.append("<undefined>");
        }

        buf.append(",image:");
        if (pixels != null)
        {
            buf.append("byte[")
               .append(pixels.length)
               .append("]");
        }
        else
        {
            buf.append("<undefined>");
        }

        buf.append("}");

        return buf.toString();
    }
}
