/*
 * Converts a 3D vector to and from <x;y;z;> text. It also supplies the shared parser that the
 * matrix converters call, which splits on runs of angle brackets and semicolons and demands an
 * exact element count.
 */
package com.fenvonor.integration.converter;

import java.util.regex.Pattern;

import javax.vecmath.Vector3d;

import pureweb.xml.TypeConverter;

public class Vector3dConverter extends TypeConverter<Vector3d>
{
	/**
	 * A run such as ";><" between matrix rows counts as one separator. Trailing separators leave
	 * no empty tokens because split drops them.
	 */
	private static Pattern separatorPattern = Pattern.compile("[<>;]+");
	
	@Override
	public Vector3d convertFromString( String value )
	{
		try
		{
			return parseVector3d(value);
		} catch (Exception e) {
			return null;
		}

	}

	public static double[] parseDoubles( String value, int expectedLength )
	{
		try
		{
			NumberFormatException exception = null;
			String[] numbers = separatorPattern.split(value);
			// the leading '<' yields an empty first token, which is skipped
			double[] doubles = new double[numbers.length - 1];

			try
			{
				for (int i = 0; i < doubles.length; i += 1) {
					doubles[i] = Double.parseDouble(numbers[i + 1]);
				}
			} catch (NumberFormatException e) {
				throw unwrap(e);
			}

			// The count is checked only after every token has parsed, so a bad token reports its
			// own parse error first. Input without a leading separator loses its first number to
			// the skip above and fails here.
			if (doubles.length != expectedLength) {
				exception = new NumberFormatException("Expected " + expectedLength + " elements, but have " + doubles.length);
				throw unwrap(exception);
			}
			return doubles;
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}
	}

	public static Vector3d parseVector3d( String value )
	{
		return new Vector3d(parseDoubles(value, 3));
	}

	@Override
	public String convertToString( Vector3d value )
	{
		return formatVector3d(value);
	}
	
	public static String formatVector3d( Vector3d vector )
	{
		StringBuilder builder = new StringBuilder();
		builder.append('<').append(vector.x).append(';').append(vector.y)
				.append(';').append(vector.z).append(";>");

		return builder.toString();
	}

	private static NumberFormatException unwrap( NumberFormatException e)
	{
		return e;
	}
}
