/*
 * Answers whether curved MPR is in use, based on the first image viewer of the workspace reachable
 * through the ModelAccessor passed to setCurveSeries. The viewer-wide queries read the viewer
 * through that field, so setCurveSeries must run before them. The combined checks OR together
 * three signals: the curve editor handler is active, a viewport shows a CurvedMprModel image, or
 * CurveState holds cached curve points.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

import java.util.Iterator;

/**
 * Determines if cMPR series or cMPR editing is active
 */
public class CurvedMprState
{

    private static CurvedMprState instance = null;

    /**
     * Stays null until setCurveSeries is called.
     */
    private ModelAccessor series = null;

    private CurvedMprState()
    {
    }

    public static CurvedMprState getInstance()
    {
        if (instance == null)
        {
            instance = new CurvedMprState();
        }

        return instance;
    }

    /**
     * True only when the viewport's active handler exists and is a CurvedMPREditorHandler.
     */
    public boolean isCurvedRenderer()
    {
        AnnotationEditor activeTool = getViewer().getViewer().getViewport();
        return activeTool.getActiveHandler() != null && activeTool.getActiveHandler() instanceof CurvedMPREditorHandler;
    }

    protected ImageViewerModel getViewer()
    {
        return series.getWorkspaceModel().getFirstImageViewer();
    }

    /**
     * Checks every viewport model of every section. The loop continues after a match, and the
     * result is true if any viewport qualifies.
     */
    public boolean hasCurveOnAnyViewport()
    {
        boolean end = false;
        Iterator<ViewingSectionModel> it = getViewer().getSections().iterator();
        while (it.hasNext())
        {
            ViewingSectionModel tile = it.next();
            for (ImageViewportModel vpModel : tile.getViewportModels())
            {
                if (isCurveGraphic(vpModel) == true)
                {
                    end = true;
                }
            }
        }

        return end;
    }

    /**
     * A viewport counts only when it has image state and its information is a CurvedMprModel.
     */
    protected boolean isCurveGraphic(ImageViewportModel vpModel)
    {
        if (vpModel.hasImageState() && vpModel.getDicomInformation() != null &&
                vpModel.getDicomInformation() instanceof CurvedMprModel)
        {
            return true;
        }

        return false;
    }

    /**
     * Reads CurveState's curve points, so a curve cached there counts even if no viewport shows
     * it.
     */
    public boolean hasCachedCurve()
    {
        return !CurveState.getCurvePoints().isEmpty();
    }

    public boolean hasCurvedNavigation()
    {
        return isCurvedRenderer() || hasCachedCurve();
    }

    /**
     * The cheaper handler check runs first; the viewport scan runs only when it is false, and the
     * cache check only after that.
     */
    public boolean hasAnyCurved()
    {
        return isCurvedRenderer() || hasCurveOnAnyViewport() || hasCachedCurve();
    }

    public boolean isCurveOrActive(ImageViewportModel viewportModel)
    {
        return isCurveGraphic(viewportModel) || isCurvedRenderer();
    }

    public boolean hasCurveOnViewer()
    {
        return hasCurveOnAnyViewport() || isCurvedRenderer();
    }

    /**
     * Returns true at the first section with images whose first image is curved-renderable.
     * Sections without images are skipped, and false means no section qualified.
     */
    public boolean hasCurvedRenderable()
    {
        for (int i = 0, sz = getViewer().getSectionCount(); i < sz; i++)
        {
            ViewingSectionModel viewingSectionModel = getViewer().getSection(i);
            if (viewingSectionModel.hasImages())
            {
                ImageCollection seriesImages = viewingSectionModel.getImageCollection();
                if (seriesImages.getImage(0).isCurvedRenderable())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first section with images decides, through its first viewport model that has an
     * image; later sections are never examined.
     */
    public boolean isCurrentViewportCurved() {
        if (getViewer().getSections() == null) {
            return false;
        }

        for (int i = 0; i < getViewer().getSectionCount(); i++) {
            ViewingSectionModel viewingSectionModel = getViewer().getSection(i);
            if (viewingSectionModel.hasImages()) {
                ImageViewportModel vpModel = viewingSectionModel.getFirstViewportModelWithImage();
                return hasPlaneInteractor(vpModel);
            }
        }

        return false;
    }

    /**
     * Walks every image of the series shown by the viewport, every annotation set of each image
     * and every graphic of each set. It returns true at the first CurvedMPRLineGraphicObject, and
     * returns false for a null viewport model or one without image state.
     */
    public boolean hasPlaneInteractor(ImageViewportModel vpModel) {
        if (vpModel == null || !vpModel.hasImageState()) {
            return false;
        }

        for (DicomImage image : vpModel.getDicomInformation().getImageStateModel().getDicomInformation().getSeries().asList()) {
            Iterator setIterator = image.getImageState().getInternalState().getAnnotations().iterator();
            while (setIterator.hasNext()) {
                AnnotationSet set = (AnnotationSet) setIterator.next();
                for (AbstractGraphicObject aGraphic : set.getGraphics()) {
                    if (aGraphic instanceof CurvedMPRLineGraphicObject) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCurveSeries(ModelAccessor series)
    {
        this.series = series;
    }
}
