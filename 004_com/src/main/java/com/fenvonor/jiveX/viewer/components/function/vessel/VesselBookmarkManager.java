/*
 * Keeps vessel analysis bookmarks in three maps: DICOM objects by SOP instance UID, objects built
 * for a viewer connection, and the bookmark uid waiting for each viewer. createBookmarkObject
 * builds a new object from the displayed object's patient and study data and files it under the
 * connection for that series. registerBookmark makes an object findable by uid, associateUid
 * points a viewer at one uid, and loadBookmark then hands that bookmark's bytes to the viewer
 * once. scheduleFullscreenClose queues a task that closes fullscreen and moves the vessel model's
 * capture to the active image viewer.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.integration.ViewerApi;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Date;
import java.util.HashMap;

public class VesselBookmarkManager {
    /** logger */
    private static Logger bookmarkLogger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.bookmark");

    /** map of bookmark ids and objects */
    private HashMap<String, DicomObject>                 bookmarksByUid       = new HashMap<String, DicomObject>();

    /** map of viewer handles and their bookmark objects */
    private HashMap<VisusVesselAnalysisViewer, DicomObject>              bookmarksByHandle    = new HashMap<VisusVesselAnalysisViewer, DicomObject>();

    /** map of viewer handles and their bookmark uids */
    private HashMap<VisusVesselAnalysisViewer, String>                    uidByHandle           = new HashMap<VisusVesselAnalysisViewer, String>();

    /** owning application */
    private VesselAnalysisManager         application;

    /** constructor */
    public VesselBookmarkManager(VesselAnalysisManager application) {

        this.application = application;
    }
    
    /**
     * load bookmark if available and display it
     * 
     * @return true if a bookmark object was displayed
     */
    public boolean loadBookmark(ViewerApi viewer) {

        // load bookmark for image
        String uid = getUid(viewer);
        // A viewer only has a uid after associateUid. With no uid, or with a uid never passed to
        // registerBookmark, the result is false and the viewer is left untouched.
        if (uid != null) {
            
            // retrieve bookmark
            DicomObject bookmark = findBookmark(uid);
            if (bookmark != null) {
                
                // load bookmark state
                viewer.setThumbnail(bookmark.getDicomElement(DicomTagNames.TAG_visusCSIBookmark).getValueAsByteArray());
                
                // clear association between image and viewer thumbnail
                disassociate(viewer);
                
                // The association is removed before returning, so a second call for the same
                // viewer returns false until associateUid is called again.
                return true;
            }
        }
        
        return false;
    }
    
    /** add a new bookmark */
    public String createBookmarkObject(DicomObject displayedObject) {

        // The series UID is derived from the displayed object's study instance UID. The returned
        // instance UID is generated with that series UID as its prefix.
        String seriesId = UidGenerator.generateUidLegacy(displayedObject.getStudyModule().getStudyInstanceUID());
        String bookmarkId = UidGenerator.generateUidWithPrefix(seriesId);
        
        // create the new object
        DicomObject bookmarkObject = new DicomObject();
        
        // set patient module
        bookmarkObject.getPatientModule().addDicomElementList(
                displayedObject.getPatientModule().getCopy().getDicomElementList());
        
        // set study module
        bookmarkObject.getStudyModule().addDicomElementList(
                displayedObject.getStudyModule().getCopy().getDicomElementList());
        
        // create empty series module
        try {
            // Each of the three try blocks logs and swallows its own failure, so the object is
            // still stored and its id returned when a module could not be filled. Inside the last
            // block, a failure skips the steps after it.
            bookmarkObject.getSeriesModule().createDefaultModule("OT", seriesId);
        } catch (InvalidDataException ex) {
            bookmarkLogger.error(ex, ex);
        }
        
        // set series description
        try {
            bookmarkObject.getSeriesModule().setSeriesDescription("JiveX Vessel Analysis Bookmark Object");
        } catch (InvalidDataException ex) {
            bookmarkLogger.error(ex, ex);
        }
        
        try {
            bookmarkObject.getSeriesModule().setSeriesInstanceUID(seriesId);
            Date currDate = new Date();
            // The series number is the current time in milliseconds plus a random offset below
            // 1,000,000, cut to its last 8 digits. A sum of 1234567890123 gives 67890123, and
            // leading zeros in that tail are kept.
            String seriesNumber = String.valueOf(currDate.getTime() + (long) (1000000 * Math.random()));
            bookmarkObject.getSeriesModule().insertDicomElement(
                    new ValueRepIS(DicomTagNames.TAG_seriesNumber, seriesNumber.substring(seriesNumber.length() - 8)));
            bookmarkObject.getSeriesModule().setSeriesDate(currDate);
            bookmarkObject.getSeriesModule().setSeriesTime(currDate);

            // set SOP class, SOP instance and file meta header
            bookmarkObject.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.66");
            // bookmarkId becomes the SOP instance UID, which is the key registerBookmark later
            // files the object under.
            bookmarkObject.getSOPCommonModule().setSOPInstanceUID(bookmarkId);
            bookmarkObject.createFileMetaHeader("1.2.840.10008.1.2");
            
        } catch (InvalidDataException ex) {
            bookmarkLogger.error(ex, ex);
        } catch (CommonDicomException ex) {
            bookmarkLogger.error(ex, ex);
        }
        
        // The connection is looked up by the displayed object's series instance UID, and the
        // bookmark is stored under that handle. getBookmarkObject finds it only when given the
        // same handle object.
        VisusVesselAnalysisViewer viewer = application.getConnection(displayedObject.getSeriesModule().getSeriesInstanceUID());
        bookmarksByHandle.put(viewer, bookmarkObject);
        viewer.close();

        // The returned id is not yet in bookmarksByUid, so findBookmark only sees the object after
        // registerBookmark.
        return bookmarkId;
    }
    
    public DicomObject getBookmarkObject(ViewerApi viewer){
    	if(bookmarksByHandle.containsKey(viewer)) return bookmarksByHandle.get(viewer);
    	else return null;
    }
    /** register a bookmark dicom object */
    public void registerBookmark(DicomObject dicomObject) {

        // Indexes by SOP instance UID; a second object with the same UID replaces the first.
        bookmarksByUid.put(dicomObject.getSOPCommonModule().getSOPInstanceUID(), dicomObject);
    }
   
    
    /** find bookmark by id */
    public DicomObject findBookmark(String id) {

        if (bookmarksByUid.containsKey(id)) {
            return bookmarksByUid.get(id);
        }

        return null;
    }

    /** associate uid with viewer handle */
    public void associateUid(String uid, ViewerApi viewer) {

        // The cast requires a VisusVesselAnalysisViewer, and any other ViewerApi throws
        // ClassCastException. Each viewer holds one uid, so a later call overwrites the earlier
        // one.
        uidByHandle.put((VisusVesselAnalysisViewer) viewer, uid);
    }

    /** disassociate viewer id */
    public void disassociate(ViewerApi viewer) {

        uidByHandle.remove(viewer);
    }
    
    /** get uid by viewer handle */
    public String getUid(ViewerApi viewer) {

        if (uidByHandle.containsKey(viewer)) {
            return uidByHandle.get(viewer);
        }

        return null;
    }

    /** clear all bookmarks associated with the viewer */
    public void clearAll() {

        bookmarksByUid.clear();
        bookmarksByHandle.clear();
        uidByHandle.clear();
    }

    /** close full screen at the next possible time */
    public void scheduleFullscreenClose() {

        // The task goes through SwingComponentUtils.invokeLaterIfNeeded, so fullscreen may still
        // be open when this method returns.
        SwingComponentUtils.invokeLaterIfNeeded(new CloseFullscreenTask());
    }

    class CloseFullscreenTask implements Runnable {

        /** run the update task */
        @Override
        public void run() {

            // get the viewer panel
            ModelAccessor viewerPanel = application.getViewerPanel();

            // check for null
            if (viewerPanel == null) {
                return;
            }

            // Fullscreen is closed only for a panel ready for display, but the capture handover
            // below runs either way.
            if (viewerPanel.isReadyForDisplay()) {

                // if fullscreen was opened
                closeFullscreen();
            }

            // get the vessel model
            VesselModel vesselModel = this.getFunctionState(viewerPanel).getPanelModel().getVesselModel();

            // The capture is given the workspace's active image viewer and then detached from the
            // vessel model, so it is handed over only once.
            if (vesselModel.hasCapture()) {
                vesselModel.getCapture().setImageViewer(this.getImageViewer(viewerPanel));
                vesselModel.setCapture((Capture) null);
            }
        }

        ImageViewerModel getImageViewer(ModelAccessor viewerPanel) {

            return viewerPanel.getWorkspaceModel().getActiveImageViewer();
        }

        FunctionPanelManager getFunctionState(ModelAccessor viewerPanel) {

            return viewerPanel.getMainAccessor().getViewerFunctions();
        }

        private void closeFullscreen() {

            // send a close fullscreen event.
            EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.CLOSE_FULLSCREEN));
        }
    }

}
