package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

/**
 * A JPEG quantization table: 64 values in zigzag order, read from a DQT segment or scaled from a
 * standard table (ISO/IEC 10918-1, Annex K) by a quality from 0 (worst) to 1 (best).
 */
public abstract class QuantizationTable
{
    /** Annex K luminance table, zigzag order. */
    public static final int[] TABLE_LUMINANCE=
    {
        16, 11, 12, 14, 12, 10, 16, 14, 13, 14, 18, 17, 16, 19, 24, 40,
        26, 24, 22, 22, 24, 49, 35, 37, 29, 40, 58, 51, 61, 60, 57, 51,
        56, 55, 64, 72, 92, 78, 64, 68, 87, 69, 55, 56, 80,109, 81, 87,
        95, 98,103,104,103, 62, 77,113,121,112,100,120, 92,101,103, 99
    };

    /** Annex K chrominance table, zigzag order. */
    public static final int[] TABLE_CHROMINANCE=
    {
        17, 18, 18, 24, 21, 24, 47, 26, 26, 47, 99, 66, 56, 66, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99
    };

    public static final int TABLES=4;

    protected int index;
    protected int[] values=new int[64];

    protected QuantizationTable(int index)
    {
        this.index=index;
    }

    /**
     * Scales the given table: quality 0.5 keeps it, 1 divides it by 1000, 0 multiplies it by
     * 1000; each value is kept within 1..max.
     */
    protected QuantizationTable(int index, int[] table, float quality, int max)
    {
        this(index);
        double factor=Math.pow(1000.0, 2.0*(quality-0.5));
        for(int i=0;i<64;i++)
        {
            int v=(int) Math.round(table[i]/factor);
            values[i]=v < 1 ? 1 : (v > max ? max : v);
        }
    }

    public final int getIndex()
    {
        return index;
    }

    /** Reads the tables of a DQT segment (after its marker) into <code>tables</code>. */
    public final static void decode(JPEGInputStream jis, QuantizationTable[] tables) throws IOException
    {
        int len=jis.readWord()-2;
        jis.mark(len);
        while(jis.getMarkDistance() < len)
        {
            jis.read();
            int index=jis.reReadLowNibble();
            if(index >= tables.length)throw new IOException("illegal quantization table index: "+index);
            if(jis.reReadHighNibble()==0)tables[index]=new QuantizationByteTable(index, jis);
            else tables[index]=new QuantizationWordTable(index, jis);
        }
        jis.unmark();
    }

    /** Writes a DQT segment for each table present. */
    public final static void encode(JPEGOutputStream jos, QuantizationTable[] tables) throws IOException
    {
        for(int i=0;i<tables.length;i++)
        {
            if(tables[i]!=null)tables[i].encode(jos);
        }
    }

    protected abstract void encode(JPEGOutputStream jos) throws IOException;

    /** Multiplies the coefficients (zigzag order) by the table values. */
    public final void dequantize(int[] zigzag)
    {
        for(int i=0;i<64;i++)zigzag[i]*=values[i];
    }

    /** Divides the coefficients (zigzag order) by the table values, rounding to nearest. */
    public final void quantize(int[] zigzag)
    {
        for(int i=0;i<64;i++)zigzag[i]=(int) Math.round((double) zigzag[i]/values[i]);
    }
}
