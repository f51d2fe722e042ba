/*
 * Carries surface commands such as clearing or resetting the browser, and keeps its optional
 * parameters in the inherited property store under two string keys. Each setter writes its value
 * with putProperty, and the matching getter reads the same key back through getValue. The
 * constructor calls sendImmediately for every instance, whatever its type.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventSurface extends RVEvent<RVEventSurface.RVEventSurfaceType> {
    
    public enum RVEventSurfaceType implements RVEventType {
        CLEAR,
        RESET_BROWSER,
        RESET_BROWSER_BY_DATA_TYPE_NAME,
        SET_NO_OF_DISPLAYS
    }
    
    /**
     * Property key shared by setNumberOfDisplays and getNumberOfDisplays; both must use the same
     * string for the value to round-trip.
     */
    private static final String NUMBER_OF_DISPLAYS = "NUMBER_OF_DISPLAYS";
    private static final String GENERIC_DATATYPE_NAME = "GENERIC_DATATYPE_NAME";
    
    public RVEventSurface(RVEventGroup eventGroup, RVEventSurfaceType type) {
        super(eventGroup, type);
        this.sendImmediately();
    }

    public String getGenericDataTypeName() {
        return getValue(GENERIC_DATATYPE_NAME,
                String.class);
    }

    public void setGenericDataTypeName(String genericDataTypeName) {
        this.putProperty(GENERIC_DATATYPE_NAME,
                genericDataTypeName);
    }

    /**
     * Passes Integer 0 as an extra argument to getValue, which the String getter above does not,
     * and the Integer result is unboxed to int on return.
     */
    public int getNumberOfDisplays() {
        return getValue(NUMBER_OF_DISPLAYS,
                Integer.class,
                Integer.valueOf(0));
    }

    public void setNumberOfDisplays(int numberOfDisplays) {
        this.putProperty(NUMBER_OF_DISPLAYS,
                numberOfDisplays);
    }
    
}
