/*
 * Holds the display state of one label (text, icon, mnemonic, tooltip, visibility, enabled flag)
 * and announces each change as a property event named by a LabelModelKeys constant. Text has two
 * layers: the raw text given to setText, and a formatted text that is built when message objects
 * are present and the raw text contains a brace. getText prefers the formatted layer. Formatting
 * reads the locale currently selected in the global LocaleSelector, so its result depends on when
 * the text or message objects were last set. getProperty gives read access by name to the same
 * state.
 */
package com.fenvonor.jiveX.tools.swing.actions.label;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceFormatter;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.weaklistener.PropertyChangeSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Individual container for labels with icons and text.
 */
public class LabelModel implements PropertyChangeSource {

    private String defaultText = "";
    /**
     * Null whenever no formatting applies; getText then falls back to defaultText.
     */
    private String formattedText = null;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private Icon icon = null;
    private String modelKey;
    private boolean visible = true;
    private int mnemonicKey = 0;
    private String shortDescription = null;
    private boolean enabled = true;
    /**
     * Arguments for the placeholders in defaultText, held in a copy made by setMessageObjects.
     */
    private Object[] messageObjects = null;

    public LabelModel(String modelKey, String text) {
        this.modelKey = modelKey;
        this.defaultText = text;
    }

    public LabelModel(String modelKey) {
        // Starts with null text and no icon, so getText returns null until setText is called.
        this(modelKey, null);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener){
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Booleans come back boxed, the mnemonic autoboxed as Integer and message objects as a fresh
     * copy; an unknown name gives null, and a null name throws NullPointerException.
     */
    public Object getProperty(String name) {
        if (name.equals(LabelModelKeys.TEXT)) {
            return getText();
        } else if (name.equals(LabelModelKeys.ICON)) {
            return getIcon();
        } else if (name.equals(LabelModelKeys.MNEMONIC_KEY)) {
            return getMnemonicKey();
        } else if (name.equals(LabelModelKeys.SHORT_DESCRIPTION)) {
            return getShortDescription();
        } else if (name.equals(LabelModelKeys.VISIBLE)) {
            return isVisible() ? Boolean.TRUE : Boolean.FALSE;
        } else if (name.equals(LabelModelKeys.ENABLED)) {
            return isEnabled() ? Boolean.TRUE : Boolean.FALSE;
        } else if (name.equals(LabelModelKeys.MESSAGE_OBJECTS)) {
            return (messageObjects != null) ? messageObjects.clone() : null;
        } else if (name.equals(LabelModelKeys.MODEL_KEY)) {
            return modelKey;
        } else {
            return null;
        }
    }

    /**
     * A second call returns early; removePropertyChangeListener checks for the dropped support.
     */
    public void dispose() {
        if (this.propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport = null;
    }

    public String getText() {
        if (formattedText != null) {
            return formattedText;
        }
        return defaultText;
    }

    public void setText(String text) {
        // The old value is the visible text, which may be the formatted one. When the new text
        // formats, updateFormattedText fires the formatted value; otherwise this method fires the
        // raw text. Example: with message objects set, text 'plain' has no brace, formattedText
        // becomes null, and the event here carries 'plain'.
        String oldText = getText();
        defaultText = text;
        updateFormattedText();
        if (formattedText == null) {
            propertyChangeSupport.firePropertyChange(LabelModelKeys.TEXT, oldText, text);
        }
    }

    private void updateFormattedText() {
        String oldFormattedText = formattedText;
        // All three are needed: message objects, non-null text and at least one '{'. Example: text
        // 'Total' with objects set yields null here, so getText returns 'Total' unformatted.
        if ((messageObjects != null) && (defaultText != null) && (defaultText.indexOf('{') != -1)) {
            formattedText = formatText(defaultText, messageObjects);
        } else {
            formattedText = null;
        }
        if (formattedText != null) {
            // PropertyChangeSupport skips the event when old and new are equal and non-null, so
            // reformatting to the same string stays silent.
            propertyChangeSupport.firePropertyChange(LabelModelKeys.TEXT, oldFormattedText, formattedText);
        }
    }

    private String formatText(String s, Object[] objects) {
        // The locale is read at each call, so a later locale switch only shows once the text or
        // message objects are set again.
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        return new ResourceFormatter().formatWithLocale(s, locale, objects);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon oldIcon = this.icon;
        this.icon = icon;
        propertyChangeSupport.firePropertyChange(LabelModelKeys.ICON, oldIcon, icon);
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        String oldModelKey = this.modelKey;
        this.modelKey = modelKey;
        propertyChangeSupport.firePropertyChange(LabelModelKeys.MODEL_KEY, oldModelKey, modelKey);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean oldVisible = this.visible;
        this.visible = visible;
        propertyChangeSupport.firePropertyChange(LabelModelKeys.VISIBLE, oldVisible, visible);
    }

    public int getMnemonicKey() {
        return mnemonicKey;
    }

    public void setMnemonicKey(int mnemonicKey) {
        int oldMnemonicKey = this.mnemonicKey;
        this.mnemonicKey = mnemonicKey;
        // Boxed explicitly, so the generic Object overload is used; equal old and new codes fire
        // nothing.
        propertyChangeSupport.firePropertyChange(LabelModelKeys.MNEMONIC_KEY, Integer.valueOf(oldMnemonicKey), Integer.valueOf(mnemonicKey));
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        String oldShortDescription = this.shortDescription;
        this.shortDescription = shortDescription;
        propertyChangeSupport.firePropertyChange(LabelModelKeys.SHORT_DESCRIPTION, oldShortDescription, shortDescription);
    }

    /**
     * Same value as getShortDescription, typed as Object.
     */
    public Object getShortDescriptionObject() {
        return shortDescription;
    }

    public void setMessageString(String message) {
        // Each of these convenience setters replaces every message object with a one-element
        // array.
        setMessageObjects(new Object[] {message});
    }

    public void setMessageInt(int message) {
        setMessageObjects(new Object[] {Integer.valueOf(message)});
    }

    public void setMessageDate(Date message) {
        setMessageObjects(new Object[] {message});
    }

    /**
     * The array is copied, so later changes to the caller's array do not affect the text. No
     * MESSAGE_OBJECTS event is fired, only TEXT when formatting applies or is dropped.
     */
    public void setMessageObjects(Object[] messageObjects) {
        String oldFormattedText = formattedText;
        this.messageObjects = (messageObjects != null) ? (Object[]) messageObjects.clone() : null;
        updateFormattedText();
        // updateFormattedText only fires when a formatted text exists, so the switch back to the
        // raw text has to be announced here.
        if ((oldFormattedText != null) && (formattedText == null)) {
            propertyChangeSupport.firePropertyChange(LabelModelKeys.TEXT, oldFormattedText, defaultText);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean oldEnabled = this.enabled;
        this.enabled = enabled;
        propertyChangeSupport.firePropertyChange(LabelModelKeys.ENABLED, oldEnabled, enabled);
    }

    /**
     * Returns the text there is or the key if there is no text defined.
     */
    @Override
    public String toString() {
        // Uses the raw defaultText, not the formatted text, so placeholders appear unfilled.
        if (StringTool.isDefined(defaultText)) {
            return defaultText;
        } else {
            return modelKey;
        }
    }

}
