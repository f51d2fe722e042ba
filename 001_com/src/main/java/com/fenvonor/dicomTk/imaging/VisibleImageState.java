/*
 * Couples an ImageState model with a renderer and decides when that renderer must redraw. The
 * constructor picks the renderer type once, based on the series flag and the pixel data class.
 * render and refreshFromModel both lead into renderIfChanged, which asks needsRender and then
 * calls renderWith for the model's current frame. A dirty flag set by markDirty forces the next
 * render and is cleared only after a render succeeds. The view size, position and offset given to
 * setGeometry are only stored and play no part in rendering.
 */
package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.BufferedRenderer;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.render.VisibleImageStateByte;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;

public class VisibleImageState {

	private static Logger logger = LoggerFactory.getInstance("dicomtk.imaging");

	private ImageState model;

	private com.fenvonor.dicomTk.imaging.render.VisibleImageState renderer;

	/**
	 * Set by markDirty and cleared by a successful renderIfChanged; updateIfChanged leaves it
	 * untouched.
	 */
	private boolean dirty = false ;

    private transient Point2D.Double position = null;

    private transient Point2D.Double viewOffset = null;

    private transient Dimension viewSize = null;

	public VisibleImageState(ImageState model) {
		this.model = model;

		boolean importedRenderer = false ;
		// Without a series the buffered flag stays false, and the choice depends on the pixel data
		// alone.
		if (model.getSeries()!=null)
			importedRenderer = model.getSeries().useBufferedRenderer ;

		PixelData pixelData= model.getPixelDataState().getRawPixelData();

		if (pixelData==null)
		{
			if (importedRenderer)
				renderer = new BufferedRenderer();
			else
				renderer = new VisibleImageStateByte();
		}
		else
		{
			// Int pixel data or the series flag selects BufferedRenderer. Any other pixel data, or
			// no pixel data with the flag clear, gets VisibleImageStateByte.
			if (    pixelData instanceof IntSingleFramePixelData
				 || pixelData instanceof IntMultiFramePixelData
				 || importedRenderer)
			{
				renderer = new BufferedRenderer();
			}
			else
				renderer = new VisibleImageStateByte();
		}
	}

    public void reset() {
    	renderer.destroy();
    }
    
    /**
     * After dispose the renderer is destroyed, and getConfig, getViewport and getLayout return
     * null.
     */
    public void dispose () 
    {
    	reset();
    	model = null;
    }
    
	/**
	 * Re-renders when the interpolation differs or when the renderer's LUT does not equal the
	 * calibration, and returns true in either case. A null LUT with a null calibration counts as a
	 * match.
	 */
	public synchronized boolean updateIfChanged(InterpolationMode interpolation,
			Calibration calibration, Color fillColor) throws Exception {

		boolean hasTransformationChanged=false;		
		if (getRenderer().getInterpolation() != interpolation) {
			getRenderer().renderWith(
			        model,
					model.getPixelDataState().getCurrentFrame(),
					fillColor,
					interpolation,
					calibration);
			hasTransformationChanged=true;
		} 
		else
		{
			boolean aasMatch     = getRenderer().getLut() == null 
									? calibration == null : getRenderer().getLut().equals(calibration);			
			
			if (!aasMatch) {
				getRenderer().renderWith(
				        model,
						model.getPixelDataState().getCurrentFrame(),
						fillColor,
						interpolation,
						calibration);
				hasTransformationChanged=true;
			}
		}
		
		return hasTransformationChanged;
	}
	
	final public void refreshFromModel() {
		render(model.getDisplayArea().getScreenSize());
	}

	/**
	 * Uses pixel replication with no calibration or fill colour. If the renderer currently holds a
	 * calibration LUT, the mismatch triggers a re-render without it.
	 */
	final public void render(Dimension viewSize) {
		renderIfChanged(viewSize, InterpolationMode.PIXEL_REPLICATION, null, null);
	}
	
	public synchronized void renderIfChanged(Dimension viewSize, InterpolationMode interpolation, Calibration calibration, Color color)
	{
		if (getRenderer() == null)
			return;
		
		if (needsRender(viewSize, interpolation, calibration, color))
		{
			try {
				final int frameNr = model.getPixelDataState().getCurrentFrame();
				renderer.renderWith(model, frameNr, color, interpolation, calibration);
				// Cleared only on success, so after a failed render the dirty state stays pending
				// for the next call.
				dirty = false;				
			} catch (Exception e) {
				logger.error("visibleImageState.create " + e, e);
			}
		}			
	}
	
	/**
	 * Besides answering, this method changes state: it stores viewSize in the layout, clears the
	 * layout's repaint flag and copies the model orientation into the viewport.
	 */
	private boolean needsRender(Dimension viewSize, InterpolationMode interpolation, Calibration calibration, Color color)
	{
		boolean needsRender=dirty ;		
		ImageFrame config=model.getDicomImage();
		PixelDataState viewport =model.getPixelDataState();
		DisplayAreaState layout = model.getDisplayArea();
		
		layout.setScreenSize(viewSize);

		if (layout.getRepaintNeeded()) {
			layout.setRepaintNeeded(false);
			needsRender=true ;
		}

		if (!viewport.getOrientation().equals(model.getOrientation())) {

			needsRender = true ;
			viewport.setOrientation(model.getOrientation());
		} else if (viewport.isMultiFrame()) {
			needsRender = true ;
		} else if (renderer.isEmpty()) {
			needsRender = true ;
		} else if (color != null && renderer.getFillColor() != null && !color.equals(renderer.getFillColor())) {
			needsRender = true ;
		} else if (color != null && renderer.getFillColor() == null) {
			needsRender = true ;
		}

		if (renderer.canRender(config)) {
			needsRender = true ;
		}
		
		// Interpolation and calibration are compared only when nothing above already requires a
		// render.
		if ( !needsRender) {

			if (interpolation != renderer.getInterpolation()) {
				needsRender = true ;
			}
	       
	        boolean aasMatch = getRenderer().getLut() == null 
						        	? calibration == null 
						            : getRenderer().getLut().equals(calibration);			
			if (!aasMatch) {
				needsRender= true ;
			}
		}

		// A renderer without a buffer always renders, overriding all the earlier checks.
		if ( ! renderer.hasBuffer()) 
		{
			needsRender=true;
		}		
		
		return needsRender ;
	}

	public ImageState getModel() {
		return model;
	}

	public ImageFrame getConfig() {
		if (model != null) {
			return model.getDicomImage();
		} else {
			return null;
		}
	}

	public PixelDataState getViewport() {
		if (model != null) {
			return model.getPixelDataState();
		} else {
			return null;
		}
	}

	public DisplayAreaState getLayout() {
		if (model != null) {
			return model.getDisplayArea();
		} else {
			return null;
		}
	}

	public com.fenvonor.dicomTk.imaging.render.VisibleImageState getRenderer() {
		return renderer;
	}

	public void setRenderer(com.fenvonor.dicomTk.imaging.render.VisibleImageState renderer) {
		this.renderer = renderer;
	}

	public boolean isDirty() {
		return dirty ;
	}

	public void markDirty() {
		this.dirty = true ;
	}	


	public void setGeometry(Dimension viewSize, Point2D.Double position, Point2D.Double viewOffset) {
		this.viewSize = viewSize;
		this.position =  position;
		this.viewOffset = viewOffset;
	}

	/**
	 * True only after setGeometry has been called with all three arguments non-null.
	 */
	public boolean hasGeometry() {
		return (viewSize != null && position != null && viewOffset != null);
	}

	public Dimension getViewSize() {
		return viewSize;
	}

	public Point2D.Double getPosition() {
		return position;
	}

	public Point2D.Double getViewOffset() {
		return viewOffset;
	}
}
