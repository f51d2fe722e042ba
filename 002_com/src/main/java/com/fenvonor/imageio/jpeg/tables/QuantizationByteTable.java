/*
 * Quantization table with 8-bit entries. The stream constructor reads 64 single-byte values, and
 * writeBody emits a DQT segment with precision nibble 0 followed by those 64 bytes. The public
 * constructor passes 0xff on to the superclass along with the table and factor.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

public final class QuantizationByteTable extends QuantizationTable
{
    public QuantizationByteTable(int index, int[] table, float f)
    {
        super(index, table, f, 0xff);
    }
    
    protected QuantizationByteTable(int index, JPEGInputStream jis) throws IOException
    {
        super(index);
        for(int i=0;i<64;i++)values[i]=jis.read();
    }
    
    protected void writeBody(JPEGOutputStream jos) throws IOException
    {
        // 65 is one precision/index byte plus 64 one-byte entries.
        jos.writeSegmentHeader((byte) 0xDB, 65);
        jos.writeNibbles(0, index);
        for(int i=0;i<64;i++)jos.write(values[i]);
    }
}
