/*
 * Holds one arithmetic-coding DC conditioning table whose single byte packs two 4-bit values. The
 * constructor splits that byte into upper and lower, and encode joins them again after the
 * class-0/index byte.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

/**
 * DC Arithmetic Table.
 */
public final class ArithmeticDCTable extends ArithmeticTable
{
    private int upper, lower;
    
    protected ArithmeticDCTable(int index, JPEGInputStream jis) throws IOException
    {
        super(index);
        // The byte is consumed here; the two nibble calls that follow take its high and low
        // halves.
        jis.read();
        upper=jis.reReadHighNibble();  //set DC-table-conditionings 0..15
        lower=jis.reReadLowNibble();  //set DC-table-conditionings 0..15
    }
    
    protected void encode(JPEGOutputStream jos) throws IOException
    {
        super.encode(jos);
        jos.writeNibbles(0, index);
        // Writing upper as the high nibble restores the byte exactly as it was read.
        jos.writeNibbles(upper, lower);
    }
}
