/*
 * Tracks whether the workspace holds changes of five kinds (key images, result, presentation,
 * image registration, screenshot series). It notifies registered PropertyChangeListeners only when
 * one of these flags, or changeEnabled, actually flips. Outside code can set the presentation flag
 * only through the apply*Presentation methods, and each of these acts only when its own
 * configuration toggle is on. The toggles themselves fire no events. hasChanges and isChangeActive
 * summarize the flags, and reset clears them all and also resets the screen capture series
 * generator.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenCaptureSeriesGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

public class WorkspaceState implements PropertyChangeListener{

    /**
     * Property names carried by the fired events; listeners tell which flag changed by these
     * strings.
     */
    public static final String KEY_IMAGES_CHANGED = "keyImagesChanged";
    public static final String PRESENTATION_CHANGED = "presentationChanged";
    public static final String RESULT_CHANGED = "resultChanged";
    public static final String CHANGE_ENABLED = "changeEnabled";
    public static final String IMAGE_REGISTRATION_CHANGED = "PROP_IMAGE_REGISTRATION_CHANGED";
    public static final String SCREENSHOT_SERIES_CHANGED = "PROP_SCREENSHOT_SERIES_CHANGED";
    /**
     * The five change flags that hasChanges combines.
     */
    private boolean keyImages = false;
    private boolean presentation = false;
    private boolean result = false;
    private boolean imageRegistration = false;
    private boolean screenshotSeries = false;
    
    /**
     * Created by the first addPropertyChangeListener call; while it is null, firing does nothing.
     */
    private EventListenerList listeners = null;
    
    /**
     * Starts true, so isChangeActive follows hasChanges until this is switched off.
     */
    private boolean changeEnabled = true;
    
    /**
     * Configuration toggles, each gating one apply method. Only presentationOnResult starts true,
     * and it gates applyScreenshotPresentation.
     */
    private boolean keyImagesPresentation = false;
    private boolean seriesPresentation;
    private boolean presentationOnChange;
    private boolean resultPresentation;
    private boolean registrationPresentation;
    private boolean presentationOnResult = true;
    /**
     * When false, setImageRegistration and setScreenshotSeries respectively ignore their argument
     * and fire nothing.
     */
    private boolean registrationEnabled = true;
    private boolean screenshotEnabled = true;
    
    public boolean getKeyImages() {
        return keyImages;
    }
    
    public void setKeyImages(boolean _keyImages) {
    	boolean oldKeyImages = this.keyImages;
        // Returning early on an unchanged value means an event fires only on a real transition;
        // calling setKeyImages(true) twice fires once.
        if (oldKeyImages == _keyImages) return;
        
        this.keyImages = _keyImages;

        // The field is updated before firing, so a listener that reads getKeyImages() sees the new
        // value.
        firePropertyChange(new PropertyChangeEvent(this, KEY_IMAGES_CHANGED, oldKeyImages, _keyImages));
    }

    public boolean getResult() {
        return result;
    }
    
    public boolean hasChanges() {
    	// True as soon as any one of the five flags is set, including presentation, which is set
    	// only through the gated paths.
    	return this.keyImages || this.result || this.presentation || this.imageRegistration || this.screenshotSeries;
    }
    
    public boolean isChangeActive() {
    	// With result true but changeEnabled false, for example, this returns false.
    	return hasChanges() && isChangeEnabled();
    }

    public void setResult(boolean _result) {
    	boolean oldResult = this.result;
        if (oldResult == _result) return;
        
        this.result = _result;

        firePropertyChange(new PropertyChangeEvent(this, RESULT_CHANGED, oldResult, _result));
    }

    public boolean getPresentation() {
        return presentation;
    }
    
    public void applyKeyImagesPresentation(boolean _presentation){
        // When keyImagesPresentation is off, the call is ignored and presentation keeps its value;
        // the other apply methods follow the same pattern with their own toggles.
        if (keyImagesPresentation){
            setPresentation(_presentation);
        }
    }

    public void applyResultPresentation(boolean _presentation){
        if (resultPresentation){
            setPresentation(_presentation);
        }
    }

    public void applyRegistrationPresentation(boolean _presentation){
        if (registrationPresentation){
            setPresentation(_presentation);
        }
    }

    public void applySeriesPresentation(boolean _presentation){
        if (seriesPresentation){
            setPresentation(_presentation);
        }
    }

    public void applyChangePresentation(boolean _presentation){
        if (presentationOnChange){
            setPresentation(_presentation); 
        }
    }
    
    /**
     * Private, so outside code reaches it only through the gated apply methods; reset calls it
     * directly and so bypasses the toggles.
     */
    private void setPresentation(boolean _presentation) {
        boolean oldPresentation = this.presentation;
        if (oldPresentation == _presentation) return;

        this.presentation = _presentation;
        
        firePropertyChange(new PropertyChangeEvent(this, PRESENTATION_CHANGED, oldPresentation, _presentation));
    }

    /**
     * Synchronized so that concurrent registrations do not both create the list.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener _listener) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(PropertyChangeListener.class, _listener);
    }
    
    public synchronized void removePropertyChangeListener(PropertyChangeListener _listener) {
        if (listeners != null) {
            listeners.remove(PropertyChangeListener.class, _listener);
        }
    }
    
    private void firePropertyChange(PropertyChangeEvent _event) {
        if (listeners == null) return;

        Object[] listenerList = listeners.getListenerList();
        // EventListenerList stores alternating class and listener entries, so the loop steps by
        // two from the end, and the most recently added listener is notified first. Delivery is
        // synchronous on the calling thread.
        for (int i = listenerList.length-2; i>=0; i-=2) {
            if (listenerList[i]==PropertyChangeListener.class) {
                ((PropertyChangeListener)listenerList[i+1]).propertyChange(_event);
            }
        }
    }

    public void reset() {
        // Each setter fires its own event if its flag was set, so listeners can receive up to five
        // events from one reset.
        setKeyImages(false);
        setResult(false);
        setPresentation(false);
        // With registrationEnabled false this call is ignored, so an imageRegistration value of
        // true survives reset.
        setImageRegistration(false);
        setScreenshotSeries(false);
        // The singleton generator is reset even when no flag changed.
        ScreenCaptureSeriesGenerator.getInstance().reset();
    }
    
    
    public boolean isChangeEnabled() {
		return changeEnabled;
	}

	public void setChangeEnabled(boolean _changeEnabled) {
        boolean oldChangeEnabled = this.changeEnabled;
        if (oldChangeEnabled == _changeEnabled) return;

        this.changeEnabled = _changeEnabled;
        
        firePropertyChange(new PropertyChangeEvent(this, CHANGE_ENABLED, oldChangeEnabled, _changeEnabled));
	}

	public boolean isKeyImagesPresentation() {
		return keyImagesPresentation;
	}

	/**
	 * Toggle setters like this one fire no event and leave the current presentation flag as it is.
	 */
	public void setKeyImagesPresentation(boolean keyImagesPresentation) {
		this.keyImagesPresentation = keyImagesPresentation;
	}

	public boolean isSeriesPresentation() {
		return seriesPresentation;
	}

	public void setSeriesPresentation(boolean seriesPresentation) {
		this.seriesPresentation = seriesPresentation;
	}

	public boolean isPresentationOnChange() {
		return presentationOnChange;
	}

	public void setPresentationOnChange(boolean presentationOnChange) {
		this.presentationOnChange = presentationOnChange;
	}

	public boolean isResultPresentation() {
		return resultPresentation;
	}

	public void setResultPresentation(boolean _resultPresentation) {
		this.resultPresentation = _resultPresentation;
	}

	public boolean isRegistrationPresentation() {
		return registrationPresentation;
	}

	public void setRegistrationPresentation(boolean _registrationPresentation) {
		this.registrationPresentation = _registrationPresentation;
	}

    /**
     * Gated by presentationOnResult rather than by a screenshot toggle. That field starts true, so
     * this call sets presentation by default.
     */
    public void applyScreenshotPresentation(boolean _presentation) {
        if (presentationOnResult){
            setPresentation(_presentation);
        }
    }

    public boolean isPresentationOnResult() {
        return presentationOnResult;
    }

    public void setPresentationOnResult(boolean _presentationOnResult) {
        this.presentationOnResult = _presentationOnResult;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        
    }

    public void setRegistrationEnabled(boolean _registrationEnabled) {
        this.registrationEnabled = _registrationEnabled;
    }

    public void setImageRegistration(boolean _imageRegistration) {
        if (registrationEnabled){
            boolean oldImageRegistration = this.imageRegistration;
        
            // The unchanged-value check sits inside the registrationEnabled gate, so while
            // registration is disabled nothing fires, even for a real change.
            if (oldImageRegistration == _imageRegistration) return;

            this.imageRegistration = _imageRegistration;
        
            firePropertyChange(new PropertyChangeEvent(this, IMAGE_REGISTRATION_CHANGED, oldImageRegistration, _imageRegistration));
        }
    }

    public boolean isImageRegistration() {
        return imageRegistration;
    }

    public void setScreenshotSeries(boolean _screenshotSeries) {
        if (screenshotEnabled){
            boolean oldScreenshotSeries = this.screenshotSeries;
            
            if (oldScreenshotSeries == _screenshotSeries) return;
            
            this.screenshotSeries = _screenshotSeries;
            
            firePropertyChange(new PropertyChangeEvent(this, SCREENSHOT_SERIES_CHANGED, oldScreenshotSeries, _screenshotSeries));
        }
    }

    public boolean isScreenshotSeries() {
        return screenshotSeries;
    }

}
