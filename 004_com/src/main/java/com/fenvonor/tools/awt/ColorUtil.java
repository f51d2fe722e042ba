package com.fenvonor.tools.awt;

import java.awt.Color;
import java.awt.Font;

/**
 * The colors and fonts of the viewer's user interface, and conversions of colors for display:
 * colors drawn on images are made fully opaque, and contrast colors are black or white, whichever
 * is easier to read on a given color.
 */
public final class ColorUtil {

	// ------------------------------------------------------------------ general
	public static final Color DEFAULT_COLOR = new Color(255, 255, 0);
	public static final Color BACKGROUND = new Color(0x20, 0x20, 0x20);
	public static final Color DEFAULT_BACKGROUND = Color.WHITE;
	public static final Color PANEL_BACKGROUND = new Color(0xee, 0xee, 0xee);
	public static final Color TABLE_BACKGROUND = Color.WHITE;
	public static final Color LOCKED_BACKGROUND = new Color(0xdd, 0xdd, 0xdd);
	public static final Color EVEN_ROW_BACKGROUND = Color.WHITE;
	public static final Color ODD_ROW_BACKGROUND = new Color(0xf2, 0xf2, 0xf2);
	public static final Color BORDER_COLOR = new Color(0x99, 0x99, 0x99);
	public static final Color BORDER = BORDER_COLOR;
	public static final Color MENU_FOREGROUND = Color.BLACK;
	public static final Color ACCENT_COLOR = new Color(0x01, 0xb0, 0xf1);
	public static final Color HOVER_COLOR = new Color(0x01, 0xb0, 0xf1, 0x80);
	public static final Color HIGHLIGHT_COLOR = new Color(0xff, 0x80, 0x00);
	public static final Color SELECTION = new Color(0x33, 0x66, 0xcc);
	public static final Color SELECTION_COLOR = new Color(0x00, 0xff, 0xff);
	public static final Color SELECTION_BORDER_COLOR = SELECTION_COLOR;
	public static final Color GRADIENT_START = new Color(0x50, 0x50, 0x50);
	public static final Color GRADIENT_END = new Color(0x20, 0x20, 0x20);

	// ------------------------------------------------------------------ image overlays
	public static final Color OVERLAY_COLOR = Color.WHITE;
	public static final Color GRAPHIC_COLOR = Color.GREEN;
	public static final Color DEFAULT_ANNOTATION_COLOR = DEFAULT_COLOR;
	public static final Color DEFAULT_SHAPE_COLOR = DEFAULT_COLOR;
	public static final Color SCOUT_COLOR = new Color(0x00, 0xff, 0x00);
	public static final Color CURVE_COLOR = new Color(0xff, 0x00, 0xff);
	public static final Color FILL_COLOR = new Color(0, 0, 0, 0x80);
	public static final Color ZOOM_FRAME = Color.RED;
	public static final Color ASSESSMENT_COLOR = new Color(0xff, 0xa5, 0x00);

	// ------------------------------------------------------------------ layout matrix cells
	public static final Color CELL_BACKGROUND = new Color(0x40, 0x40, 0x40);
	public static final Color CELL_DISABLED_BACKGROUND = new Color(0x60, 0x60, 0x60);
	public static final Color CELL_BORDER = Color.BLACK;
	public static final Color CELL_NUMBER_COLOR = Color.WHITE;
	public static final Font CELL_NUMBER_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 10);

	// ------------------------------------------------------------------ texts
	public static final Color primaryText = Color.BLACK;
	public static final Color secondaryText = Color.GRAY;
	public static final Color textColor = Color.WHITE;
	public static final Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	public static final Font FIELD_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	private ColorUtil() {
	}

	/**
	 * The color made fully opaque (the same color if it is opaque); null stays null.
	 */
	public static Color toDisplayColor(Color color) {
		if ((color == null) || (color.getAlpha() == 255)) {
			return color;
		}
		return new Color(color.getRed(), color.getGreen(), color.getBlue());
	}

	/** Same as toDisplayColor. */
	public static Color resolve(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color toColor(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color getColor(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color toVisible(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color convert(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color adapt(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color adjust(Color color) {
		return toDisplayColor(color);
	}

	/** Same as toDisplayColor. */
	public static Color adjustColor(Color color) {
		return toDisplayColor(color);
	}

	/**
	 * A new color equal to the given one (alpha included); null stays null.
	 */
	public static Color copyOf(Color color) {
		return (color == null) ? null : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	/**
	 * The alternative (darker) shade of the color, used where two neighbours must differ.
	 */
	public static Color alternate(Color color) {
		return (color == null) ? null : color.darker();
	}

	/**
	 * Black for light colors, white for dark ones (by perceived brightness).
	 */
	public static Color contrastColor(Color color) {
		if (color == null) {
			return Color.BLACK;
		}
		double brightness = (0.299 * color.getRed()) + (0.587 * color.getGreen()) + (0.114 * color.getBlue());
		return (brightness >= 128) ? Color.BLACK : Color.WHITE;
	}

	/** Same as contrastColor. */
	public static Color contrastOf(Color color) {
		return contrastColor(color);
	}

	/** Same as toDisplayColor: the text color as it is drawn. */
	public static Color getReadableColor(Color color) {
		return toDisplayColor(color);
	}
}
