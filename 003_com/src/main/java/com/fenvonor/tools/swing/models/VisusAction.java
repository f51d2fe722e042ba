package com.fenvonor.tools.swing.models;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * A mixed implementation of {@link javax.swing.Action}<br>
 * It provides accessor methods to various static properties like name, icon,
 * mnemonic etc. and the ability to change that properties at any time.<br>
 * This action supports property change listeners and knows all
 * default Action properties like:
 * <ul>
 * <li>name
 * <li>icon
 * <li>shortDescription
 * <li>longDescription
 * <li>mnemonic
 * <li>accelerator
 * <li>selected
 * </ul>
 */
public class VisusAction extends AbstractAction {
	/**
	 * While true, setEnabled calls are dropped and the action stays disabled; see setLocked.
	 */
	protected boolean locked = false;
	/**
	 * Enabled state saved by setLocked(true) and restored by setLocked(false). It is only read
	 * after a lock, so the initial true matters only if unlocking happens first.
	 */
	protected boolean preLockEnabledStatus =true;

	protected static Logger logger = LoggerFactory.getInstance("jx.gui.visusaction");

	/** name of the client property of an action or a button
	 * to specify the name of the content of the recourcebundle to be used to localize the action or button. */
	public static final String LOCALIZED_BY = "LOCALIZED_BY";

	/**
	 * An action chained to this action.
	 */
	protected VisusAction concatAction;

	/**
	 * The client license which is needed for specific parts.
	 */
	private String clientLicense = ""; //$NON-NLS-1$

	private String addOnLicense = ""; //$NON-NLS-1$

	private String operatorLicense = ""; //$NON-NLS-1$

	/**
	 * Creates an Action with a defined actionCommandKey.
	 * If actionCommandKey is null, a warning is logged.
	 * As name the actionCommandKey is set.
	 *
	 * @param actionCommandKey The actionCommandKey to be used
	 */
	public VisusAction(String actionCommandKey) {
		// A null key only logs a warning, and only if warn logging is on. Construction still goes
		// on with a null name and command key.
		if (actionCommandKey==null)
			if (logger.warnIsEnabled()){
				//create a test exception to get some more context
				// if this is set, then there should be checked the calling context
				String msg = "missing actionCommandKey";
				 // This exception is never thrown. It is built only so the log entry carries the
				 // caller's stack trace.
				 Exception e =new IllegalArgumentException(msg);
				 e.fillInStackTrace();
				 logger.warn(e,e);
			}
		// The name defaults to the command key until setName changes it.
		setName(actionCommandKey);
		setActionCommandKey(actionCommandKey);
	}

	/**
	 * Creates an Action with a defined actionCommandKey and an optional icon.
	 * As name the actionCommandKey is set.
	 *
	 * @param actionCommandKey The actionCommandKey to be used
	 * @param icon The icon to be used, ignored if null
	 */
	public VisusAction(String actionCommandKey,Icon icon){
		this(actionCommandKey);
		// With a null icon, SMALL_ICON is left unset rather than set to null.
		if(icon!=null)
				setIcon(icon);
	}




	/**
	 * Does nothing, so firing a plain VisusAction has no effect.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// never used in this implementation
	}

	/**
	 * A broadcast actions is a state action - that means its used together with the VisusStateActionBroadCaster
	 */
	public boolean isStateAction() {
		return false;
	}

	public void setName(String action_name) {
		putValue(NAME, action_name);
	}

	public String getName() {

		return (String) getValue(NAME);
	}

	public void setVisible(boolean visible) {
		// Same key as VisusViewsPropertyNames.VISIBILITY_PROPERTY, which the button listener maps
		// to setVisible.
		putValue("visible",visible);
	}

	public boolean isVisible() {
		Object visible = getValue("visible");
		// An action that was never given a visibility counts as visible.
		return visible==null?true:(Boolean)visible;
	}

	public int getMnemonic() {
		Object value = getValue(MNEMONIC_KEY);
		// Returns 0 when no mnemonic is set. A stored value that is not an Integer throws
		// ClassCastException.
		if (value!=null) return (Integer)value;
		return 0;
	}

	public void setMnemonic(int mnemonic) {
		putValue(MNEMONIC_KEY, mnemonic);
	}

	public String getShortDescription() {
		Object value = getValue(SHORT_DESCRIPTION);
		// Empty string instead of null, so callers need no null check.
		if (value==null) return "";		//$NON-NLS-1$
		return (String)value;
	}

	public void setShortDescription(String short_description) {
		putValue(SHORT_DESCRIPTION, short_description);
	}

	public String getLongDescription() {
		Object value=getValue(LONG_DESCRIPTION);
		if (value==null) return "";		//$NON-NLS-1$
		return (String)value;
	}

	public void setLongDescription(String long_description) {
		putValue(LONG_DESCRIPTION, long_description);
	}

	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}

	public void setAccelerator(KeyStroke accelerator) {
		putValue(ACCELERATOR_KEY, accelerator);
	}

	public Icon getIcon() {
		return (Icon) getValue(SMALL_ICON);
	}

	public void setIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}

	public Icon getOriginalIcon() {
		return (Icon) getValue(VisusViewsPropertyNames.ORIGINAL_ICON);
	}

	public void setOriginalIcon(Icon icon) {
		putValue(VisusViewsPropertyNames.ORIGINAL_ICON, icon);
	}

	public Icon getSelectedIcon() {
		return (Icon) getValue(VisusViewsPropertyNames.SELECTED_ICON);
	}

	public void setSelectedIcon(final Icon icon) {
		putValue(VisusViewsPropertyNames.SELECTED_ICON, icon);
	}

	public Icon getOriginalSelectedIcon() {
		return (Icon) getValue(VisusViewsPropertyNames.ORIGINAL_SELECTED_ICON);
	}

	public void setOriginalSelectedIcon(final Icon icon) {
		putValue(VisusViewsPropertyNames.ORIGINAL_SELECTED_ICON, icon);
	}

	public Icon getPressedIcon() {
		return (Icon) getValue(VisusViewsPropertyNames.PRESSED_ICON);
	}

	public void setPressedIcon(final Icon icon) {
		putValue(VisusViewsPropertyNames.PRESSED_ICON, icon);
	}

	public Icon getOriginalPressedIcon() {
		return (Icon) getValue(VisusViewsPropertyNames.ORIGINAL_PRESSED_ICON);
	}

	public void setOriginalPressedIcon(final Icon icon) {
		putValue(VisusViewsPropertyNames.ORIGINAL_PRESSED_ICON, icon);
	}

	public String getActionCommandKey() {
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	/**
	 * Set the action command of this action.
	 *
	 * @param actionCommandKey the new action command of this action
	 */
	public void setActionCommandKey(String actionCommandKey) {
		putValue(ACTION_COMMAND_KEY, actionCommandKey);
	}

	public void setSelected(boolean selected) {
        Boolean oldValue = (Boolean)getValue(VisusViewsPropertyNames.SELECTED_KEY);
        // Returns early only if a value is already stored and equal. The first call always stores
        // a value.
        if(oldValue != null && selected == oldValue.booleanValue()) return;

		putValue(VisusViewsPropertyNames.SELECTED_KEY, selected ? Boolean.TRUE : Boolean.FALSE);
	}

	public boolean isSelected() {
		Boolean b=(Boolean)getValue(VisusViewsPropertyNames.SELECTED_KEY);
		// An action that was never selected reads as false.
		return (b==null?false:b);
	}

	public void addPropertyChangeListener(String propertyName,PropertyChangeListener listener) {
		// changeSupport is the field inherited from AbstractAction. It is created on the first
		// registration.
		if (changeSupport == null) changeSupport = new SwingPropertyChangeSupport(this);
		changeSupport.addPropertyChangeListener(propertyName,listener);
	}

	public void removePropertyChangeListener(String propertyName,PropertyChangeListener listener) {
		if (changeSupport == null) return;
		changeSupport.removePropertyChangeListener(propertyName,listener);
	}

	/**
	 *  configures this action to be inactive (and visible)
	 *  use this flag instead of setEnabled(false) if the action should be visible but
	 *  not active. The enabled status before locking is restored on unlocking.
	 */
	public void setLocked(boolean locked){
		// Repeating the same lock state does nothing, so a second lock cannot overwrite the saved
		// state with false.
		if (this.locked!=locked){
			if (locked){
				// Order matters: save the state, disable, then set the flag. Setting the flag
				// first would make setEnabled(false) a no-op.
				preLockEnabledStatus = isEnabled();
				setEnabled(false);
				this.locked=locked;
			} else {
				// Clear the flag before restoring, otherwise the restoring setEnabled call would
				// be dropped.
				this.locked = locked;
				setEnabled(preLockEnabledStatus);
			}
		}
	}
	public boolean isLocked(){
		return locked;
	}

	/** while the action is locked, changes of the enabled status are ignored.
	 *
	 */
	@Override
	public void setEnabled(boolean newValue){
		// Calls made while locked are not queued. Unlocking restores the pre-lock state, not the
		// last requested value.
		if (!locked)
			super.setEnabled(newValue);
	}

	public VisusAction getConcatAction(){
		return concatAction;
	}

	public void setConcatAction(VisusAction concatAction){
		this.concatAction = concatAction;
	}

	public String getClientLicense() {
		return clientLicense;
	}

	public void setClientLicense(String clientLicense) {
		this.clientLicense = clientLicense;
	}

	public String getAddOnLicense() {
		return addOnLicense;
	}

	public void setAddOnLicense(String addOnLicense) {
		this.addOnLicense = addOnLicense;
	}

	public String getOperatorLicense() {
		return operatorLicense;
	}

	public void setOperatorLicense(String operatorLicense) {
		this.operatorLicense = operatorLicense;
	}

	public boolean hasAddOnLicense(){
		return StringTool.isDefined(getAddOnLicense());
	}

	public boolean hasOperatorLicense(){
		return StringTool.isDefined(getOperatorLicense());
	}

}
