package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.awt.Color;

 /**
  * Annotation events used in the Viewer bean.
  *
  *
  */
public class AnnotationEvent extends RVEvent<AnnotationEvent.AnnotationEventType> {

    /**
     * Keys into the inherited property map. Each getter and setter pair must use the same key, and
     * two pairs sharing a key would overwrite each other.
     */
    private static final String KEY_COLOR = "COLOR";
    private static final String KEY_COLOR_VALUE_INT = "COLORVALUEINT";
    private static final String KEY_ACTIVE = "ACTIVE";
    private static final String KEY_BOOLEAN_VALUE = "BOOLEAN_VALUE";

    /**
     * Annotation event types used in the Viewer bean.
     *
     *
     */
    public static enum AnnotationEventType implements RVEventType {

        ANNOTATION_COLOR_CHANGED,
        SHUTTER_COLOR_CHANGED,
        ANNOTATION_COLOR_HP,
        UPDATE_SHUTTER_ACTIONS,
        AUTO_SHUTTER_CHANGED,
        MAMMO_ALIGN_CHANGED,
        MAMMO_SHUTTER_OUTLINE_CHANGED,
        PAINT_MAMILLA_DISTANCE_CHANGED,
        PAINT_MAMILLA_POINTS_CHANGED,
        MAMMO_SHOW_PROJECTIONS_CHANGED

    }

    /**
     * @param type AnnotationEvent type
     */
    public AnnotationEvent(AnnotationEventType type) {
        // Every type goes to the VB_Annotation group.
        super(RVEventGroup.VB_Annotation, type);
        sendImmediately();
    }

    /**
     * @return annotation color
     */
    public Color getColor() {
        return getValue(KEY_COLOR, Color.class);
    }

    /**
     * @param color annotation color
     */
    public void setColor(Color color) {
        putProperty(KEY_COLOR, color);
    }

    /**
     * @return annotation color value int
     */
    public int getColorValueInt() {
        // An event with no value set reports 0 rather than failing.
        return getValue(KEY_COLOR_VALUE_INT, Integer.class, 0);
    }

    /**
     * @param colorValueInt annotation color value int
     */
    public void setColorValueInt(Integer colorValueInt) {
        putProperty(KEY_COLOR_VALUE_INT, colorValueInt);
    }

    /**
     * @return <code>true</code> if the object is active
     */
    public boolean isActive() {
        // An absent value reads as false, so an event that was never set looks inactive.
        return getValue(KEY_ACTIVE, Boolean.class, false);
    }

    /**
     * @param active true if object is active
     */
    public void setActive(boolean active) {
        putProperty(KEY_ACTIVE, new Boolean(active));
    }

    /**
     * @return boolean value
     */
    public boolean isBooleanValue() {
        // A general flag whose meaning depends on the event type. If it was never set it reads as
        // false.
        return getValue(KEY_BOOLEAN_VALUE, Boolean.class, false);
    }

    /**
     * @param value boolean value
     */
    public void setBooleanValue(boolean value) {
        putProperty(KEY_BOOLEAN_VALUE, new Boolean(value));
    }

}
