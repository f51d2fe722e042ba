/*
 * Carries one request from the series selection panel as a typed event, with its payload stored as
 * named properties of the RVEvent base. Each setter stores its value with putProperty under a
 * private key, and the matching getter reads it back with getValue under the same key. For the
 * boolean and int values the getter passes false or 0 as the fallback. The constructor fixes the
 * event group and calls sendImmediately before any payload is set.
 */
package com.fenvonor.jiveX.viewer.components.seriesselectionpanel;

import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * A ResultView event object which is used by the SeriesSelectionPanel.
 */
public class SeriesSelectionEvent extends RVEvent<SeriesSelectionEvent.SeriesSelectionEventType> {

    /**
     * The type chosen at construction says which request this is; none of the setters check it, so
     * any payload property can be put on an event of any type.
     */
    public enum SeriesSelectionEventType implements RVEventType {           // constants for event type definition
        ENABLE_COMPARE_MODE,
        ABORT_IMAGE_LOADER,
        LOAD_IMAGES,
        SET_PRESENTATION_STATE,
        ABORT_ALL_IMAGELOADERS,
    }

    /**
     * Keys for the payload properties; a getter and its setter must use the same key, so changing
     * one string alone breaks the pairing between them.
     */
    private final static String COMPARE_MODE_ENABLED = "COMPAREMODEENABLED";
    private final static String IMAGE_LOADER = "IMAGELOADER";
    private final static String LOAD_IMAGES_FILENAMES = "LOADIMAGESFILENAMES";
    private final static String LOAD_IMAGES_RECURSE = "LOADIMAGESRECURSE";
    private final static String LOAD_IMAGES_SEND_TO_IV = "LOADIMAGESSENDTOIV";
    private final static String LOAD_IMAGES_BLOCK_UNTIL_DONE = "LOADIMAGESBLOCKUNITILDONE";
    private final static String PRESENTATION_STATE = "PRESENTATIONSTATE";

    /**
     * Creates a new SeriesSelectionEvent instance.
     *
     * @param type the events type.
     */
    public SeriesSelectionEvent(SeriesSelectionEventType type) {
        super(RVEventGroup.VB_SeriesSelectionPanel, type);
        sendImmediately();
    }

    public void setCompareModeEnabled(boolean value) {
        // Boxed explicitly here, while the other setters rely on autoboxing; both store the
        // Boolean or Integer type that the getters ask getValue for.
        this.putProperty(this.COMPARE_MODE_ENABLED, new Boolean(value));
    }

    /**
     *  Gets the boolean value of the compare mode enabled.
     *
     * @return true if compare mode enabled else false.
     */
    public boolean isCompareModeEnabled() {
        return getValue(this.COMPARE_MODE_ENABLED, Boolean.class, false);
    }

    public void setImageLoader(int value) {
        this.putProperty(this.IMAGE_LOADER, value);
    }

    public int getImageLoader() {
        return getValue(this.IMAGE_LOADER, Integer.class, 0);
    }

    public void setLoadImagesFileNames(String[] value) {
        this.putProperty(this.LOAD_IMAGES_FILENAMES, value);
    }

    public String[] getLoadImagesFileNames() {
        // Arrays and presentation states are read with the two-argument getValue, so no fallback
        // is passed for them.
        return getValue(this.LOAD_IMAGES_FILENAMES, String[].class);
    }

    public void setLoadImagesRecurse(boolean value) {
        this.putProperty(this.LOAD_IMAGES_RECURSE, value);
    }

    public boolean isLoadImagesRecurse() {
        return getValue(this.LOAD_IMAGES_RECURSE, Boolean.class, false);
    }


    public void setLoadImagesSendToIV(int value) {
        this.putProperty(this.LOAD_IMAGES_SEND_TO_IV, value);
    }

    public int getLoadImagesSendToIV() {
        return getValue(this.LOAD_IMAGES_SEND_TO_IV, Integer.class, 0);
    }

    public void setLoadImagesBlockUntilDone(boolean value) {
        this.putProperty(this.LOAD_IMAGES_BLOCK_UNTIL_DONE, value);
    }

    public boolean isLoadImagesBlockUntilDone() {
        return getValue(this.LOAD_IMAGES_BLOCK_UNTIL_DONE, Boolean.class, false);
    }

    public void setPresentationState(PresentationStateInfo value) {
        this.putProperty(this.PRESENTATION_STATE, value);
    }

    public PresentationStateInfo getPresentationState() {
        return getValue(this.PRESENTATION_STATE, PresentationStateInfo.class);
    }
}
