/*
 * JList that shows only those items from a fixed array of action key strings or icons whose mapped
 * actions are visible. The constructor resolves each item to a BaseAction through the registry,
 * attaches a ListPropertyListener to each action it finds and then filters the items once. Any
 * later property change on one of those actions runs the same filter again over the original
 * array. clearItems() detaches this list's listeners and empties the model.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JList;

/**
 * List of action keys or icons that shows only the items whose actions are visible.
 *
 * @param <E>
 */
public class MultiFunctionList<E> extends JList {

	/**
	 * Typed reference to the model that is also passed to JList, kept so the list can clear and
	 * refill it.
	 */
	private ItemListModel<E> model = null;

	/**
	 * The full, unfiltered item array; every rebuild starts from this and not from the model.
	 */
	private E[] items = null;
	/**
	 * Actions that received a listener from this list, so that clearItems() can detach them.
	 */
	private List<BaseAction> actions = new ArrayList<BaseAction>();

	/**
	 * Lets the public constructor build the model inside a this(...) call and keep it both in
	 * JList and in the typed field.
	 */
	private MultiFunctionList(ItemListModel<E> model) {
		super(model);
		this.model = model;
	}

	public MultiFunctionList(E[] items,
			ResourceActionRegistry actionManager,
			Map<String, String> mapMappings,
			final Map<Icon, Object> iconActionMappings) {
		// The model starts out holding every item, nulls included, and rebuildItems below replaces
		// that with the filtered set.
		this(new ItemListModel<E>(items));
		this.items = items;
		for (int i = 0; i < items.length; i++) {
			BaseAction action = null;

			if (items[i] != null && items[i] instanceof String) {
				action = MultiFunctionList.findActionForKey((String)items[i],
					mapMappings, actionManager);
			} else if (items[i] != null && items[i] instanceof Icon) {
				action = MultiFunctionList.findActionForIcon((Icon)items[i], iconActionMappings,
					actionManager);
			}
			// Items with no mapping, no registry action, or of a type other than String or Icon
			// get no listener and are never shown.
			if (action != null) {
				// Each action gets its own listener instance holding the same three maps, so any
				// property change, not only a change in visibility, triggers a full rebuild.
				action.addPropertyChangeListener(new ListPropertyListener(
					mapMappings, actionManager, iconActionMappings));
				actions.add(action);
			}
		}

		rebuildItems(mapMappings, actionManager, iconActionMappings);
	}

	/**
	 * Two-step lookup: the item string is mapped to an action command key, which the registry then
	 * resolves; a null string or a missing mapping yields null.
	 */
	private static BaseAction findActionForKey(String actionCommand,
			Map<String, String> mapMappings, ResourceActionRegistry actionManager) {
		BaseAction action = null;
		if (actionCommand != null) {
			String actionCommandKey = mapMappings.get(actionCommand);
			if (actionCommandKey != null) {
				action = actionManager.getAction(actionCommandKey);
			}
		}
		return action;
	}

	private static BaseAction findActionForIcon(Icon icon,
			Map<Icon, Object> iconActionMappings, ResourceActionRegistry actionManager) {
		BaseAction action = null;
		if (icon != null) {
			// The mapped value is cast to String, so icon mappings must hold action command keys.
			Object obj = iconActionMappings.get(icon);
			if (obj != null) {
				action = actionManager.getAction((String)obj);
			}
		}
		return action;
	}

	private void rebuildItems(Map<String, String> mapMappings,
			ResourceActionRegistry actionManager, Map<Icon, Object> iconActionMappings) {
		if (this.model != null && this.items != null) {
			this.model.clear();

			// Only the first element decides whether nulls become blank slots: {icon, null, icon}
			// keeps the gap, while {null, icon} drops it because items[0] is not an Icon.
			boolean withEmptyIcons = items.length > 0 && items[0] instanceof Icon;
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && items[i] instanceof String) {
					String actionCommand = (String)items[i];
					BaseAction action = MultiFunctionList.findActionForKey(
						actionCommand, mapMappings, actionManager);

					// Example: with items {"a", "b"} and b's action hidden, the model holds only
					// "a"; a later property change on b's action, after it has become visible,
					// rebuilds the model to {"a", "b"}.
					if (action != null && action.isVisible()) {
						this.model.addItem((E)actionCommand);
					}
				} else if (items[i] != null && items[i] instanceof Icon) {
					Icon icon = (Icon)items[i];
					BaseAction action = MultiFunctionList
							.findActionForIcon(icon, iconActionMappings,
									actionManager);
					if (action != null && action.isVisible()) {

						this.model.addItem((E)icon);
					}
				} else if (items[i] == null && withEmptyIcons) {
					this.model.addEmptyIcon();
				}
			}
			// ItemListModel fires no list data events while it is refilled, so the list is
			// repainted here.
			this.repaint();
		}
	}

	/**
	 * Property listener tied to its enclosing list; it carries the lookup maps so that a rebuild
	 * can resolve every item again.
	 */
	private final class ListPropertyListener implements PropertyChangeListener {
		private final Map<String, String> mapMappings;
		private final ResourceActionRegistry actionManager;
		private final Map<Icon, Object> iconActionMappings;

		private ListPropertyListener(Map<String, String> mapMappings,
				ResourceActionRegistry actionManager, Map<Icon, Object> iconActionMappings) {
			this.mapMappings = mapMappings;
			this.actionManager = actionManager;
			this.iconActionMappings = iconActionMappings;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			rebuildItems(this.mapMappings, this.actionManager,
					this.iconActionMappings);
		}

		/**
		 * Lets clearItems() tell this list's listeners apart from those that other lists put on
		 * the same action.
		 */
		private MultiFunctionList<E> getOwner() {
			return MultiFunctionList.this;
		}
	}

	/**
	 * Removes the list's property change listeners from all actions
	 * and clears the model.
	 */
	public void clearItems() {
		for (BaseAction action : actions) {
			Set<PropertyChangeListener> removeList = new HashSet<PropertyChangeListener>();

			for (PropertyChangeListener listener : action
					.getPropertyChangeListeners()) {
				// Only listeners created by this list are removed; other lists sharing an action
				// keep theirs.
				if (listener instanceof MultiFunctionList.ListPropertyListener
						&& ((MultiFunctionList.ListPropertyListener)listener).getOwner() == this) {
					removeList.add(listener);
				}
			}

			for (PropertyChangeListener removePropertyListener : removeList) {
				action.removePropertyChangeListener(removePropertyListener);
			}
		}
		// Once the listeners are gone nothing calls rebuildItems again, even though the items
		// array is kept.
		actions.clear();
		this.model.clear();
	}

}
