package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.views.VisusButton;
import com.fenvonor.jiveX.tools.swing.views.VisusCheckBox;
import com.fenvonor.tools.swing.views.VisusCheckBoxMenuItem;
import com.fenvonor.tools.swing.views.VisusMenu;
import com.fenvonor.jiveX.tools.resources.components.VisusMenuItem;
import com.fenvonor.tools.swing.views.VisusRadioButtonMenuItem;
import com.fenvonor.jiveX.tools.swing.views.VisusToggleButton;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.multilanguage.LanguageListener;
import com.fenvonor.tools.multilanguage.MultiLanguage;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ResourceKeynameSuffixes;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Registry of actions by resource key, filled with texts and icons from MultiLanguage and
 * refreshed on every language change.
 */
@Deprecated
public class VisusActionFactory implements ActionFactoryInterface, ResourceKeynameSuffixes, LanguageListener
{

	/**
	 * One Insets instance is handed to every created component, so it must never be modified.
	 */
	private final static Insets zeroInset = new Insets(0, 0, 0, 0);

	/**
	 * Enter with no modifiers, bound WHEN_FOCUSED so Enter on a focused control fires its action.
	 */
	public final static KeyStroke returnKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	MultiLanguage multiLanguage;

	private static Logger logger = LoggerFactory.getInstance("jx.gui.old_actionfactory");

	private Hashtable<String, VisusAction> actions = new Hashtable<>();

	public VisusActionFactory(MultiLanguage multiLanguage)
	{
		// Registers this factory as language listener; destroy() unregisters it.
		setMultiLanguage(multiLanguage);
	}

	public VisusButton createButton(String actionKey)
	{
		return createButton(actionKey, false, true);
	}

	public VisusButton createButton(String actionKey, boolean hasZeroInset, boolean textVisible, boolean visibleIcon)
	{
		return createButton(actions.get(actionKey), hasZeroInset, textVisible, visibleIcon);
	}

	/**
	 * Creates a button for the action registered under the given key, with the
	 * icon shown.
	 *
	 * @param actionKey defines the resource and gui element
	 * @param hasZeroInset load zero margins some layout reasons
	 * @param textVisible shall the gui show the text
	 * @return VisusButton the requested VisusButton
	 */
	@Override
	public VisusButton createButton(String actionKey, boolean hasZeroInset, boolean textVisible)
	{
		// The key must be registered: a null action fails at action.getIcon() in the four-argument
		// overload.
		return createButton(actions.get(actionKey), hasZeroInset, textVisible, true);
	}

	@Override
	public VisusToggleButton createToggleButton(String actionKey, boolean hasZeroInset, boolean textVisible)
	{
		return createToggleButton(actions.get(actionKey), hasZeroInset, textVisible);
	}

	public VisusButton createButton(VisusAction action, boolean hasZeroInset, boolean textVisible)
	{
		return createButton(action, hasZeroInset, textVisible, true);
	}

	public VisusButton createButton(VisusAction action, boolean hasZeroInset, boolean textVisible, boolean iconVisible)
	{
		// Built without an action so hideActionText is in place before setAction copies the text.
		VisusButton returnButton = new VisusButton((VisusAction) null);
		if (!textVisible)
		{
			returnButton.putClientProperty("hideActionText", Boolean.TRUE);
		}
		returnButton.setAction(action);

		if (hasZeroInset)
		{
			returnButton.setMargin(zeroInset);
		}
		if (!iconVisible || action.getIcon() == null)
		{
			// show the action name as text instead of an icon
			returnButton.setIcon(null);
			// Overrides hideActionText for textVisible false, so an iconless button is never
			// blank.
			returnButton.putClientProperty("hideActionText", Boolean.FALSE);
			returnButton.setText(action.getName());
		}
		returnButton.registerKeyboardAction(action, "returnkey", returnKey, JComponent.WHEN_FOCUSED);

		GuiTestID.setButtonID(returnButton, action.getActionCommandKey());

		SwingTool.registerWithVisusTooltipManager(returnButton);

		return returnButton;
	}

	public VisusToggleButton createToggleButton(VisusAction action)
	{
		VisusToggleButton returnButton = new VisusToggleButton(action);
		returnButton.setMargin(zeroInset);
		returnButton.setText(null);
		returnButton.setFocusable(false);
		returnButton.registerKeyboardAction(action, "returnkey", returnKey, JComponent.WHEN_FOCUSED);
		GuiTestID.setButtonID(returnButton, action.getActionCommandKey());
		SwingTool.registerWithVisusTooltipManager(returnButton);
		return returnButton;
	}

	public VisusCheckBox createCheckBox(VisusAction action)
	{
		VisusCheckBox returnBox = new VisusCheckBox(action);
		returnBox.registerKeyboardAction(action, "returnkey", returnKey, JComponent.WHEN_FOCUSED);
		GuiTestID.setButtonID(returnBox, action.getActionCommandKey());
		SwingTool.registerWithVisusTooltipManager(returnBox);
		return returnBox;
	}

	/**
	 * Creates a VisusToggleButton (buttons with selected state)
	 *
	 * @param action action of button
	 * @param hasZeroInset shall the button have zero insets or not
	 * @param textVisible if text is visible the button will show the action
	 * description
	 * @return the new toggle button
	 */
	public VisusToggleButton createToggleButton(VisusAction action, boolean hasZeroInset, boolean textVisible)
	{
		VisusToggleButton returnButton = new VisusToggleButton(action);
		if (hasZeroInset)
		{
			returnButton.setMargin(zeroInset);
		}

		if (!textVisible)
		{
			// Clears the text copied from the action during construction.
			returnButton.setText(null);
		}
		returnButton.registerKeyboardAction(action, "returnkey", returnKey, JComponent.WHEN_FOCUSED);
		GuiTestID.setButtonID(returnButton, action.getActionCommandKey());
		SwingTool.registerWithVisusTooltipManager(returnButton);
		return returnButton;
	}

	public VisusMenuItem createMenuItem(String actionKey, boolean hasZeroInset)
	{
		return createMenuItem(actions.get(actionKey), hasZeroInset);
	}

	public VisusMenuItem createMenuItem(VisusAction action, boolean hasZeroInset)
	{
		VisusMenuItem returnMenu = new VisusMenuItem(action);

		if (hasZeroInset)
		{
			returnMenu.setMargin(zeroInset);
		}

		SwingTool.registerWithVisusTooltipManager(returnMenu);

		return returnMenu;
	}

	public VisusCheckBoxMenuItem createCheckBoxMenuItem(String actionKey, boolean hasZeroInset)
	{
		VisusAction action = actions.get(actionKey);

		// An unknown key is only logged with a stack trace; the item is still built with a null
		// action.
		if (action == null && logger.warnIsEnabled())
		{
			String msg = "no action found for '" + actionKey + "'";
			Exception e = new IllegalArgumentException(msg);
			e.fillInStackTrace();
			logger.warn(e, e);
		}

		VisusCheckBoxMenuItem returnMenu = new VisusCheckBoxMenuItem(action);

		if (hasZeroInset)
		{
			returnMenu.setMargin(zeroInset);
		}

		SwingTool.registerWithVisusTooltipManager(returnMenu);

		return returnMenu;
	}

	public VisusRadioButtonMenuItem createRadioButtonMenuItem(String actionKey, boolean hasZeroInset)
	{
		VisusAction action = actions.get(actionKey);

		VisusRadioButtonMenuItem returnMenu = new VisusRadioButtonMenuItem(action);

		if (hasZeroInset)
		{
			returnMenu.setMargin(zeroInset);
		}

		SwingTool.registerWithVisusTooltipManager(returnMenu);

		return returnMenu;
	}

	public VisusMenu createMenu(String actionKey, boolean hasZeroInset)
	{
		VisusAction action = actions.get(actionKey);

		VisusMenu returnMenu = new VisusMenu(action);

		if (hasZeroInset)
		{
			returnMenu.setMargin(zeroInset);
		}

		SwingTool.registerWithVisusTooltipManager(returnMenu);

		return returnMenu;
	}

	@Override
	public VisusAction getAction(String actionKey)
	{
		return actions.get(actionKey);
	}

	/**
	 * Initializes and adds the action without exception conditions. Any
	 * exception is rethrown as RuntimeException.
	 *
	 * @param actionKey defines the resource and gui element
	 * @param newAction new visus action
	 */
	public void addAction(String actionKey, VisusAction newAction)
	{
		try
		{
			// With no exception conditions nothing is mandatory, so this throws only when no
			// MultiLanguage is set.
			initAndAddAction(actionKey, newAction, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}

	}

	/**
	 * Initializes the action with initAction(String,VisusAction,Set) and
	 * registers it under the given key.
	 *
	 * @param actionKey String that is an action identifier.
	 * @param newAction The new action.
	 * @param exceptionCondtions Can add named exception conditions.
	 */
	public void initAndAddAction(String actionKey, VisusAction newAction, Set exceptionCondtions)
		throws ActionPropertyNotFoundException
	{
		// Registration follows a successful init, so a failing init leaves the registry unchanged;
		// an existing key is overwritten.
		initAction(actionKey, newAction, exceptionCondtions);
		actions.put(actionKey, newAction);
	}

	public void initAction(String actionKey, VisusAction newAction, Set exceptionCondtions) throws ActionPropertyNotFoundException
	{
		if (multiLanguage == null)
		{
			throw new ActionPropertyNotFoundException("No Mulitlanguage value available for VisusAction: " + actionKey);
		}
		String s;

		// Resource strings
		// Name
		s = multiLanguage.getTranslation(actionKey + ".NAME");
		// "???" is applied only when the current value is "". getName returns null when unset, so
		// an unnamed action does not take "???" as name, while unset tooltips and long texts, read
		// as "", do.
		if (s != null && (!s.equals("???") || "".equals(newAction.getName())))
		{
			newAction.setName(s);
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".NAME")))
		{
			// exceptionCondtions holds suffix strings; a missing property throws only if its
			// suffix is in the set.
			throw new ActionPropertyNotFoundException("No .NAME available for VisusAction: " + actionKey);
		}
		//Tooltip
		s = multiLanguage.getTranslation(actionKey + ".TOOLTIP");
		if (s != null && (!s.equals("???") || "".equals(newAction.getShortDescription())))
		{
			newAction.setShortDescription(s);
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".TOOLTIP")))
		{
			throw new ActionPropertyNotFoundException("No .TOOLTIP available for VisusAction: " + actionKey);
		}

		// LongText
		s = multiLanguage.getTranslation(actionKey + ".LONGTEXT");
		if (s != null && (!s.equals("???") || "".equals(newAction.getLongDescription())))
		{
			newAction.setLongDescription(s);
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".LONGTEXT")))
		{
			throw new ActionPropertyNotFoundException("No .LONGTEXT available for VisusAction: " + actionKey);
		}

		//Icon
		ImageIcon icon = multiLanguage.getIcon(actionKey + ".ICON");
		if (icon != null)
		{
			// Goes to SMALL_ICON, not the LARGE_ICON_KEY that getIcon reads.
			newAction.putValue(Action.SMALL_ICON, icon);
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".ICON")))
		{
			throw new ActionPropertyNotFoundException("No .ICON available for VisusAction: " + actionKey);
		}

		//Icon selected
		ImageIcon icon3 = multiLanguage.getIcon(actionKey + ".SELECTED_ICON");
		if (icon3 != null)
		{
			newAction.putValue("SelectedIcon", icon3);
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".SELECTED_ICON")))
		{
			throw new ActionPropertyNotFoundException("No .SELECTED_ICON available for VisusAction: " + actionKey);
		}

		//Accelerator
		s = actionKey + ".ACCELERATOR";
		if (multiLanguage.hasTranslation(s))
		{
			// KeyStroke.getKeyStroke returns null for an unparsable string, which clears the
			// accelerator.
			newAction.setAccelerator(KeyStroke.getKeyStroke(multiLanguage.getTranslation(s)));
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".ACCELERATOR")))
		{
			throw new ActionPropertyNotFoundException("No .ACCELERATOR available for VisusAction: " + actionKey);
		}

		//Mnemonic
		s = actionKey + ".MNEMONIC";
		if (multiLanguage.hasTranslation(s))
		{
			try
			{
				// The first character becomes the mnemonic code, e.g. "R" gives 82; an empty
				// translation throws and is reported as an illegal mnemonic.
				char c = multiLanguage.getTranslation(s).toCharArray()[0];
				newAction.setMnemonic(c);
			}
			catch (Exception e)
			{
				throw new ActionPropertyNotFoundException("Illagal .MNEMONIC available for VisusAction: " + actionKey + " : " + e.getMessage());
			}
		}
		else if (exceptionCondtions != null && (exceptionCondtions.contains(".MNEMONIC")))
		{
			throw new ActionPropertyNotFoundException("No .MNEMONIC available for VisusAction: " + actionKey);
		}

	}

	/**
	 * Checks if an action with the given key is defined.
	 *
	 * @param actionKey String that is an action identifier.
	 * @return true if action is defined.
	 */
	@Override
	public boolean isDefined(String actionKey)
	{
		// actionKey must not be null, since Hashtable.get rejects null keys.
		if (actions.get(actionKey) == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Deletes an action if it is defined.
	 *
	 * @param actionKey defines the resource key and gui element
	 */
	@Override
	public void removeAction(String actionKey)
	{
		if (isDefined(actionKey) == true)
		{
			actions.remove(actionKey);
		}
	}

	// interface to MultiLanguage Data

	/**
	 * Retrieves the multi language handler.
	 *
	 * @return multi language handler
	 */
	public MultiLanguage getMultiLanguage()
	{
		return multiLanguage;
	}

	/**
	 * Sets the multi language handler.
	 *
	 * @param multiLanguage multi language handler to be set
	 */
	public void setMultiLanguage(MultiLanguage multiLanguage)
	{
		// Same handler is a no-op, so the listener is never added twice; the old handler is
		// detached before switching.
		if (this.multiLanguage == multiLanguage)
		{
			return;
		}
		if (this.multiLanguage != null)
		{
			this.multiLanguage.removeListener(this);
		}
		this.multiLanguage = multiLanguage;
		if (this.multiLanguage != null)
		{
			this.multiLanguage.addListener(this);
		}
	}

	/**
	 * Updates the texts and icons of all registered actions for the new language
	 *
	 * @param language new language to be set
	 */
	@Override
	public void languageChanged(String language)
	{
		// Unlike initAction, texts and icons are overwritten unconditionally, including "???" or
		// null results; accelerator and mnemonic stay unchanged when untranslated, and bad
		// mnemonics are ignored.
		Enumeration e = actions.keys();
		while (e.hasMoreElements())
		{
			String actionKey = e.nextElement().toString();
			VisusAction va = actions.get(actionKey);
			if (va != null && multiLanguage != null)
			{
				va.setName(multiLanguage.getTranslation(actionKey + ".NAME"));
				va.setShortDescription(multiLanguage.getTranslation(actionKey + ".TOOLTIP"));
				va.setLongDescription(multiLanguage.getTranslation(actionKey + ".LONGTEXT"));
				va.putValue(Action.SMALL_ICON, multiLanguage.getIcon(actionKey + ".ICON"));
				String accel = actionKey + ".ACCELERATOR";
				if (multiLanguage.hasTranslation(accel))
				{
					va.setAccelerator(KeyStroke.getKeyStroke(multiLanguage.getTranslation(accel)));
				}
				String mne = actionKey + ".MNEMONIC";
				if (multiLanguage.hasTranslation(mne))
				{
					try
					{
						char c = multiLanguage.getTranslation(mne).toCharArray()[0];
						va.setMnemonic(c);
					}
					catch (Exception ee)
					{
						// just ignore
					}
				}
			}
		}
	}

	/**
	 * Destroys this object.
	 */
	public void destroy()
	{
		// Only detaches the language listener; registered actions are kept.
		setMultiLanguage(null);

	}

	/**
	 * Exception that defines a problem during initAction().
	 */
	public class ActionPropertyNotFoundException extends Exception
	{
		/**
		 * Just define exception.
		 *
		 * @param message Message of exception.
		 */
		public ActionPropertyNotFoundException(String message)
		{
			super(message);
		}
	}

	public Collection<VisusAction> getActions() {
		// A live view of the registry: later additions and removals show through.
		return actions.values();
	}
}
