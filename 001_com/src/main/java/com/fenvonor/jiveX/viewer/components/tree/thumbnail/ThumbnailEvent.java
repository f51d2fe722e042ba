/*
 * Thumbnail-tree event, sent immediately, whose payload lives in the RVEvent property map rather
 * than in fields. Each setter calls putProperty under its string key, and each getter reads it
 * back with getValue. The three boolean getters fall back to false when their key was never set.
 * getDicomInformation and getSeriesUid call getValue without a default, so what they return for an
 * unset key depends on that RVEvent method. A sender and a receiver agree only through these keys.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event of the thumbnail tree, carrying an optional image, series UID and
 * state flags for the specified event type.
 */
public class ThumbnailEvent
    extends RVEvent<ThumbnailEvent.ThumbnailEventType>
{

    public enum ThumbnailEventType
        implements RVEventType
    {
        REPAINT, RESET, INSERTDICOMIMAGE, LASTIMAGEARRIVED, REBUILD_ALL, EXPANDEDSTATECHANGED, REDUCEDSTATECHANGED,
        SETREDUCEDSTATEFORSERIES, RECALCULATE_PREVIEW_SIZE, LEAF_APPEARANCE_CHANGED
    };
    /**
     * These keys name the property-map entries; a getter only finds a value put under the same key
     * by its setter.
     */
    private static final String DICOM_INFORMATION_KEY = "DICOMINFORMATION";
    private static final String NEW_STATE_KEY = "NEWSTATE";
    private static final String SERIES_UID_KEY = "SERIESUID";
    private static final String REDUCED_KEY = "REDUCED";
    private static final String REMOVE_TREE_DATA_KEY = "REMOVETREEDATA";

    public ThumbnailEvent(ThumbnailEventType type) {
        super(RVEventGroup.VB_ThumbnailTree, type);
        sendImmediately();
    }

    public DicomImage getDicomInformation() {
        // Despite the name, the stored and returned value is a DicomImage.
        return getValue(DICOM_INFORMATION_KEY, DicomImage.class);
    }

    public void setDicomInformation(DicomImage dicomInformation) {
        putProperty(DICOM_INFORMATION_KEY, dicomInformation);
    }

    public boolean isNewState() {
        // Returns false when the event carries no new-state value.
        return getValue(NEW_STATE_KEY, Boolean.class, false);
    }

    public void setNewState(boolean newState) {
        // The primitive is boxed to Boolean, matching the Boolean.class read in isNewState.
        putProperty(NEW_STATE_KEY, newState);
    }

    public boolean isRemoveTreeData() {
        return getValue(REMOVE_TREE_DATA_KEY, Boolean.class, false);
    }

    public void setRemoveTreeData(boolean treeData) {
        putProperty(REMOVE_TREE_DATA_KEY, treeData);
    }

    public String getSeriesUid() {
        return getValue(SERIES_UID_KEY, String.class);
    }

    public void setSeriesUid(String seriesUid) {
        putProperty(SERIES_UID_KEY, seriesUid);
    }

    public boolean isReduced() {
        return getValue(REDUCED_KEY, Boolean.class, false);
    }

    public void setReduced(boolean reduced) {
        putProperty(REDUCED_KEY, reduced);
    }
}
