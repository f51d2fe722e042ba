/*
 * Builds two shared IndexColorModel palettes when the class loads, an 8-bit grey ramp and a 12-bit
 * model spreading indices over red and green, plus helpers that make single Color values.
 */
package com.fenvonor.tools.imaging;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * Class <code>PaletteModels</code> holds the default palette images for the
 * applicable data types.
 */
public class PaletteModels {

	public static IndexColorModel PALETTE_12= buildPalette12();
	public static IndexColorModel PALETTE_8= buildGrey8Palette();





	public static IndexColorModel buildGrey8Palette() {
	  final int bits= 8;
	  final int size = 1 << bits;
	  byte[] r = new byte[size];
	  byte[] g = new byte[size];
	  byte[] b = new byte[size];
	  byte[] a = new byte[size];
	  for (int i = 0; i < size; i++) {
		r[i] = (byte)i;
		g[i] = (byte)i;
		b[i] = (byte)i;
		a[i] = -1;
	  }

	  return new IndexColorModel(bits, size, r, g, b);
	}

	public static IndexColorModel buildPalette12() {
	  final int bits= 12;
	  final int size = 1 << bits;
	  byte[] r = new byte[size];
	  byte[] g = new byte[size];
	  byte[] b = new byte[size];
	  byte[] a = new byte[size];

	  int xx= 0;
	  int yy= 0;

	  // xx rises before use, so index 0 gets red 1, index 254 red 255, and index 255 wraps to red
	  // 0, green 1.
	  for (int i = 0; i < size; i++) {
		xx++;
		if (xx==256) {
		  xx= 0;
		  yy++;
		}
		r[i] = (byte)(xx  & 0xFF );
		g[i] = (byte)(yy  & 0xFF );
		b[i] = (byte)(0);
		a[i] = -1;
	  }
	  return new IndexColorModel(bits, size, r, g, b);
	}




		public static Color greyColor(int shade){
			return new Color(shade, shade , shade);
		}

	public static Color indexToColor(int in) {
	  // For example 300 gives red 44, green 1; values of 65536 or more make Color throw.
	  int red = in % 256;
	  int green = in / 256;
	  return new Color(red,green,0);
	}
}
