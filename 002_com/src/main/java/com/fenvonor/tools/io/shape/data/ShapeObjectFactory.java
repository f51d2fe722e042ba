/*
 * Decodes one record's content bytes into a ShapePolygon. ShapeFile uses checkSuported to reject a
 * file's type once at load. readShapeData sends each record of the four handled types to
 * createPolygoneObject. That method reads header values, then the part start indexes, then the
 * points, and splits them into one ShapeElementData per part. Multi-byte values in the content are
 * read with the byte-order flag true.
 */
package com.fenvonor.tools.io.shape.data;

import com.fenvonor.tools.io.DataTypeInputStream;
import com.fenvonor.tools.io.shape.ShapeConstant;

import java.util.HashSet;
import java.util.Set;

public class ShapeObjectFactory implements ShapeConstant
{
	/**
	 * Should hold the same types readShapeData handles; a type present here but absent from the
	 * switch passes at load and fails on every record.
	 */
	private final static Set SUPORTED = new HashSet();
	
	static
	{
		// The int literals box to Integer, and contains(type) boxes the same way, so lookups
		// match.
		SUPORTED.add(3);
		SUPORTED.add(5);
		SUPORTED.add(13);
		SUPORTED.add(15);
	}
	
	public final static boolean checkSuported(int type)
	{
		return SUPORTED.contains(type);
	}
	
	public static Object readShapeData(int number, int type, byte[] data) throws Exception
	{
		switch(type)
		{
			case SHAPE_TYPE_POLY_LINE:
				return createPolygoneObject(number, type, data);
				
			case SHAPE_TYPE_POLYGON:
				return createPolygoneObject(number, type, data);
				
			case SHAPE_TYPE_POLY_LINE_Z:
				return createPolygoneObject(number, type, data);
				
			case SHAPE_TYPE_POLYGON_Z:
				return createPolygoneObject(number, type, data);
		
			default:
				throw new IllegalArgumentException("Type not supported yet! Type " + type);
		}
	}
	
	private static ShapePolygon createPolygoneObject(int number, int type, byte[] data) throws Exception
	{
		try
		{
			int shapeType = DataTypeInputStream.getInteger(data, 0, true);
			// Each record repeats the shape type in its first four bytes; a mismatch with the
			// file's type throws.
			if(shapeType != type)
			{
				throw new Exception("Invalid polygon record. Expected shape type " + type + " but received type " + shapeType);
			}
			
			ShapePolygon shape = new ShapePolygon(number, type);
			int elementCount = DataTypeInputStream.getInteger(data, 36, true);
			int pointCount = DataTypeInputStream.getInteger(data, 40, true);
			// Checks in long arithmetic that the part table and XY points fit, so large counts
			// cannot overflow. For 2 parts and 5 points: 44 + 8 + 80 = 132 bytes.
			if((elementCount < 0) || (pointCount < 0) || ((44L + 4L * elementCount + 16L * pointCount) > data.length))
			{
				throw new Exception("Invalid polygon record. Part count " + elementCount + " and point count " + pointCount + " exceed record length " + data.length);
			}
			// Part indexes start at 44, followed by 16-byte XY pairs. Next come a 16-byte Z range
			// and 8-byte Z values, then a 16-byte measure range and measure values. For 2 parts
			// and 5 points, offsetXY is 52, offsetZ is 148 and offsetM is 204.
			int offsetXY = 44 + 4 * elementCount;
			int offsetZ = offsetXY + 16 * pointCount + 16;
			int offsetM = offsetZ + 8 * pointCount + 16;
			int[] partIndex = new int[elementCount];
			int pointsRead = 0;
			
			if((type == SHAPE_TYPE_POLYGON) || (type == SHAPE_TYPE_POLY_LINE))
			{
				shape.setZEnabled(false);
				shape.setMeasureEnabled(false);
			}
			else if((type == SHAPE_TYPE_POLY_LINE_Z) || (type == SHAPE_TYPE_POLYGON_Z))
			{
				shape.setZEnabled(true);
				// Measures count as present only when the record extends past offsetM; in the
				// example above, beyond 204 bytes.
				shape.setMeasureEnabled(data.length > offsetM);
			}
			else
			{
				throw new Exception("Invalid shape type received! Type " + type);
			}
			// Polygon types are marked closed; poly lines keep the default false.
			if((type == SHAPE_TYPE_POLYGON) || (type == SHAPE_TYPE_POLYGON_M) || (type == SHAPE_TYPE_POLYGON_Z))
			{
				shape.setClosed(true);
			}

			shape.setBounds(readBounds(data));

			if(shape.isZEnabled())
			{
				// The Z range sits in the 16 bytes just before the Z values.
				shape.setBoundsZ(readBoundsZ(data, offsetZ-16));
			}
			else
			{
				// Without Z or measures the range is {0,0}, so the getters return an array, not
				// null.
				shape.setBoundsZ(new double[]{0,0});
			}

			if(shape.isMeasureEnabled())
			{
				shape.setBoundsMeasure(readBoundsMeasure(data, offsetM-16));
			}
			else
			{
				shape.setBoundsMeasure(new double[]{0,0});
			}
			
			for(int i=0; i<elementCount; i++)
			{
				partIndex[i] = DataTypeInputStream.getInteger(data, 44+4*i, true);
			}
			
			// Points are consumed in order through pointsRead. Each part's size is the next start
			// index minus its own, and the last part takes the rest. With starts {0, 3} and 5
			// points, part 0 gets 3 points and part 1 gets 2.
			for(int i=0; i<partIndex.length; i++)
			{
				int startIndex = partIndex[i];
				int endIndex = (partIndex.length>(i+1))?partIndex[i+1]:-1;
				int pointsInPart = (endIndex!=-1)?(endIndex-startIndex):(pointCount-pointsRead);
				// A negative size, or one larger than the points still unread, throws; this keeps
				// the reads below within pointCount.
				if((pointsInPart < 0) || (pointsInPart > (pointCount - pointsRead)))
				{
					throw new Exception("Invalid polygon record. Part " + i + " has an invalid number of points " + pointsInPart);
				}
				double[] x = new double[pointsInPart];
				double[] y = new double[pointsInPart];
				double[] z = new double[pointsInPart];
				double[] m = new double[pointsInPart];				

				for(int j=0; j<pointsInPart; j++)
				{
					x[j] = DataTypeInputStream.getDouble(data, offsetXY+pointsRead*16, true);
					y[j] = DataTypeInputStream.getDouble(data, offsetXY+pointsRead*16+8, true);
					if(shape.isZEnabled())
					{
						z[j] = DataTypeInputStream.getDouble(data, offsetZ+pointsRead*8, true);
					}
					else
					{
						z[j] = 0D;
					}

					if(shape.isMeasureEnabled())
					{
						m[j] = DataTypeInputStream.getDouble(data, offsetM+pointsRead*8, true);
					}
					else
					{
						m[j] = 0D;
					}
					
					pointsRead++;
				}
				
				if(shape.isZEnabled())
				{
					if(shape.isMeasureEnabled())
					{
						shape.addElement(new ShapeElementData(x, y, z, m));
					}
					else
					{
						// Z without measures passes a null measure, so getMeasure on that part
						// throws.
						shape.addElement(new ShapeElementData(x, y, z, null));
					}
				}
				else
				{
					if(shape.isMeasureEnabled())
					{
						shape.addElement(new ShapeElementData(x, y, m));
					}
					else
					{
						shape.addElement(new ShapeElementData(x, y));
					}
				}
			}			
			
			return shape;
		}
		catch(Throwable t)
		{
			// Any failure, including out-of-range reads from bad offsets, is rethrown with the
			// record number attached.
			throw new Exception("Failed to read shape data of shape number " + number, t);
		}
	}

	private static double[] readBoundsMeasure(byte[] data, int offset)
	{
		double[] boundsMeasure = new double[2];
		
		boundsMeasure[0] = DataTypeInputStream.getDouble(data, offset, true);
		boundsMeasure[1] = DataTypeInputStream.getDouble(data, offset + 8, true);
		
		return boundsMeasure;
	}

	private static double[] readBoundsZ(byte[] data, int offset)
	{
		double[] boundsZ = new double[2];
		
		boundsZ[0] = DataTypeInputStream.getDouble(data, offset, true);
		boundsZ[1] = DataTypeInputStream.getDouble(data, offset + 8, true);
		
		return boundsZ;
	}

	private static double[] readBounds(byte[] data)
	{
		double[] bounds = new double[4];
		
		// The record's XY box is four doubles after the 4-byte type.
		bounds[0] = DataTypeInputStream.getDouble(data, 4, true);
		bounds[1] = DataTypeInputStream.getDouble(data, 12, true);
		bounds[2] = DataTypeInputStream.getDouble(data, 20, true);
		bounds[3] = DataTypeInputStream.getDouble(data, 28, true);
		
		return bounds;
	}
}
