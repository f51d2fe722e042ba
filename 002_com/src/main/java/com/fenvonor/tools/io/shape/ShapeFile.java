/*
 * Loads a shape file. The constructor checks the main file header and keeps its version, type and
 * bounds. It then reads the .shx index beside the file, keeping one record offset per element.
 * readData reopens the main file, skips to the first requested record and decodes consecutive
 * records through ShapeObjectFactory into elements. getValueAt maps an absolute element index into
 * that window, which readStart and readCount describe and each readData call replaces.
 */
package com.fenvonor.tools.io.shape;

import com.fenvonor.tools.io.DataTypeInputStream;
import com.fenvonor.tools.io.shape.data.ShapeObject;
import com.fenvonor.tools.io.shape.data.ShapeObjectFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShapeFile implements ShapeConstant
{
	private final String path;
	/**
	 * Record offsets in the main file, stored as 16-bit word counts as they appear in the index.
	 */
	private final ArrayList elementOffset;
	private final ArrayList elements;
	private int elementCount;
	private int readStart;
	private int readCount;
	private int version;
	private int type;
	/**
	 * Eight doubles read in order from header offsets 36 through 92.
	 */
	private double[] bounds;
	/**
	 * Set by readData so readElementData can reject record lengths larger than the file.
	 */
	private long fileLength;
	
	public ShapeFile(String path) throws Exception
	{
		this.path = path;
		this.elementOffset = new ArrayList(0);
		this.elements = new ArrayList(0);
		
		this.readHeader();
	}
	
	private void readHeader() throws Exception
	{
		DataTypeInputStream in = null;
		
		try
		{
			byte[] header = new byte[HEADER_LENGTH];

			in = new DataTypeInputStream(new BufferedInputStream(new FileInputStream(this.path), HEADER_LENGTH));
			// One read call must fill the whole header; a shorter read throws instead of parsing
			// part of a header.
			if(in.read(header) != header.length)
			{
				throw new IOException("Invalid number of bytes read!");
			}

			// The file code and the file length field are read with the byte-order flag false;
			// version, type and bounds use true.
			int fileCode = DataTypeInputStream.getInteger(header,  0, false);
			if(fileCode != 9994)
			{
				throw new IOException("Invalid file code, probably not a shape file");
			}
			
			this.version = DataTypeInputStream.getInteger(header,  28,  true);
			if(this.version != 1000)
			{
				throw new IOException("Unable to read shape files with version " + this.version);
			}
			
			this.type = DataTypeInputStream.getInteger(header,  32,  true);
			// Rejecting the type here keeps readData from reaching the factory's default case.
			if(!ShapeObjectFactory.checkSuported(this.type))
			{
				throw new Exception("Type not supported yet! Type " + this.type);
			}
			
			this.bounds = new double[8];
			this.bounds[0] = DataTypeInputStream.getDouble(header, 36, true);
			this.bounds[1] = DataTypeInputStream.getDouble(header, 44, true);
			this.bounds[2] = DataTypeInputStream.getDouble(header, 52, true);
			this.bounds[3] = DataTypeInputStream.getDouble(header, 60, true);
			this.bounds[4] = DataTypeInputStream.getDouble(header, 68, true);
			this.bounds[5] = DataTypeInputStream.getDouble(header, 76, true);
			this.bounds[6] = DataTypeInputStream.getDouble(header, 84, true);
			this.bounds[7] = DataTypeInputStream.getDouble(header, 92, true);
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException ex)
				{
				}
			}
		}
		
		try
		{
			// Drops the last four characters of the path, so the path needs a four-character
			// extension such as ".shp".
			String shx = this.path.substring(0, this.path.length()-4) + ".shx";
			byte[] header = new byte[HEADER_LENGTH];			
			byte[] indexRow = new byte[8];
			int length = 0;

			in = new DataTypeInputStream(new BufferedInputStream(new FileInputStream(shx), 512));
			if(in.read(header) != header.length)
			{
				throw new IOException("Invalid number of bytes read!");
			}
			
			int fileCode = DataTypeInputStream.getInteger(header, 0, false);
			if(fileCode != 9994)
			{
				throw new IOException("Invalid file code, probably not a shape file");
			}
			
			int version = DataTypeInputStream.getInteger(header,  28,  true);
			if(version != 1000)
			{
				throw new IOException("Unable to read shape files with version " + this.version);
			}
			
			// The length field counts 16-bit words. Doubling it gives bytes; subtract the header
			// and divide by the 8-byte row size to get entries. A field of L words gives (2L -
			// HEADER_LENGTH) / 8.
			this.elementCount = (int)(((DataTypeInputStream.getInteger(header,  24,  false) * 2L) - HEADER_LENGTH) / 8L);
			long indexRows = (new File(shx).length() - HEADER_LENGTH) / 8L;
			// The header count only presizes the list, and only when it is non-negative and fits
			// the rows the file holds; the loop below decides the contents.
			if((this.elementCount >= 0) && (this.elementCount <= indexRows))
			{
				this.elementOffset.ensureCapacity(this.elementCount);
			}
			
			// Each 8-byte row contributes its first int, the record offset; a trailing partial row
			// throws.
			while((length = in.read(indexRow)) != -1)
			{
				if(length != indexRow.length)
				{
					throw new IOException("Invalid number of bytes read!");
				}

				this.elementOffset.add(Integer.valueOf(DataTypeInputStream.getInteger(indexRow,  0,  false)));
			}			
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException ex)
				{
				}
			}
		}
	}
	
	public final double[] getBounds()
	{
		return this.bounds;
	}
	
	public void readData() throws Exception
	{
		this.readData(0, this.elementCount);
	}
	
	public void readData(int startIndex, int count) throws Exception
	{
		DataTypeInputStream in = null;
		
		// Out-of-range arguments are clamped, not rejected: with 20 elements, readData(15, 10)
		// reads elements 15 to 19.
		if(startIndex < 0)
		{
			startIndex=0;
		}
		
		if((count < 0) || (count > (this.elementCount - startIndex)))
		{
			count = this.elementCount - startIndex;
		}
		
		this.readStart = startIndex;
		this.readCount = count;
		
		// Earlier records are dropped, so only the latest window is reachable through getValueAt.
		this.elements.clear();
		this.elements.ensureCapacity(Math.min(count, this.elementOffset.size()));
		
		try
		{			
			in = new DataTypeInputStream(new BufferedInputStream(new FileInputStream(this.path), 512*1024));
			in.setLitleEndian(false);
			this.fileLength = new File(this.path).length();
			
			// Offsets are in 16-bit words: an offset of 50 skips 100 bytes from the start of the
			// newly opened file.
			int offset = (((Integer)this.elementOffset.get(startIndex)).intValue()) * 2;
			in.skip(offset);
			
			// After the single skip, records are read back to back, so this relies on them
			// following each other in index order.
			for(int i=startIndex, endIndex=startIndex+count; i<endIndex; i++)
			{				
				this.elements.add(this.readElementData(in));
			}
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException ex)
				{					
				}				
			}
		}
	}

	private Object readElementData(DataTypeInputStream in) throws Exception
	{
		// Record header values are big endian
		final int number = in.readInteger();
		final int words = in.readInteger();
		// A negative length, or one whose byte size exceeds the file, throws before the buffer is
		// allocated.
		if((words < 0) || ((words * 2L) > this.fileLength))
		{
			throw new IOException("Invalid record length " + words + " for record " + number);
		}
		final int length = words * 2;
		
		byte[] data = new byte[length];
		if(in.read(data) != data.length)
		{
			throw new IOException("Invalid number of bytes read!");
		}
		
		// The number and the file type go along so the factory can check the record's own type and
		// name the record in errors.
		return ShapeObjectFactory.readShapeData(number, this.type, data);
	}
	
	public ShapeObject getValueAt(int elementIndex)
	{
		if(this.readStart == -1)
		{
			throw new IllegalStateException("No data has been read!");
		}
		else if(elementIndex < 0)
		{
			throw new IllegalArgumentException("Can't get row " + elementIndex + " of " + this.elementCount + " rows!");
		}
		else if(elementIndex >= this.elementCount)
		{
			throw new IllegalArgumentException("Can't get row " + elementIndex + " of " + this.elementCount + " rows!");
		}
		else if(elementIndex < this.readStart)
		{
			throw new IllegalArgumentException("Can't get row " + elementIndex + " only data from " + this.readStart + " to " + (this.readStart+this.readCount) + " is read!");
		}
		else if(elementIndex >= (this.readStart + this.readCount))
		{
			throw new IllegalArgumentException("Can't get row " + elementIndex + " only data from " + this.readStart + " to " + (this.readStart+this.readCount) + " is read!");
		}
		
		// Converts to a position in elements: after readData(10, 5), getValueAt(12) returns
		// elements.get(2).
		if(this.readStart > 0)
		{
			elementIndex -= this.readStart;
		}
		
		return (ShapeObject)this.elements.get(elementIndex);
	}
	
	public final int getElementCount()
	{
		return this.elementCount;
	}
	
	public final int getVersion()
	{
		return this.version;
	}
	
	public final int getType()
	{
		return this.type;
	}
}
