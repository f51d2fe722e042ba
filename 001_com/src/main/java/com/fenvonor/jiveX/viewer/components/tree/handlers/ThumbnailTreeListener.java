package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;

/**
 * Listens for ImageListEvents and updates the thumbnail tree model accordingly.
 */
public class ThumbnailTreeListener implements NamedPropertyListener
{
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");

    private static final String firstOfSeriesMessage = "First of Series: {} ({})";
    private static final String endOfSeriesPrefix    = "End of Series: ";
    private static final String endOfSeriesMessage   = endOfSeriesPrefix + "{} ({})";
    private static final String endOfSeriesFailedMessage   = endOfSeriesPrefix + "failed to update node!";
    private static final String removeAllMessage     = "Remove All";
    private static final String resortMessage        = "Would need to resort patients, rebuilding tree instead";
    private static final String insertSeriesMessage  = "Inserting: Series {} to Study {} at {}";
    private static final String insertStudyMessage   = "Inserting: Study {} to Patient {} at {}";
    private static final String insertPatientMessage = "Inserting: Patient {} to DDM at {}";

    /**
     * Set once by the constructor and never null after that.
     */
    private ThumbnailTreeModel treeModel = null;

    /** Checks and stores the tree model that is changed by this listener
     * @param treeModel the tree model, must not be null
     */
    public ThumbnailTreeListener(ThumbnailTreeModel treeModel)
    {
        // Fails fast, so no handler below has to check treeModel for null.
        if (treeModel == null)
        {
            throw new IllegalArgumentException("ThumbnailTreeModel reference is invalid");
        }
        else
        {
            this.treeModel = treeModel;
        }
    }

    /**
     * Handles ImageListEvents, all other events are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e instanceof ImageListEvent evSel)
        {
            handleImageListEvent(evSel);
        }
    }

    @Override
    public String getName()
    {
        return getClass().getSimpleName();
    }

    /** Called when an ImageListEvent is received
     * @param eventInput
     */
    private void handleImageListEvent(ImageListEvent eventInput)
    {
        // The four grouped types all just update the series node; they do nothing if the event has
        // no DICOM info. All other types are ignored.
        switch (eventInput.getType())
        {
                case FIRST_OF_SERIES ->
                {
                    // Unlike the grouped case below, this case assumes the event always carries
                    // DICOM info.
                    Series series = eventInput.getDicomInfo().getSeries();
                    Study study   = series.getStudy();
                    insertFirstOfSeries(study.getPatient(), study, series);
                }
                case END_OF_SERIES, NOTIFY_TNT, CHANGED, NO_MORE_IMAGES ->
                {
                    if (eventInput.getDicomInfo() != null)
                    {
                        endOfSeries(eventInput.getDicomInfo().getSeries());
                    }
                }
                case DELETE         -> deleteSeries(eventInput);
                case REMOVE_ALL     -> removeAll();
                case PREVIEW_IMAGE_ARRIVED ->
                {
                    byte[] previewJpegData = eventInput.getPreviewImage().seriesPreviewImage;
                    String seriesInstanceUID = eventInput.getPreviewImage().seriesInstanceUID;
                    // A preview is cached only if it has data and a defined series UID; otherwise
                    // it is dropped without a message.
                    if (previewJpegData != null && StringTool.isDefined(seriesInstanceUID))
                    {
                        treeModel.getPreviewCache().putPreview(seriesInstanceUID, previewJpegData);
                    }
                }
                default ->
                {
                }
        }
    }

    /**
     * @param patient
     * @param study
     * @param series
     */
    private void insertFirstOfSeries(Patient patient, Study study, Series series)
    {
        logger.debug(firstOfSeriesMessage, () -> series.first().seriesDescription, series::isSeriesPixelDataComplete);

        // Reset the selection
        treeModel.getSelectionSynchronizer().reset();

        // Insert new series (each study has at least one series)
        if (ThumbnailTreeUtils.getSeriesCount(treeModel, study) > 1)
        {
            // The branches rely on the counts already including the new series. More than one
            // series means the study node exists, so only the series is inserted.
            int index = ThumbnailTreeUtils.getSeriesIndex(treeModel,series);
            logger.debug(insertSeriesMessage, () -> series.first().seriesDescription, study::getPatientsName, () -> index);
            treeModel.fireNodesInserted(treeModel.getPath(study), new int[]{index}, new Object[]{series});
        }
        // Insert new patient (its first study)
        else if (ThumbnailTreeUtils.getStudyCount(treeModel, patient) == 1)
        {
            // The study is new and is the patient's only study, so the patient node is new too and
            // goes under the root, which getPath(null) returns.
            int index = ThumbnailTreeUtils.getPatientIndex(treeModel,patient);
            logger.debug(insertPatientMessage, patient::getIdent, () -> index);
            treeModel.fireNodesInserted(treeModel.getPath(null), new int[]{index}, new Object[]{patient});
        }
        // Insert new study to the only patient
        else if (ThumbnailTreeUtils.getPatientCount(treeModel) == 1)
        {
            // With a single patient, the new study is inserted at whatever index it gets.
            int index = ThumbnailTreeUtils.getStudyIndex(treeModel,study);
            logger.debug(insertStudyMessage, study::getPatientsName, patient::getIdent, () -> index);
            treeModel.fireNodesInserted(treeModel.getPath(patient), new int[]{index}, new Object[]{study});
        }

        // Insert new study to any patient
        else
        {
            int index = ThumbnailTreeUtils.getStudyIndex(treeModel,study);
            // Index 0 would put the study first under its patient. As the log message says, the
            // patients would then need re-sorting, so the whole tree is rebuilt instead.
            if (index > 0)
            {
                logger.debug(insertStudyMessage, study::getPatientsName, patient::getIdent, () -> index);
                treeModel.fireNodesInserted(treeModel.getPath(patient), new int[]{index}, new Object[]{study});
            }
            // Otherwise rebuild the whole tree
            else
            {
                logger.debug(resortMessage);
                treeModel.rebuildTree();
            }
        }

        // Refresh the series node
        treeModel.fireNodesChanged(treeModel.getPath(series));
    }

    /**
     * A null series skips the log line, but the update is still tried. Any exception is logged as
     * a warning without details and swallowed, so event handling goes on.
     */
    private void endOfSeries(Series series)
    {
        if (series != null)
        {
            logger.debug(endOfSeriesMessage, () -> series.first().seriesDescription, series::isSeriesPixelDataComplete);
        }

        try
        {
            // Update the tree node
            treeModel.fireNodesChanged(treeModel.getPath(series), null, null);
        }
        catch (Exception e)
        {
            logger.warn(endOfSeriesFailedMessage);
        }

    }

    /**
     * Deletes a Series from the tree
     * @param eventInput
     */
    private void deleteSeries(ImageListEvent eventInput)
    {
        // Remove cached preview image
        treeModel.getPreviewCache().removePreview(eventInput.getSeriesUid());

        // Remove the study node if it can be found, otherwise rebuild the tree
        Study study = null;
        String studyInstanceUID = eventInput.getStudyUid();
        // containsStudy is checked before getStudy is called. Any undefined or unknown study UID
        // leads to a full rebuild.
        if (StringTool.isDefined(studyInstanceUID) && ((ImageListView)treeModel.getRoot()).containsStudy(studyInstanceUID))
        {
            study = ((ImageListView)treeModel.getRoot()).getStudy(studyInstanceUID);
        }
        // The whole study node is removed. The event's series UID is only used to drop the cached
        // preview.
        if (StringTool.isDefined(studyInstanceUID) && study != null)
        {
            treeModel.getSelectionSynchronizer().reset();

            // Try to collapse the study
            treeModel.collapseNode(treeModel.getPath(study));
            treeModel.removeNode(treeModel.getPath(study));
        }
        // Rebuild the tree
        else
        {
            treeModel.rebuildTree();
        }
    }

    private void removeAll()
    {
        logger.debug(removeAllMessage);

        // Collapse all nodes (empty tree)
        treeModel.collapseNode(treeModel.getPath(null));

        // Clear all cache entries
        treeModel.getPreviewCache().clear();
    }
}
