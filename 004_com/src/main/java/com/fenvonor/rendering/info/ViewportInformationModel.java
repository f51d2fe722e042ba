package com.fenvonor.rendering.info;

import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.EmptyLabel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.ColorWrapper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This contains the data to show an information message in a viewport.
 * 
 *
 */
public class ViewportInformationModel {
	
	/**
	 * Package-visible so that ClearErrorTask can fire through it.
	 */
	PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	public final static Color DEFAULT_TEXT_COLOR = Palette.applyBrightness( Color.WHITE );
	public final static Color DEFAULT_BORDER_COLOR = Palette.ORANGE_LIGHT;
	public final static Color ERROR_COLOR = new ColorWrapper(Color.red).adjusted().adjusted();
	
	
	/**
	 * A separate Color holding ERROR_COLOR's RGB. restoreState may replace it.
	 */
	private Color errorColor = new Color( ERROR_COLOR.getRGB() );
	
	private Color textColor = Palette.applyBrightness( Color.WHITE );
	private String statusText = "";
	private String informationText = "";
	volatile String errorText = "";
	private String position = ViewportInfoPainter.CENTER;
	private boolean alwaysVisible = true;
	private boolean showThrobber = false;
	private boolean hidden = false;
	volatile boolean errorPresent = false;
	/** Counts shown errors so that only the latest error timer clears the error. */
	int errorGeneration = 0;
	
	private BaseLabel state = new EmptyLabel();
	private BaseLabel snapshot = null;
	
	public final static String PANEL_CHANGED = "INFORMATION_PANEL_CHANGED";
	public final static String PANEL_RESET_STATUS_TEXT = "INFORMATION_PANEL_RESET_STATUS_TEXT";
	public final static String PANEL_ERROR_ADDED = "INFORMATION_ERROR_ADDED";
	public final static String PANEL_ERROR_REMOVED = "INFORMATION_ERROR_REMOVED";
	
	public ViewportInformationModel() {
	}

	protected ViewportInformationModel(PropertyChangeSupport changeSupport) {
		super();
		// A null argument keeps the default support object.
		if (changeSupport != null){
			this.changeSupport = changeSupport;
		}
	}

	public ViewportInformationModel(BaseLabel by) {
		// Runs before any listener is registered, so its events reach no one. showError still
		// schedules its timer.
		restoreState(by);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener){
		this.changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener){
		this.changeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * @param informationText The informationText to set.
	 */
	public void setInformationText(String informationText) {
		// New information text also clears the status text.
		this.informationText = informationText;
		this.statusText = "";
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_CHANGED, null, null));
	}
	/**
	 * @return Returns the informationText.
	 */
	public String getInformationText() {
		return informationText;
	}

	/**
	 *  Show an error; it is cleared again after 3.5 seconds.
	 *
	 * @param errorMessage a short text describing the error.
	 */ 	
	public void showError(String errorMessage) {
		synchronized (this) {
			errorGeneration++;
			this.errorText = errorMessage;
		}
		// Each call schedules its own clear after 3500 ms.
		new DelayScheduler("ViewportInformationModel-ErrorTimer").schedule(createErrorTimerTask(), 3500L );
		this.errorPresent = true;
		changeSupport.firePropertyChange(PANEL_CHANGED, null, null);
	}

	/**
	 * @return the current error text
	 */
	public String getErrorText() {
		return this.errorText;
	}

	/**
	 * check if this component has content that should be drawn or not. 
	 *
	 * @return true if it is needed to draw it, false otherwise.
	 */	
	public boolean hasContent(){ 
		// alwaysVisible starts true, so a new model always reports content.
		return errorPresent || showThrobber || hidden || alwaysVisible;
	}
	
	/**
	 * check if this component has no content to draw. 
	 *
	 * @return true if there is nothing to draw, false otherwise.
	 */	
	public boolean isEmpty() { return !hasContent(); }

	/**
	 * indicates if there is an Error
	 *
	 * @return true if an error is shown, false otherwise.
	 */	
	public boolean isErrorPresent() {
		return this.errorPresent;
	}

	/**
	 * Set a short text information.
	 * The text is shown after the information text.
	 *
	 * @param statusText The short text information.
	 */ 	
	public void setStatusText(String statusText) {
		this.statusText = statusText;
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_CHANGED, null, null));
	}

	/**
	 * get the status message.
	 *
	 * @return the current status message.
	 */	
	public String getStatusText() {
		return statusText;
	}

	/**
	 * sets the hidden flag; clearing it also fires a status reset. 
	 *
	 * @param hidden the new flag value.
	 */	
	public void setHidden(boolean hidden){
		// Setting the same value fires no events.
		if (this.hidden == hidden) {
			return;
		}
		
		this.hidden = hidden;
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_CHANGED, null, null));
		// Clearing the flag fires a status reset after the change event.
		if (!hidden)
			changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_RESET_STATUS_TEXT, null, null));
	}

	/**
	 * get the hidden flag. 
	 *
	 * @return the hidden flag.
	 */	
	public boolean isHidden() { return hidden; }

	/**
	 * should be always visible. 
	 *
	 * @param alwaysVisible true to always show it false otherwise.
	 */	
	public void setAlwaysVisible(boolean alwaysVisible) {
		this.alwaysVisible = alwaysVisible;
	}
	
	/**
	 * check if this component should be visible or not. 
	 *
	 * @return true if it is needed to draw it, false otherwise.
	 */	
	public boolean isVisible(){ 
		// A model that is not hidden is always visible.
		if (!hidden) return true;
		return alwaysVisible;
	}

	/**
	 * should display the throbber.
	 *
	 * @param showThrobber true to show the throbber.
	 */	
	public void setShowThrobber(boolean showThrobber) {
		this.showThrobber = showThrobber;
	}

	/**
	 * is the throbber present. 
	 *
	 * @return true if the throbber is present. 
	 */	
	public boolean isShowThrobber() {
		return this.showThrobber;
	}

	/**
	 * set the position of this component. 
	 *
	 * @param position one of the ViewportInfoPainter POSITION_ fields.
	 */	
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * get the position of this component. 
	 *
	 * @return one of the ViewportInfoPainter POSITION_ fields.
	 */	
	public String getPosition() {
		return this.position;
	}

	/**
	 * reset all and set the position back to center. 
	 *
	 */	
	public void resetStatus() {
		// clearState fires nothing itself. This method adds the error and position reset and then
		// fires one reset event.
		clearState();
		errorText = "";
		errorPresent = false;
		this.position = ViewportInfoPainter.CENTER;
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_RESET_STATUS_TEXT, null, null));
	}

	/**
	 * clear the current state. 
	 *
	 */		
	public void clearState() {
		// Restores every field to its initial value except the error fields and position.
		state = new EmptyLabel();
		snapshot = null;
		statusText  = "";
		informationText = "";
		alwaysVisible = true;
		showThrobber = false;
		hidden = false;
		textColor = Palette.applyBrightness( Color.WHITE );

	}

	/**
	 * set the current text color.
	 *
	 * @param color the color.
	 */
	public void setTextColor(Color color){
		this.textColor = color;
	}

	public Color getTextColor(){
		return textColor;
	}
	
	public Color getErrorColor(){
		return errorColor;
	}
	

	public void takeSnapshot() {
		// Only the first snapshot is kept until restoreSnapshot consumes it.
		if (snapshot == null) {
			snapshot = state;
		}
	}

	public void restoreState(BaseLabel by) {
		state = by;
		
		textColor = by.borderColor;
		errorColor = by.textColor;
		
		statusText  = by.title;
		position = by.position;
		alwaysVisible = by.visible;
		showThrobber = by.highlighted;
		errorPresent = by.transparent;
		// The label must not be null. A defined caption starts the error timer and fires an event.
		if (StringTool.isDefined(by.caption)) showError( by.caption );
		if (StringTool.isDefined(by.text)) informationText = by.text;
		
		// setHidden runs last, so its events see all the other fields already copied.
		if (hidden == (by.editable || by.transparent))
			changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_CHANGED, null, null));
		setHidden( by.editable || by.transparent );
	}

	/**
	 * Removes the label with the given text: when the current state shows it, the state is
	 * cleared.
	 *
	 * @param text the text of the label to remove.
	 */
	public void removeLabel(String text) {
		if (text != null && text.equals(state.text)) {
			clearState();
			changeSupport.firePropertyChange(new PropertyChangeEvent(this, PANEL_CHANGED, null, null));
		}
	}

	/**
	 * get the current state. 
	 *
	 * @return the current label state.
	 */
	public BaseLabel getState(){
		return state;
	}

	public void restoreSnapshot() {
		// The snapshot is dropped after restoring, so it restores only once.
		if (snapshot != null) {
			restoreState(snapshot);
			snapshot = null;
		}
	}
	
	private TimerTask2 createErrorTimerTask(){
		return new ClearErrorTask( this );
	}

}
