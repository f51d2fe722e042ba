package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Vector;

/**
 * The LayoutConfigLoader is used for loading all registered layouts from
 * configuration.
 * 
 */
public class LayoutConfigLoader {

	private static final Logger logger = LoggerFactory
			.getInstance("com.fenvonor.jiveX.viewer.model.layouts");

	/**
	 * These counters only feed the debug summary and are reset by each assignShortcuts call.
	 */
	private static int validCount;

	private static int undefinedCount;

	private static int invalidCount;
	
	private LayoutConfigLoader() {

	}// end constructor

	/**
	 * Returns a List of {@link Layout2} parsed from the given
	 * {@link ConfigurationElement}.
	 * 
	 * @param element
	 *            the configuration element that contains the xml description of
	 *            the layouts
	 * @return a list of layouts
	 */
	public static List<Layout2> parseLayouts(ConfigurationElement element) {
		List<Layout2> parsedLayouts = new ArrayList<Layout2>();
		try {
			if (logger.debugIsEnabled()) {
				logger.debug("Parsing Configuration: \n"
						+ RootElement.getXMLString(element, false));
			}
			Vector<ConfigurationElement> layoutList = element
					.getAllChildrenWithName(LayoutConstants.LAYOUT_TAG);
			// Invalid layouts are logged and left out. A ConfigurationException ends parsing and
			// returns the layouts collected so far.
			for (ConfigurationElement ce : layoutList) {
				Layout2 layout = new ConfigLayout(ce);
				if (layout.isValid()) {
					parsedLayouts.add(layout);
				} else {
					logger.error("Layout from configuration is not valid:\n"
							+ RootElement.getXMLString(ce, false));
				}
			}
		} catch (ConfigurationException e) {
			logger.error("LayoutConfiguration could not be parsed...", e);
		}
		return parsedLayouts;
	}// end parseLayouts

	/**
	 * Assigns shortcuts to the layouts that do have a defined shortcut. Invalid
	 * and duplicate shortcuts are removed. In a further step, free shortcuts are
	 * assigned to the layouts without a shortcut in the order of their appearance
	 * in the list. The implementation only allows shortcuts from 1 to 9, if
	 * an invalid shortcut (e.g. z) is defined in the layout configuration, the
	 * shortcut is not set for that layout.
	 * 
	 * @param layouts
	 *            the List of layouts to be parsed
	 */
	public static void assignShortcuts(List<Layout2> layouts) {

		// Bit i stands for shortcut i + 1, so bits 0 to 8 cover "1" to "9".
		BitSet blackList = new BitSet(9);

		validCount = 0;
		undefinedCount = 0;
		invalidCount = 0;

		// Order matters. Explicit shortcuts are claimed first so they win over free assignment,
		// and invalid markers are cleared only after free assignment has skipped them.
		assignShortcutsAndMarkDuplicates(layouts, blackList);

		assignFreeShortcuts(layouts, blackList);

		clearInvalidShortcuts(layouts);

		logger.debug("Assigned layout shortcuts: valid = " + validCount
				+ ", undefined = " + undefinedCount + ", invalid = "
				+ invalidCount);
	}// end assignShortcuts

	private static void assignShortcutsAndMarkDuplicates(
			List<Layout2> layouts, BitSet blackList) {

		logger.debug("Assigning layout shortcuts and marking duplicates (with SHORTCUT_INVALID) ...");
		
		for (Layout2 layout : layouts) {
			String shortcut = layout.getShortcut();
			// A null shortcut is not SHORTCUT_NONE; it fails parsing and is treated as invalid.
			if (!LayoutConstants.SHORTCUT_NONE.equalsIgnoreCase(shortcut)) {
				int index = parseShortcut(shortcut);
				// "0" and "10" map to -1 and 9 and are rejected.
				if (index >= 0 && index < 9) {
					// For duplicates the earlier layout in the list keeps the shortcut: of two
					// layouts with "3", the second is marked invalid.
					if (!blackList.get(index)) {
						blackList.set(index);
						validCount++;
						logger.debug("Shortcut " + shortcut + " set for layout " + layout.getName() + ".");
					} else {
						layout.setShortcut(LayoutConstants.SHORTCUT_INVALID);
						invalidCount++;
						logger.warn("Shortcut "
								+ shortcut
								+ " for layout "
								+ layout.getName()
								+ " is already set for another layout. Please check your layout configuration.");
					}
				} else {
					logger.debug("Invalid layout shortcut " + shortcut
							+ " for layout " + layout.getName() + ".");
					invalidCount++;
					layout.setShortcut(LayoutConstants.SHORTCUT_INVALID);
				}
			}
		}
	}// end assignShortcutsAndMarkDuplicates
	
	private static void assignFreeShortcuts(List<Layout2> layouts, BitSet blackList) {
		
		logger.debug("Assigning undefined layout shortcuts (SHORTCUT_NONE) to free shortcuts...");
		
		if (hasFreeShortcut(blackList)) {
			for (Layout2 layout : layouts) {
				// Only layouts with SHORTCUT_NONE get a free shortcut, so those marked invalid end
				// up with none.
				if (LayoutConstants.SHORTCUT_NONE.equalsIgnoreCase(layout.getShortcut())) {
					if (hasFreeShortcut(blackList)) {
						// The lowest free digit goes first: with 1 and 3 taken, the next layouts
						// get 2, 4, 5 and so on.
						int index = blackList.nextClearBit(0);
						blackList.set(index);
						layout.setShortcut(String.valueOf(index + 1));
						undefinedCount++;
						logger.debug("Set shortcut " + layout.getShortcut() + " for layout " + layout.getName() + ".");
					} else {
						logger.debug("No free shortcuts left to be assigned to layout " + layout.getName() + ".");
						continue;
					}
				}
			}
		} else {
			logger.debug("All shortcuts have already been assigned.");
		}
	}// end assignFreeShortcuts
	
	private static void clearInvalidShortcuts(List<Layout2> layouts) {
		
		logger.debug("Setting duplicate layout shortcuts to invalid...");
		
		for (Layout2 layout : layouts) {
			if (LayoutConstants.SHORTCUT_INVALID.equals(layout.getShortcut())) {
				logger.debug("Removing invalid shortcut for layout " + layout.getName() + ".");
				layout.setShortcut(LayoutConstants.SHORTCUT_NONE);
			}
		}
	}// end clearInvalidShortcuts

	private static int parseShortcut(String shortcut) {
		try {
			// Shortcut "1" maps to index 0; text that is not a number gives -1.
			int index = Integer.parseInt(shortcut) - 1;
			return index;
		} catch (Exception e) {
			logger.warn("Unable to parse layout shortcut: " + shortcut);
		}
		return -1;
	}// end parseShortcut
	
	private static boolean hasFreeShortcut(BitSet blackList) {
		// All nine bits set means every shortcut is taken.
		return blackList.cardinality() < 9;
	}// end hasFreeShortcut
	
}// end class LayoutConfigLoader
