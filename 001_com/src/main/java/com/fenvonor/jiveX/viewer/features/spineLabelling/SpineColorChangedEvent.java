/*
 * Event in the spine labelling group that announces a new colour for one spine, which is
 * identified by index, series UID and spine UID. The constructor stores the values and dispatches
 * the event at once, and listeners read the payload through the getters.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

import java.awt.Color;

public class SpineColorChangedEvent extends RVEvent<SpineLabellingEventType> implements SpineLabellingEvent
{
    private static final SpineLabellingEventType TYPE = SpineLabellingEventType.AXIAL_SPINE_GRAPHIC_OBJECT_COLOR_CHANGED;

    private int spineIndex;
    private String seriesUid;
    private String spineUid;
    private Color color;

    public SpineColorChangedEvent(int index, String seriesUid, String spineUid, Color color)
    {
        super(RVEventGroup.VB_SPINE_LABELING, TYPE);
        setSource(source);
        this.spineIndex = index;
        this.seriesUid = seriesUid;
        this.spineUid = spineUid;
        this.color = color;
        // Called after every field is assigned, so the payload is complete before the event leaves
        // the constructor.
        this.sendImmediately();
    }

    public int getSpineIndex() {
        return spineIndex;
    }

    public String getSpineUid() {
        return spineUid;
    }

    public String getSeriesUid() {
        return seriesUid;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public SpineLabellingEventType getEventType() {
        return TYPE;
    }
}
