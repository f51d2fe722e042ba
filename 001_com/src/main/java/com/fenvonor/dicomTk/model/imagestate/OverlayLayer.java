/*
 * Renders one overlay as a separate image. It builds its own ImageState from the image's state,
 * with fixed display settings, no LUTs and hidden annotations. The view's pixel data is a
 * one-byte-per-pixel buffer that loadOverlay fills from the DICOM object. setOverlayColor maps
 * that buffer to colours through a 256-entry ARGB table in which the byte value becomes the alpha.
 * The dirty flag rises when the overlay index, the colour or the display area changes, and it is
 * lowered only through setDirty.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Objects;

/**
 * Additional overlay rendering layer
 *
 */
public class OverlayLayer {
	
	private ImageState view;
	private DicomObject dicomObject;
	/**
	 * -1 means no overlay is loaded, so any index passed to loadOverlay triggers extraction.
	 */
	private int overlayIndex = -1;
	
	private BufferedImage overlayImage;
	private Color overlayColor = Color.white;
	/**
	 * Entry i holds the overlay colour's RGB with alpha i.
	 */
	private int[] lookupTable = new int[256];	
	private boolean dirty = true;

	/**
	 * Copies the state's pixel data description but makes it a single frame backed by a zeroed
	 * byte buffer of height times width, then extracts overlay 0 into it. Example: a 512 x 512
	 * image gets a 262144-byte buffer.
	 */
	public OverlayLayer(DicomImage src, ImageState state) {
		
		initView(state);
		dicomObject = src.dicomObject;
		
		PixelDataState pixelDataState = new PixelDataState(state.getPixelDataState());
		pixelDataState.setFrameCount(1);
		pixelDataState.setCurrentFrame(0);		
		byte[] overlayData = new byte[pixelDataState.getHeight() * pixelDataState.getWidth()];
		pixelDataState.setPixelData(new ByteSingleFramePixelData(overlayData));
		
		view.setPixelDataState(pixelDataState);
		loadOverlay(0);
	}

	/**
	 * Takes the other layer's pixel data state instead of extracting again and reads the DICOM
	 * object from the state's series. overlayIndex stays -1, so the next loadOverlay extracts.
	 */
	public OverlayLayer(OverlayLayer copy, ImageState state) {
		
		initView(state);		
		view.setPixelDataState(copy.getView().getPixelDataState());
		dicomObject = state.getSeries().dicomObject;
	}
	
	/**
	 * The view copies the state but uses a fixed DicomWindow of 128 and 255, a pixel range of 0 to
	 * 255, no modality or VOI LUT, and no inversion or smoothing. A new internal DicomImage is
	 * registered as the reference image of the state's series and becomes the view's series. Any
	 * display area property change marks the layer dirty.
	 */
	private void initView(ImageState state) {
		
		view = new ImageState(state);
		resetViewFlags(view);
		
		setOverlayColor(Color.WHITE);	
		
		view.setDisplayArea(state.getDisplayArea());		
		view.getDisplayArea().resetToDefault();
		
		view.getDicomImage().setWindow(new DicomWindow(128.0, 255.0));
		view.getDicomImage().setPixelRange(new PixelRange(0, 255));
		view.getDicomImage().setModalityLut((ModalityLut) null);
		view.getDicomImage().setInverted(false);
		view.getDicomImage().setSmoothed(false);
		view.getDicomImage().setVoiLut((VoiLut) null);

		DicomImage internal = new DicomImage();
		state.getSeries().setReferenceImage(internal);
		internal.ordered = false;

		view.setSeries(internal);
		view.getDisplayArea().addPropertyChangeListener(event -> dirty = true);
	}
	
	private void resetViewFlags(ImageState state) {
		
		if(state.getPresentation() != null) {
			state.getPresentation().setOverlayVisible(false);
			state.getPresentation().setTextVisible(false);
			state.getPresentation().setGraphicsVisible(false);
		}		
	}

	/**
	 * Extracts only when the index changes. On failure the buffer is cleared and overlayIndex
	 * reset, so the next call extracts again.
	 */
	public void loadOverlay(int index) {
		
		// The cast needs a ByteSingleFramePixelData, which the first constructor sets up.
		ByteSingleFramePixelData pixelData = (ByteSingleFramePixelData) view.getPixelDataState().getPixelData();
		
		try {
			
			if ( overlayIndex != index ) {
				setDirty(true);
				// Zeroing first ensures no pixels of a previously loaded overlay remain.
				Arrays.fill(pixelData.getBytes(), (byte) 0);
				dicomObject.getImageModule().extract6000OverlaysToOwnBlob(pixelData.getBytes(), index);
				view.getPixelDataState().resetFrameTransform();
				overlayIndex = index;
			}
		}
		catch(Exception e) {
			Arrays.fill(pixelData.getBytes(), (byte) 0);
			overlayIndex = -1;
		}
	}
	
	public ImageState getView() {
		return view;
	}
	
	public BufferedImage getOverlayImage() {
		return overlayImage;
	}
	
	public void setOverlayImage(final BufferedImage img) {
		overlayImage = img;
	}
	
	public Color getOverlayColor(){
		return overlayColor;
	}
	
	/**
	 * Marks the layer dirty only when the colour differs, but rebuilds the table on every call.
	 * Example: for white, entry 128 becomes 0x80FFFFFF.
	 */
	public void setOverlayColor(Color color) {

		if (!Objects.equals(this.overlayColor, color)){
			setDirty(true);
		}
		overlayColor = color;
		int rgb = color.getRGB() & 0x00ffffff;
		for ( int idx = 0; idx < 256; idx++ ) {
			lookupTable[idx] = (idx << 24) | rgb;
		}
	}
	
	public int[] getLookupTable() {
		return lookupTable;
	}

	public boolean getDirty() {
		return dirty;
	}
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
