/*
 * Event describing a moved spine label: the label point, the anchor point, the spine index, and
 * the label's position name and text. Unlike the colour and finalized events, the constructor only
 * stores the values and does not call setSource or sendImmediately.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * Reports when the position of a spine graphic object label has changed.
 */
public class SpineLabelPositionChangedEvent extends RVEvent<SpineLabellingEventType> implements SpineLabellingEvent
{
    private static final SpineLabellingEventType TYPE = SpineLabellingEventType.AXIAL_SPINE_GRAPHIC_OBJECT_LABEL_TEXT_POSITION_CHANGED;

    private String labelText;
    private String labelPosition;
    /**
     * labelX/labelY and anchorX/anchorY are two separate points, and the getters return them
     * exactly as they were passed, with no conversion.
     */
    private double labelX;
    private double labelY;
    private double anchorX;
    private double anchorY;
    /**
     * Index of the spine whose label moved; it is stored as given, with no range check.
     */
    private int spineIndex;

    public SpineLabelPositionChangedEvent(double labelX, double labelY, double anchorX, double anchorY, int spineIndex, String labelPosition, String labelText) {
        super(RVEventGroup.VB_SPINE_LABELING, TYPE);

        this.labelX = labelX;
        this.labelY = labelY;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.spineIndex = spineIndex;
        this.labelPosition = labelPosition;
        this.labelText = labelText;
    }

    public double getLabelX() {
        return labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public int getSpineIndex() {
        return spineIndex;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getLabelPosition() {
        return labelPosition;
    }

    @Override public SpineLabellingEventType getEventType() {
        return TYPE;
    }
}
