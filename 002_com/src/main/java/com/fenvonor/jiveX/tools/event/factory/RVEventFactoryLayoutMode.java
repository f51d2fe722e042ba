/*
 * Builds a CHANGE_LAYOUT_MODE event carrying the layout mode and the vbLocation string; the
 * declared return type RVEvent<?> hides the concrete class from callers.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.event.events.RVEventLayoutMode;

public class RVEventFactoryLayoutMode {

    public static RVEvent<?> createEvent(String layoutMode, String vbLocation) {
        RVEventLayoutMode evt = new RVEventLayoutMode(RVEventLayoutMode.RVEventLayoutModeType.CHANGE_LAYOUT_MODE);
        evt.setMode(layoutMode);
        evt.setVbLocation(vbLocation);
        return evt;
    }

}
