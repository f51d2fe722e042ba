package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionCurveInfo.CurveStatistic;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * Creator for {@link PerfusionCurveInfo} objects.
 * 
 */
public class PerfusionCurveManager {
    /**
     * Names and palette colors start at this index, and start there again after each viewer reset.
     */
    private static final int                      INITIAL_INDEX     = 1;
    private PerfusionColorPalette                 colorPalette      = new PerfusionColorPalette();

    static final String                             SHARED_UID_PREFIX = "PERFUSION_SHARED_UID-";
    static final String                             namePrefix        = PerfusionResources.roiPrefix;

    /** A general index for creation of names; reset when the viewer is reset. */
    private int                                   nextIndex         = INITIAL_INDEX;

    /**
     * Each manager registers its own listener in the constructor. A reset changes only the
     * counter; curves already created keep their names and colors.
     */
    private final NamedPropertyListener           viewerListener    = new NamedPropertyListener() {
                                                                        @Override
                                                                        public void propertyChange(final PropertyChangeEvent event) {
                                                                            if (event instanceof ViewerBeanEvent) {
                                                                                final ViewerBeanEvent vbe = (ViewerBeanEvent) event;
                                                                                if (ViewerBeanEvent.EventType.VB_RESET == vbe.getType()) {
                                                                                    nextIndex = INITIAL_INDEX;
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public String getName() {
                                                                            return "PerfusionCurveManagerEventListener";
                                                                        }
                                                                    };

    /**
     * Simple constructor.
     */
    public PerfusionCurveManager() {
        // record the ViewerBeanEvent listener
        EventRegistry.register(RVEventGroup.ViewerBean, viewerListener);
    }

    /**
     * Create a new curve info with a unique ID, a generated name and the next palette color.
     *
     * @param containerId ID of data container.
     * @return The newly created perfusion curve info.
     */
    public PerfusionCurveInfo createCurve(final String containerId) {
        // assemble unique and identifiable data
        final String uid = SHARED_UID_PREFIX + Long.toString(System.currentTimeMillis());
        // The uid comes from the millisecond clock, so two curves created in the same millisecond
        // get the same value. The name and the color below use the same index, so the first curve
        // after a reset gets the prefix plus "1" and palette color 1.
        final String roiName = namePrefix + Integer.toString(nextIndex);
        // The post-increment moves the counter on only after the color is taken. Index and time
        // are passed as -1, marking them as not yet assigned.
        final Color color = colorPalette.getColor(nextIndex++);

        // create the new curve information
        return new PerfusionCurveInfo(containerId, uid, color, roiName, -1, -1, CurveStatistic.AVERAGE);
    }
}
