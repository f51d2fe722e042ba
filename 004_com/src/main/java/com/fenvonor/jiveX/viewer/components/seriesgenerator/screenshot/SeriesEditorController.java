/*
 * Carries out the three editor commands on the series held by SeriesEditorModel: saving comments
 * and description, closing without saving, and deleting screenshots. Each method re-reads the
 * series from the model's static field and reaches the dialog model through
 * SeriesGeneratorDialogLauncher for the viewer given at construction. It then changes images in
 * the viewer's image list and passes the series to the ScreenCaptureSeriesGenerator singleton.
 * Save and whole-series delete end by hiding the dialog, while a partial delete keeps it open and
 * asks listeners to rebuild the image table.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DataElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;

public class SeriesEditorController {

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.screenshotserieseditor");
    
    private MainAccessor viewer;
    
    //The model
    private ImageCollection series;
    
    //resources
    private IconResourceManager seriesResources;
    private IconResourceManager resources;
    
    public SeriesEditorController(MainAccessor viewer) {
        super();
        this.viewer = viewer;
        // The series generator strings supply the confirmation messages, while the second set
        // supplies the dialog's warning title.
        seriesResources = ResourceManager.getStrings(ResourceKey.VB_SERIES_GENERATOR);
        resources = ResourceManager.getStrings(ResourceKey.VB_JIVEX_RV);
    }

    /*
     * saves series and images to the ScreenShotSeriesGenerator
     */
    public void save() {
        // Whatever was last passed to SeriesEditorModel.setSeries is what gets saved.
        series = SeriesEditorModel.getSeries();
        ScreenCaptureSeriesGenerator generator = ScreenCaptureSeriesGenerator.getInstance();
        
        generator.addSeries(series);
        
        SeriesEditorModel model = SeriesGeneratorDialogLauncher.getDialog(viewer).getModel();
        // Comments are keyed by row index, which is the image's index in the series, so key 2
        // belongs to series.getImage(2).
        HashMap<Integer, String> comments = model.getComments();
        
        for (int i = 0; i < series.size(); i++) {
            try {
                DicomImage img = series.getImage(i);
                // A missing or empty comment leaves any existing image comments element untouched
                // instead of clearing it.
                if ((comments.get(i) != null) && (!comments.get(i).isEmpty())) {
                    DataElement dataElement = new DataElement(BaseDicomTagNames.TAG_imageComments, comments.get(i));
                    img.dicomObject.getImageModule().insertDicomElement(dataElement);
                }
                // The description is written both into the series module and onto the image's own
                // field, and only when it differs from what the image already holds.
                if (!model.getSeriesDescription().equals(img.dicomObject.getSeriesModule().getSeriesDescription())) {
                    img.dicomObject.getSeriesModule().setSeriesDescription(model.getSeriesDescription());
                    img.seriesDescription = (model.getSeriesDescription());
                }
                DicomImage image = viewer.getImageList().findMatch(img);
                if (image != null) {
                    viewer.getImageList().removeImage(img);
                }
            }
            catch (InvalidDataException ex) {
                // A bad element for one image is logged and the loop moves on, so the remaining
                // images are still processed.
                logger.error(ex, ex);
            }
        }
        viewer.getImageWorkspace().refreshAll();
        viewer.getImageWorkspace().repaint();
        
        ScreenCaptureSeriesGenerator.getInstance().addSeries(series);
        SeriesGeneratorDialogLauncher.getDialog(viewer).setVisible(false);
    }
    
    /*
     * exits the dialog without saving the series
     */
    public void cancel() {       
        SeriesGeneratorDialogLauncher.getDialog(viewer).setVisible(false);
    }
    
    /*
     * deletes pic/pics
     */
    public void deleteScreenshots() {        
        
        SeriesEditorModel model = SeriesGeneratorDialogLauncher.getDialog(viewer).getModel();
        series = SeriesEditorModel.getSeries();

        // When the count equals the series size, for example 3 of 3, the whole series is removed;
        // with 1 of 3 only the selected rows are deleted.
        if (model.getCount() == series.size()) {
            
            // A return value of 1 from the confirm dialog leaves without deleting anything.
            if (1 == VisusOptionPane.showConfirmDialog((Component) null, 
                       (Object) seriesResources.getResourceString("MSG_DELETE_SCREENSHOT_SERIES"), 
                       resources.getResourceString("warning"), true)) {
                return;
            }   
            
            // The generator is switched active only around removing the series and hiding the
            // dialog.
            ScreenCaptureSeriesGenerator.getInstance().setActive(true);
            viewer.getImageList().removeSeries(series.getImage(0).seriesInstanceUid, series.getImage(0).getImageStateModel().getDicomInformation().seriesNumber);
            SeriesGeneratorDialogLauncher.getDialog(viewer).setVisible(false);
            ScreenCaptureSeriesGenerator.getInstance().setActive(false);
            
        } else {
                       
            if (1 == VisusOptionPane.showConfirmDialog((Component) null, 
                       (Object) seriesResources.getResourceString("MSG_DELETE_SCREENSHOT_FROM_SERIES"), 
                       resources.getResourceString("warning"), true)) {
                return;
            }
            
            //delete the selected screenshots
            HashMap<Integer, Boolean> selection = model.getSelection();
            // Walking from the last index down keeps indices not yet visited in place if deleting
            // shrinks the series; each index needs a selection entry, since a missing one unboxes
            // null.
            for(int i = series.size()-1; i >= 0  ; i--) {
                
                if (selection.get(i)) {
                    viewer.getImageList().deleteImage(series.getImage(i));
                }
            }
            
            ScreenCaptureSeriesGenerator.getInstance().addSeries(series);
            // Listeners rebuild the image table from the reduced series while the dialog stays
            // open.
            model.getChangeSupport().firePropertyChange(new PropertyChangeEvent(this, "UPDATE_IMAGE_TABLE", null,  null));
        }

    }
 
}
