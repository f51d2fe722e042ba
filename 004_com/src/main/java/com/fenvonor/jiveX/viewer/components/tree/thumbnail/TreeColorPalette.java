package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of swatches built from one of two static hex tables, depending on the mode.
 * Swatches are darkened and are rebuilt on every reset or mode change.
 */
public class TreeColorPalette {

	 // +++ STATIC MEMBERS +++

	/**
	 * Array of colours used for item colours, in hex notation.
	 */
	private static String[] colorHexes = {
			"#a4aaaf", // 0
			"#f29400", // 1
			"#8fb5c3", // 2
			"#ffbe00", // 3
			"#72797f",// 4
			"#ed6b21" // 5
	};

	/**
	 * Array of gray colours used by tree items, in hex notation.
	 */
	private static final String[] grayHexes = {
		"#d9dadb", // 0
		"#a4aaaf", // 1
		"#72797f" // 2
	};

	/**
	 * Palette modes.
	 */
	public enum PaletteMode {
		GRAY, // Grayscale colors
		COLOR // Multi-colored
	};

	/**
	 * The default palette mode
	 */
	private static final PaletteMode defaultMode = PaletteMode.COLOR;

	// +++ CLASS MEMBERS +++

	/**
	 * The current mode of this ColorPallete
	 */
	private PaletteMode mode = defaultMode;

	/**
	 * The swatches (colours) of this palette.
	 */
	private List<Color> swatches;

	// +++ CONSTRUCTORS +++

	/**
	 * Constructor of the class.
	 */
	public TreeColorPalette() {
		// The list has to exist before reset() fills it.
		swatches = new ArrayList<Color>();
		reset();
	}

	/**
	 * Resets the ColorPalette.
	 */
	public void reset() {
		this.mode = defaultMode;
		rebuildSwatches();
	}

	/**
	 * Clears this palette and resets its mode to the default mode.
	 */
	public void clear() {
		reset();
		// Reset rebuilds the swatches before this empties them, so getColor returns black until
		// the next reset() or setMode().
		swatches.clear();
	}

	/**
	 * Returns the appropriate color for the corresponding index.
	 * @param index the index of the color; wraps around the number of swatches
	 * @return the color, or black if the index is negative or the palette is empty
	 */
	public Color getColor(int index) {
		if (index < 0 || swatches.isEmpty()) {
			return Color.BLACK;
		}

		// Indices wrap around. With the 6 default colour swatches, index 7 gives swatch 1 and
		// index 12 gives swatch 0.
		return swatches.get(index % swatches.size());
	}

	/**
	 * Returns the palette color mode that is currently set.
	 * @return the current mode
	 */
	public PaletteMode getMode() {
		return mode;
	}

	/**
	 * Changes the palette color mode.
	 * @param paletteMode the new mode
	 */
	public void setMode(PaletteMode paletteMode) {
		mode = paletteMode;

		// The swatches already match the new mode by the time the repaint event is sent.
		rebuildSwatches();

		// Redraw the tree
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailTreeEvent(ThumbnailTreeEvent.TreeEventType.REPAINT));
	}

	/**
	 * Rebuilds the color swatches array based on the currently set mode.
	 */
	private void rebuildSwatches() {
		switch (mode) {
		  case GRAY:
			buildGraySwatches();
		    break;
		  // COLOR, and any mode other than GRAY, uses the colour table.
		  default:
			buildColorSwatches();
		    break;
		}
	}

	/**
	 * Fills the swatches with the gray colours.
	 */
	private void buildGraySwatches() {
		swatches.clear();
		for (String g : grayHexes) {
			// Each entry is darkened before conversion, so swatches never equal the listed hex
			// values.
			swatches.add(Palette.applyBrightness(Color.decode(g).darker()));
		}
	}

	/**
	 * Fills the swatches with the item colours.
	 */
	private void buildColorSwatches() {
		swatches.clear();
		for (String c : colorHexes) {
			swatches.add(Palette.applyBrightness(Color.decode(c).darker()));
		}
	}

	/**
	 * Enables the extended color palette for display in the tree
	 */
	public static void useExtendedPalette() {
		// This swaps the table shared by all palettes. Existing palettes only pick it up on their
		// next reset() or setMode().
		colorHexes = new String[]{
				"#5b9bd5", // 0
				"#70ad47", // 1
				"#ed9b26", // 2
				"#913f9d", // 3
				"#e7ea0d", // 4
				"#c0261a", // 5
				"#4899b7", // 6
				"#4ba32c", // 7
				"#ffc566", // 8
				"#7462e1", // 9
				"#f3f60e", // 10
				"#d34141", // 11
				"#486cb7"  // 12
			};
	}

	/**
	 * Returns whether the extended palette of colors is enabled or not.
	 * @return true, if the extended palette is in use
	 */
	public static boolean hasExtendedPalette() {
		// Detection relies only on the length differing from the 6-entry default table. The
		// extended table has 13 entries.
		return colorHexes.length != 6;
	}
}
