/*
 * Rewrites which series DICOM images belong to, so that several series of one study show up as
 * one. summarizeOnArrival relabels an arriving image onto a series of its study that starts with
 * that image. mergeIntoSeries moves images into a named merged series whose generated UID is
 * cached per study and name. mergeSeries asks the user to confirm, then moves all images of one
 * series into another, renumbers them, copies display state and points the matching viewing
 * sections at the combined series. The UID cache and the list of logged messages persist until
 * clear is called.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SeriesSummarizationManager
{
    private DicomDataModel studyModel;
    private ImageList owner;
    /**
     * Merged-series UIDs keyed by study UID, "/" and merged series name, so each name gets exactly
     * one generated UID per study until clear.
     */
    private Map<String, String> mergedSeriesUids = new HashMap<String, String>();
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.SeriesSummarizationManager");
    
    /**
     * Debug messages already written, so repeated merges of the same series into the same merged
     * series are logged once; the list grows until clear.
     */
    private List<String> loggedMergeMessages = new ArrayList<String>();
    private static IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
    
    /**
     * When true, mergeSeries skips the confirmation dialog and merges straight away.
     */
    protected boolean skipConfirm = false;
    
    public SeriesSummarizationManager(ImageList owner)
    {
        studyModel = owner.getDicomDataModel();
        this.owner = owner;
    }
    
    /**
     * Picks the target series UID by first SOP instance: series 0 is checked first, then the
     * others in order. For example, with series A starting at SOP x and B at SOP y, an image with
     * SOP y gets B's UID, and an image with SOP z keeps its own UID.
     */
    public void summarizeOnArrival(DicomImage image)
    {
        // Images whose study is still loading are left untouched; an image without a series is
        // still processed.
        if (image.getSeries() != null && image.getSeries().getStudy().isLoading())
        {
            return;
        }
        // Images whose study is not in the model are not marked summarized and keep their series
        // UID.
        Study study = studyModel.getStudy(image.studyUid);
        if (study != null)
        {
            // With no series in the study the image keeps its own UID; otherwise series 0 is the
            // default, kept only when it starts with this image.
            String seriesToMergeWith = study.getSeriesCount() > 0 ? study.getSeries(0).getSeriesUid() : image.seriesInstanceUid;
            if (study.getSeriesCount() > 0 && !study.getSeries(0).getFirstSopInstanceUid().equals(image.sopInstanceUid))
            {
                boolean found = false;
                for (int s = 1; !found && s < study.getSeriesCount(); s++)
                {
                    if (study.getSeries(s).getFirstSopInstanceUid().equals(image.sopInstanceUid))
                    {
                        seriesToMergeWith = study.getSeries(s).getSeriesUid();
                        found = true;
                    }
                }
                if (!found)
                {
                    seriesToMergeWith = image.seriesInstanceUid;
                }
            }
            image.summarized = true;
            image.seriesInstanceUid = seriesToMergeWith;
            logger.debug("Summarized series from study {} on arrival with series instance uid {}.", study.getPatientName(), seriesToMergeWith);
        }
    }
    
    /**
     * Synchronized so that two images with the same study and merged-series name cannot each
     * generate their own UID.
     */
    public synchronized void mergeIntoSeries(MergedSeries mergedSeries, DicomImage image)
    {
        String mergedSeriesName = mergedSeries.getName();
        String mergedSeriesNameKey = image.studyUid + "/" + mergedSeriesName;
        String mergedSeriesUid = mergedSeriesUids.get(mergedSeriesNameKey);
        // On the first image for a study/name pair, a UID is generated from the study UID, cached,
        // and recorded as a model property keyed by that image's original series UID.
        if (mergedSeriesUid == null)
        {
            mergedSeriesUid = UidGenerator.generateUidLegacy(image.studyUid);
            if (logger.debugIsEnabled())
                logger.debug("Creating merged series \"" + mergedSeriesName + "\" with SeriesInstanceUID: " + mergedSeriesUid);
            mergedSeriesUids.put(mergedSeriesNameKey, mergedSeriesUid);
            studyModel.setProperty(image.seriesInstanceUid, mergedSeriesUid);
        }
        image.summarized = true;
        image.seriesInstanceUid = mergedSeriesUid;
        image.seriesLabel = mergedSeriesName;
        try
        {
            // The merged name prefixes the old description; for example, name "CT" and description
            // "Thorax" give "CT: Thorax".
            String seriesDescription = image.dicomObject.getSeriesModule().getSeriesDescription();
            String newSeriesDescription = mergedSeriesName + ": " + seriesDescription;
            String logMessage = "Adding \"" + seriesDescription + "\""
                + "(" + image.dicomObject.getSeriesModule().getSeriesInstanceUID() + ")"
                + " to series: \"" + mergedSeriesName + "\"(" + mergedSeriesUid + ")"
                + " with new SeriesDescription: \"" + newSeriesDescription + "\"";
            if (logger.debugIsEnabled() && !loggedMergeMessages.contains(logMessage))
            {
                loggedMergeMessages.add(logMessage);
                logger.debug(logMessage);
            }
            // Descriptions over the DICOM 64-character LO limit are cut to 60 characters plus
            // "...", so a 70-character text becomes 63 characters.
            if (newSeriesDescription.length() > 64)
                newSeriesDescription = newSeriesDescription.substring(0, 60) + "...";
            image.dicomObject.getSeriesModule().setSeriesDescription(newSeriesDescription);
        }
        catch (InvalidDataException ex)
        {
            // By this point the image is already relabeled; a failure here only leaves its series
            // description unchanged.
            logger.error("Could not set new SeriesDesciption for merged series: ", ex);
        }
    }
    
    /**
     * After this, the next mergeIntoSeries for a known study and name generates a new UID.
     */
    public void clear()
    {
        mergedSeriesUids.clear();
        loggedMergeMessages.clear();
    }
    
    /**
     * Merges the series of <code>existingImage</code> into the series of <code>incomingImage</code>.
     * <p>
     * Viewing sections that show either series are switched to the merged collection.
     * 
     * @return <code>true</code> if the series were merged, <code>false</code> otherwise
     */
    public boolean mergeSeries(DicomImage existingImage, DicomImage incomingImage)
    {
        // Identical SOP instances are rejected as well; a rejected pair returns false before
        // anything is changed.
        FunctionPanelManager functionPanelManager = owner.getFunctionPanelManager();
        ModelAccessor modelAccessor = functionPanelManager.getViewerBean();
        // only merge different series of the same study
        if (existingImage.sopInstanceUid.equals(incomingImage.sopInstanceUid) || !existingImage.getImageStateModel().getDicomInformation().isSameStudy(incomingImage.getImageStateModel().getDicomInformation()) || existingImage.getImageStateModel().getDicomInformation().isSameSeries(incomingImage.getImageStateModel().getDicomInformation()))
            return false;
        String key;
        // The screenshot-specific warning is used only when both images are screenshots and
        // ScreenshotSeriesSaver reports unsaved images in both series; any other case gets the
        // generic text.
        if (existingImage.isScreenshot() && incomingImage.isScreenshot()
            && ScreenshotSeriesSaver.getInstance(modelAccessor).hasUnsavedImages(existingImage.getSeries())
            && ScreenshotSeriesSaver.getInstance(modelAccessor).hasUnsavedImages(incomingImage.getSeries()))
        {
            key = "mergeSavedScreenshotSeriesAreYouSure";
        }
        else
        {
            key = "mergeSeriesAreYouSure";
        }
        if (!skipConfirm)
        {
            // Only answer index 0 counts as confirmation; any other answer returns false before
            // anything is changed.
            int answer = VisusOptionPane.askChoice(owner.getWindow(), resources.getResourceString(key), resources.getResourceString("mergeSeriesTitle"), 0);
            if (answer != 0)
                return false;
        }
        ImageViewerModel ivm = modelAccessor.getWorkspaceModel().getImageViewerModel();
        
        int numberOfSections = ivm.getSectionCount();
        
        // Captured before the images are relabeled, so sections still showing either original
        // series can be found at the end.
        String existingSeriesUid = existingImage.seriesInstanceUid;
        String incomingSeriesUid = incomingImage.seriesInstanceUid;
        
        // Image state managers of every section are emptied before images move; the sections that
        // showed either series get the merged collection and a refresh later.
        for (int i = 0; i < numberOfSections; i++)
        {
            ViewingSectionModel vsm = ivm.getSection(i);
            vsm.getImageStateModelManager().clear();
        }
        
        // The incoming image's state serves as the template whose display area is later applied to
        // the combined series.
        ImageState incomingSeriesImageState = incomingImage.getImageState();
        
        // iterate through second collection and find the highest image number
        int incomingCollectionCount = incomingImage.getSeries().getCount();
        // Used only in the non-screenshot path to shift existing instance numbers past the
        // incoming ones.
        int incomingCollectionHighestImageNumber = 0;
        for (int i = 0; i < incomingCollectionCount; i++)
        {
            DicomImage tmp = incomingImage.getSeries().getImageAt(i);
            
            if (tmp.instanceNumber > incomingCollectionHighestImageNumber)
                incomingCollectionHighestImageNumber = tmp.instanceNumber;
            
        }
        // Screenshot images are numbered on from the incoming series' size, and their DICOM image
        // number and series UID are rewritten too; for example, an incoming size of 5 and 3
        // existing images gives 6, 7 and 8.
        if (existingImage.isScreenshot() && incomingImage.isScreenshot())
        {
            // store collection from first image to be merged
            int existingSeriesCount = existingImage.getSeries().size();
            // The images are copied into a list before their series is removed, and the loop below
            // works on that copy.
            Vector<DicomImage> existingImages = new Vector<DicomImage>();
            for (int i = 0; i < existingSeriesCount; i++)
            {
                existingImages.add(existingImage.getSeries().getImage(i));
            }
            // remove the existing series from the screenshot generator and its owner
            ScreenshotSeriesGenerator.getInstance().removeSeries(existingImage.getSeries());
            existingImage.getSeries().getOwner().removeSeries(existingImage.getSeries());
            
            int incomingSeriesCount = incomingImage.getSeries().size();
            for (int i = 0; i < existingSeriesCount; i++)
            {
                DicomImage tmp = existingImages.get(i);
                tmp.seriesInstanceUid = incomingImage.seriesInstanceUid;
                tmp.frameIndex = incomingImage.frameIndex;
                incomingSeriesCount++;
                tmp.instanceNumber = incomingSeriesCount;
                tmp.dicomObject.getImageModule().setImageNumber(incomingSeriesCount);
                try
                {
                    tmp.dicomObject.getSeriesModule().setSeriesInstanceUID(incomingImage.seriesInstanceUid);
                }
                catch (InvalidDataException e)
                {
                    // A failed UID rewrite is only logged; the image is still inserted into the
                    // incoming series.
                    logger.error(e, e);
                }
                incomingImage.getSeries().insertSorted(tmp);
            }
            
            // The grown incoming series is registered again with the screenshot generator in place
            // of the removed one.
            ScreenshotSeriesGenerator.getInstance().addSeries(incomingImage.getSeries());
        }
        else
        {
            // Other images keep their relative order; each instance number is moved up by the
            // incoming highest number plus one, so with a highest of 12, number 3 becomes 16;
            // their DICOM objects are left unchanged.
            int collectionCount = existingImage.getSeries().getCount();
            Vector<DicomImage> existingImages = new Vector<DicomImage>();
            for (int i = 0; i < collectionCount; i++)
            {
                existingImages.add(existingImage.getSeries().getImageAt(i));
            }
            existingImage.getSeries().getOwner().removeSeries(existingImage.getSeries());
            
            for (int i = 0; i < collectionCount; i++)
            {
                DicomImage tmp = existingImages.get(i);
                tmp.seriesInstanceUid = incomingImage.seriesInstanceUid;
                tmp.frameIndex = incomingImage.frameIndex;
                tmp.instanceNumber = tmp.instanceNumber + incomingCollectionHighestImageNumber + 1;
                incomingImage.getSeries().insertSorted(tmp);
            }
        }
        
        modelAccessor.getWorkspaceModel().getLayout().refresh();
        
        // Every image of the combined series is marked summarized, including the ones it held
        // before the merge.
        incomingImage.getSeries().forEach(tmp -> tmp.summarized = true);
        int incomingCollectionSize = incomingImage.getSeries().getCount();
        
        DisplayAreaState dsm = incomingSeriesImageState.getDisplayArea();
        Double fixedZoomDesired = dsm.getDesiredZoom();
        Double fixedZoom = dsm.getZoom();
        Double initialWidth = dsm.getScreenSize().getWidth();
        Double initialHeight = dsm.getScreenSize().getHeight();
        Double bottomRightX = dsm.getBottomRight().x;
        Double bottomRightY = dsm.getBottomRight().y;
        Double topLeftX = dsm.getTopLeft().x;
        Double topLeftY = dsm.getTopLeft().y;
        
        // check if screen size and bounds are similar as well as
        // if topLeft is at origin
        boolean screenBoundsAreEqual;
        boolean screenBounds;
        
        // compareTo compares the boxed Doubles by value; the bottom-right corner must equal the
        // screen width and height exactly.
        screenBounds = initialWidth.compareTo(bottomRightX) == 0;
        
        boolean screenBoundsY = initialHeight.compareTo(bottomRightY) == 0;
        screenBoundsAreEqual = screenBounds && screenBoundsY;
        
        boolean topLeft;
        
        // Double.compareTo ranks -0.0 below 0.0, so a top-left coordinate of -0.0 does not count
        // as the origin.
        topLeft = topLeftX.compareTo(0d) == 0 && topLeftY.compareTo(0d) == 0;
        
        boolean originIsZero = topLeft;
        
        // if all the above checks hold and the zoom is 1, the zoom is reset to -1
        if (screenBoundsAreEqual && originIsZero && fixedZoom.compareTo(1d) == 0)
            fixedZoom = -1d;
        
        // Display state is copied only when getCapacity returns 10. Each image takes the incoming
        // state and uses its current bounds as desired bounds. It then takes the desired zoom
        // unless that is -1, or else the zoom unless that is -1. A zoom of 1 with full-screen
        // bounds at the origin has become -1, so only a desired zoom other than -1 is applied.
        if (incomingImage.getSeries().getCapacity() == 10)
        {
            for (int i = 0; i < incomingCollectionSize; i++)
            {
                DicomImage image = incomingImage.getSeries().getImageAt(i);
                image.getImageState().applyState(incomingSeriesImageState);
                
                DisplayAreaState tdsm = image.getImageState().getDisplayArea();
                tdsm.setDesiredBounds(tdsm.getTopLeft(), tdsm.getBottomRight());
                
                if (fixedZoomDesired.compareTo(-1d) != 0)
                    tdsm.setDesiredZoom(fixedZoomDesired);
                else if (fixedZoom.compareTo(-1d) != 0)
                    tdsm.setDesiredZoom(fixedZoom);
            }
        }
        // The combined series is handed to SeriesRequester only after renumbering and state
        // copying have finished.
        SeriesRequester.requestSeries(incomingImage.getSeries());
        
        // A section is switched when its first image belongs to either original series; other
        // sections keep their collections.
        for (int i = 0; i < numberOfSections; i++)
        {
            ViewingSectionModel section = ivm.getSection(i);
            
            if (section.hasImages())
            {
                String seriesUid = section.getImageCollection().first().seriesUid;
                if (seriesUid.equals(existingSeriesUid) || seriesUid.equals(incomingSeriesUid))
                {
                    DicomImage imageOfSection = section.getImageCollection().first();
                    
                    // The image of the first viewport that shows one is preferred, so the scroll
                    // position follows the visible image; if that image is missing from the merged
                    // collection, index 0 is used.
                    ImageViewportModel viewportOfSection = section.getFirstViewportModelWithImage();
                    if (viewportOfSection != null)
                        imageOfSection = viewportOfSection.getDicomInformation();
                    
                    // Each matching section gets its own ImageCollection built from the incoming
                    // series.
                    ImageCollection replaceImageCollection = new ImageCollection(incomingImage.getSeries());
                    
                    int index = replaceImageCollection.indexOfImage(imageOfSection);
                    if (index < 0)
                        index = 0;
                    
                    ImageCollection newImageCollection = replaceImageCollection;
                    
                    ImageCollection oldImageCollection = section.getImageCollection();
                    
                    section.replaceImageCollection(newImageCollection);
                    section.getImageStateModelManager().setCollection(newImageCollection);
                    // The scroll model is sized to the merged collection before the remembered
                    // index is set.
                    section.getScrollModel().setMaximum(replaceImageCollection.size());
                    section.getScrollModel().setValue(index);
                    section.setImageCollectionAndNotify(oldImageCollection);
                    section.getImageStateModelManager().refresh();
                }
            }
        }
        // Focus listeners are registered again and a DELETE ImageListEvent is sent, because the
        // existing series has been removed from its owner.
        functionPanelManager.registerFocusListeners();
        EventRegistry.dispatch(new ImageListEvent(ImageListEvent.ImageListEventType.DELETE));
        
        return true;
    }
}
