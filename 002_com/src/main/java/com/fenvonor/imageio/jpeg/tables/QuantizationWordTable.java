/*
 * Quantization table with 16-bit entries. The stream constructor reads 64 words, and writeBody
 * emits a DQT segment with precision nibble 1 followed by the 64 words. The public constructor
 * passes 0xffff on to the superclass along with the table and factor.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

public final class QuantizationWordTable extends QuantizationTable
{
    public QuantizationWordTable(int index, int[] table, float f)
    {
        super(index, table, f, 0xffff);
    }
    
    protected QuantizationWordTable(int index, JPEGInputStream jis) throws IOException
    {
        super(index);
        for(int i=0;i<64;i++)values[i]=jis.readWord();
    }
    
    protected void writeBody(JPEGOutputStream jos) throws IOException
    {
        // 129 is one precision/index byte plus 64 two-byte entries.
        jos.writeSegmentHeader((byte) 0xDB, 129);
        jos.writeNibbles(1, index);
        for(int i=0;i<64;i++)jos.writeWord(values[i]);
    }
}
