package com.fenvonor.tools.awt;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Holds colors, icons and fonts read from the UIManager once, when this class is first
 * initialized. Later changes of the look and feel or of the defaults are not reflected, and a key
 * missing at that moment leaves its field null. An alias refers to the same object as the field it
 * copies and must stay declared after it, since a static initializer may not read a later field by
 * its simple name. Color.getColor reads a system property holding an integer color and uses the
 * given default when the property is unset or cannot be decoded.
 */
public final class Palette {
	
	
	/**
	 * Returns the result of applying the brightness function to the given
	 * <code>c</code> or <code>null</code> if <code>c</code> is <code>null</code>.
	 * 
	 * <p>
	 * i.e. Apply the function <i>f(x)</i> = <i>s</i>&thinsp;&middot;&thinsp;<i>x</i><sup><i>b'</i></sup>
	 * with <i>b' = </i>1&thinsp;/&thinsp;(1&thinsp;+&thinsp;<i>b</i>) for <i>b</i> &ge; 0
	 * and <i>b' = </i>1&thinsp;&minus;&thinsp;<i>b</i> otherwise,
	 * <i>s</i> being the slope and <i>b</i> being the bend of the
	 * {@link BrightnessFunction}, to the brightness <i>x</i> of the color
	 * <code>c</code> in HSB color space, limit it to 1 and return the result as a
	 * color with the alpha of <code>c</code>. The color is returned unchanged if the
	 * slope is outside [0, 1.5] or the bend is outside [-5, 5].
	 */
	public static Color applyBrightness(Color c) {
        // With a null color the brightness settings are not even read.
        if (c == null) {
            return null;
        }
		
		// Read on every call, so changes to BrightnessFunction take effect at once without any
		// caching.
		final float s = BrightnessFunction.getSlope();
		final float b0 = BrightnessFunction.getBend();

		// do not change color
		if (s > 1.5f || s < 0.0f || b0 < -5.0f || b0 > 5.0f) {
			return c;
		}
		
		// hsb[2] is the brightness in [0, 1].
		final float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		final float x = hsb[2];

		final float b;
		// A bend of 0 or more gives an exponent in (0, 1], which brightens, e.g. bend 1 gives 0.5
		// and x = 0.25 becomes 0.5; a negative bend gives an exponent above 1, which darkens, e.g.
		// bend -1 gives 2 and x = 0.5 becomes 0.25.
		if(b0 >= 0) {
			b = (1.0f / (1.0f + b0));
		} else {
			b = 1.0f - b0;
		}

		// Never negative, since the slope is at least 0 and x is at least 0; e.g. slope 1.5, bend
		// 0 and x = 0.8 give 1.2, which is cut to 1 below.
		float y = (float) (s * Math.pow(x, b));
		// Written negated so that a NaN result, from a NaN slope or bend, is also clamped to 1.
		if (!(y < 1.0f)) {
			y = 1.0f;
		}

		// HSBtoRGB yields an opaque color, so the alpha of c is copied back on the next line.
		Color cNew = new Color(Color.HSBtoRGB(hsb[0], hsb[1], y));
		cNew = new Color(cNew.getRed(), cNew.getGreen(), cNew.getBlue(), c.getAlpha());
		return cNew;
	}

	
	/**
	 * The foreground color of panels
	 */
	public final static Color PANEL_FOREGROUND = UIManager.getColor("Panel.foreground");

	/**
	 * The text color of disabled menu items
	 */
	public final static Color MENU_ITEM_DISABLED_TEXT = UIManager.getColor("MenuItem.disabledText");

	/**
	 * The default text color, same as {@link #PANEL_FOREGROUND}
	 */
	public final static Color DEFAULT_TEXT = PANEL_FOREGROUND;

	/**
	 * The selected top-level menu text color
	 */
	public final static Color TOP_MENU_SELECTED_FOREGROUND = UIManager.getColor("TopLevelMenu.selectedForeground");

	/**
	 * The selected text color, same as {@link #TOP_MENU_SELECTED_FOREGROUND}
	 */
	public final static Color SELECTED_TEXT = TOP_MENU_SELECTED_FOREGROUND;

	/**
	 * The selection background of text panes
	 */
	public final static Color TEXT_PANE_SELECTION = UIManager.getColor("TextPane.selectionBackground");

	/**
	 * The background color of panels
	 */
	public static final Color PANEL_BACKGROUND = UIManager.getColor("Panel.background");

	/**
	 * The default background color, same as {@link #PANEL_BACKGROUND}
	 */
	public final static Color BACKGROUND = PANEL_BACKGROUND;

	/**
	 * The base color of the look and feel's controls
	 */
	public final static Color BASE_COLOR = UIManager.getColor("control");

	/**
	 * The UIManager key of the focus color, for {@link #getColor(String)}
	 */
	public final static String FOCUS = "Button.focus";

	/**
	 * The background color of lists
	 */
	public static final Color LIST_BACKGROUND = UIManager.getColor("List.background");

	/**
	 * The color of a pressed button
	 */
	public static final Color BUTTON_SELECT = UIManager.getColor("Button.select");

	/**
	 * A plain background color, same as {@link #PANEL_BACKGROUND}
	 */
	public static final Color PLAIN_BACKGROUND = PANEL_BACKGROUND;

	/**
	 * The color of inactive captions
	 */
	public static final Color INACTIVE_CAPTION = UIManager.getColor("inactiveCaption");

	/**
	 * The selection background, same as {@link #TEXT_PANE_SELECTION}
	 */
	public static final Color SELECTION_BACKGROUND = TEXT_PANE_SELECTION;

	/**
	 * A light orange
	 */
	public static final Color ORANGE_LIGHT = Color.decode("#ffc566");

	/**
	 * The background color of text areas
	 */
	public static final Color TEXT_AREA_BACKGROUND = UIManager.getColor("TextArea.background");

	/**
	 * The foreground color of selected table cells
	 */
	public static final Color TABLE_SELECTED_TEXT = UIManager.getColor("Table.selectionForeground");

	/**
	 * The system menu color
	 */
	public final static Color MENU = UIManager.getColor("menu");

	/**
	 * The foreground color of menus
	 */
	public static final Color MENU_FOREGROUND = UIManager.getColor("Menu.foreground");

	/**
	 * Same as {@link #TEXT_AREA_BACKGROUND}
	 */
	public static final Color TEXT_AREA_FILL = TEXT_AREA_BACKGROUND;

	/**
	 * The foreground color of the title of an active internal frame
	 */
	public static final Color ACTIVE_TITLE_FOREGROUND = UIManager.getColor("InternalFrame.activeTitleForeground");

	/** "Derived" color - used for windowBorder. */
	public static final Color WINDOW_BORDER = UIManager.getColor("windowBorder");

	/** "Derived" color - used as inactiveCaptionBorder. */
	public static final Color INACTIVE_CAPTION_BORDER = UIManager.getColor("inactiveCaptionBorder");

	/** Scroll bar FOREGROUND color. */
	public static final Color SCROLL_BAR_FOREGROUND = UIManager.getColor("ScrollBar.foreground");

	/** Scroll bar BACKGROUND color. */
	public static final Color SCROLL_BAR_BACKGROUND = UIManager.getColor("ScrollBar.background");

	/**
	 * The background color of text areas
	 */
	public static final Color TEXT_AREA_BG = UIManager.getColor("TextArea.background");

	/**
	 * The text color of disabled text areas
	 */
	public static final Color TEXT_AREA_DISABLED_TEXT = UIManager.getColor("TextArea.disabledText");

	/**
	 * Foreground for the panel
	 */
	public static final Color PANEL_TEXT_REF = PANEL_FOREGROUND;

	/**
	 * the background color for selected text in a FormattedTextField and its subclasses.
	 **/
	public static final Color FORMATTED_FIELD_SELECTION = UIManager.getColor("FormattedTextField.selectionBackground");

	/**
	 * the background color for tables (do not confuse with 'TableHeader.background', they may be
	 * different).
	 */
	public static final Color TABLE_BACKGROUND = UIManager.getColor("Table.background");

	/**
	 * the foreground color for tables (do not confuse with 'TableHeader.foreground', they may be
	 * different).
	 */
	public static final Color TABLE_FOREGROUND = UIManager.getColor("Table.foreground");

	/**
	 * an alternate row color. May be null.
	 */
	public static final Color TABLE_ALTERNATE_ROW = UIManager.getColor("Table.alternateRowColor");

	/**
	 * the line color used in a drop line when the row height is shorter than the drop line
	 * thickness.<br>
	 * May be null.
	 */
	public static final Color TABLE_DROP_LINE_SHORT = UIManager.getColor("Table.dropLineShortColor");

	/**
	 * A medium orange.
	 */
	public static final Color ORANGE_MEDIUM = Color.decode("#ffb35b");

	/**
	 * the background color for selected text in a JTable.
	 */
	public static final Color TABLE_SELECTION_BACKGROUND = UIManager.getColor("Table.selectionBackground");

	/**
	 * the foreground color for selected text in a JTable.
	 */
	public static final Color TABLE_SELECTION_FOREGROUND = UIManager.getColor("Table.selectionForeground");

	/**
	 * the background color for a JTable when it is disabled.
	 */
	public static final Color TABLE_DISABLED_BACKGROUND = UIManager.getColor("Table.disabledBackground");

	/**
	 * the icon for an ascending sort in a table.
	 */
	public static final Icon TABLE_ASCENDING_ICON = UIManager.getIcon("Table.ascendingSortIcon");

	/**
	 * the icon for a descending sort in a table.
	 */
	public static final Icon TABLE_DESCENDING_ICON = UIManager.getIcon("Table.descendingSortIcon");

	/**
	 * the background color of a JTableHeader.
	 */
	public static final Color TABLE_HEADER_BACKGROUND = UIManager.getColor("TableHeader.background");

	/**
	 * the foreground color of a JTableHeader.
	 */
	public static final Color TABLE_HEADER_FOREGROUND = UIManager.getColor("TableHeader.foreground");

	/**
	 * Same as {@link #WINDOW_BORDER}
	 */
	public final static Color WINDOW_FRAME = WINDOW_BORDER;

	/**
	 * Same as {@link #TEXT_PANE_SELECTION}
	 */
	public final static Color SELECTION_FILL = TEXT_PANE_SELECTION;

	/**
	 * Same as {@link #TOP_MENU_SELECTED_FOREGROUND}
	 */

	public final static Color SELECTED_FOREGROUND = TOP_MENU_SELECTED_FOREGROUND;

	/**
	 * Same as {@link #SELECTION_BACKGROUND}
	 */
	public final static Color SELECTION_FILL_2 = SELECTION_BACKGROUND;

	/**
	 * A slate grey
	 */
	public final static Color SLATE_GREY = Color.decode("#565c62");

	/**
	 * White
	 */
	public static final Color WHITE = Color.decode("#ffffff");

	/**
	 * A light grey
	 */
	public static final Color LIGHT_GREY = Color.decode("#dedede");

	/**
	 * the background color used in a Separator.
	 */
	public static final Color SEPARATOR_BACKGROUND = UIManager.getColor("Separator.background");

	/**
	 * the color used in scroll bar track. <i>Do not confuse with Scroll thumb colors, they may be
	 * different</i>
	 */
	public static final Color SCROLL_TRACK = UIManager.getColor("ScrollBar.background");

	/**
	 * the color used in scroll bar thumb. <i>Do not confuse with Scroll track colors, they may be
	 * different</i>
	 */
	public static final Color SCROLL_THUMB = UIManager.getColor("ScrollBar.foreground");

	/**
	 * the foreground color for an entire JTable.
	 */
	public static final Color TABLE_TEXT = UIManager.getColor("Table.foreground");

	/**
	 * The color for alerts, taken from the system property jx.client.alertColor, dark red by
	 * default.
	 */
	public final static Color ALERT_COLOR = Color.getColor("jx.client.alertColor", Color.decode("#BC0000"));

	/**
	 * The alert color for old studies, taken from the system property mrm.oldStudies.alertColor,
	 * light red by default.
	 */
	public final static Color OLD_STUDIES_ALERT_COLOR = Color.getColor("mrm.oldStudies.alertColor", Color.decode("#FE6A6A"));

	/**
	 * A light yellow for highlighting.
	 */
	public static final Color HIGHLIGHT_YELLOW = new Color(0xffe958);

	/** the font used in a list. */
	public final static Font LIST_FONT = UIManager.getFont("List.font");

	/** the font used in an ordinary label. */
	public final static Font LABEL_FONT = UIManager.getFont("Label.font");

	/** the font used in a button's label. */
	public final static Font BUTTON_FONT = UIManager.getFont("Button.font");

	/** the font used in a Tree. */
	public final static Font TREE_FONT = UIManager.getFont("Tree.font");

	/** the font used in a title bar of an internal frame. */
	public final static Font TITLE_FONT = UIManager.getFont("InternalFrame.titleFont");

	/**
	 * The color the UIManager holds under the given key now (unlike the fields, read on each call);
	 * null if it holds none.
	 */
	public static Color getColor(String key) {
		return UIManager.getColor(key);
	}

	/**
	 * Only static members; no instances.
	 */
	private Palette() {
	}

}
