package com.fenvonor.dicomTk.imaging.lut;

/**
 * Maps the 8-bit output of a gray LUT to an opaque ARGB pseudo color. The LUT type selects the
 * palette: 1 hot iron (black, red, yellow, white), 2 rainbow (blue, cyan, green, yellow, red),
 * any other type keeps the gray level.
 */
public class PseudoColorLUT
{
	public static final int HOT_IRON = 1;
	public static final int RAINBOW = 2;

	/** Number of palettes: 0 gray, 1 hot iron, 2 rainbow. */
	private static final int PALETTE_COUNT = 3;

	private final int lutType;
	private final int[] colors = new int[256];

	/**
	 * False once invalidate() is called, until refresh() builds the colors again.
	 */
	private boolean valid;

	/**
	 * Creates the palette of the given type.
	 * @param lutType the palette type, greater than 0
	 */
	public PseudoColorLUT(int lutType)
	{
		this.lutType = lutType;
		fillColors();
	}

	/**
	 * Marks the colors as out of date; they stay so until {@link #refresh()}.
	 */
	public void invalidate()
	{
		valid = false;
	}

	/**
	 * Builds the colors of the palette type anew and marks them as valid.
	 */
	public void refresh()
	{
		fillColors();
	}

	private void fillColors()
	{
		for (int i = 0; i < 256; i++)
		{
			int r, g, b;
			if (lutType == HOT_IRON)
			{
				r = Math.min(255, i * 3);
				g = Math.min(255, Math.max(0, i * 3 - 255));
				b = Math.min(255, Math.max(0, i * 3 - 510));
			}
			else if (lutType == RAINBOW)
			{
				// four ramps of 64 steps: blue->cyan->green->yellow->red
				int step = (i & 63) * 4;
				switch (i >> 6)
				{
					case 0: r = 0; g = step; b = 255; break;
					case 1: r = 0; g = 255; b = 255 - step; break;
					case 2: r = step; g = 255; b = 0; break;
					default: r = 255; g = 255 - step; b = 0; break;
				}
			}
			else
			{
				r = i;
				g = i;
				b = i;
			}
			colors[i] = (0xFF << 24) | (r << 16) | (g << 8) | b;
		}
		valid = true;
	}

	/** Whether a custom palette (loaded from outside, type 1001) is available; no part loads one, so it stays false. */
	private static boolean customPaletteAvailable = false;

	public static boolean isCustomPaletteAvailable()
	{
		return customPaletteAvailable;
	}

	/**
	 * @return the number of palettes, types 0 .. count - 1
	 */
	public static int getPaletteCount()
	{
		return PALETTE_COUNT;
	}

	/**
	 * @return the palette type given at construction
	 */
	public int getLutType()
	{
		return lutType;
	}

	/**
	 * @return the 256 ARGB colors of the palette, indexed by gray level (not copied)
	 */
	public int[] getCurrentLut()
	{
		return colors;
	}

	/**
	 * @param value the gray level (the byte is read unsigned, 0..255)
	 * @return the ARGB color of that level
	 */
	public int calcPixelValue(byte value)
	{
		return colors[value & 0xFF];
	}
}
