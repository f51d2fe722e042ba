/*
 * An abstract base for an off-screen screen-sized image, which is rendered from an ImageStateModel
 * for one frame. create() first reallocates the BufferedImagePack when the screen size has
 * changed. It then works out the destination rectangle and paints the background outside it, or
 * fills the whole data array on the direct-array path. Finally it passes a configuration to the
 * interpolation pipeline chosen by the rendering mode. The interpolation mode and filter used are
 * remembered for the short create overload. Callers must run create before the getters return an
 * image. Subclasses supply the data array and the compatible image, and the class also counts
 * rendering failures to decide when to stop retrying.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.FilterParameters;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.memory.ArrayCreatorFactory;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public abstract class VisibleImageState implements VisibleImageStateInterface 
{
	private static Logger logger=LoggerFactory.getInstance("jx.vb.VisibleImageState");
	/**
	 * This is true when the disabled property is set, or on Apple systems unless the enabled
	 * property is set. When it is true, create fills the 8-bit data array directly instead of
	 * using Graphics2D.
	 */
	private static boolean noGraphicsOperation=Boolean.getBoolean("jivex.imagestategraphics.disabled") || (OSVersion.isApple() && !Boolean.getBoolean("jivex.imagestategraphics.enabled"));				
	public static final ArrayCreatorFactory arrayCreatorFactory = new ArrayCreatorFactory();
	public static final ArrayCreatorFactory visibleArrayCreatorFactory = new ArrayCreatorFactory();
	protected boolean useVisibleArrayCreatorFactory = true;
	protected BufferedImagePack dicomBufferedImagePack =null;
    private InterpolationMode interpolationMode=InterpolationMode.PIXEL_REPLICATION;
    private FilterParameters filterParameters=null;
    private Color imageBackground;
    /**
     * Any nonzero count makes isRenderingFailed true. The shown code only ever increases it.
     */
    protected int renderingFailed=0;
    /**
     * Counts the retries allowed while a failure persists, and is reset by a successful check.
     */
    private int giveUpCounter=0;
    public boolean CREATE_RENDER_FAILURES = false; 
    public boolean CREATE_RENDER_FAILURES2 = false; 
    public boolean CREATE_RENDER_FAILURES3 = false; 
    private VisibleImageStateRenderingMode renderingMode = VisibleImageStateRenderingMode.COMPATIBLE;
    
	/**
	 * The old pack is destroyed first, so only one pack is held at a time.
	 */
	private void createDicomBufferedImagePack(int width, int height)
    {
    	destroy();        	
    	BufferedImage dicomBufferedImage = createCompatibleBufferedImage(width,height);
    	dicomBufferedImagePack = new BufferedImagePack(dicomBufferedImage);        		
    }

	public synchronized void destroy()
	{
		if (dicomBufferedImagePack!=null)
		{
			// An exception is thrown and caught only to log a stack trace when destroy runs off
			// the Swing event thread with debug logging enabled.
			if(logger.debugIsEnabled()&&!SwingUtilities.isEventDispatchThread()) {
				try {
					throw new Exception("destroy not in event dispatcher thread");
				} catch (Exception e) {
					logger.debug(e, e);
				}
			}
			dicomBufferedImagePack.destroy();
			dicomBufferedImagePack=null;
		}
	}

	public BufferedImage createCompatibleBufferedImage() 
	{
		// Returns null before the first create, and otherwise an image the same size as the
		// current buffer.
		if (dicomBufferedImagePack == null) {
			return null;
		}
    	return createCompatibleBufferedImage(getWidth(),getHeight());
	}
	
	/*****************************************************************************************
	 *                Image fill
	 *
	 *****************************************************************************************/
    private static void interpolate(VisibleImageStateRenderingConfiguration parameterObject) throws Exception {
        	// The pipeline is picked from the configuration's rendering-pipeline mode.
        	VisibleImageStateRenderingPipelineFactory.getPipeline(parameterObject.getRenderingPipelineMode()).interpolate(parameterObject);
    }
	
    boolean isTransformable(ImageStateModel imageStateModel) {
		// A non-identity transformation means the image is transformed, and that changes how the
		// destination rectangle is computed.
		return !InterpolationUtilities.isIdentity(imageStateModel
				.getTransformation());
	}
 
	 InterpolationMode getTransformableInterpolationMethod(
			InterpolationMode interpolationModes) {

		
		// Each plain mode maps to its _TRANSFORM variant. Any other mode is logged and becomes
		// UNDEFINED.
		switch (interpolationModes) {
		case PIXEL_REPLICATION:
			interpolationModes = InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
			break;
		case LANCZOS:
			interpolationModes =  InterpolationMode.LANCZOS_TRANSFORM;
			break;
		case BICUBIC_HERMITE:
			interpolationModes =  InterpolationMode.BICUBIC_HERMITE_TRANSFORM;
			break;
		case BICUBIC_BSPLINE:
			interpolationModes =  InterpolationMode.BICUBIC_BSPLINE_TRANSFORM;
			break;
		case BILINEAR:
			interpolationModes = InterpolationMode.BILINEAR_TRANSFORM;
			break;
		default:
			logger.error("Unsupported image interpolation mode for transformed images: "+interpolationModes);
			interpolationModes = InterpolationMode.UNDEFINED;
		}
		
		return interpolationModes;

	}

	 public void create(ImageStateModel imageStateModel,int currentFrame, Color imageBackground) throws Exception
    {
        // Reuses the mode and filter stored by the last full create. They start as
        // PIXEL_REPLICATION and null.
        create(imageStateModel, currentFrame, imageBackground, interpolationMode, filterParameters);
    }

     @Override
	public void create(ImageStateModel imageStateModel,int currentFrame, Color imageBackground, InterpolationMode interpolationModes, FilterParameters filterParameters) throws Exception
    {
    	// make sure the buffered image is of right size by checking zoom values
    	DisplayAreaState zoomValues = imageStateModel.getZoomValues();
    	Dimension screenSize = zoomValues.getScreenSize();
    	// The buffer is reallocated only on a size change, so repeated renders at the same size
    	// reuse it.
    	if (isBufferedImagePackInvalid(screenSize)) 
    	{
    		createDicomBufferedImagePack(screenSize.width,screenSize.height);
		}  
    	
    	Rectangle outputRect = zoomValues.createDestinationRectangle(isTransformable(imageStateModel));
		//make sure the background is set. It is the same one drawn outside the data area
		Color background = imageBackground;
		// When no background is given, an inverted image without a pixel padding value gets white
		// and every other image gets black.
		if(background == null)
			if (imageStateModel.getDicomImagePixelStatus().isInverted() && !imageStateModel.getDicomImagePixelStatus().existPixelPaddingValue())
				background = Color.white;
			else
				background = Color.black;
			
    	this.imageBackground = background;
    
    	/***************************************************************************************************
    	 *
    	 * clean the data
    	 *
    	 ****************************************************************************************************/
		
		if (noGraphicsOperation && (this instanceof VisibleImageStateByte)) //8bit noGraphicsOperation
		{
    		// The array is either one gray byte per pixel or one packed int per pixel.
    		if (getDataArray() instanceof byte[])
			{
    			byte[] byteArray = (byte []) getDataArray();
    			int bg = DicomUtils.convertRGBToGray(background);
				Arrays.fill(byteArray,(byte)(bg&0xFF));
			}
			else
			{
				int[] byteArray = (int []) getDataArray();
				int bg = DicomUtils.convertRGBToGray(background)&0xFF;
				// The gray level is copied into all three colour bytes, so a gray of 0x80 gives
				// 0x808080 and leaves the top byte zero.
				bg = bg | (bg<<8) | (bg<<16);
				Arrays.fill(byteArray,bg);
			}
        }
    	else
    	{
        	Graphics2D g2d = getDicomGraphics();    		
        	if (g2d!=null) {
        		// Only the area outside outputRect is cleared, because interpolation overwrites
        		// everything inside it.
        		clearAllAround(g2d, outputRect, screenSize, background);
        	} 
    	}
        // The mode is stored before the configuration is built, because getRenderingMode() is
        // passed into that configuration.
        renderingMode = imageStateModel.getRenderingMode();
        // interpolation
        interpolate(new VisibleImageStateRenderingConfiguration(this, imageStateModel, currentFrame, outputRect, interpolationModes, filterParameters, getRenderingMode()));

    	// keep these
    	this.interpolationMode = interpolationModes;
    	this.filterParameters = filterParameters;
    }

    protected boolean isBufferedImagePackInvalid(Dimension screenSize) 
    {
    	if (dicomBufferedImagePack == null)
    	{
    		return true;
    	}
    	else
    	{
    		BufferedImage dicomBufferedImage = dicomBufferedImagePack.getDicomBufferedImage();
        	// The buffer is invalid when it is missing or its size differs from the screen size in
        	// either dimension.
        	return (dicomBufferedImage.getWidth() != screenSize.width || dicomBufferedImage.getHeight() != screenSize.height);
    	}
	}
	

	public int getHeight() 
    {
    	if (dicomBufferedImagePack == null)
    	{
    		// -1 stands for no buffer, and isInvalid checks for it.
    		return -1;
    	}
    	else
    	{
    		return dicomBufferedImagePack.getDicomBufferedImage().getHeight();
    	}
	}
    
	public int getWidth() 
    {
    	if (dicomBufferedImagePack == null)
    	{
    		return -1;
    	}
    	else
    	{
    		return dicomBufferedImagePack.getDicomBufferedImage().getWidth();
    	}
	}


    @Override
	public boolean isInvalid() 
    {
    	if (getWidth() == -1 || getHeight() == -1 || dicomBufferedImagePack==null)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
	}

   
    @Override
	public BufferedImage getDicomBufferedImage()
	{
        if (dicomBufferedImagePack == null)
        {
        	return null;
        }
        else
        {
        	return dicomBufferedImagePack.getDicomBufferedImage(); 
        }
	}
    
    public Graphics2D getDicomGraphics() 
    {
        if (dicomBufferedImagePack == null)
        {
        	return null;
        }
        else
        {
        	return dicomBufferedImagePack.getDicomGraphics();
        }
	}

	public InterpolationMode getInterpolationMode() {
		return interpolationMode;
	}

	public FilterParameters getFilterParameters() {
		return filterParameters;
	}

    @Override
	public Color getImageBackground() {
		return imageBackground;
	}

    @Override
	public Color getPixelPaddingImageBackground() {
		return Color.BLACK;
	}


	/**
	 * The left and right strips span the full height, while the top and bottom strips span only
	 * the destination width. Example: on a 100x80 screen with destination (10,5,60,50), the strips
	 * are x 0..10, x 70..100, then y 0..5 and y 55..80 over x 10..70.
	 */
	private static void clearAllAround(Graphics2D og, Rectangle destination, Dimension d, Color background) 
	{
		int x= destination.x;
		int y= destination.y;
		int right_x_coord=x+destination.width;
		int lower_y_coord=y+destination.height;
		Color oldBackground = og.getBackground();
		og.setBackground(background);
		try {
			if (x > 0) {
				og.clearRect(0, 0, x, d.height);// left margin
			}
			if (right_x_coord < d.width) {
				og.clearRect(right_x_coord, 0, d.width - right_x_coord, d.height);// right margin
			}
			if (y > 0) {
				og.clearRect(x, 0, destination.width, y);// top margin
			}
			if (lower_y_coord < d.height) {
				og.clearRect(x, lower_y_coord, destination.width, d.height
						- lower_y_coord);// bottom margin
			}
		} finally {
			// The caller's background colour is restored even if clearing throws.
			og.setBackground(oldBackground);
		}
	}

	public boolean isUseVisibleArrayCreatorFactory() 
	{
		return useVisibleArrayCreatorFactory;
	}

	public void setUseVisibleArrayCreatorFactory(boolean useVisibleArrayCreatorFactory) {
		this.useVisibleArrayCreatorFactory = useVisibleArrayCreatorFactory;
	}
	
    public boolean isCreated()
    {
        return dicomBufferedImagePack!=null;
    }

    public void change(BufferedImage bufferedImage)
    {
    	// The pack must already exist, which means create has run.
    	dicomBufferedImagePack.change(bufferedImage);
    }

    protected static void clearOutputBuffer(Object array) {

        // Null input and array types other than byte, short or int are left unchanged.
        if (array==null) return;
        int n;
        if (array instanceof byte[]) {
            byte[] barray = (byte[])array;
            n = barray.length;
            for (int i=0; i<n; i++) barray[i] = 0;
        }
        else if (array instanceof short[]) {
            short[] sarray = (short[])array;
            n = sarray.length;
            for (int i=0; i<n; i++) sarray[i] = 0;
        }
        else if (array instanceof int[]) {
            int[] iarray = (int[])array;
            n = iarray.length;
            for (int i=0; i<n; i++) iarray[i] = 0;
        }
    }

    @Override
	public boolean isRenderingFailed() {
    	return renderingFailed!=0;
    }
    
	public void increaseRenderingFailed()
	{
		renderingFailed++;						
	}
	
	/**
	 * While the failure count is nonzero, the first two calls return false and every later call
	 * returns true. A call made while the count is zero resets the retry counter.
	 */
	public boolean haveToGiveUpAfterRenderingFail()
	{
		if(isRenderingFailed())
		{
			if(giveUpCounter<2)
			{
				giveUpCounter++;
				return false;
			}
			else
			{							
				return true;
			}
		}	
		else
		{
			giveUpCounter = 0;
			return false;
		}
	}

	public VisibleImageStateRenderingMode getRenderingMode() {
		return renderingMode;
	}
}
