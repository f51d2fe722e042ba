/*
 * Common base for Huffman and arithmetic entropy tables. Each table keeps the slot index it was
 * defined for, writes its own definition segment, and converts between coded bits and symbol
 * values through decodeBits and encodeBits. The static encode writes a whole set of DC and AC
 * tables in slot order.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGMarkerConstants;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

public abstract class EntropyTable implements JPEGMarkerConstants
{
    /**
     * Number of slots per table class; encode walks slots 0 to 3, so both arrays it receives need
     * at least this length.
     */
    public static final int TABLES=4;
    
    protected int index;
    
    protected EntropyTable(int index)
    {
        this.index=index;
    }
    
    
    public final int getIndex()
    {
        return index;
    }
    
    
    public final static void encode(JPEGOutputStream jos, EntropyTable[] dcTables, EntropyTable[] acTables) throws IOException
    {
        for(int i=0;i<TABLES;i++)
        {
            // Empty slots are skipped; in each slot the DC table is written before the AC table.
            if(dcTables[i]!=null)dcTables[i].encode(jos);
            if(acTables[i]!=null)acTables[i].encode(jos);
        }
    }
    protected abstract void encode(JPEGOutputStream jos) throws IOException;
    
    
    public abstract int decodeBits(JPEGInputStream jis) throws IOException, JPEGDecodingException;
    public abstract void encodeBits(JPEGOutputStream jos, int bits) throws IOException, JPEGEncodingException;
}
