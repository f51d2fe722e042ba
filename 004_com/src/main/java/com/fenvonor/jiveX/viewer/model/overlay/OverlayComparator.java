package com.fenvonor.jiveX.viewer.model.overlay;

import java.util.Comparator;

import com.fenvonor.rendering.overlays.components.IconCaption;

public class OverlayComparator implements Comparator<IconCaption> {

    public OverlayComparator() {
    }

    /**
     * Returns -1 when only the first name is DIFFERENTPATIENTSICON, 1 when only the second name
     * is DIFFERENTPATIENTSICON; every other pair compares equal. Both names must be non-null.
     */
    public int compare(IconCaption icon, IconCaption icon1) {
        String name = icon.getName();
        String name1 = icon1.getName();
        // make sure DIFFERENTPATIENTSICON is always on top
        if (name.equals("DIFFERENTPATIENTSICON")) {
            return name1.equals("DIFFERENTPATIENTSICON") ? 0 : -1;
        } else if (name1.equals("DIFFERENTPATIENTSICON")) {
            return 1;
        }
        return 0;
    }
}
