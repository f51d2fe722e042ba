/*
 * Represents a Huffman table as three parallel arrays ordered by code length: lengths, canonical
 * codes and symbol values. A table comes from one of the predefined arrays, from a DHT payload
 * read by decode, or from a subclass. encode writes it back as a DHT segment. decodeBits and
 * encodeBits translate between bit sequences and symbols by scanning the arrays linearly.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

public class HuffmanTable extends EntropyTable
{
    /**
     * Rows hold code length, code and symbol, with one column per symbol; e.g. symbol 6 has the
     * 4-bit code 14, which is 1110.
     */
    public static final int[][] TABLE_LUMINANCE_DC=
    {
        { 2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9,10,11,12,13,14},
        { 0, 2, 3, 4, 5, 6,14,30,62,126,254,510,1022,2046,4094,8190,16382},
        { 0, 1, 2, 3, 4, 5, 6, 7, 8,9,10,11,12,13,14,15,16}
    };
    
    public static final int[][] TABLE_CHROMINANCE_DC=
    {
        { 2, 2, 2, 3, 4, 5, 6, 7, 8, 9,10,11,12,13,14,15,16},
        { 0, 1, 2, 6, 14, 30, 62, 126, 254, 510, 1022, 2046, 4094, 8190, 16382, 32766, 65534},
        { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}
    };
    
    protected static final int CODELENGTHS=16;
    
    
    protected boolean isDC;
    /**
     * Symbol count and common length of the three arrays; it stays 0 until they are set.
     */
    protected int size;
    protected int[] lengths;
    protected int[] codes;
    protected int[] values;
    
    
    protected HuffmanTable(int index, boolean isDC)
    {
        super(index);
        size=0;
        this.isDC=isDC;
    }
    
    public HuffmanTable(int index, boolean isDC, int[][] table)
    {
        this(index, isDC);
        lengths=table[0];
        codes=table[1];
        values=table[2];
        size=lengths.length;
    }
    
    private HuffmanTable(int index, boolean isDC, JPEGInputStream jis) throws IOException
    {
        super(index);
        this.isDC=isDC;
        int[] bits0=new int[CODELENGTHS];
        // The first 16 bytes count the codes of each length from 1 to 16, and their sum is the
        // number of symbol bytes that follow.
        for(int i=0;i<CODELENGTHS;i++)size+=bits0[i]=jis.read();
        lengths=new int[size];
        codes=new int[size];
        values=new int[size];
        
        int j=0, code=0;
        // Codes are canonical: consecutive codes within one length, and the running code shifts
        // left at each new length. E.g. counts 0,1,5 give code 0 (00) at length 2, then start at
        // (0+1)<<1=2 and give 010 through 110 at length 3.
        for(int i0=0;i0<CODELENGTHS;i0++,code<<=1)
        {
            for(int k=0;k<bits0[i0];k++,j++,code++)
            {
                lengths[j]=i0+1;
                codes[j]=code;
                values[j]=jis.read();
            }
        }
    }
    
    
    public final static void decode(JPEGInputStream jis, EntropyTable[] dcTables, EntropyTable[] acTables) throws JPEGDecodingException
    {
        try
        {
            int len=jis.readWord()-2;
            jis.mark(len);
            // Each pass reads one table: its class/index byte, 16 counts and its symbols, until
            // the bytes read since mark reach the payload length.
            while(jis.getMarkDistance() < len)
            {
                jis.read();
                int index=jis.reReadLowNibble();
                
                boolean dc=jis.reReadHighNibble()==0;
                EntropyTable[] tables=dc ? dcTables : acTables;
                if(index >= tables.length)throw new JPEGDecodingException("illegal huffman table index: "+index);
                tables[index]=new HuffmanTable(index, dc, jis);
            }
            jis.unmark();
        }
        catch(IOException ex)
        {
            // Read errors are wrapped so callers deal with one exception type.
            throw new JPEGDecodingException(ex);
        }
    }
    
    protected final void encode(JPEGOutputStream jos) throws IOException
    {
        // The payload is one class/index byte, 16 counts and one byte per symbol.
        jos.writeSegmentHeader((byte) 0xC4, 17+size);
        jos.writeNibbles(isDC ? 0 : 1, index);
        int j=0;
        for(int i=1;i<=16;i++)
        {
            int count=0;
            // Counts the consecutive entries of length i, so this relies on lengths being sorted
            // in ascending order, as they are in the predefined tables and in the tables read or
            // built here.
            while(j<size && lengths[j]==i){count++;j++;}
            jos.write(count);
        }
        for(int i=0;i<values.length;i++)jos.write(values[i]);
    }
    
    
    public final int decodeBits(JPEGInputStream jis) throws IOException, JPEGDecodingException
    {
        int current=0, length=0;
        // Bits are read only as needed: reaching a longer entry appends bits to current, which is
        // then compared with each code of that length. E.g. with the luminance DC table, bits
        // 1,1,1,0 find no match at lengths 2 and 3 and match code 14 at length 4, giving 6.
        for(int i=0;i<size;i++)
        {
            for(;length<lengths[i];length++)
            {
                current<<=1;
                if(jis.readBit())current|=1;
            }
            
            if(current==codes[i])return values[i];
        }
        
        // Reached when no code of any stored length matches the bits read.
        throw new JPEGDecodingException("illegal huffman code");
    }
    
    public void encodeBits(JPEGOutputStream jos, int value) throws IOException, JPEGEncodingException
    {
        for(int i=0;i<size;i++)
        {
            if(values[i]==value)
            {
                // Shift binds weaker than minus, so the mask starts at 1<<(length-1) and writes
                // the bits most significant first; e.g. length 4 and code 14 write 1,1,1,0.
                for(int c=1<<lengths[i]-1;c!=0;c>>>=1){jos.writeBit((codes[i]&c)!=0);}
                return;
            }
        }
        
        throw new JPEGEncodingException("no huffman code for value: "+value);
    }
}
