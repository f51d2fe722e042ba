/*
 * Converts a 4x4 matrix to and from text of four bracketed rows, each <a;b;c;d;>, and delegates
 * parsing to the vector converter's shared number splitter.
 */
package com.fenvonor.integration.converter;

import javax.vecmath.Matrix4d;

import pureweb.xml.TypeConverter;

public class Matrix4dConverter extends TypeConverter<Matrix4d> 
{
	@Override
	public Matrix4d convertFromString( String value )
	{
		try
		{
			return parseMatrix4d(value);
		} catch (Exception e) {
			// Malformed text, a count other than sixteen, or a null input all end here and give
			// null.
			return null;
		}
	}

	public static Matrix4d parseMatrix4d( String value )
	{
		double[] doubles = Vector3dConverter.parseDoubles(value, 16);
		return new Matrix4d(doubles);
	}

	@Override
	public String convertToString( Matrix4d value )
	{
		return formatMatrix4d(value);
	}
	
	public static String formatMatrix4d( Matrix4d matrix )
	{
		StringBuilder builder = new StringBuilder();
		// Each row ends in ";>" and the next opens with '<'. The parser treats that whole run as
		// one separator, so the output reads back as the same sixteen values in row order.
		builder.append('<').append(matrix.m00).append(';').append(matrix.m01).append(';').append(matrix.m02).append(';').append(matrix.m03).append(";>");
		builder.append('<').append(matrix.m10).append(';').append(matrix.m11).append(';').append(matrix.m12).append(';').append(matrix.m13).append(";>");
		builder.append('<').append(matrix.m20).append(';').append(matrix.m21).append(';').append(matrix.m22).append(';').append(matrix.m23).append(";>");
		builder.append('<').append(matrix.m30).append(';').append(matrix.m31).append(';').append(matrix.m32).append(';').append(matrix.m33).append(";>");

		return builder.toString(); 
	}
}
