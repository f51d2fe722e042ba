package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.focus.FocusButtons;

 /**
  * FocusChangeEvent used to indicate that an object has gained or lost the focus.
  * Used in the Viewer.
  *
  *
  */
public class FocusChangeEvent extends RVEvent<FocusChangeEvent.FocusChangeEventType> {

    private static final String KEY_SOURCE = "SOURCE";
    /**
     * The flags are plain fields. Only the source lives in the property map, under KEY_SOURCE.
     */
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private boolean tertiaryFlag;
    private boolean quaternaryFlag;

    /**
     * FocusChanged types.
     *
     *
     */
    public static enum FocusChangeEventType implements RVEventType {

        FOCUS_GAINED,
        FOCUS_LOST,
        /** Focus gained by a viewport that shows no image. */
        FOCUS_GAINED_NOIMAGE
    }

    /**
     * Constructor without flags.
     *
     * @param type -the type
     * @param source - the focus source
     */
    public FocusChangeEvent(FocusChangeEventType type, Object source) {

        // All four flags start false.
        this(type, source, false, false, false, false);
    }
    /**
     * Constructor with flags.
     *
     * @param type -the type
     * @param source - the focus source
     * @param primaryFlag for primary flag
     * @param quaternaryFlag for quaternary flag
     * @param secondaryFlag for secondary flag
     * @param tertiaryFlag for tertiary flag
     */
    @SuppressWarnings("unchecked")
    public FocusChangeEvent(FocusChangeEventType type, Object source, boolean primaryFlag, boolean quaternaryFlag, boolean secondaryFlag, boolean tertiaryFlag) {
        // Parameter order is primary, quaternary, secondary, tertiary, not numeric order, and
        // callers must match it.
        super(RVEventGroup.VB_Focus, type);
        this.primaryFlag = primaryFlag;
        setQuaternaryFlag(quaternaryFlag);
        this.secondaryFlag = secondaryFlag;
        this.tertiaryFlag = tertiaryFlag;
        // The overridden setSource stores the source as a property, and getSource reads it back
        // from there.
        setSource(source);
        sendImmediately();
        // Called last so the handler sees the source and every flag already set. It runs for both
        // FOCUS_GAINED and FOCUS_LOST.
        FocusButtons.handleFocusGained(this);
    }

    @Override
    public Object getSource() {
        return getValue(KEY_SOURCE, Object.class);
    }

    @Override
    public void setSource(Object source) {
        putProperty(KEY_SOURCE, source);
    }

        /**
     * @return the primaryFlag
     */
    public boolean isPrimaryFlag() {
        return primaryFlag;
    }

    /**
     * @param primaryFlag the primaryFlag to set
     */
    public void setPrimaryFlag(boolean primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    /**
     * @return the secondaryFlag
     */
    public boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    /**
     * @param secondaryFlag the secondaryFlag to set
     */
    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    /**
     * @return the tertiaryFlag
     */
    public boolean isTertiaryFlag() {
        return tertiaryFlag;
    }

    /**
     * @param tertiaryFlag the tertiaryFlag to set
     */
    public void setTertiaryFlag(boolean tertiaryFlag) {
        this.tertiaryFlag = tertiaryFlag;
    }

    /**
     * @return the quaternaryFlag
     */
    public boolean isQuaternaryFlag() {
        return quaternaryFlag;
    }

    /**
     * @param quaternaryFlag the quaternaryFlag to set
     */
    public void setQuaternaryFlag(boolean quaternaryFlag) {
        this.quaternaryFlag = quaternaryFlag;
    }

}
