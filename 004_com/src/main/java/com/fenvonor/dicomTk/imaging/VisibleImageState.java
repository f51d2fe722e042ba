/*
 * Keeps one ImageState paired with a Renderer and decides when that renderer must draw the image
 * again. The constructor picks a colour or grayscale renderer. renderImage asks needsRender, which
 * weighs the dirty flag, layout, orientation, colour, frame and transform. setFrameIndex checks
 * only frame and transform before rendering. The dirty flag is set by markDirty and cleared only
 * after a render succeeds, and release disposes the renderer and drops the model.
 */
package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.clahe.Transform;
import com.fenvonor.dicomTk.imaging.clipping.ColorRenderer;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clipping.GrayscaleRenderer;
import com.fenvonor.dicomTk.imaging.clipping.Renderer;
import com.fenvonor.dicomTk.imaging.lut.DisplayState;
import com.fenvonor.dicomTk.imaging.pixel.ColorPixelData;
import com.fenvonor.dicomTk.imaging.pixel.PaletteColorPixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;

public final class VisibleImageState
{
    private static Logger logger = LoggerFactory.getInstance( "dicomtk.imaging" );
    
    private ImageState imageModel;
    private Renderer renderer;
    
    private boolean dirty = false;
    
    private transient Point2D.Double firstPoint = null;
    private transient Point2D.Double secondPoint = null;
    private transient Dimension viewportSize = null;
    
    /**
     * The renderer type is chosen once, here. If pixel data is not loaded yet, the image's isColor
     * flag decides. Plain or palette colour pixel data gets a ColorRenderer and any other pixel
     * data gets a GrayscaleRenderer. Only setRenderer changes it afterwards.
     */
    public VisibleImageState( ImageState model )
    {
        this.imageModel = model;
        PixelData pixData = imageModel.getPixelData().getPixelData();
        if (pixData == null) {
        	// color or grayscale has not yet been determined
        	if (model.getImage().isColor) {
				renderer = new ColorRenderer();
        	}
        	else {
	            renderer = new GrayscaleRenderer();
        	}
        }
        else if (( pixData instanceof ColorPixelData ) || ( pixData instanceof PaletteColorPixelData )) {
            renderer = new ColorRenderer();
        } else {
            renderer = new GrayscaleRenderer();
        }
    }
    
    public void reset()
    {
        renderer.dispose();
    }
    
    /**
     * After this call the getters for display state, pixel data and layout return null, because
     * they test imageModel first.
     */
    public void release()
    {
        reset();
        imageModel = null;
    }

    /**
     * Renders the image again if the frame index or the transform changed.
     * 
     * @param index - index of frame to be rendered.
     * @param transform - transformation to be applied
     * @param color - color used for rendering
     * @return <code>true</code> if the image was rendered again, <code>false</code> otherwise.
     * @throws Exception reporting the reason of errors
     */
    public synchronized boolean setFrameIndex(int index, Transform transform, Color color) throws Exception {

        // A changed frame index renders at once without comparing the transform. Render exceptions
        // are passed to the caller rather than logged.
        if (getRenderer().getFrameIndex() != index )
        {
        	getRenderer().render( imageModel, imageModel.getPixelData().getCurrentFrame(), color, index, transform);
        	return true;
        }
        // Two null transforms count as equal. A null renderer transform with a non-null requested
        // one counts as different. Otherwise Transform.equals decides, so an equal but distinct
        // instance does not re-render.
        boolean transformOk =
        		(getRenderer().getTransform() == null ? 
        				(transform == null ? true : false) : 
        					getRenderer().getTransform().equals(transform));
        if (!transformOk) {
        	getRenderer().render( imageModel, imageModel.getPixelData().getCurrentFrame(), color, index, transform);
        	return true;
        }
    	return false;
    }

    public final void refresh()
    {
        render( imageModel.getDisplayArea().getDisplaySize() );
    }
    
    public final void render( Dimension size )
    {
        renderImage( size, imageModel.getPixelData().getCurrentFrame(), null, null );
    }
    
    public final synchronized void renderImage( Dimension size, int frameIndex, Transform transform, Color color )
    {
        // A null renderer, possible only through setRenderer(null), makes the call return without
        // drawing.
        if( getRenderer() == null ){
            return;
        }
        
        if ( needsRender( size, frameIndex, transform, color )) {
            try {
        		int currentFrame = imageModel.getPixelData().getCurrentFrame();
                renderer.render( imageModel, currentFrame, color, frameIndex, transform);
                // A failed render skips this line, so dirty stays true and the next needsRender
                // call asks for a render again.
                dirty = false; // render done
            }
            catch (Exception e) {
            	// Exceptions are logged and swallowed, so callers cannot tell a failed render from
            	// a skipped one.
            	logger.error("visibleImageState.create " + e, e);
            }
        }
    }

    private boolean needsRender( Dimension size, int frameIndex, Transform transform, Color color )
    {
        // A pending markDirty forces a render even if nothing else changed.
        boolean renderRequired = dirty;

        DisplayState dip = imageModel.getDicomImage();
        PixelDataState ii = imageModel.getPixelData();
        DisplayAreaState dragContext = imageModel.getDisplayArea();
        
        // The display size is written on every check, even when no render follows.
        dragContext.setDisplaySize( size );
        
        if( dragContext.needsReset() ) {
            // The reset flag is consumed here, so one pending reset triggers only one render.
            dragContext.setNeedsReset( false );
            renderRequired = true;
        }
        
        // The pixel data orientation is brought in line with the model, so the same change does
        // not trigger again on the next check. In this else-if chain, any image with multiple
        // frames always re-renders.
        if ( !ii.getOrientation().equals( imageModel.getOrientation() ) ){
            renderRequired = true;
            ii.setOrientation( imageModel.getOrientation() );
        } else if ( ii.hasMultipleFrames() ) {
            renderRequired = true;
        } else if ( renderer.isStale() ) {
            renderRequired = true;
        } else if( color != null && renderer.getColor() != null &&
        		!color.equals( renderer.getColor() ) ) {
            renderRequired = true;
        } else if (color!= null && renderer.getColor() == null) {
        	renderRequired = true;
        }

        // This check runs independently of the chain above, so a display state change is noticed
        // whatever orientation or colour did.
        if ( renderer.needsUpdate( dip ) ) {
            renderRequired = true;
        }
        
        // Frame and transform are compared only when nothing else has already required a render.
        if (!renderRequired) {
        	if( frameIndex != renderer.getFrameIndex() ) {
        		renderRequired = true;
        	}
        	else {
                boolean transformOk =
                		(getRenderer().getTransform() == null ? 
                				(transform == null ? true : false) : 
                					getRenderer().getTransform().equals(transform));
        		if (!transformOk) {
        			renderRequired = true;
        		}
        	}
        }
        
        // An invalid renderer forces a render whatever the other checks found.
        if ( !renderer.isValid() ) {
            renderRequired = true;
        }
        
        return renderRequired;
    }
    
    public ImageState getImageModel()
    {
        return imageModel;
    }
    
    public DisplayState getDisplayState()
    {
        if (imageModel != null) {
        	return imageModel.getDicomImage();
        }
        return null;
    }
    
    public PixelDataState getImageInfo()
    {
        if (imageModel != null) {
        	return imageModel.getPixelData();
        }
        return null;
    }
    
    public DisplayAreaState getLayout()
    {
        if (imageModel != null) {
        	return imageModel.getDisplayArea();
        }
        return null;
    }
    
    public Renderer getRenderer()
    {
        return renderer;
    }
    
    public void setRenderer( Renderer renderer )
    {
        this.renderer = renderer;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void markDirty()
    {
        dirty = true;
    }

    public void setGeometry( Dimension size, Point2D.Double first, Point2D.Double second )
    {
        viewportSize = size;
        firstPoint = first;
        secondPoint = second;
    }

    public boolean hasGeometry()
    {
        // Returns true only when all three values of the last setGeometry call were non-null.
        return viewportSize != null && firstPoint != null && secondPoint != null;
    }

    public Dimension getViewportSize()
    {
        return viewportSize;
    }

    public Point2D.Double getFirstPoint()
    {
        return firstPoint;
    }

    public Point2D.Double getSecondPoint()
    {
        return secondPoint;
    }
}
