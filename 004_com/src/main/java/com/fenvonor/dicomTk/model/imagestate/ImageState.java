/*
 * Holds everything needed to display one image: the DICOM image, pixel data state, display area,
 * two presentation states, orientation, filter, key image names and several flags. It notifies
 * `PropertyChangeListener`s when the orientation, DICOM image, display area or filter changes. The
 * copy constructor clones the DICOM image, presentation states, filter, display area and waveform,
 * but shares the pixel data, imaging image, layout and key image list with the source.
 * `setOrientation` maps the display area's corner points through flip and rotation transforms
 * before it stores the new orientation. `copyStateFrom` carries window, LUT, orientation, filter
 * and display area settings over from another image.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.lut.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.pixel.ImageTransforms;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * This holds all the seriesState for a given image, including trackers for the
 * internal seriesState, the image (pixel data and dicom attributes), the
 * helper, the seriesState info and the presentation state of the Nm image.
 *   
 */
public class ImageState {


	public enum RenderMode {
		PIXEL_IMAGE, VTK_VOLUME_RENDERING, CSI_VOLUME_RENDERUNG, PDF, CURVED_MPR;
	};

	/* Routines for handling added listeners. */
	private EventListenerList listenerList = null;

	public ImageState(DicomImage dicomImage, PixelDataState pixelData) {
		this.dicomImage = dicomImage;
		// Built from the pixel data's display size, scaled pixel sizes and spacing; the copy
		// constructor then replaces it with a clone of the source's area.
		this.displayArea = new DisplayAreaState(pixelData.getDisplayWidth(),
				pixelData.getDisplayHeight(), pixelData.getScaledPixelX(),
				pixelData.getScaledPixelY(), pixelData.getPixelSpacingInMm());
		this.stateInfo = new PresentationState();
		this.internalState = new PresentationState();
		this.pixelData = pixelData;
	}
	
	public ImageState(ImageState temp) {
		// This delegated call has already run the field initializers, so the assignments below
		// overwrite defaults such as the fresh filter.
		this(new DicomImage(temp.getDicomImage()), temp.pixelData);
		this.orientation = temp.getOrientation();
		this.internalState = (PresentationState)temp.getInternalState().clone();
		this.stateInfo = (PresentationState)temp.getStateInfo().clone();
		// The cloned filter has no `ImageState` attached, so its setters do not notify this state
		// until `setImageFilter` is called with it.
		this.filter = (ImageFilter)temp.getImageFilter().clone();
		this.displayArea = (DisplayAreaState)temp.displayArea.clone();
		this.presentationName = temp.presentationName;
		this.seriesName = temp.seriesName;
		this.instanceName = temp.instanceName;
		this.imageLayout = temp.imageLayout;
		this.scale = temp.scale;
		this.image = temp.image;
		this.visible = temp.visible;
		// The same list object is shared, so key images added to either state show up in both.
		this.keyImageList = temp.keyImageList;
		this.dirty = temp.dirty;
		this.dimension = temp.dimension;
		if( temp.getWaveform()!= null)
		this.waveform = (PanelPresentation) temp.getWaveform().clone();
	}
	
	private Orientation orientation = Orientation.defaultOrientation();

	private DicomImage dicomImage;

	private VisibleImageState helper;

	/**
	 * The area, in pixels, of the image currently displayed, matching
	 * magnification an smoothing settings.
	 */
	private DisplayAreaState displayArea;

	private PixelDataState pixelData;

	private PresentationState internalState;

	/**
	 * The Nm image's presentation state (see DICOM documentation for Grayscale
	 * Softcopy Presentation State).
	 */
	private PresentationState stateInfo;
	
	private String presentationName;
	
	private String seriesName;
	
	private String instanceName;
	
	private int dimension = 1;

	private StateReference imageLayout;
	private com.fenvonor.dicomTk.imaging.DicomImage image;
	
	private PanelPresentation waveform;
	
	private boolean visible = true;

	private List keyImageList = new ArrayList();
	
	private double scale = 0;

	private boolean dirty = false;

	private RenderMode renderMode = RenderMode.PIXEL_IMAGE;
	
	/**
	 * This default instance is not attached, so changing its settings fires no event here.
	 */
	private ImageFilter filter = new ImageFilter();

	public Orientation getOrientation() {
		return this.orientation;
	}

	public void setOrientation(Orientation orientation) {
		// Returns early on an equal orientation, so no transform runs and no event fires.
		if (this.orientation.equals(orientation)) {
			return;
		}
		
		Orientation oldOrientation = this.orientation;
		
		// PixelCoordinates
		java.awt.geom.Point2D.Double startPoint = (java.awt.geom.Point2D.Double) displayArea.getStartPoint().clone();
		// Both corners are cloned so the display area's own points stay untouched until `update`
		// receives the transformed copies.
		java.awt.geom.Point2D.Double endPoint = (java.awt.geom.Point2D.Double)displayArea.getEndPoint().clone(); 

		// first do flipping if needed
		if (this.orientation.isFlipped() != orientation.isFlipped()) {
			ImageTransforms.transform(this.pixelData.getDisplayWidth(), this.pixelData.getDisplayHeight(), startPoint, endPoint, 1);
		}
		
		Orientation temp = Orientation.of(this.orientation.isFlipped(), orientation.getRotation());
		if (!this.orientation.equals(temp)) {
			// If neither alternate matches, the rotation is taken to be two steps away.
			if (this.orientation.equals(temp.getAlternateOne())) {
				// image was rotated
				ImageTransforms.transform(this.pixelData.getDisplayWidth(), this.pixelData.getDisplayHeight(), startPoint, endPoint, this.pixelData.getScaledPixelX(), this.pixelData.getScaledPixelY(), 0);
			}
			else if (this.orientation.equals(temp.getAlternateTwo())) {
				// image was rotated
				ImageTransforms.transform(this.pixelData.getDisplayWidth(), this.pixelData.getDisplayHeight(), startPoint, endPoint, this.pixelData.getScaledPixelX(), this.pixelData.getScaledPixelY(), 1);
			}
			else {
				// Two calls with last argument 1; the second swaps width with height and scaled x
				// with scaled y, because the first call has already turned the axes.
				ImageTransforms.transform(this.pixelData.getDisplayWidth(), this.pixelData.getDisplayHeight(), startPoint, endPoint, this.pixelData.getScaledPixelX(), this.pixelData.getScaledPixelY(), 1);
				ImageTransforms.transform(this.pixelData.getDisplayHeight(), this.pixelData.getDisplayWidth(), startPoint, endPoint, this.pixelData.getScaledPixelY(), this.pixelData.getScaledPixelX(), 1);
			}
			
			
		}

		// seriesState orientation should be set in the pixel state
		this.pixelData.setOrientation(new Orientation(orientation));

		// update displayArea
		displayArea.setActive(true);

		displayArea.update(startPoint, endPoint, pixelData.getDisplayWidth(), pixelData.getDisplayHeight(), pixelData.getScaledPixelX(), pixelData.getScaledPixelY());
		Rectangle2D.Double bounds = this.internalState.computeBounds(pixelData);
		// When the internal presentation state yields no bounds, the display area is reset instead
		// of being limited to a range.
		if( bounds != null )
			this.displayArea.setRange( new java.awt.geom.Point2D.Double(bounds.x, bounds.y), new java.awt.geom.Point2D.Double( bounds.x + bounds.width, bounds.y + bounds.height) );
		else
			displayArea.reset();
		
		// The event fires before the field is updated, so a listener that calls `getOrientation`
		// still sees the old value.
		firePropertyChange(new PropertyChangeEvent(this, ImageStateProperties.ORIENTATION_PROPERTY, oldOrientation, orientation));
		// A copy is stored, so the caller's object is not shared with this state.
		this.orientation = new Orientation(orientation);
	}
	
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener pcl) {
		// The listener list is created lazily; with no listeners, `firePropertyChange` returns at
		// once.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, pcl);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener pcl) {
		if (listenerList != null) {
			listenerList.remove(PropertyChangeListener.class, pcl);
		}
	}

	public void firePropertyChange(PropertyChangeEvent ev) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		// `EventListenerList` stores class and listener in pairs, so the loop steps by 2 from the
		// end, and the most recently added listener is called first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(ev);
			}
		}
	}

	/* The routines for getting/setting seriesState parameters. */
	public DicomImage getDicomImage() {
		return this.dicomImage;
	}

	public void setDicomImage(DicomImage dicomImage) {
		DicomImage oldDicomImage = this.dicomImage;
		this.dicomImage = dicomImage;
		// Fires even when the same image is passed again, since old and new values are not
		// compared.
		firePropertyChange(new PropertyChangeEvent(this,
				ImageStateProperties.DICOM_IMAGE_PIXEL_STATE_PROPERTY,
				oldDicomImage, this.dicomImage));
	}

	public VisibleImageState getImageHelper() {
		if (helper == null) {
			// Created on first request with this state, and reused until `setImageHelper` or
			// `dispose` replaces it.
			helper = new VisibleImageState(this);
		}
		return helper;
	}

	public void setImageHelper(VisibleImageState helper) {
		this.helper = helper;
	}

	public DisplayAreaState getDisplayArea() {
		return this.displayArea;
	}

	public void setDisplayArea(DisplayAreaState displayArea) {
		DisplayAreaState oldDisplayArea = this.displayArea;
		this.displayArea = displayArea;
		firePropertyChange(new PropertyChangeEvent(this, ImageStateProperties.DISPLAY_AREA_PROPERTY,
				oldDisplayArea, this.displayArea));
	}

	public PixelDataState getPixelData() {
		return pixelData;
	}

	public void setPixelData(PixelDataState pixelData) {
		// Unlike the other setters here, this one fires no event.
		this.pixelData = pixelData;
	}

	/**
	 * Releases the pixel data, helper and DICOM image, then nulls them along with the display area
	 * and image. Methods that use these fields, such as `reset` or `setOrientation`, then meet
	 * null.
	 */
	public void dispose() {

		if (pixelData != null) {
			this.pixelData.releasePixelData();
		}
		
		if ( this.helper != null) {
			this.helper.release();
		}
		if (this.dicomImage != null) {
			this.dicomImage.dispose();
		}
		
		this.image = null;
		this.displayArea = null;
		this.pixelData = null;
		this.helper = null;
		this.dicomImage = null;
		this.scale = 0;
	}
	
	public boolean isInternalFlagSet() {
		// Reports whether the presentation state `stateInfo` has items; the internal state is not
		// consulted.
		return this.stateInfo.hasItems();
	}

	/**
	 * Copies as much of another image's seriesState as possible into this image.
	 * 
	 * @param imageState
	 *            Image whose seriesState we wish to use.
	 */
	public void copyStateFrom(ImageState imageState) {
		if (imageState == null) {
			return;
		}
		
		// The window and LUT settings are copied only when the source has an imaging image.
		if (imageState.getImage() != null) {
			DicomImage orig = imageState.getDicomImage();
	
			// `origWindow` comes from the source's model image, and `window` from its imaging
			// image's display state. The two are compared or subtracted below.
			DicomWindow origWindow = orig.getWindow();
			DicomWindow window = imageState.getImage().getDisplayState().getDicomImage().getWindow();
		
			this.dicomImage.setPixelState(orig.getPixelState());
			
			if (imageState.getImage().voiLuts != null) {
				VoiLut lut = orig.getVoiLut();
				VoiLut curentLut = null;
				if (lut != null) {
					// Matches by description against this state's own `image`, so `image` must be
					// set whenever the source carries VOI LUTs and a LUT is selected.
					curentLut = this.image.getLutByDescription(lut.description);
				}
				if (this.dicomImage.getVoiLut() != curentLut) {
					this.dicomImage.setVoiLut( curentLut );
				}
			}

			// Windows whose attribute is "fromCapture" are never carried over. Window modes other
			// than 0, 1 and 3 leave the window unchanged.
			if( !origWindow.hasAttribute("fromCapture")) {
				if( this.dicomImage.getWindowMode() == 0 ) {
					if( !window.equals(origWindow)) {
						this.dicomImage.setWindow(origWindow);
					}
				}
				else if( this.dicomImage.getWindowMode() == 1) {
					double orgSlope = 1;
					if( orig.getModalityLut() != null )
						orgSlope = orig.getModalityLut().getSlope();

				
					double newSlope = 1;
					if( this.dicomImage.getModalityLut() != null )
						newSlope = this.dicomImage.getModalityLut().getSlope();
					
					// Scales the source's window change into this image's value units. For
					// example, source modality slope 1 and rescale 2 with this image at 1 and 1
					// give 1*1/(1*2) = 0.5. A source width 400 against a displayed width of 300
					// then widens this window by 50.
					newSlope = newSlope * this.dicomImage.getRescaleSlope() / (orgSlope * orig.getRescaleSlope());
					
				
					double diffWidth = (origWindow.getWidth() - window.getWidth()) * newSlope;
					double diffCenter = (origWindow.getCenter() - window.getCenter()) * newSlope;
				
					DicomWindow dicomWindow = this.dicomImage.getWindow();
				
					dicomWindow.setCenter(dicomWindow.getCenter() + diffCenter);
					dicomWindow.setWidth(dicomWindow.getWidth() + diffWidth);
				
					this.dicomImage.setWindow(dicomWindow);
				}
				else if( this.dicomImage.getWindowMode() == 3 ) {
					if( !window.equals(origWindow))
						this.dicomImage.setWindow( origWindow );
				}
			}
		}

		// A display area mode other than 0 means a curved setup, in which the orientation and
		// corner points are never copied.
		boolean curvedSetup = this.getDisplayArea().getMode() != 0;

		// The orientation is copied only from a source that is not dirty and not in the default
		// orientation.
		if( !curvedSetup && !imageState.dirty &&  !imageState.getOrientation().equals(Orientation.defaultOrientation())) {
			this.setOrientation(imageState.getOrientation());
		}
		
		// Transforms are copied only when the source has them, so a null source transform leaves
		// this one unchanged. The source's instance itself is stored, not a copy.
		if( imageState.getImageFilter().getVolumeFilter() != null) {
			this.filter.setVolumeFilter(imageState.getImageFilter().getVolumeFilter());
		}
		if( imageState.getImageFilter().getPixelDataFilter() != null) {
			this.filter.setPixelDataFilter(imageState.getImageFilter().getPixelDataFilter());
		}
		
		this.filter.setMode(imageState.getImageFilter().getMode());
		this.filter.setInterpolationMode(imageState.getImageFilter().getInterpolationMode());
		
		
		// The display area state is always copied, even when the checks below skip the corner
		// points.
		this.getDisplayArea().setState(imageState.getDisplayArea().getState());

		// Corner points are only meaningful for the same pixel size and scale, so any geometry
		// mismatch stops here.
		if (this.pixelData.getHeight() != imageState.getPixelData().getHeight() || this.pixelData.getWidth() != imageState.getPixelData().getWidth() || this.pixelData.getScaledPixelX() != imageState.getPixelData().getScaledPixelX() || this.pixelData.getScaledPixelY() != imageState.getPixelData().getScaledPixelY()) { 
			return;
		}
		
		if( curvedSetup )
			return;
		
		this.getDisplayArea().update(imageState.getDisplayArea().getStartPoint(), imageState.getDisplayArea().getEndPoint(), this.pixelData.getDisplayWidth(), this.pixelData.getDisplayHeight(), this.pixelData.getScaledPixelX(), this.pixelData.getScaledPixelY());
	}

	public PresentationState getInternalState() {
		return internalState;
	}

	public void setInternalState(PresentationState mInternalState) {
		this.internalState = mInternalState;
	}

	public PresentationState getStateInfo() {
		return this.stateInfo;
	}

	public void setStateInfo(PresentationState mPStateInfo) {
		this.stateInfo = mPStateInfo;
	}

	public String getPresentationName() {
		return presentationName;
	}

	public void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public StateReference getImageLayout() {
		return imageLayout;
	}

	public void setImageLayout(StateReference imageLayout) {
		this.imageLayout = imageLayout;
	}
	
	/**
	 * Resets the orientation and pixel data, and sets the display range to the full pixel width
	 * and height with the current spacing. No property change event fires.
	 */
	public void reset() {
		orientation = Orientation.defaultOrientation();
		pixelData.resetToDefaults();

		int height = this.pixelData.getHeight();
		int width = this.pixelData.getWidth();
		
		double scaledWidth = this.pixelData.getPixelSpacingX();
		double scaledHeight = this.pixelData.getPixelSpacingY();
		
		this.displayArea.setRange( new java.awt.geom.Point2D.Double(0, 0), new java.awt.geom.Point2D.Double(width, height));
		this.displayArea.setPixelSpacing(scaledWidth, scaledHeight);
		this.displayArea.commit();
	}


	public void setVisible(boolean b) {
		visible  = b;
	}

	public void addKeyImage(String name) {
		// Keeps names unique, but a list passed to `setKeyImageList` may already hold duplicates.
		if( !keyImageList.contains(name))
			keyImageList.add(name);
	}

	public void setKeyImageList(List imageList) {
		this.keyImageList = imageList;
	}

	public void removeKeyImage(String name) {
		keyImageList.remove(name);
	}

	public List getKeyImageList() {
		return keyImageList;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setImage(com.fenvonor.dicomTk.imaging.DicomImage image) {
		this.image = image;
	}
	
	public com.fenvonor.dicomTk.imaging.DicomImage getImage() {
		return this.image;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * A dirty source keeps its orientation from being copied in `copyStateFrom`; nothing here
	 * clears the flag.
	 */
	public void markDirty() {
		this.dirty = true;
	}

	public ImageFilter getImageFilter() {
		return this.filter;
	}
	

	public void setImageFilter(ImageFilter filter) {
		this.filter = filter;
		// `filter` must not be null. Attaching it means each effective setter call on it comes
		// back here and fires another event.
		filter.setImageState(this);
		// The old value is null, so every call delivers the event, even when the same filter is
		// passed again.
		firePropertyChange(new PropertyChangeEvent(this, ImageStateProperties.FILTER_MODE_PROPERTY,  null, filter));
	}
	
	public RenderMode getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public PanelPresentation getWaveform() {
		return waveform;
	}

	public void setWaveform(PanelPresentation waveform) {
		this.waveform = waveform;
	}

	@Override
	public String toString() {
		return "ImageStateModel [pixelDataState=" + this.pixelData + "]";
	}

	public int getDimension() {
		return this.dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}
}
