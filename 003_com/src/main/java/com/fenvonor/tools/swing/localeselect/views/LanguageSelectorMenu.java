/*
 * A menu whose radio items mirror the actions of a LanguageSelectorActions bag. Construction
 * creates a hidden "language.action" action, localizes it through its own ActionBag and the
 * "resources/Language" bundle next to this class, and uses it as the menu's own action.
 * setLanguageSelectorActions adds one VisusRadioButtonMenuItem per action, records it by action
 * command key in menuItemMap and in one ButtonGroup, and listens to the bag so later additions and
 * removals update the menu. The menu action is visible only while the group holds more than one
 * item. After destructor the map and group are null, so the menu must not be reused.
 */
package com.fenvonor.tools.swing.localeselect.views;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagEvent;
import com.fenvonor.tools.swing.models.actionbag.ActionBagException;
import com.fenvonor.tools.swing.models.actionbag.ActionBagListener;
import com.fenvonor.tools.swing.models.actionbag.ActionBagLocalizer;
import com.fenvonor.tools.swing.views.VisusMenu;
import com.fenvonor.tools.swing.views.VisusRadioButtonMenuItem;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

/**
	keep instance allive as long as menu is visible..
*/
public class LanguageSelectorMenu extends VisusMenu {
////////////////////////////

	private static Logger logger = LoggerFactory.getInstance("jx.gui.locale.menu");

	public static String PROP_LANGUAGE_ACTION = "language.action";

////////////////////////////

	private LanguageSelectorActions languageSelectorActions;

	/**
	 * Maps action command key to its menu item, used to skip duplicates and to find the item to
	 * remove.
	 */
	private Map          menuItemMap = new HashMap();

	/**
	 * Besides making the items exclusive, its button count decides whether the menu action is
	 * visible.
	 */
	private ButtonGroup  buttonGroup = new ButtonGroup();

////////////////////////////

	private ActionBagListener actionBagListener;

	protected ActionBagLocalizer actionBagLocalizer;

////////////////////////////

	VisusAction languageAction;

	private ActionBag actionBag;

////////////////////////////

	public LanguageSelectorMenu(LanguageSelectorActions languageSelectorActions) throws ActionBagException {
		/*
			bootstrap menu with language-action
		*/
		super( (VisusAction)null );

		/*
			create language action
		*/
		initLanguageAction();

		// languageAction must exist before items are added, because adding and removing items
		// update its visibility.
		setLanguageSelectorActions(languageSelectorActions);
	}

////////////////////////////

	/**
		create language action
	*/
	private void initLanguageAction()  throws ActionBagException {
		if (languageAction == null) {
			languageAction = new VisusAction(PROP_LANGUAGE_ACTION);
			languageAction.setVisible(false);

			/*
				MUST be localized
			*/
			actionBag = new ActionBag();
			// The action must be in a bag for actionBagLocalizer to localize it.
			actionBag.addAction(languageAction);
			ResourceInterface resourceInterface =
				new ResourceBundleResourceImpl(
					getClass(),
					"resources/Language"
					);
			actionBagLocalizer = new ActionBagLocalizer(actionBag,resourceInterface);

			/*
				make available
			*/
			setAction(languageAction);

		}
	}

	public void destructor() {
		removeAll();
		// Detaching first removes the bag listener and the items while the map and group still
		// exist, since removeActionMenuItem uses both.
		setLanguageSelectorActions(null);

		if (menuItemMap != null) {
			menuItemMap.clear();
			menuItemMap = null;
		}

		buttonGroup = null;
	}

////////////////////////////

	public LanguageSelectorActions getLanguageSelectorActions() {
		return languageSelectorActions;
	}

	/**
		[Model -> View]: read action-bag done right away.
	*/
	public void setLanguageSelectorActions(LanguageSelectorActions languageSelectorActions) {
		// Setting the same object again returns early, so the bag listener is not added twice.
		if (areEqual(this.languageSelectorActions,languageSelectorActions)) {
			return;
		}

		if (this.languageSelectorActions != null) {
			// getActionBagListener returns the same instance each time, so this removes exactly
			// the listener added earlier.
			this.languageSelectorActions.getActionBag().removeActionBagListener(getActionBagListener());

			/*
				remove actions, so to release resources
			*/
			removeActionMenuItems(this.languageSelectorActions.getActionBag());

			/*
				important to create a new container even if just empty,
				since it is used internally to determind the selected
				language-menu-option
			*/
			buttonGroup = new ButtonGroup();
		}

		this.languageSelectorActions = languageSelectorActions;

		if (languageSelectorActions != null) {
			addActionMenuItems(languageSelectorActions.getActionBag());

			/*
				keep menu in sync with actions
			*/
			this.languageSelectorActions.getActionBag().addActionBagListener(getActionBagListener());
		}
	}

	private ActionBagListener getActionBagListener() {
		if (actionBagListener == null) {
			actionBagListener =
				new ActionBagListener(){
					public void actionAdded(ActionBagEvent event) {
						addActionMenuItem(event.getAction());
					}
					public void actionRemoved(ActionBagEvent event) {
						removeActionMenuItem(event.getAction());
					}
				};
		}
		return actionBagListener;
	}

////////////////////////////

	private void addActionMenuItems(ActionBag actionBag) {
		for (Iterator iterator = actionBag.getActions(); iterator.hasNext();) {
			addActionMenuItem((VisusAction)iterator.next());
		}
	}

	private void addActionMenuItem(VisusAction action) {
		String key = action.getActionCommandKey();
		// A second action with a key already present, e.g. another "en", gets no menu item.
		if (menuItemMap.containsKey(key)) {
			return;
		}

		JMenuItem menuItem = new VisusRadioButtonMenuItem(action);
		buttonGroup.add(menuItem);

		/*
			cross-reference menu-item with action, so to be
			able to remove it again.
		*/
		menuItemMap.put(key,menuItem);

		// With the second item added the count reaches two and the menu action becomes visible.
		add(menuItem);

		/*
			show the language menu only if there is a choice
		*/
		languageAction.setVisible(buttonGroup.getButtonCount() > 1);
	}

////////////////////

	private void removeActionMenuItems(ActionBag actionBag) {
		for (Iterator iterator = actionBag.getActions(); iterator.hasNext();) {
			removeActionMenuItem((VisusAction)iterator.next());
		}
	}

	private void removeActionMenuItem(VisusAction action) {
		String key = action.getActionCommandKey();
		if (!menuItemMap.containsKey(key)) {
			return;
		}

		/*
			remove menu-item
		*/
		JMenuItem menuItem = (JMenuItem)menuItemMap.get(key);
		if (menuItem == null) {
			logger.warn("failed to removeActionMenuItem for \"" + key + "\".");
		}
		menuItemMap.remove(key);
		// The item leaves the group before the count is read, so going from two items to one hides
		// the menu action.
		buttonGroup.remove(menuItem);
		remove(menuItem);
		menuItem = null;

		languageAction.setVisible(buttonGroup.getButtonCount() > 1);
	}

////////////////////////////

	private boolean areEqual(Object o1, Object o2) {
		return o1 == o2 || o1 != null && o1.equals(o2);
	}

}
