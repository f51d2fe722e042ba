package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.render.Interpolation;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.suv.SuvParameters;
import com.fenvonor.dicomTk.waveform.model.Waveform;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.vecmath.Matrix4d;

/**
 * This class manages the state of processing for a
 * DICOM image. This includes the current transform
 * applied to the image, the filters, the orientation and the
 * display area of the image.
 */
public class ImageState implements TransformHolder {
	/**
	 * Created on the first addPropertyChangeListener call; until then firePropertyChange returns
	 * without doing anything.
	 */
	private EventListenerList listeners = null;

	private Orientation orientation = Orientation.getDefault();

	public enum RenderMode {
		PIXEL_IMAGE,
		VTK_VOLUME_RENDERING,
		CSI_VOLUME_RENDERUNG,
		PDF,
		CURVED_MPR
	}

	/**
	 * The image filter state of this image. These are the filters
	 * that are applied to this image, including the interpolation
	 * of the image
	 */
	private ImageFilter filterState = new ImageFilter();
	/**
	 * The current render mode
	 */
	private RenderMode renderMode = RenderMode.PIXEL_IMAGE;

	/**
	 * The current frame of the image
	 */
	private ImageFrame dicomImage;

	/**
	 * The current view of the image, created lazily
	 */
	private VisibleImageState pixelView;
	/**
	 * The current display area of this image
	 */
	private DisplayAreaState displayArea;
	/**
	 * The pixel data that this image has
	 */
	private PixelDataState pixelDataState;
	/**
	 * The shapes of this image, used to compute the default
	 * bounds of the display area
	 */
	private ShapeGeometry presentation;
	/**
	 * The internal presentation state of this image
	 */
	private PresentationState internalState;
	/**
	 * The label to display for this image
	 */
	private String label;
	/**
	 * The description to display for this image
	 */
	private String description;

	/**
	 * The annotation to display for this image
	 */
	private String annotation;

	/**
	 * The current scale at which this image will be displayed on the screen
	 */
	private int scale = 1;

	/**
	 * The Affine transform to place this image within its 3D RAS coordinate system
	 */
	private Matrix4d transform = new Matrix4d();

	/**
	 * The linked state of this image. Orientation and display area changes
	 * are passed on to it
	 */
	private OverlayLayer linkedState = null;

	/**
	 * The SUV calculation model that defines the conversion factors
	 * for a given image.
	 */
	private SuvParameters unitConverter = new SuvParameters();

	/**
	 * The anchor of this view
	 */
	private ViewBinding anchor;

	/**
	 * The series that this image is represented by
	 */
	private DicomImage series;

	/**
	 * The waveform that can be associated with this image
	 */
	private Waveform waveform;
	/**
	 * The visibility state of this image
	 */
	private boolean visible = true;

	/**
	 * The list of key images for this series
	 */
	private List keyImages = new ArrayList();
	/**
	 * The slice position of this image
	 */
	private double slicePosition = 0;

	/**
	 * The state of this image. This image was changed from
	 * its default view. A dirty state does not pass its orientation on
	 * when it is applied to another state.
	 */
	private boolean dirty = false;

	/**
	 * The interpolation mode that is applied to this image
	 */
	private final boolean hqZoomDisabled = Boolean.getBoolean("jx.vb.disableHQZoom");
	/**
	 * Must stay declared after hqZoomDisabled, which it reads. Setting the system property
	 * jx.vb.disableHQZoom to true makes new states start in COMPATIBLE mode instead of CONTINUOUS.
	 */
	private Interpolation zoomMode = hqZoomDisabled ? Interpolation.COMPATIBLE : Interpolation.CONTINUOUS;

	/**
	 * Creates the image state for the <CODE>ImageFrame</CODE>
	 * with the specified pixel data
	 *
	 * @param dicomImage     the DICOM image to construct this image from
	 * @param pixelDataState the pixel data of the image
	 */
	public ImageState(ImageFrame dicomImage, PixelDataState pixelDataState) {
		this.dicomImage = dicomImage;
		// The display area starts from the view size and spacing of the pixel data, so
		// pixelDataState must not be null here.
		this.displayArea = new DisplayAreaState(pixelDataState.getViewWidth(), pixelDataState.getViewHeight(),
				pixelDataState.getViewSpacingX(), pixelDataState.getViewSpacingY(), pixelDataState.getZoomScale());
		this.internalState = new PresentationState();
		this.presentation = new ShapeGeometry();
		this.pixelDataState = pixelDataState;
		// A new state starts with the identity placement in RAS space.
		transform.setIdentity();
	}

	/**
	 * The copy constructor for this object. This will maintain the current
	 * instance state. However it will create new state for all the appropriate
	 * objects.
	 *
	 * @param state
	 */
	public ImageState(ImageState state) {
		// The pixel data state is the same object as the source's, not a copy. The fresh
		// presentation, internal state and display area built by this call are replaced by clones
		// of the source's below.
		this(new ImageFrame(state.getDicomImage()), state.pixelDataState);
		orientation = state.getOrientation();
		this.presentation = (ShapeGeometry) state.getPresentation().clone(); 
		this.internalState = (PresentationState) state.getInternalState().clone();
		this.filterState = (ImageFilter) state.getFilterState().clone();
		this.displayArea = (DisplayAreaState) state.displayArea.clone();
		this.label = state.label;
		this.description = state.description;
		this.annotation = state.annotation;
		this.anchor = state.anchor;
		this.slicePosition = state.slicePosition;
		this.series = state.series;
		this.visible = state.visible;
		// The key image list, anchor, series and unit converter are the same objects as the
		// source's, so changes to them show in both states.
		this.keyImages = state.keyImages;
		this.dirty = state.dirty;
		this.scale = state.scale;
		//waveform may have null
		if (state.getWaveform() != null) {
			this.waveform = (Waveform)state.getWaveform().clone();
		}
		this.transform = (Matrix4d) state.getTransform().clone();
		if (state.linkedState != null) {
			// The overlay is rebuilt around this copy rather than being shared with the source.
			this.linkedState = new OverlayLayer(state.linkedState, this);
		}
		this.zoomMode = state.getZoomMode();
		this.unitConverter = state.unitConverter;
	}
	
	/**
	 * the orientation of the displayed image. this should be consistent with the pixelDataState
	 * @return
	 */
	public Orientation getOrientation() {
		return this.orientation;
	}

	/**
	 * set the new orientation of the rendered image. this should be consistent with the pixelDataState
	 * @param newOrientation the new orientation of the rendered image
	 */
	public void setOrientation(Orientation newOrientation) {
		// When the orientation is unchanged, nothing is recomputed, but the linked view below
		// still receives it.
		if(!this.orientation.equals(newOrientation)) {
			Orientation oldOrientation = this.orientation;
			// The corners are cloned because the mirror and rotate calls change them before they
			// are given to setBounds.
			Point2D.Double topLeft = (Point2D.Double) displayArea.getTopLeft().clone();
			Point2D.Double botRight = (Point2D.Double) displayArea.getBottomRight().clone();
			//flip image points if needed
			if (this.orientation.isFlipped() != newOrientation.isFlipped()) {
				int width = pixelDataState.getViewWidth();
				int height = pixelDataState.getViewHeight();
				ImageGeometry.mirrorPoints(width, height, topLeft, botRight, 1);
			}
			
			//determine how much we should rotate the points
			Orientation flippedOrientation = Orientation.of(this.orientation.isFlipped(), newOrientation.getRotation());
			
			//apply rotation only if needed
			if (! this.orientation.equals(flippedOrientation)) {
				// The current orientation is one clockwise step from the target, so the corners
				// turn one step the other way (direction 0).
				if (this.orientation.equals(flippedOrientation.rotateClockwise())) {
					int width = pixelDataState.getViewWidth();
					int height = pixelDataState.getViewHeight();
					double xres = pixelDataState.getViewSpacingX();
					double yres = pixelDataState.getViewSpacingY();
					ImageGeometry.rotatePoints(width, height, topLeft, botRight, xres, yres, 0);
				} else if (this.orientation.equals(flippedOrientation.rotateCounterClockwise())) {
					int width = pixelDataState.getViewWidth();
					int height = pixelDataState.getViewHeight();
					double xres = pixelDataState.getViewSpacingX();
					double yres = pixelDataState.getViewSpacingY();
					ImageGeometry.rotatePoints(width, height, topLeft, botRight, xres, yres, 1);
				} else {
					int width = pixelDataState.getViewWidth();
					int height = pixelDataState.getViewHeight();
					double xres = pixelDataState.getViewSpacingX();
					double yres = pixelDataState.getViewSpacingY();
					// A half turn is two quarter turns in the same direction. The second call
					// swaps width and height, and the two spacings, because the first turn
					// transposed the view.
					ImageGeometry.rotatePoints(width, height, topLeft, botRight, xres, yres, 1);
					ImageGeometry.rotatePoints(height, width, topLeft, botRight, yres, xres, 1);
				}
			}
			//save the correct orientation in the image
			pixelDataState.setOrientation(new Orientation(newOrientation));
			//assign the new bounds to the direct coordinate system
			displayArea.setRepaintNeeded(true);
			// The pixel data orientation was updated just above, before the view size is read for
			// the new bounds.
			displayArea.setBounds(topLeft, botRight, pixelDataState.getViewWidth(), pixelDataState.getViewHeight(), pixelDataState.getViewSpacingX(), pixelDataState.getViewSpacingY());
			Rectangle2D.Double presentationBounds = this.presentation.getBounds(pixelDataState);
			if (presentationBounds != null) {
				// The default bounds come from the bounds of the shapes. Without shapes, the
				// display area falls back to its own defaults.
				displayArea.setDefaultBounds(new Point2D.Double(presentationBounds.x, presentationBounds.y), new Point2D.Double(presentationBounds.x + presentationBounds.width, presentationBounds.y + presentationBounds.height));
			} else {
				displayArea.resetDefaultBounds();
			}
			// The transform is applied again for the new orientation. The event that follows is
			// fired while getOrientation still returns the old value, because the field is only
			// updated after it.
			PointTransforms.applyTransform(this, getTransform());
			//fire change of orientation
			firePropertyChange(new PropertyChangeEvent(this, PropertyNames.ORIENTATION, oldOrientation, newOrientation));
			//assign the orientation to the new flag
			this.orientation = new Orientation(newOrientation);
		}
		if (linkedState != null) {
			linkedState.getView().setOrientation(orientation);
		}
	}

	/**
	 * Adds the specified PropertyChangeListener to this model
	 *
	 * @param l - the listener to add
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (listeners == null) {
			listeners = new EventListenerList();
		}
		listeners.add(PropertyChangeListener.class, l);
	}

	/**
	 * Removes the specified PropertyChangeListener from this model
	 *
	 * @param l - the listener to remove
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (listeners != null) {
			listeners.remove(PropertyChangeListener.class, l);
		}
	}

	/**
	 * fires the specified property change event to all listeners of this model
	 *
	 * @param event - the PropertyChangeEvent to send
	 */
	public void firePropertyChange(PropertyChangeEvent event) {
		if (listeners == null) {
			return;
		}
		Object[] listenerList = listeners.getListenerList();
		// The listener list holds class and listener pairs, so the loop steps by 2. It runs
		// backwards, so the most recently added listener is notified first.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listenerList[i + 1]).propertyChange(event);
			}
		}
	}

	/**
	 * get the current DICOM image model
	 *
	 * @return the currently loaded image
	 */
	public ImageFrame getDicomImage() {
		return dicomImage;
	}

	/**
	 * Swaps the currently loaded image for a new frame
	 *
	 * @param newImage the new frame to display
	 */
	public void setDicomImage(ImageFrame newImage) {
		ImageFrame oldImage = dicomImage;
		this.dicomImage = newImage;
		firePropertyChange(new PropertyChangeEvent(this, PropertyNames.DICOM_IMAGE_PIXEL_STATE, oldImage, this.dicomImage));
	}

	/**
	 * get the reference to the image pixel view
	 * @return the reference to the image pixel view
	 */
	public VisibleImageState getPixelView() {
		// Created on first use and kept until dispose or setPixelView.
		if (pixelView == null) {
			pixelView = new VisibleImageState(this);
		}
		return pixelView;
	}
	
	/**
	 * Sets the reference to the pixel view state
	 * @param pixelView the new pixelView
	 */
	public void setPixelView(VisibleImageState pixelView) {
		this.pixelView = pixelView;
	}

	/**
	 * Get the current display's position and applied transformation's
	 *
	 * @return the current area of the image being displayed
	 */
	public DisplayAreaState getDisplayArea() {
		return displayArea;
	}

	/**
	 * set the new display area on this view if there is a linked view, change it as well
	 * @param newArea the new area to display on this view
	 */
	public void setDisplayArea(DisplayAreaState newArea) {
		DisplayAreaState oldArea = displayArea;
		// The linked view is given this same DisplayAreaState object, not a copy.
		displayArea = newArea;
		firePropertyChange(new PropertyChangeEvent(this, PropertyNames.DISPLAY_AREA, oldArea, displayArea));
		if (linkedState != null) {
			linkedState.getView().setDisplayArea(newArea);
		}
	}

	public PixelDataState getPixelDataState() {
		return pixelDataState;
	}

	public void setPixelDataState(PixelDataState pixelDataState) {
		// No event is fired, and the display area is not rebuilt for the new pixel data.
		this.pixelDataState = pixelDataState;		
	}

	/**
	 * Releases resources, then clears references. After this call, methods that use the display
	 * area or the pixel data throw NullPointerException. A second call releases nothing again.
	 */
	public void dispose() {
		if (pixelDataState != null) {
			pixelDataState.release();
		}
		if (pixelView != null) {
			pixelView.dispose();
		}
		if (dicomImage != null) {
			dicomImage.release();
		}
		this.series = null;
		this.displayArea = null;
		this.pixelDataState = null;
		this.pixelView = null;
		this.dicomImage = null;
		this.slicePosition = 0;
	}

	public boolean isReady() {
		// Ready only once the internal presentation state holds annotations.
		return internalState.hasAnnotations();
	}
	
	/**
	 * apply a previous state to this one.
	 * The pixel data is not changed
	 * @param state
	 */
	public void applyState(ImageState state) {
		if (state == null) {
			return;
		}
		// Window and LUT syncing needs the source's series. Without it, only orientation, filters,
		// screen size and bounds are applied.
		if (state.getSeries() != null) {
			ImageFrame stateFrame = state.getDicomImage();
			DicomWindow w = stateFrame.getWindow();
			DicomWindow seriesWindow = state.getSeries().getBaseState().getDicomImage().getWindow();
			this.dicomImage.setDisplaySettings(stateFrame.getDisplaySettings());
			syncColorMap(state, stateFrame);
			/*
			 * don't apply window information from 
			 * image captured from screen 
			 */
			if(!w.hasAttribute("fromCapture")){
				// In modes 0 and 3, the source window is copied only when it differs from its
				// series' base window, meaning it was changed on that image. In any other mode
				// than 0, 1 or 3, the window is left as it is.
				if (dicomImage.getWindowMode() == 0) {
					if (!seriesWindow.equals(w)) {
						dicomImage.setWindow(w);
					}
				} else if (dicomImage.getWindowMode() == 1) {
					double b1State;
					double b1Local;
					b1State = 1.;
					b1Local = 1.;
					if (stateFrame.getModalityLut() != null) {
						b1State = stateFrame.getModalityLut().getSlope();
					}
					if (dicomImage.getModalityLut() != null) {
						b1Local = dicomImage.getModalityLut().getSlope();		
					}
					// In mode 1, the source's offset from its series window is carried over,
					// scaled by the ratio of slopes and scale factors. Example: local slope 2,
					// source slope 1, both scale factors 1 gives b2 = 2. A source width of 400
					// over a series width of 300 then widens this window by 200.
					double b2 = b1Local * dicomImage.getScaleFactor() / (b1State * stateFrame.getScaleFactor());
					double deltaW = (w.getWidth() - seriesWindow.getWidth()) * b2;
					double deltaLevel = (w.getCenter() - seriesWindow.getCenter()) * b2;
					DicomWindow w1 = dicomImage.getWindow();
					w1.setCenter(w1.getCenter() + deltaLevel);
					w1.setWidth(w1.getWidth() + deltaW);
					dicomImage.setWindow(w1);
				} else if (dicomImage.getWindowMode() == 3) {
					if (!seriesWindow.equals(w)) {
						dicomImage.setWindow(w);
					}
				}
			}
		}
		// A nonzero alignment counts as smart zoom. In that case neither orientation nor bounds
		// are taken from the source.
		boolean smartZoom = getDisplayArea().getAlignment() != 0;
		if (!smartZoom) {
			/*
			 * If the source state is dirty or in the default orientation, its orientation is not copied
			 */
			if (!state.dirty && !state.getOrientation().equals(Orientation.getDefault())) {
				this.setOrientation(state.getOrientation());
			}
		}
		/*
		 * let's copy the filter of this view
		 */
		copyFilters(state);
		/*
		 * copy the screen size of the source state
		 */
		displayArea.setScreenSize(state.getDisplayArea().getScreenSize());
		/*
		 * the bounds are only copied when both images have the same size
		 * and the same pixel spacing
		 */
		if ((pixelDataState.getHeight() == state.getPixelDataState().getHeight()) && (pixelDataState.getWidth() == state.getPixelDataState().getWidth()) && (pixelDataState.getViewSpacingX() == state.getPixelDataState().getViewSpacingX()) && (pixelDataState.getViewSpacingY() == state.getPixelDataState().getViewSpacingY())) {
			if (!smartZoom) {
				Point2D.Double t = (Point2D.Double)state.getDisplayArea().getTopLeft().clone();
				Point2D.Double b = (Point2D.Double)state.getDisplayArea().getBottomRight().clone(); 
				// The sizes compared are the stored width and height, and the spacings must match
				// exactly as doubles.
				displayArea.setBounds(t, b, pixelDataState.getViewWidth(), pixelDataState.getViewHeight(), pixelDataState.getViewSpacingX(), pixelDataState.getViewSpacingY());
			}
		}
	}

	/**
	 * A null processor on the source keeps this state's processor. Interpolation and processing
	 * are always overwritten.
	 */
	private void copyFilters(ImageState state) {
		if (state.getFilterState().getCubicProcessor() != null) {
			filterState.setCubicProcessor(state.getFilterState().getCubicProcessor());
		}
		if (state.getFilterState().getLinearProcessor() != null) {
			filterState.setLinearProcessor(state.getFilterState().getLinearProcessor());
		}
		filterState.setInterpolationMode(state.getFilterState().getInterpolationMode());
		filterState.setAllProcessing(state.getFilterState().getProcessing());
	}

	private void syncColorMap(ImageState state, ImageFrame stateFrame) {
		// The LUT is looked up by description in this state's series, not the source's. A source
		// without a VOI LUT clears this frame's LUT. A source LUT with no match here leaves this
		// frame unchanged.
		if (state.getSeries().voiLuts != null) {
			/*
			 * look up the color look-up table of the source frame in this series
			 * and apply it to this frame
			 */
			VoiLut plut = stateFrame.getVoiLut();
			VoiLut lut = null;
			if (plut != null && series != null) {
				lut = series.findVoiLut(plut.description);
			}
			if (plut == null || lut != null) {
				if(dicomImage.getVoiLut() != lut) {
					dicomImage.setVoiLut(lut);
				}
			} 
		}
	}

	/**
	 * The internal presentation state.
	 * @return
	 */
	public PresentationState getInternalState() {
		return internalState;
	}
	
	/**
	 * The shapes of the image. 
	 * @return the shape geometry list
	 */
	public ShapeGeometry getPresentation() {
		return presentation;
	}
	
	public void setPresentation(ShapeGeometry presentation) {
    	this.presentation = presentation;
    }
	
	public void setInternalState(PresentationState internalState) {
		this.internalState = internalState;		
	}

	/**
	 * Return the label that should be used to display this image
	 * @return the label of this image
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Set the label of this image
     *
     * @param newLabel the new text to apply
     */
    public void setLabel(String newLabel) {
        this.label = newLabel;
    }

	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * get the annotation to display
	 * @return the annotation on the image
	 */
	public String getAnnotation() {
		return annotation;
	}

	/**
	 * set the annotation to display on this image
	 * @param annotation the annotation to put on the image on display
	 */
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	
	/**
	 * get the current anchor for this view
	 * @return the anchor - can be null
	 */
	public ViewBinding getAnchor() {
		return anchor;
	}

	/**
	 * Set the new anchor for this view
	 * @param anchor - the new anchor
	 */
	public void setAnchor(ViewBinding anchor) {
		this.anchor = anchor;
	}

	/**
	 * reset the view's orientation and rotation to the default orientation
	 */
	public void resetView() {
		//pixel data state
		this.orientation = Orientation.getDefault();
		// The size and spacing are read after the transpose, and the default bounds run from (0,0)
		// to (height, width) as read then. No event is fired and the dirty flag is kept.
		pixelDataState.transpose();
		int columns = pixelDataState.getHeight();
		int rows = pixelDataState.getWidth();
		double xres = pixelDataState.getSpacingX();
		double yres = pixelDataState.getSpacingY();
		//display area state
		displayArea.setDefaultBounds(new Point2D.Double(0, 0), new Point2D.Double(columns, rows));
		displayArea.setPixelRatio(xres, yres);
		displayArea.resetToDefault();
		if (linkedState != null) {
			linkedState.getView().setOrientation(orientation);
		}
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addKeyImage(String keyImage) {
		// Duplicates are skipped here, but setKeyImages stores any list as given.
		if (!keyImages.contains(keyImage)) {
			keyImages.add(keyImage);
		}
	}

	public void setKeyImages(List keyImages) {
		this.keyImages = keyImages;
	}

	public void removeKeyImage(String keyImage) {
		keyImages.remove(keyImage);
	}

	public List getKeyImages() {
		return keyImages;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setSeries(DicomImage series) {
		this.series = series;
	}

	public DicomImage getSeries() {
		return series;
	}

	public double getSlicePosition() {
		return slicePosition;
	}

	public void setSlicePosition(double slicePosition) {
		this.slicePosition = slicePosition;
	}
	
	/**
	 * The state has changed, there is a discrepancy between the default state
	 * and the current state
	 */
	public void markDirty(){
		dirty = true;
	}

	public ImageFilter getFilterState() {
		return filterState;
	}

	public void setFilterState(ImageFilter filterState) {
		this.filterState = filterState;
		// This state becomes the filter's listener. The event carries no old value.
		filterState.setListener(this);
		firePropertyChange(new PropertyChangeEvent(this, PropertyNames.FILTER_MODE, null, filterState));
	}
	
	public RenderMode getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public Waveform getWaveform() {
		return waveform;
	}

	public void setWaveform(Waveform waveform) {
		this.waveform = waveform;
	}
	
	public String toString() {
		return "ImageStateModel [pixelDataState=" +pixelDataState +"]";
	}
	
	/**
	 * get the current magnification factor at which this image is viewed
	 * @return the current image scale
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * set the new magnification factor at which this image is viewed.
	 * @param newScale the new scale factor
	 */
	public void setScale(int newScale) {
		this.scale = newScale;
	}
	
	/**
	 * Set the transformation matrix for this image. This matrix indicates where this
	 * image should be placed in 3D coordinate RAS space
	 * @param newT the new transformation
	 */
	@Override
	public void setTransform(Matrix4d newT) {
		this.transform = newT;
	}
	
	/**
	 * Get the transformation matrix for this image is the 3D RAS coordinate space
	 */
	@Override
	public Matrix4d getTransform() {
		return this.transform;
	}

	/**
	 * get the current linked state if there is one
	 * @return
	 */
	public OverlayLayer getLinkedState() {
		return linkedState;
	}
	
	/**
	 * Set the linked view for this one, only one linked state is allowed for this view
	 * the link is not mutual
	 * @param linkedState
	 */
	public void setLinkedState(OverlayLayer linkedState) {
		// Only this state forwards orientation and display area changes to the linked view.
		// Setting null stops the forwarding.
		this.linkedState = linkedState;
	}
	
	/**
	 * toggle the current zoom mode between compatible and continuous mode
	 */
	public void toggleZoomMode() {
		// Any mode other than COMPATIBLE switches to COMPATIBLE.
		if (zoomMode == Interpolation.COMPATIBLE) {
			zoomMode = Interpolation.CONTINUOUS;
		} else {
			zoomMode = Interpolation.COMPATIBLE;
		}
	}

	public Interpolation getZoomMode() {
		return zoomMode;
	}
	
	public SuvParameters getUnitConverter() {
		return unitConverter;
	}	
	

	/**
	 * The key under which the fusion registry keeps the model of a fusion series: the series UID of
	 * the image's series; null without a series.
	 */
	public String getFusionKey() {
		return series == null ? null : series.getSeriesUid();
	}

	/**
	 * Whether the annotations of the image are shown, and the names of the annotations shown, as
	 * the viewing section sets them.
	 */
	private boolean showAnnotations = true;
	private List<String> visibleAnnotations = new ArrayList<String>();

	public void setShowAnnotations(boolean showAnnotations) {
		this.showAnnotations = showAnnotations;
	}

	public void setVisibleAnnotations(List<String> visibleAnnotations) {
		this.visibleAnnotations = visibleAnnotations;
	}
}
