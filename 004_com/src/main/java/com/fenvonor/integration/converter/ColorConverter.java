/*
 * Converts java.awt.Color values to and from the text form #rrggbbaa, with two lowercase hex
 * digits per channel and alpha last. Text that does not fit that form reads back as null rather
 * than throwing.
 */
package com.fenvonor.integration.converter;

import java.awt.Color;

import pureweb.xml.TypeConverter;

public class ColorConverter extends TypeConverter<Color> {

	@Override
	public String convertToString(Color value) {
		try {
			if (value == null) {
				return null;
			}

			// Example: red 255, green 0, blue 128, alpha 255 gives #ff0080ff.
			return String.format("#%02x%02x%02x%02x",
					value.getRed(),
					value.getGreen(),
					value.getBlue(),
					value.getAlpha());
		}
		catch (NumberFormatException e) {
			throw unwrap(e);
		}
	}

	@Override
	public Color convertFromString(String value) {
		try {
			do {

				try {
					if (!value.startsWith("#")) {
						break;
					}
					// A hash plus four two-digit channels makes nine characters, so #rrggbb
					// without alpha gives null.
					if (value.length() != 9) {
						break;
					}

					String sR = value.substring(1, 3);
					String sG = value.substring(3, 5);
					String sB = value.substring(5, 7);
					String sA = value.substring(7);

					int r = Integer.parseInt(sR, 16);
					int g = Integer.parseInt(sG, 16);
					int b = Integer.parseInt(sB, 16);
					int a = Integer.parseInt(sA, 16);

					return new Color(r, g, b, a);
				}
				catch (NumberFormatException e) {
					break;
				}

			}
			while (false);
		}
		catch (NumberFormatException e) {
			throw unwrap(e);
		}
		return null;
	}

	private static NumberFormatException unwrap(NumberFormatException e) {
		return e;
	}

}
