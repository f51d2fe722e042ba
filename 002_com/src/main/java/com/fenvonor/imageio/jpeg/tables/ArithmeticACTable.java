/*
 * Holds one arithmetic-coding AC conditioning table. The constructor reads its single conditioning
 * byte from the stream, and encode writes the class/index byte and then that byte after the
 * parent's segment header.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

/**
 * AC Arithmetic Table.
 */
public final class ArithmeticACTable extends ArithmeticTable
{
    private int kx;
    
    protected ArithmeticACTable(int index, JPEGInputStream jis) throws IOException
    {
        super(index);
        kx=jis.read();  //set AC-table-conditioning
    }
    
    protected void encode(JPEGOutputStream jos) throws IOException
    {
        super.encode(jos);
        // High nibble 1 marks an AC table; the low nibble is the destination slot.
        jos.writeNibbles(1, index);
        jos.write(kx);
    }
}
