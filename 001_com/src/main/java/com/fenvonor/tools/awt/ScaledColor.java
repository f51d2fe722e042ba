package com.fenvonor.tools.awt;

import java.awt.Color;

/**
 * Color whose helpers scale the RGB channels by FACTOR; every instance is opaque, since Color(int)
 * ignores the alpha byte of c.getRGB().
 */
public class ScaledColor extends Color {

	private static final double FACTOR = 0.9;

	public ScaledColor(int rgb) {
		super(rgb);
	}

	public ScaledColor(Color c) {
		super(c.getRGB());
	}

	public ScaledColor(int r, int g, int b) {
		super(r, g, b, 255);
	}

	public ScaledColor lighten() {

		int r = getRed();
		int g = getGreen();
		int b = getBlue();

		// If all channels are black, dividing them by FACTOR would not change the color at all.
		// Therefore all channels are set to 10 in this case.
		if (r == 0 && g == 0 && b == 0) {
			return new ScaledColor(10, 10, 10);
		}

		// Likewise a channel value between 0 and 10 is raised to 10 before dividing it by FACTOR.
		if (r > 0 && r < 10) {
			r = 10;
		}

		if (g > 0 && g < 10) {
			g = 10;
		}

		if (b > 0 && b < 10) {
			b = 10;
		}

		// Division by 0.9 raises each channel by about 11% and truncates, e.g. 10 -> 11 and 200 ->
		// 222, capped at 255.
		return new ScaledColor(Math.min((int) (r / FACTOR), 255), Math.min((int) (g / FACTOR), 255), Math.min((int) (b / FACTOR), 255));
	}

	public ScaledColor dim() {

		// Truncating multiplication, e.g. 200 -> 180 and 5 -> 4; repeated calls drive small
		// channels down to 0.
		return new ScaledColor(Math.max((int) (getRed() * FACTOR), 0), Math.max((int) (getGreen() * FACTOR), 0), Math.max((int) (getBlue() * FACTOR), 0));
	}

	public Color shiftByHalf() {
		int r = getRed();
		int g = getGreen();
		int b = getBlue();
		// Each channel is shifted by 127 modulo 256, e.g. 100 -> 229 and 200 -> 73.
		r -= 127;
		if (r < 0) {
			r += 256;
		}
		g -= 127;
		if (g < 0) {
			g += 256;
		}
		b -= 127;
		if (b < 0) {
			b += 256;
		}
		return new Color(r, g, b);
	}

	public int averageChannel() {
		// Integer division truncates, e.g. (1 + 1 + 2) / 3 = 1.
		return (getRed() + getGreen() + getBlue()) / 3;
	}
}
