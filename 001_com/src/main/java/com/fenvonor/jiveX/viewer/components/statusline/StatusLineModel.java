/*
 * Holds the status line's state (text, pixel position and value, DICOM window, hanging protocol,
 * image-load counts) and announces each change as a PropertyChangeEvent named by a StatusLineKeys
 * constant. Listeners attach through add/removePropertyChangeListener, and fireChange calls them
 * newest first. The text, pixel and protocol setters fire on the calling thread. setNumberOfImages
 * and setExpectedImages instead pass both their field update and their event to
 * SwingTool.runLaterOnEdt, while addNumberOfImage increments at once and defers only the event.
 * reset clears the displayed fields, resets the StudyLoader controller (so setController must have
 * been called first) and fires one "all" event.
 */
package com.fenvonor.jiveX.viewer.components.statusline;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.features.studyload.StudyLoader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.event.EventListenerList;

/**
 * Class that holds the info for the status line. Can be used as a model for
 * other Componants too.
 * 
 */
public class StatusLineModel {

	/** logger instance */
	private Logger logger = LoggerFactory.getInstance("rv.statuslineModel");

	/**
	 * Created lazily on the first add; while it is null, remove and fireChange do nothing.
	 */
	private EventListenerList listeners = null;
	
	/**
	 * Text fields start as a single space, but reset sets them to empty strings.
	 */
	private String text = " ";
	private String pixelPosition = " ";
	private String pixelInformation = " ";
	private DicomWindow dicomWindow;
	private int numberOfImages;
	/**
	 * Zero means no total is known; getLoadProgress then reports 100 and addNumberOfImage never
	 * fires.
	 */
	private int expectedImages;
	private ImageFrame image;
	private String hangingProtocol = " ";
	/**
	 * Set from the image frame in setImage and from the panel's abort action; whichever runs last
	 * wins.
	 */
	private boolean loadAborted = false;
	/**
	 * Read by reset and by the panel, which hands it to its NotifyController and forwards
	 * data-availability events to it.
	 */
	private StudyLoader controller;


	/**
	 * Add a PropertyChangeListener to the listener list. 
	 * @param listener The PropertyChangeListener to be added.
	 */
	public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
		// Synchronized on this, like remove and fireChange, so creating the list and adding to it
		// happen together.
		if(this.listeners == null)
			this.listeners = new EventListenerList();

		this.listeners.add(PropertyChangeListener.class, listener);
	}


	/**
	 * Remove a PropertyChangeListener from the listener list.
	 * @param listener The PropertyChangeListener to delete.
	 */
	public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
		if(this.listeners != null) {
			this.listeners.remove(PropertyChangeListener.class, listener);
		}
	}

	/**
	 * Fires an Event to the Listeners.
	 * @param event The Event for the listeners.
	 */
	private synchronized void fireChange(final PropertyChangeEvent event){
		if(this.listeners == null){
			return;
		}

		Object[] listenerList = this.listeners.getListenerList();

		// getListenerList holds alternating class/listener entries, so the loop steps back two at
		// a time from the last pair. The most recently added listener is therefore notified first.
		for(int i = listenerList.length-2; i >= 0; i -= 2)
			if(listenerList[i] == PropertyChangeListener.class) {
				((PropertyChangeListener)listenerList[i+1]).propertyChange(event);
			}
	}

	public String getText() {
		return this.text;
	}
	public void setText(final String text) {
		final String old = this.text;

		this.text = text;

		// Carries both old and new text; the panel shows the event's new value directly.
		final PropertyChangeEvent event = new PropertyChangeEvent(this, StatusLineKeys.textProp, old, text);
		this.fireChange(event);
	}

	public void setPixelPosition(final int x, final int y) {
		this.pixelPosition = "X:" + x + " Y:" + y;
		// The old value is null; the panel ignores the event values and reads the position back
		// from the model.
		fireChange(new PropertyChangeEvent(this, StatusLineKeys.pixelPositionProp, null, this.pixelPosition));

	}
	
	public void setPixelPosition3D(double nvX, double nvY, double nvZ) {
		// The pattern gives two decimals, e.g. 12.3456 becomes "12.35". It has no grouping, so a
		// comma can only come from a locale's decimal separator, which the next line turns into a
		// dot.
		DecimalFormat fmo = new DecimalFormat("##0.00");
		this.pixelPosition="X: " + fmo.format(nvX) + " Y: " + fmo.format(nvY) + " Z: " + fmo.format(nvZ);
		this.pixelPosition = pixelPosition.replaceAll(",","."); 
		fireChange(new PropertyChangeEvent(this, StatusLineKeys.pixelPositionProp, null, this.pixelPosition));
	}

	public void setHangingProtocol(final String hpName) {
		this.hangingProtocol = hpName;
		
		fireChange(new PropertyChangeEvent(this, StatusLineKeys.hangingProtocolProp, null, hangingProtocol));

	}
	
	public String getHangingProtocol() {
		return this.hangingProtocol;
	}


	public String getPixelPosition() {
		return this.pixelPosition;
	}

	public void clearPixelInformation() {
		final String old = pixelInformation;
		pixelInformation = "";
		fireChange(new PropertyChangeEvent(this, StatusLineKeys.pixelInformationProp, old, this.pixelInformation));

	}
	
	public void setPixelInformation(boolean isRGB, int pixel, int maxValue) {
		final String old = pixelInformation;
		String spaces = "       ";
		// The RGB value is shown as hex pairs after left-padding to six digits, e.g. pixel
		// 0x00FF80 gives "FF80", then "00FF80", then "rgb(00,FF,80)".
		if (isRGB) {
			String hex = Integer.toHexString(pixel).toUpperCase();
			while (hex.length() < 6) {
				hex = "0" + hex;
			}
			pixelInformation = "rgb("+
					hex.substring(0,2)+","+
					hex.substring(2,4)+","+
					hex.substring(4,6)+")";
		} else {
			// A negative maxValue shows only the pixel, e.g. "512"; otherwise it shows "512/4095".
			if (maxValue >= 0)
				pixelInformation = pixel + "/" + maxValue;
			else
				pixelInformation = pixel + "";
		}

		fireChange(new PropertyChangeEvent(this, StatusLineKeys.pixelInformationProp, old, this.pixelInformation));

	}

	public void setSuvInformation(double suv, String kind) {
		final String old = pixelInformation;
		String spaces = "       ";
		String kindstr="";
		// Any other kind, including null, gets no suffix.
		if ("SUVBW".equals(kind)) kindstr=" SUVbw";
		else if ("SUVBSA".equals(kind)) kindstr=" SUVbsa";
			else if ("SUVLBM".equals(kind)) kindstr=" SUVlbm";
				else if ("SUVPHILIPS".equals(kind)) kindstr=" SUV";
		
				// Rounds to three decimals: 2.34567 becomes round(2345.67) = 2346, then 2.346,
				// shown as "2.346 SUVbw".
				suv = (Math.round(suv * 1000d) / 1000d);
				pixelInformation = Double.valueOf(suv).toString()+kindstr;

		fireChange(new PropertyChangeEvent(this, StatusLineKeys.pixelInformationProp, old, this.pixelInformation));

	}


	public String getPixelInformation(){
		return pixelInformation;
	}


	public DicomWindow getDicomWindow() {
		return dicomWindow;
	}

	public void setDicomWindow(final DicomWindow dicomWindow) {
		this.dicomWindow = dicomWindow;
		fireChange(new PropertyChangeEvent(this, StatusLineKeys.dicomWindowProp, null, dicomWindow));
	}
	
	public int getNumberOfImages(){
		logCall("getNumberOfImages");
		return this.numberOfImages;
	}
	
	/**
	 * Integer percentage, e.g. 7 of 20 gives 35; no known total gives 100.
	 */
	public final int getLoadProgress(){ 
		logCall("getLoadProgress");
		if(this.expectedImages == 0){
			return 100;
		}
		return this.numberOfImages*100/this.expectedImages;
	}

	public void addNumberOfImage() {
		logCall("addNumberOfImages");
		this.numberOfImages++;

		// Compares the integer percentage before and after the increment and fires only when it
		// changes. With 300 expected, going to 2 images gives 0 and 0, so nothing fires; going to
		// 3 gives 0 then 1, so the event fires.
		int lastProgress = 100;
		int progress = 100;
		if(this.expectedImages != 0){
			lastProgress = (numberOfImages-1)*100/expectedImages;
			progress = numberOfImages*100/expectedImages;
		}

		if(lastProgress == progress){
			return;
		} 
		
		SwingTool.runLaterOnEdt(new Runnable() {
			@Override
			public void run() {				
				// The event carries no values; listeners read the counts back from the model.
				final PropertyChangeEvent event = new PropertyChangeEvent(StatusLineModel.this, StatusLineKeys.imagesProp, null, null);
				fireChange(event);
			}
		});
		
	}

	public void setNumberOfImages(final int _numberOfImages) {
		logCallWithNumber("setNumberOfImages", _numberOfImages);
		SwingTool.runLaterOnEdt(new Runnable() {
			@Override
			public void run() {

				// Fires only when the count actually changes.
				if(numberOfImages != _numberOfImages){
					numberOfImages = _numberOfImages;
					PropertyChangeEvent event = new PropertyChangeEvent(StatusLineModel.this, StatusLineKeys.imagesProp, null, null);
					fireChange(event);
				}
			}
		});
	}
	
	public int getExpectedImages() {
		logCall("getExpectedImages");
		return this.expectedImages;
	}
	
	public void setExpectedImages(final int _expectedImages, final int _numberOfImages) {
		logCallDetails("setExpectedImages", _numberOfImages, _expectedImages);
		SwingTool.runLaterOnEdt(new Runnable() {
			@Override
			public void run() {
				// The count is always overwritten, but the event fires only when the expected
				// total changes.
				numberOfImages = _numberOfImages;
				if(expectedImages != _expectedImages){
					expectedImages = _expectedImages;

					PropertyChangeEvent event = new PropertyChangeEvent(StatusLineModel.this, StatusLineKeys.imagesProp, null, null);
					fireChange(event);
				}
			}
		});
	}

	/**
	 * Leaves the DICOM window, hanging protocol, image and abort flag untouched. The panel answers
	 * the "all" event by rewriting its labels, hiding the progress bar and hiding the availability
	 * display.
	 */
	public void reset() {
		logCall("reset");
		this.text = "";
		this.pixelPosition = "";
		this.pixelInformation = "";
		this.expectedImages = 0;
		this.numberOfImages = 0;

		final PropertyChangeEvent event = new PropertyChangeEvent(this, StatusLineKeys.allProp, null, null);
		this.controller.reset();
		fireChange(event);
	}

	public void setImage(final ImageFrame image) {
		this.image = image;
		// Overwrites any flag the abort action set with the frame's own aborted state.
		setLoadAborted(image.isLoadingAborted());
	}
	
	public ImageFrame getImage() {
		return image;
	}
	
	
	public boolean isLoadAborted() {
		return loadAborted;
	}

	public void setLoadAborted(boolean loadAborted) {
		this.loadAborted = loadAborted;
	}

	public StudyLoader getController() {
		return controller;
	}

	public void setController(StudyLoader controller) {
		this.controller = controller;
	}
	
	/**
	 * The panel answers this event by refreshing its NotifyController.
	 */
	public void notifyDauChanged() {
		fireChange(new PropertyChangeEvent(this, StatusLineKeys.dauChangedProp, null, null));
	}

	/**
	 * Logs the call at info level and the current stack trace at debug level.
	 * 
	 * @param call
	 *            The call type
	 */
	private void logCall(String call) {
		// Each counter accessor logs its call with the current counts.
		logCallDetails(call, this.numberOfImages, this.expectedImages);
	}


	/**
	 * Logs the call at info level and the current stack trace at debug level.
	 * 
	 * @param call
	 *            The call type
	 * @param numberOfImages
	 *            The number of images.
	 */
	private void logCallWithNumber(String call, int numberOfImages) {
		logCallDetails(call, numberOfImages, this.expectedImages);		
	}

	/**
	 * Logs the call at info level and the current stack trace at debug level.
	 * 
	 * @param call
	 *            The call type
	 * @param numberOfImages The number of images.
	 * @param expectedImages The expected images.
	 */
	private void logCallDetails(String call, int numberOfImages, int expectedImages) {
		// Logs at info on every call; when debug is enabled it also dumps the full current stack,
		// one frame per entry.
		logger.info("call: {}; numberOfImages: {}, expectedImages: {}", call, numberOfImages, expectedImages);		
        if (logger.debugIsEnabled())
        {
	        final StackTraceElement[] st = Thread.currentThread().getStackTrace();
	        for (StackTraceElement ste : st) {
	        	logger.debug(ste);
	        }		
        }
	}
}
