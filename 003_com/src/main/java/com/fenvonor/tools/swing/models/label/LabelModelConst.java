package com.fenvonor.tools.swing.models.label;

/**
 * PropertyName constants for class {@link LabelModel}.
 */
public interface LabelModelConst
{

	/**
	 * PropertyName "visible" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_VISIBLE = "visible";

	/**
	 * PropertyName "enabled" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_ENABLED = "enabled";

	/**
	 * PropertyName "icon" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_ICON = "icon";

	/**
	 * PropertyName "modelKey" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_MODEL_KEY = "modelKey";

	/**
	 * PropertyName "text" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_TEXT = "text";

	/**
	 * PropertyName "shortDescription" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_SHORT_DESCRIPTION = "shortDescription";

	/**
	 * PropertyName "mnemonicKey" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_MNEMONIC_KEY = "mnemonicKey";

	/**
	 * PropertyName "messageObjects" for {@link LabelModel#addPropertyChangeListener(java.beans.PropertyChangeListener)}.
	 */
	static final String PROP_MESSAGE_OBJECTS = "messageObjects";

	/**
	 * The property names that are fired as change events.
	 */
	static final String[] ALL_PROPERTY_NAMES =
		new String[] {
			PROP_MODEL_KEY,
			PROP_ICON,
			PROP_MNEMONIC_KEY,
			PROP_SHORT_DESCRIPTION,
			PROP_TEXT,
			PROP_VISIBLE,
			PROP_ENABLED };
}
