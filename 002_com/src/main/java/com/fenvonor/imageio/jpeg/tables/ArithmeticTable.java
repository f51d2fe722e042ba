/*
 * Parses a JPEG arithmetic-conditioning (DAC) segment into the shared DC and AC table arrays, and
 * writes the segment header that each table's encode starts with. The static decode picks the
 * subclass from each entry's class nibble, and the subclass constructor reads the rest of the
 * entry. Neither bit method codes any data; both throw.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

/**
 * Abstract Arithmetic Table.
 *
 */
public abstract class ArithmeticTable extends EntropyTable
{
    protected ArithmeticTable(int index)
    {
        super(index);
    }
    
    
    public static void decode(JPEGInputStream jis, EntropyTable[] dcTables, EntropyTable[] acTables) throws IOException
    {
        // The length word counts its own two bytes; e.g. a word of 6 leaves 4 payload bytes, which
        // is two entries of two bytes each.
        int len=jis.readWord()-2;
        jis.mark(len);
        // Each pass consumes one class/index byte here plus the conditioning byte read by the
        // subclass constructor, until the bytes read since mark reach the payload length.
        while(jis.getMarkDistance() < len)
        {
            jis.read();
            int index=jis.reReadLowNibble();
            
            // High nibble 0 selects a DC table; any other value selects an AC table.
            if(jis.reReadHighNibble()==0)
            {
                // The index comes from a nibble and so is never negative; only the upper bound
                // needs checking.
                if(index >= dcTables.length)throw new IOException("illegal arithmetic table index: "+index);
                dcTables[index]=new ArithmeticDCTable(index, jis);
            }
            else
            {
                if(index >= acTables.length)throw new IOException("illegal arithmetic table index: "+index);
                acTables[index]=new ArithmeticACTable(index, jis);
            }
        }
        jis.unmark();
    }
    
    protected void encode(JPEGOutputStream jos) throws IOException
    {
        // Payload size 2 matches the class/index byte and conditioning byte that each subclass
        // writes, so every table goes out as its own segment.
        jos.writeSegmentHeader((byte) 0xCC, 2);
    }
    
    
    public int decodeBits(JPEGInputStream jis) throws IOException, JPEGDecodingException
    {
        throw new JPEGDecodingException("arithmetic decoding not supported");
    }
    
    public void encodeBits(JPEGOutputStream jos, int value) throws IOException, JPEGEncodingException
    {
        throw new JPEGEncodingException("arithmetic encoding not supported");
    }
}
