package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

/**
 * Collection of RT objects.
 */
public class RtObjectCollection {
    /**
     * the logger used by the class.
     */
    protected static Logger logger =
            LoggerFactory.getInstance("RT");

    /**
     * @param viewer the owner of this collection
     */
    public RtObjectCollection(RTViewerList viewer) {
        owner = viewer;
    }

    /**
     * Adds the object if no object with the same SOP instance UID exists.
     *
     * @param dci the object to add
     * @return true if the object was added
     */
    public boolean addObject(RtObject dci) {
        // Duplicate UIDs are rejected, and the object is then not bound to this collection.
        if (findByUid(dci.getSopInstanceUid()) == null) {
            dci.setCollection(this);
            objects.add(dci);

            return true;
        }
        return false;
    }

    /**
     * Refreshes all objects and removes them.
     */
    public void clearAll() {
        // Refresh runs while the objects are still present, so each can update its views before
        // removal.
        refreshAll();
        objects.clear();
    }

    public int size() {
        return objects.size();
    }

    public RtObject getAt(int i) {
        // Vector.elementAt throws for an index out of range, unlike refreshAt and isLoadedAt.
        return (RtObject) objects.elementAt(i);
    }

    public RtObject findByUid(String string) {
        int i, max = objects.size();
        for (i = 0; i < max; i++) {
            RtObject dci = (RtObject) objects.elementAt(i);

            // Compares the stored UID with equals; a null stored UID would throw.
            if (dci.getSopInstanceUid().equals(string)) { return dci; }
        }

        return null;
    }

    public void refreshAt(int index) {
        // Out-of-range indexes are ignored silently.
        if (index < 0)
            return;
        if (index >= objects.size())
            return;

        RtObject dci = (RtObject) objects.get(index);
        dci.refresh();
    }

    public void refreshAll() {
        int i, max = objects.size();
        for (i = 0; i < max; i++) {
            ((RtObject) objects.get(i)).refresh();
        }
    }

    public boolean isLoadedAt(int index) {
        boolean b = false;
        // Out-of-range indexes report not loaded.
        if (index < 0)
            return b;
        if (index >= objects.size())
            return b;

        RtObject dci = (RtObject) objects.get(index);
        return dci.getLoaded();
    }

    public void prepareAt(int index) {
        // Only the upper bound is checked here.
        if (index >= objects.size())
            return;

        ((RtObject) objects.get(index)).prepare();
    }

    public void prepareAll() {
        int i, max = objects.size();
        for (i = 0; i < max; i++) {
            ((RtObject) objects.get(i)).prepare();
        }
    }

    protected ViewingSectionModel findActivePanel() {
        // May return null when there is neither an active display model nor a first viewer
        // section.
        WorkspaceModel workspace = owner.getViewer().getViewerContext().getWorkspaceModel();
        ViewingSectionModel displayModel = workspace.getActiveDisplayModel();

        /**
         * if we have no active viewport the display model is null;
         * in that case the first section of the first image viewer is used
         */
        if (null == displayModel) {
            // Falls back to section 0 of the first image viewer.
            displayModel = workspace.getFirstImageViewer().getSection(0);
        }
        return displayModel;
    }

    /**
     * @return The owner
     */
    public RTViewerList getOwner() {
        return owner;
    }

    /**
     * @return true if an object belongs to the given series
     */
    public boolean containsSeries(String seriesInstanceUID) {
        int max = objects.size();

        for (int i = 0; i < max; i++) {
            RtObject dci = (RtObject) objects.elementAt(i);
            DicomObject dcm = dci.getDicomObject();

            // True for the first object whose series UID matches; the order of objects does not
            // matter for the result.
            if (dcm.getSeriesModule().getSeriesInstanceUID().equals(seriesInstanceUID))
                return true;
        }
        return false;
    }

    // Data
    protected final RTViewerList owner;
    private final Vector objects = new Vector();
}
