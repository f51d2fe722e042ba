package com.fenvonor.tools.swing.models.label;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.util.props.autoremove.PropertyChangeListenerSource;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Model for a <code>JLabel</code> or a <code>VisusLabel</code>,
 * which contains a label text, an icon, a {@link #modelKey},
 * the visibility, and short description.
 * 
 * The <code>VisusLabel</code> can recognize its label by its <code>name</code>,
 * which contains the modelKey of the label it represents.
 * 
 * @see VisusLabel
 */
public class LabelModel implements PropertyChangeListenerSource
{
	/**
	 * Key of this model, matching the <code>name</code> of a <code>VisusLabel</code>.
	 */
	private String modelKey;

	/**
	 * Actual label text.
	 * Can contain <code>MessageFormat</code>tags if {@link #messageObjects} is defined
	 */
	private String text = "";

	/**
	 * Formated message, if {@link #text} contains <code>MessageFormat</code>tags
	 * and {@link #messageObjects} != <code>null</code>, else <code>null</code>.
	 */
	private String textObject = null;

	/**
	 * For notification of the component that displays this <code>LabelModel</code>
	 * in the case of model changes.
	 */
	private PropertyChangeSupport propertyChangeSupport =
		new PropertyChangeSupport(this);

	/**
	 * The icon of the label.
	 */
	private Icon icon = null;

	/**
	 * Original icon, to be restored later.
	 */
	private Icon origIcon = null;

	/**
	 * Default visibility. Default value = <code>true</code>
	 */
	private boolean visible = true;

	/**
	 * Mnemonic to define the mnemonic at a <code>JLabel</code>,
	 * or <code>KeyEvent.VK_UNDEFINED</code>.
	 */
	private int mnemonic = KeyEvent.VK_UNDEFINED;

	/**
	 * Optional short description, usually used as tooltip text.
	 */
	private String shortDescription = null;

	/**
	 * Default enabled state. Default value = <code>true</code>
	 */

	private boolean enabled = true;

	/**
	 * The last <code>Object[]</code> Array, which is put to {@link #setMessageObjects(Object[])}
	 * or <code>null</code>.
	 */
	private Object[] messageObjects = null;
	
	/**
	 * Shared formatter for {@link #text} with {@link #messageObjects};
	 * its locale follows the selected locale.
	 */
	private static MessageFormat messageFormat = new MessageFormat("");

	/**
	 * Creates a <code>LabelModel</code> with modelKey and initial
	 * <code>text</code>.
	 * @param modelKey for the key of the label.
	 */
	public LabelModel(String modelKey, String text)
	{
		// No event fires here, and text may be null. Formatting starts only once message objects
		// are set.
		this.modelKey = modelKey;
		this.text = text;
	}
	/**
	 * Creates a <code>LabelModel</code> with modelKey and
	 * <code>text</code> = <code>null</code>.
	 * @param modelKey for the key of the label.
	 */
	public LabelModel(String modelKey)
	{
		this(modelKey, null);
	}

	/**
	 * Add a property change listener. The listener is
	 * updated through the <code>PropertyChangeSupport</code> with a 
	 * <code>PropertyChangeEvent</code>, which contains as
	 * property name one of the constants in {@link LabelModelConst}.
	 * @param listener the <code>PropertyChangeListener</code> that receives the update events
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the property change listener.
	 * @param listener the <code>PropertyChangeListener</code> to remove from the <code>PropertyChangeSupport</code>
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// Removal stays possible after destructor has dropped the support object.
		if (propertyChangeSupport != null)
		{
			propertyChangeSupport.removePropertyChangeListener(listener);
		}
	}

	/**
	 * Liefert den Wert einer Property nach Namen.
	 * @see LabelModelConst
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 * @return <code>null</code>, wenn dieses Model kein Property-Objekt dieses Namens enthaelt
	 */
	public Object getProperty(String propName)
	{
		// propName must be non-null. The names match LabelModelConst, the mnemonic comes back as a
		// boxed Integer, and an unknown name gives null.
		if (propName.equals("text"))
		{
			return getText();
		}
		if (propName.equals("icon"))
		{
			return getIcon();
		}

		if (propName.equals("mnemonicKey"))
		{
			return getMnemonic();
		}
		if (propName.equals("shortDescription"))
		{
			return getShortDescription();
		}
		if (propName.equals("visible"))
		{
			return isVisible();
		}
		if (propName.equals("enabled"))
		{
			return isEnabled();
		}
		if (propName.equals("messageObjects"))
		{
			// A copy is returned so callers cannot alter the formatting arguments.
			return messageObjects != null
				? messageObjects.clone()
				: null;
		}
		if (propName.equals("modelKey"))
		{
			return modelKey;
		}
		return null;
	}

	/**
	 * For garbage collection. After that, no more property changes
	 * can be fired.
	 */
	public void destructor()
	{
		if (propertyChangeSupport == null)
		{
			return;
		}

		// The setters dereference propertyChangeSupport, so none of them may be called after this.
		propertyChangeSupport = null;
	}
	
	/**
	 * Returns the formatted text, if there is one, else the text.
	 * @see #setText(String)
	 */
	public String getText()
	{
		// Formatted text takes precedence, so listeners and getText agree on what is displayed.
		if (textObject != null)
		{
			return textObject;
		}
		return text;
	}
	
	/**
	 * Sets the text and fires a {@link PropertyChangeEvent}
	 * with property name {@link LabelModelConst#PROP_TEXT}.
	 * Beachte aber, dass der Update-Event nicht notified wird,
	 * wenn der <code>text</code> ein MessageFormat-Text ist und 
	 * zusaetzlich noch {@link #setMessageObjects(Object[])} aufgerufen wird.
	 * 
	 * @see #getText()
	 */
	public void setText(String text)
	{
		// The old value is what was displayed, possibly the formatted text, not the previous raw
		// pattern.
		String o = getText();
		this.text = text;
		updateTextObject();
		// If the text was formatted, updateTextObject has already fired with the formatted value.
		// Firing again here would report the raw pattern, so each call fires one event at most.
		if (textObject == null)
		{
			// PropertyChangeSupport drops the event when old and new values are equal and
			// non-null.
			propertyChangeSupport.firePropertyChange(LabelModelConst.PROP_TEXT, o, text);
		}
	}
	
	/**
	 * Formatiert ggf. den String {@link #text} unter Einbeziehung
	 * von {@link #messageObjects} in eine {@link #textObject}.
	 * Fuehrt den {@link #propertyChangeSupport} mit der {@link LabelModelConst#PROP_TEXT} aus.
	 * 
	 * @see #setText(String)
	 * @see #setMessageObjects(Object[])
	 */
	private void updateTextObject()
	{
		String o = textObject;
		// Formatting needs arguments, a non-null text and a brace. For example, text "{0} files"
		// with arguments {3} gives "3 files". Without a brace, getText returns the raw text.
		if (messageObjects != null && text != null && text.indexOf('{') != -1)
		{
			textObject = getFormatedMessage(text, messageObjects);
		}
		else
		{
			// Falling back to raw text fires nothing here. setText and setMessageObjects fire in
			// that case.
			textObject = null;
		}
		if (textObject != null)
		{
			propertyChangeSupport.firePropertyChange(LabelModelConst.PROP_TEXT, o, textObject);
		}
	}
	
	
	/**
	 * Formatiert die message mit den messageObjects; das Locale von
	 * {@link #messageFormat} wird vorher an das ausgewaehlte Locale angepasst.
	 * 
	 * @param msg
	 * @param arguments
	 * @return die formatierte message
	 */
	private String getFormatedMessage(String msg, Object[] arguments)
	{
		String s;
		// messageFormat is static and shared by all models. The lock keeps locale, pattern and
		// format together, so another thread cannot apply its pattern between applyPattern and
		// format.
		synchronized (messageFormat)
		{
			Locale loc = LocaleSelector.getLocaleSelector().getSelectedLocale();
			if (!loc.equals(messageFormat.getLocale()))
			{
				// setLocale must precede applyPattern, because MessageFormat builds number and
				// date subformats with the locale in effect when the pattern is applied.
				messageFormat.setLocale(loc);
			}
			// A malformed pattern, such as an unmatched brace, makes applyPattern throw
			// IllegalArgumentException.
			messageFormat.applyPattern(msg);
			s = messageFormat.format(arguments);
		}
		return s;
	}

	/**
	 * Returns the icon. Default = <code>null</code>.
	 * @see #setIcon(Icon)
	 */
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Updates the icon and fire a {@link PropertyChangeEvent}
	 * with property name {@link LabelModelConst#PROP_ICON}.
	 * @see #getIcon()
	 */
	public void setIcon(Icon icon)
	{
		Icon o = this.icon;
		this.icon = icon;
		propertyChangeSupport.firePropertyChange(LabelModelConst.PROP_ICON, o, icon);
	}

	/**
	 * Returns the defined key,
	 * or <code>null</code>, if not yet defined.
	 * @see #setModelKey(String)
	 */
	public String getModelKey()
	{
		return modelKey;
	}

	/**
	 * Sets the <code>modelKey</code>, which corresponds to the <code>name</code>
	 * of the <code>VisusLabel</code>, and fires a {@link PropertyChangeEvent}
	 * with property name {@link LabelModelConst#PROP_MODEL_KEY}.
	 * @see #getModelKey()
	 * @param keyDefaultEnglish Key for the <code>LabelBag</code>.
	 */
	public void setModelKey(String keyDefaultEnglish)
	{
		String o = this.modelKey;
		this.modelKey = keyDefaultEnglish;
		propertyChangeSupport.firePropertyChange(
			LabelModelConst.PROP_MODEL_KEY,
			o,
			keyDefaultEnglish);
	}

	/**
	 * Returns <code>true</code>, if the button is visible.
	 * @see #setVisible(boolean)
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Sets the button visibility and fires a {@link PropertyChangeEvent}
	 * with property name {@link LabelModelConst#PROP_VISIBLE}.
	 * Default = <code>true</code>.
	 * @see #isVisible()
	 */
	public void setVisible(boolean visible)
	{
		boolean o = this.visible;
		this.visible = visible;
		propertyChangeSupport.firePropertyChange(LabelModelConst.PROP_VISIBLE, o, visible);
	}

	/**
	 * Returns the character, which represents the mnemonic of 
	 * the label, or <code>KeyEvent.VK_UNDEFINED</code>, if the
	 * label has no mnemonic.
	 * @see #setMnemonic(int)
	 */
	public int getMnemonic()
	{
		return mnemonic;
	}

	/**
	 * Sets the character, which represents the mnemonic of 
	 * the label and fires a {@link PropertyChangeEvent}
	 * with property name {@link LabelModelConst#PROP_MNEMONIC_KEY}.
	 * Default = <code>java.awt.event.KeyEvent.VK_UNDEFINED</code>.
	 * @see #getMnemonic()
	 */
	public void setMnemonic(int mnemonic)
	{
		int o = this.mnemonic;
		this.mnemonic = mnemonic;
		// The values are boxed for the event, so setting the same mnemonic again fires nothing.
		propertyChangeSupport.firePropertyChange(
			LabelModelConst.PROP_MNEMONIC_KEY,
			Integer.valueOf(o),
			Integer.valueOf(mnemonic));
	}

	/**
	 * Returns the definded short description. 
	 * This usually is used for a tooltip text. 
	 * @see #setShortDescription(String)
	 */
	public String getShortDescription()
	{
		return shortDescription;
	}

	/**
	 * Sets the descriptive text <code>shortDescription</code>, which
	 * is used in the tooltip text.
	 * This usually is used for a tooltip text. <code>null</code> is permitted.
	 * @see #getShortDescription()
	 */
	public void setShortDescription(String shortDescription)
	{
		String o = this.shortDescription;
		this.shortDescription = shortDescription;
		propertyChangeSupport.firePropertyChange(
			LabelModelConst.PROP_SHORT_DESCRIPTION,
			o,
			shortDescription);
	}

	/**
	 * Returns a copy of the objects set with {@link #setMessageObjects(Object[])},
	 * or <code>null</code>.
	 * 
	 * @see #setText(String)
	 * @see #setMessageObjects(Object[])
	 */
	public Object getMessageObjects()
	{
		return messageObjects != null ? messageObjects.clone() : null;
	}

	/**
	 * Verkuerzte Schreibweise fuer {@link #setMessageObjects(Object[])} mit <code>new Object[]{msg1}</code>.
	 * 
	 * @param msg1 Der String wird fuer <code>new Object[]{msg1}</code> verwendet;
	 * 
	 * @see #setText(String)
	 */
	public void setMessageString(String msg1)
	{
		// A null msg1 still gives a one-element array, so formatting is active and "{0}" renders
		// as "null".
		setMessageObjects(new Object[]{msg1});
	}
	
	/**
	 * Fuer den 1. Fall des <code>MessageFormat.format(String, Object[])</code>.
	 * 
	 * @param msg1 einziges Element fuer den <code>messageObjects</code>-Array.
	 * 
	 * @see #setText(String)
	 * @see #setMessageObjects(Object[])
	 */
	public void setMessageInt(int msg1)
	{
		// The int is boxed and formatted with the selected locale. For example, 1234 shows as
		// "1,234" under English.
		setMessageObjects(new Object[]{msg1});
	}

	/**
	 * Fuer den 1. Fall des <code>MessageFormat.format(String, Object[])</code>.
	 * 
	 * @param msg1 einziges Element fuer den <code>messageObjects</code>-Array.
	 * 
	 * @see #setText(String)
	 * @see #setMessageObjects(Object[])
	 */
	public void setMessageDate(Date msg1)
	{
		setMessageObjects(new Object[]{msg1});
	}

	/**
	 * Sets the arguments for formatting the {@link #text} and updates the formatted text.
	 * @param messageObjects The new `messageObejcts` properties
	 */
	public void setMessageObjects(Object[] messageObjects)
	{
		String o = textObject;
		// The array is copied, so later changes to the caller's array do not alter the text.
		this.messageObjects =  messageObjects != null ? messageObjects.clone() : null;
		// An event fires if the result is formatted text, or if formatted text falls back to the raw text.
		updateTextObject();
		if (o != null && textObject == null)
		{
			propertyChangeSupport.firePropertyChange(LabelModelConst.PROP_TEXT, o, text);
		}
	}

	/**
	 * Returns <code>true</code>, if the button is enabled,
	 * otherwize <code>false</code>.
	 * @see #setEnabled(boolean)
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets the enabled state of the button, which is by default
	 * <code>true</code>, and fires a {@link PropertyChangeEvent}
	 * with property name {@link LabelModelConst#PROP_ENABLED}.
	 * @see #isEnabled()
	 */
	public void setEnabled(boolean enabled)
	{
		boolean o = this.enabled;
		this.enabled = enabled;
		propertyChangeSupport.firePropertyChange(LabelModelConst.PROP_ENABLED, o, enabled);
	}

	/**
	 * String representation of the <code>LabelModel</code>
	 */
	public String toString()
	{
		// This uses the raw text, not the formatted one, and falls back to modelKey when the text
		// is not defined.
		if (StringTool.isDefined(text))
		{
			return text;
		}
		return modelKey;
	}

	/**
	 * @param origIcon
	 */
	public void setOrigIcon(Icon origIcon)
	{
		// No event is fired. origIcon is only stored so it can be read back later.
		this.origIcon = origIcon;
	}

	/**
	 * @return the origIcon
	 */
	public Icon getOrigIcon()
	{
		return origIcon;
	}

}
