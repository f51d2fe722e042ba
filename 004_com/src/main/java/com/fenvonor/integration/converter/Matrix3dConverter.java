/*
 * Converts a 3x3 matrix to and from text of three bracketed rows, <m00;m01;m02;><m10;...;>..., and
 * reuses the vector converter's separator-based number parsing so both formats share one grammar.
 */
package com.fenvonor.integration.converter;

import javax.vecmath.Matrix3d;

import pureweb.xml.TypeConverter;

public class Matrix3dConverter extends TypeConverter<Matrix3d>
{
	@Override
	public Matrix3d convertFromString( String value )
	{
		try
		{
			return parseMatrix3d(value);
		} catch (Exception e) {
			// Any failure, including a wrong element count or null input, yields null instead of
			// an exception.
			return null;
		}
	}

	public static Matrix3d parseMatrix3d( String value )
	{
		double[] doubles = Vector3dConverter.parseDoubles(value, 9);
		// The nine values are taken in row order, m00 through m22.
		return new Matrix3d(doubles);
	}

	@Override
	public String convertToString( Matrix3d value )
	{
		return formatMatrix3d(value);
	}
	
	public static String formatMatrix3d( Matrix3d matrix )
	{
		StringBuilder builder = new StringBuilder();
		builder.append('<').append(matrix.m00).append(';').append(matrix.m01).append(';').append(matrix.m02).append(";>");
		builder.append('<').append(matrix.m10).append(';').append(matrix.m11).append(';').append(matrix.m12).append(";>");
		builder.append('<').append(matrix.m20).append(';').append(matrix.m21).append(';').append(matrix.m22).append(";>");

		return builder.toString(); 
	}
}
