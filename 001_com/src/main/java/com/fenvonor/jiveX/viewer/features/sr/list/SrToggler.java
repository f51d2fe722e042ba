package com.fenvonor.jiveX.viewer.features.sr.list;

import java.util.List;

/**
 * Handles the toggling of the SR related viewer state.
 * <p>
 * Assumes the presence of the SR list.
 * </p>
 */
public class SrToggler {

    // Disabled constructor as this class consists only of static methods.
    private SrToggler() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interface
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Toggle the active-flag and apply its new value to all items that are selected at the moment.
     *
     * @param viewerList the Viewerlist
     */
    public static void toggle(final SrViewerList viewerList) {
        final boolean active = viewerList.isActive();
        // getEnabledNames returns a copy, so the names survive the refresh below, which disables
        // every document.
        final List<String> enabledUids = viewerList.getEnabledNames();

        // When nothing is enabled there is nothing to reapply, so only the flag flips.
        if (enabledUids.isEmpty()) {
            viewerList.setActive(!active);
        } else {
            // Disable all, flip the flag, then re-enable the previous set. The re-enable applies
            // items with ignoreName taken from the new active state.
            viewerList.refresh();
            viewerList.setActive(!active);
            enabledUids.forEach(viewerList::removeItem);
        }
    }

    /**
     * Applies a new active state to the SR list and updates the visibility of currently
     * enabled items accordingly.
     *
     * @param viewerList The SR Viewerlist
     * @param newState   The new state
     */
    public static void applyActive(final SrViewerList viewerList, final boolean newState) {
        final List<String> enabledUids = viewerList.getEnabledNames();
        if (enabledUids.isEmpty()) {
            viewerList.setActive(newState);
        } else {
            viewerList.refresh();
            viewerList.setActive(newState);
            enabledUids.forEach(viewerList::removeItem);
        }
    }

    /**
     * Sets the enabled state for all available SR items.
     *
     * @param viewerList the viewerlist
     * @param enabled    TRUE if all SR items shall be active, FALSE if not.
     */
    public static void setEnabledState(final SrViewerList viewerList, final boolean enabled) {
        if (enabled) {
            // reset enables every document. refresh disables every document.
            viewerList.reset();
        } else {
            viewerList.refresh();
        }
    }

    /**
     * Disables all items and enables the previously enabled ones again.
     *
     * @param viewerList the viewerlist
     */
    public static void clearEnabled(final SrViewerList viewerList) {
        final List<String> enabledUids = viewerList.getEnabledNames();
        // Re-enabling reapplies the current filter and active state to the documents that were
        // enabled.
        viewerList.refresh();
        enabledUids.forEach(viewerList::removeItem);
    }
}
