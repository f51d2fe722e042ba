package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class for parsing and transforming Layouts.
 *
 */
public class LayoutConfigParser {
    /**
     * Shares its logger name with ViewingSectionLayoutManager, so both classes log under one
     * category.
     */
    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.model.layouts");

    /** number of available shortcuts: "1".."9" and "A".."Z" */
    private static final int SHORTCUT_TOTAL = 35;

    private LayoutConfigParser() {
    }

    /**
     * Parses a Layout-Configuration
     * @param configuration - the configuration root element
     * @return a list containing the valid layout elements
     */
    public static List<Layout> parse(final ConfigurationElement configuration) {
        // valid layouts
        final List<Layout> validLayouts = new ArrayList<Layout>();
        // A ConfigurationException ends the loop early; the layouts already accepted are still
        // returned, so the result may be a partial list.
        try {
            if (log.debugIsEnabled()) {
                log.debug("Parsing Configuration: \n" + RootElement.getXMLString(configuration, false));
            }

            List<ConfigurationElement> layouts = Arrays.asList(configuration
                    .getAllChildrenWithName("Layout"));
            for (ConfigurationElement layoutElem : layouts) {
                // Invalid layouts are logged and dropped. The valid ones keep their document
                // order, which decides who wins a duplicate shortcut later.
                Layout layout = new ConfigurationLayout(layoutElem);
                if (layout.isValid()) {
                    validLayouts.add(layout);
                } else {
                    log.error("Layout from configuration is not valid:\n"
                                + RootElement.getXMLString(layoutElem, false));
                }
            }
        } catch (ConfigurationException e) {
            log.error("LayoutConfiguration could not be parsed...", e);
        }
        return validLayouts;
    }

    /**
     * These counters are static and shared by all calls. They are reset at the start of each
     * assignShortcuts call and only describe the latest run.
     */
    private static int validShortcutCount = 0; // valid shortcuts
    private static int undefinedShortcutCount = 0; // undeclared shortcuts
    private static int invalidShortcutCount = 0; // invalid or duplicate shortcuts

    /**
     * Assigns shortcuts to the given layouts: keeps valid defined shortcuts,
     * fills undefined ones with free shortcuts and removes invalid or duplicate ones.
     * @param layouts the layouts to process
     */
    public static void assignShortcuts(final List<Layout> layouts) {

        BitSet usedShortcuts = new BitSet(SHORTCUT_TOTAL);
        validShortcutCount = 0;
        undefinedShortcutCount = 0;
        invalidShortcutCount = 0;

        // Order matters. Explicit shortcuts are reserved first, so automatic ones never take them.
        // Invalid markers are turned back into "shortcut_none" only after the free slots are
        // handed out, so a layout with a bad or duplicate shortcut ends up with none.
        markShortcuts(layouts, usedShortcuts);
        assignFreeShortcuts(layouts, usedShortcuts);
        clearInvalidShortcuts(layouts);

        log.debug("Assigned layout shortcuts: valid = " + validShortcutCount + ", undefined = "
                + undefinedShortcutCount + ", invalid = " + invalidShortcutCount);
    }

    /**
     * Find all defined shortcuts and mark them in the shortcut bitset.
     * Find invalid or duplicate shortcuts and set their shortcut to "shortcut_invalid".
     * @param layouts the layouts to process
     * @param usedShortcuts bitset to be filled
     */
    private static void markShortcuts(final List<Layout> layouts, final BitSet usedShortcuts) {
        log.debug("Assigning layout shortcuts and marking duplicates (with SHORTCUT_INVALID) ...");
        for (Layout layout : layouts) {
            String shortcut = layout.getShortcut();
            // getShortcut must not return null here, because shortcutIndex calls length() on it.
            // "shortcut_none" is matched ignoring case.
            if (!"shortcut_none".equalsIgnoreCase(shortcut)) {
                int index = shortcutIndex(shortcut);
                // Anything other than one character in "1".."9" or upper-case "A".."Z" is
                // rejected, for example "a" or "10".
                if ((index < 0) || (index >= SHORTCUT_TOTAL)) {
                    log.debug("Invalid layout shortcut " + shortcut + " for layout " + layout.getName() + ".");
                    ++invalidShortcutCount;
                    layout.setShortcut("shortcut_invalid");
                } else if (usedShortcuts.get(index)) {
                    layout.setShortcut("shortcut_invalid");
                    ++invalidShortcutCount;
                    log.warn("Shortcut " + shortcut + " for layout " + layout.getName()
                            + " is already set for another layout. Please check your layout configuration.");
                } else {
                    usedShortcuts.set(index);
                    ++validShortcutCount;
                    log.debug("Shortcut " + shortcut + " set for layout " + layout.getName() + ".");
                }
            }
        }
    }

    /**
     * Find unused shortcuts and assign them to the layouts requiring them.
     * @param layouts the layouts that might require a shortcut (only those with "shortcut_none")
     * @param usedShortcuts the shortcut bitset
     */
    private static void assignFreeShortcuts(List<Layout> layouts, BitSet usedShortcuts) {
        log.debug("Assigning undefined layout shortcuts (SHORTCUT_NONE) to free shortcuts...");
        if (hasFreeShortcut(usedShortcuts)) {
            for (Layout layout : layouts) {
                String shortcut = layout.getShortcut();
                if ("shortcut_none".equalsIgnoreCase(shortcut)) {
                    // Checked again for each layout because every assignment uses up a slot.
                    // Layouts beyond the 35th stay "shortcut_none".
                    if (hasFreeShortcut(usedShortcuts)) {
                        // nextClearBit always picks the lowest free index.
                        int nextShortcut = usedShortcuts.nextClearBit(0);
                        usedShortcuts.set(nextShortcut);
                        // The stored text is the inverse of shortcutIndex: index 0 gives
                        // "1", index 8 gives "9", index 9 gives "A".
                        layout.setShortcut(String.valueOf((char) (nextShortcut < 9 ? '1' + nextShortcut : 'A' + nextShortcut - 9)));
                        ++undefinedShortcutCount;
                        log.debug("Set shortcut " + layout.getShortcut() + " for layout " + layout.getName() + ".");
                    } else {
                        log.debug("No free shortcuts left to be assigned to layout " + layout.getName() + ".");
                    }
                }
            }
        } else {
            log.debug("All shortcuts have already been assigned.");
        }
    }

    /**
     * Replacing invalid/duplicate shortcuts with "shortcut_none"
     * @param layouts the layouts 
     */
    private static void clearInvalidShortcuts(List<Layout> layouts) {
        log.debug("Setting duplicate layout shortcuts to invalid...");
        for (Layout layout : layouts) {
            if ("shortcut_invalid".equals(layout.getShortcut())) {
                log.debug("Removing invalid shortcut for layout " + layout.getName() + ".");
                layout.setShortcut("shortcut_none");
            }
        }
    }

    /**
     * Returns the index of the shortcut
     * @param shortcut one of "1".."9", "A".."Z"; "1" is mapped to 0, "2" to 1, ... "9" to 8,
     * "A" to 9, "B" to 10, ... "Z" to 34.  
     * @return 0-8, 9-34, or -1 if the shortcut is invalid
     */
    private static int shortcutIndex(String shortcut) {
        int index = -1;
        // Example: "C" maps to 9 + 2 = 11 and "1" maps to 0.
        if (shortcut.length() == 1) {
            char c = shortcut.charAt(0);
            if (c >= '1' && c <= '9') {
                index = c - '1';
            } else if (c >= 'A' && c <= 'Z') {
                index = 9 + (c - 'A');
            }
        }
        return index;
    }

    /**
     * @param usedShortcuts bitset storing 35 (SHORTCUT_TOTAL) shortcuts
     * @return {@code true} if the bitset is not fully used.
     */
    private static boolean hasFreeShortcut(BitSet usedShortcuts) {
        // Only bits 0..34 are ever set, so a count below 35 means at least one slot is free.
        return usedShortcuts.cardinality() < SHORTCUT_TOTAL;
    }
}
