/*
 * Stores image display states for one viewer cell and links each stored state to the viewer's
 * capture list. copy builds a new store with the same viewer and cell index and one new ImageState
 * per image. Whenever a state is put, onStatePut applies the remembered screen size, if any, and
 * passes the state to the selected capture. setViewer must be called before any state is put,
 * since onStatePut reads the viewer without a null check.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateStore;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.awt.Dimension;
import java.util.Enumeration;

public class CopyableViewerModel extends ImageStateStore
{
    /**
     * -1 marks a model not yet placed in a cell.
     */
    private int cellIndex = -1;
    private Dimension size = null;
    private ModelAccessor viewer;
    
    public CopyableViewerModel()
    {
        super();
    }

    @Override
    public ImageStateStore copy()
    {
        CopyableViewerModel clone = new CopyableViewerModel();
        clone.setViewer(this.viewer);
        // The screen size is not carried over, so the clone's size stays null until setSize is
        // called.
        clone.setCellIndex(this.cellIndex);
        
        Enumeration enumeration = this.statesByImage.keys();
        while (enumeration.hasMoreElements())
        {
            DicomImage image = (DicomImage) enumeration.nextElement();
            // Each image gets a new ImageState built from this store's state for it.
            clone.putState(image, new ImageState(getState(image)));
        }
        
        return clone;
    }
    
    @Override
    protected void onStatePut(DicomImage image, ImageState state)
    {
        if (size != null)
            state.getDisplayArea().setScreenSize(size);
        
        CaptureSet captures = viewer.getViewportAccessor().getCaptureList();
        // With no capture selected, the state is only stored and no capture is updated.
        if (captures.hasSelectedCapture())
            captures.getSelectedCapture().updateState(image, state, cellIndex);
    }

    public void setViewer(ModelAccessor viewer)
    {
        this.viewer = viewer;
    }

    public int getCellIndex()
    {
        return cellIndex;
    }

    public void setCellIndex(int cellIndex)
    {
        this.cellIndex = cellIndex;
    }

    public void setSize(Dimension size)
    {
        this.size = size;
    }

}
