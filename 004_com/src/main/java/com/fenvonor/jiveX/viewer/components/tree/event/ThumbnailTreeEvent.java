package com.fenvonor.jiveX.viewer.components.tree.event;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * The payload is kept as named properties rather than fields. Each getter must read the same key
 * its setter writes, so the key constants are shared by both sides.
 */
public class ThumbnailTreeEvent extends RVEvent<ThumbnailTreeEvent.TreeEventType>
{
    /**
     * Types of ThumbnailTreeEvents.
     */
    public enum TreeEventType implements RVEventType
    {
        REPAINT, RESET, INSERTDICOMIMAGE, LASTIMAGEARRIVED, REBUILD_ALL, EXPANDEDSTATECHANGED, REDUCEDSTATECHANGED, SETREDUCEDSTATEFORSERIES, RECALCULATE_PREVIEW_SIZE, LEAF_APPEARANCE_CHANGED;
    }

    /**
     * Name for using storing DICOM image information.
     */
    private static final String DICOM_INFORMATION = "DICOMINFORMATION";
    /**
     * Name for using storing new state information.
     */
    private static final String NEW_STATE = "NEWSTATE";

    /**
     * Name for using storing series UID information.
     */
    private static final String SERIES_UID = "SERIESUID";

    /**
     * Name for using storing reduced state information.
     */
    private static final String REDUCED = "REDUCED";

    /**
     * Name for using storing remove tree data information.
     */
    private static final String REMOVE_TREE_DATA = "REMOVETREEDATA";

    /**
     * Creates a new ThumbnailTreeEvent with the given TreeEventType.
     * 
     * @param type the TreeEventType to use.
     */
    public ThumbnailTreeEvent(TreeEventType type)
    {
        super(RVEventGroup.VB_ThumbnailTree, type);

        // The constructor carries no payload. Callers fill in only the properties their event type
        // needs, through the setters below.
        sendImmediately();
    }

    /**
     * Returns the DICOM image information that is stored in this ThumbnailTreeEvent.
     * 
     * @return the DICOM image information that is stored in this ThumbnailTreeEvent.
     */
    public DicomImage getDicomInformation()
    {
        // No default is passed here, unlike the boolean getters, so an image that was never set is
        // not replaced by a fallback value.
        return getValue(DICOM_INFORMATION, DicomImage.class);
    }

    /**
     * Sets the given DICOM image information.
     * 
     * @param image the DICOM image information to store.
     */
    public void setDicomInformation(DicomImage image)
    {
        putProperty(DICOM_INFORMATION, image);
    }

    /**
     * Returns the new state that is stored in this ThumbnailTreeEvent, or false if new state was not set.
     * 
     * @return the new state that is stored in this ThumbnailTreeEvent, or false if new state was not set.
     */
    public boolean getNewState()
    {
        // With false as the default, an unset flag cannot be told apart from one explicitly set to
        // false.
        return getValue(NEW_STATE, Boolean.class, false);
    }

    /**
     * Sets the given new state.
     * 
     * @param newState the new state to store.
     */
    public void setNewState(boolean newState)
    {
        // The primitive is boxed to Boolean, which matches the Boolean.class lookup in the getter.
        putProperty(NEW_STATE, newState);
    }

    /**
     * Returns the remove tree data flag that is stored in this ThumbnailTreeEvent, or false if it was not set.
     * 
     * @return the remove tree data flag that is stored in this ThumbnailTreeEvent, or false if it was not set.
     */
    public boolean getRemoveTreeData()
    {
        return getValue(REMOVE_TREE_DATA, Boolean.class, false);
    }

    /**
     * Sets the given remove tree data flag.
     * 
     * @param removeTreeData the remove tree data flag to store.
     */
    public void setRemoveTreeData(boolean removeTreeData)
    {
        putProperty(REMOVE_TREE_DATA, removeTreeData);
    }

    /**
     * Returns the series UID that is stored in this ThumbnailTreeEvent.
     * 
     * @return the series UID that is stored in this ThumbnailTreeEvent.
     */
    public String getSeriesUid()
    {
        // No default is given, so the result for an unset UID depends on the two-argument
        // getValue.
        return getValue(SERIES_UID, String.class);
    }

    /**
     * Sets the given series UID.
     * 
     * @param seriesUid the series UID to store.
     */
    public void setSeriesUid(String seriesUid)
    {
        putProperty(SERIES_UID, seriesUid);
    }
    
    /**
     * Returns the reduced state that is stored in this ThumbnailTreeEvent.
     * 
     * @return the reduced state that is stored in this ThumbnailTreeEvent.
     */
    public boolean getReduced()
    {
        // Boolean.FALSE is unboxed into the boolean result, so this behaves the same as the plain
        // false defaults above.
        return getValue(REDUCED, Boolean.class, Boolean.FALSE);
    }

    /**
     * Sets the given reduced state.
     * 
     * @param reduced the reduced state to store.
     */
    public void setReduced(boolean reduced)
    {
        putProperty(REDUCED, reduced);
    }
}
