/*
 * Supplies a list of colours picked by index, built from one of two hex tables depending on the
 * mode, GRAY or COLOR. The constructor, resetMode and setMode rebuild the list from the table for
 * the current mode, and setMode also sends a REPAINT event to the thumbnail tree group. The colour
 * table is static and useExtendedPalette can swap it for a longer one, which reaches an instance
 * only when that instance next rebuilds.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail2;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent.ThumbnailEventType;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailColors {

// @formatter:off
	private static final String[] grayHexColors = new String[] {//
			"#d9dadb",
			"#a4aaaf",
			"#72797f" //
	};

	/**
	 * Not final because useExtendedPalette replaces it for all instances, but lists already built
	 * keep their colours until they are rebuilt.
	 */
	private static String[] hexColors = new String[] {//
			"#a4aaaf",
			"#f29400",
			"#8fb5c3",
			"#ffbe00",
			"#72797f",
			"#ed6b21" //
	};

	// @formatter:on

	public static enum ColorMode {
		GRAY, COLOR
	}

	private static final ColorMode defaultMode = ColorMode.COLOR;

	private ColorMode mode;

	private List<Color> colors;

	public ThumbnailColors() {
		mode = defaultMode;
		colors = new ArrayList<>();
		resetMode();
	}

	public void resetMode() {
		mode = defaultMode;
		rebuildColors();
	}

	public void reset() {
		resetMode();
		colors.clear();
	}

	public Color colorAt(int idx) {
		if (idx < 0 || colors.isEmpty())
			return Color.BLACK;

		// Indices wrap around the list: with six colours, index 7 gives 7 % 6 = 1, the second
		// colour. A negative index or an empty list gives black.
		return colors.get(idx % colors.size());
	}

	/**
	 * @return the mode
	 */
	public ColorMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(ColorMode mode) {
		this.mode = mode;
		rebuildColors();
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailEvent(ThumbnailEventType.REPAINT));
	}

	private void rebuildColors() {
		// Any mode other than GRAY builds the colour palette; a null mode makes the switch throw
		// NullPointerException.
		switch (mode) {
		case GRAY:
			buildGrayColors();
			break;

		default:
			buildColorPalette();
			break;
		}
	}

	private void buildGrayColors() {
		colors.clear();
		for (var hex : grayHexColors) {
			// Each hex value is decoded, darkened once, then passed through
			// Palette.applyBrightness before it is stored.
			colors.add(Palette.applyBrightness(Color.decode(hex).darker()));
		}
	}

	private void buildColorPalette() {
		colors.clear();
		for (var hex : hexColors) {
			colors.add(Palette.applyBrightness(Color.decode(hex).darker()));
		}
	}

	public static void useExtendedPalette() {
		hexColors = new String[] {//
				"#5b9bd5",
				"#70ad47",
				"#ed9b26",
				"#913f9d",
				"#e7ea0d",
				"#c0261a",
				"#4899b7",
				"#4ba32c",
				"#ffc566",
				"#7462e1",
				"#f3f60e",
				"#d34141",
				"#486cb7",
		};
	}

	public static boolean isExtendedPalette() {
		// Depends on the default table having exactly six entries; the extended table has
		// thirteen, so any length other than six counts as extended.
		return hexColors.length != 6;
	}

}
