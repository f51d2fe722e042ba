/*
 * Shows a viewing section with an optional scroll bar on the east side, drag-and-drop through a
 * transfer handler, a matte border and a yellow highlight frame. Each resize of the scroll panel
 * refreshes the current frame of every viewport showing an image, then revalidates. refreshGrid
 * sets the scroll step to the grid's cell count and adds or removes the scroll panel to match the
 * viewer context. dispose unhooks the listener, detaches the scroll model, unlocks the selection
 * and clears the scout view. renderToImage paints the panel into an RGB image.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewportOverlays;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.dnd.transfer.ViewportTransferHandler;
import com.fenvonor.rendering.RenderColors;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.set.MatrixDim;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

public class ViewingSectionPanel extends BaseViewportPanel implements
        RenderColors, LayoutConstants {

	private ScrollBarPanel scrollPanel;
    private boolean highlighted;

	public ViewingSectionPanel(MainAccessor viewer, ViewingSectionModel displaySet) {
        super(viewer, displaySet);

        scrollPanel = new ScrollBarPanel(getDisplaySet());
        if( viewer.getViewerContext().isScrollBarVisible() ) {
            add(scrollPanel, BorderLayout.EAST);
        }

        // Field initialisers run before this body, so sizeListener is already set here.
        scrollPanel.addComponentListener(sizeListener);
        setTransferHandler(new ViewportTransferHandler(this));
        setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 0, 0, Palette.SEPARATOR_BACKGROUND));
    }

    public ScrollBarPanel getScrollPanel() {
        return scrollPanel;
    }

    @Override
    public void dispose() {
    	
        scrollPanel.removeComponentListener(sizeListener);
        sizeListener = null;
        removeAll();
        // Detaches the scroll model before the reference is dropped.
        scrollPanel.refreshModel();
        scrollPanel = null;
        getDisplaySet().setSelectionLocked(false);
        getDisplaySet().setScoutView((com.fenvonor.dicomTk.geometry.ScoutView) null);
        super.dispose();
    }

    /**
     * Refreshes the grid and updates the scroll bar.
     */
    @Override
    public void refreshGrid() {
        super.refreshGrid();
        final MatrixDim matrixDimension = getDisplaySet().getMatrixSelection().getMatrixDim();

        final int rows = matrixDimension.getRows();
        final int cols = matrixDimension.getCols();

        // scrollPanel is null before the constructor assigns it and after dispose, so the guard
        // covers calls made then.
        if (scrollPanel != null) {
            // A 2×3 grid makes one click scroll by 6 images.
            scrollPanel.setScrollIncrement(rows * cols);
            if( viewer.getViewerContext().isScrollBarVisible() && scrollPanel.getParent() == null ) {
                add(scrollPanel, BorderLayout.EAST);
            }
            if( !viewer.getViewerContext().isScrollBarVisible() && scrollPanel.getParent() != null ) {
                remove(scrollPanel);
            }
        }
    }

    private ComponentAdapter sizeListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent arg0) {
            // Zero-width resizes are skipped.
            if(arg0.getComponent().getBounds().width>0){
                ImageViewport[] imageViewports=getPanels();
                int size=imageViewports.length;
                for(int i=0;i<size;i++){
                    if(imageViewports[i].getViewportModel().isImageVisible()){
                        imageViewports[i].getViewportModel().getImage().getCurrentFrame().refresh();
                    }
                }
                ViewingSectionPanel.this.revalidate();
            }
        }
    };

    public boolean isHighlighted() {
		return highlighted;
	}

    public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		// Requires two levels of parents; repainting the grandparent redraws the area around the
		// frame.
		getParent().getParent().repaint();
	}

    public BufferedImage renderToImage(Dimension dim){
    	int width = (int) dim.getWidth();
    	int height = (int) dim.getHeight();    
    	// A non-positive width or height returns null.
    	if(width > 0 && height > 0) {
    		BufferedImage bufferedImage = new BufferedImage((int) dim.getWidth(), (int) dim.getHeight(), BufferedImage.TYPE_INT_RGB);
	        Graphics graphics = bufferedImage.getGraphics();
	        paint(graphics);
	        graphics.dispose();
	        return bufferedImage;
    	}
        return null;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if(highlighted) {
            Color color=g.getColor();
            g.setColor( Color.YELLOW );
            Dimension size = getSize();
            // The frame stops short of the scroll bar only when the scroll panel is a child of
            // this panel.
            int scrollPanelWidth = scrollPanel.getParent() == this ? scrollPanel.getWidth() : 0;
            // With thickness t, rectangles are drawn at insets t to 3t − 1, each shrinking by 2
            // per inset; t = 1 draws insets 1 and 2.
            for(int i=ImageViewportOverlays.getLineThickness();i<3*ImageViewportOverlays.getLineThickness();i++){
                g.drawRect(0+i,0+i,size.width-1-scrollPanelWidth-2*i,size.height-1-2*i);
            }
            g.setColor(color);
        }
    }
}
