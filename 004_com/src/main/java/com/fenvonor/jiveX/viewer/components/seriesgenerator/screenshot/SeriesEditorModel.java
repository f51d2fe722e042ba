/*
 * Holds the editor's state: the series being edited and a point as static fields shared by every
 * instance, plus a per-instance description, per-row comments and selection flags, and a counter
 * read by the controller. The static series must be set before a model is built, since the
 * constructor copies the description from the series' first image. refreshTable fills a two-column
 * table from the series, setSliceValue moves matching viewports to a slice, and listeners are
 * notified through the exposed change support.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SeriesEditorModel {

    /**
     * Static, so SeriesEditorController reads the same series through getSeries without holding a
     * model.
     */
    private static ImageCollection series;
    private static Point point; 
    private String seriesDescription;
    /**
     * Both maps are keyed by row index, which equals the image's index in the series.
     */
    private HashMap<Integer, String> comments;
    private HashMap<Integer, Boolean> selection;
    /**
     * Compared by the controller with the series size to tell a whole-series delete from a partial
     * one.
     */
    private int count = 0;
    private MainAccessor viewer;
    
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public SeriesEditorModel(MainAccessor viewer) {
        this.viewer = viewer;
        // Each new model registers the three editor commands again through the shared dialog
        // instance.
        SeriesEditorDialog.getInstance(viewer).registerCommands();
        comments = new HashMap<Integer, String>();
        selection = new HashMap<Integer, Boolean>();
        // If no series is set or it has no images, the description stays null.
        if (null != series && series.hasImages()) {
            this.seriesDescription = series.getImage(0).seriesDescription;
        }
    }


    /**
     * sets image and comment value to the table 
     * @param table 
     */
    public void refreshTable(JTable table) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Rows match images one to one, column 0 showing the preview and column 1 the comment.
        model.setRowCount(series.size());

        for (int i = 0; i < series.size(); i++) {
            DicomImage img = series.getImage(i);
            // Images not yet loaded are loaded first so their preview can be read.
            if (!img.loadState.isLoaded()) {
                viewer.getImageList().loadImage(img, true, true, false);
            }
            model.setValueAt(new ImageIcon(img.getImageStateModel().getDicomInformation().getDicomPreview().image), i, 0);
            // setRowHeight applies to every row, so the last image's preview height, and likewise
            // its width for column 0, decides the size.
            table.setRowHeight(img.getImageStateModel().getDicomInformation().getDicomPreview().image.getHeight(null));
            table.getColumnModel().getColumn(0).setPreferredWidth(img.getImageStateModel().getDicomInformation().getDicomPreview().image.getWidth(null));

            if (img.dicomObject.existsDicomElement(BaseDicomTagNames.TAG_imageComments)) {

                model.setValueAt(img.dicomObject.getValueAsString(
                        BaseDicomTagNames.TAG_imageComments), i, 1);
            } else {
                // An image without an image comments element gets an empty string rather than
                // keeping an earlier row value.
                model.setValueAt("", i, 1);
            }
        }
    }
    
    /**
     * @return the series
     */
    public static ImageCollection getSeries() {
        return series;
    }

    /**
     * @param series the series to set
     */
    public static void setSeries(ImageCollection series) {
        SeriesEditorModel.series = series;
    }

    /**
     * @return the seriesDescription
     */
    public String getSeriesDescription() {
        return seriesDescription;
    }

    /**
     * @param seriesDescription the seriesDescription to set
     */
    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    /**
     * @return the comments
     */
    public HashMap<Integer, String> getComments() {
        return comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(HashMap<Integer, String> comments) {
        this.comments = comments;
    }

    /**
     * @return the selection
     */
    public HashMap<Integer, Boolean> getSelection() {
        return selection;
    }

    /**
     * @param selection the selection to set
     */
    public void setSelection(HashMap<Integer, Boolean> selection) {
        this.selection = selection;
    }

    
    /**clears model
     */
    public void reset() {
        // The series, description and point are kept; only per-row edits and the counter are
        // cleared.
        comments.clear();
        selection.clear();
        this.count = 0; 
    }
    
    public void setSliceValue(int slice) {
       
        ImageViewerModel imageViewer = viewer.getCurrentImageView().getSeriesModel();
        
        int imgCount = imageViewer.getImageCount();
        
        for (int i = 0; i < imgCount; i++) {
            
            // For example, with slice 4 every selected viewport showing this series moves its
            // slider to 4 and is refreshed; other viewports are left alone.
            if (imageViewer.getViewport(i).isSelected() && 
                    imageViewer.getViewport(i).getSeries().isSameSeries(series)) {
                
               imageViewer.getViewport(i).getSlider().setValue(slice);
               imageViewer.getViewport(i).getRefresher().refresh();
            }
        }
    }
    
    
    /*
     * event support
     */
    public void addChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    public void removeChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The controller fires UPDATE_IMAGE_TABLE through this object after deleting images.
     */
    public PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    /**
     * @return the point
     */
    public static Point getPoint() {
        return point;
    }

    /**
     * @param aPoint the point to set
     */
    public static void setPoint(Point aPoint) {
        point = aPoint;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     *increment the count
     */
    public void incrementCount() {
        count++;
    }
 
}
