package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;
import com.fenvonor.dicomTk.util.WindowCalculator;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * Applies a window derived from a hanging protocol's global histogram offset to every image of a
 * series and to every viewing section showing that series.
 */
public class HangingWindowApplier 
{

    private ModelAccessor viewer;
    private WindowCalculator windowCalculator;
    
    public HangingWindowApplier(ModelAccessor viewer, WindowCalculator windowCalculator) 
    {
        this.viewer = viewer;
        this.windowCalculator = windowCalculator;
    }

    /**
     * Returns without change when hp is null, the series is missing or not yet loaded, the
     * protocol has no configuration for the image's series description, or that configuration has no
     * global histogram offset. image itself must not be null.
     */
    public void applyProtocolWindow(HangingProtocol hp, DicomImage image) 
    {
        if (hp == null) 
        {
            return;
        }
        
        Series series = image.getSeries();
        if (series == null || !series.isSeriesPixelDataComplete())
        {
            return;
        }
        
        SeriesConfiguration seriesConfig = hp.getSeriesConfiguration(image.seriesDescription);
        if (seriesConfig == null)
        {
            return;
        }
        
        Range globalHistogramOffset = seriesConfig.getGlobalHistogramOffset();
        if (globalHistogramOffset == null)
        {
            return;
        }
        
        // Computed once per series, so every layer receives the same DicomWindow instance.
        DicomWindow window = windowCalculator.computeSeriesWindow(series, globalHistogramOffset);
        for (DicomImage img: series.asList()) 
        {
            applyWindowToPrimaryLayer(img, window);
            applyWindowToSecondaryLayer(img, window);
        }
        applyWindowToLinkedViews(image, window);
    }

    private void applyWindowToLayer(final ImageState layer, DicomWindow window)
    {
        // A null layer is skipped.
        if (layer != null) 
        {
            layer.getDicomImage().setWindow(window);
        }
    }

    private void applyWindowToPrimaryLayer(DicomImage image, DicomWindow window)
    {
        applyWindowToLayer(image.getImageState(), window);
    }

    private void applyWindowToSecondaryLayer(DicomImage image, DicomWindow window)
    {
        applyWindowToLayer(image.getBaseState(), window);
    }
    
    /**
     * Sections are matched by series UID, while the protocol configuration is looked up by series
     * description. Both the image state table entries and each viewport's own state are updated. After
     * that, the section's viewports refresh once.
     */
    private void applyWindowToLinkedViews(DicomImage image, DicomWindow window)
    {
        for (ViewingSectionModel viewingSectionModel : viewer.getWorkspaceModel().getFirstImageViewer().getSections()) 
        {
            ImageCollection imgColl = viewingSectionModel.getImageCollection();
            if (imgColl != null && imgColl.isSameSeries(image.seriesInstanceUid)) 
            {
                final ImageStateTable isTable = viewingSectionModel.getImageStateModelManager();
                for (int i = 0; i < imgColl.size(); i++) 
                {
                    applyWindowToLayer(isTable.getState(imgColl.getImage(i)), window);
                }
                for (ImageViewportModel viewportModel : viewingSectionModel.getViewportModels()) 
                {
                    applyWindowToLayer(viewportModel.getImageState(), window);
                }
                viewingSectionModel.refreshViewports();
            }
        }        
    }

}
