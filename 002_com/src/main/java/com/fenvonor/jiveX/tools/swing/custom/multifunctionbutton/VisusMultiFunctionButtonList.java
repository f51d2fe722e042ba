package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JList;

/**
 * List which manages the list model and determines whether a entry is visible
 * or not. The visibility will be determined by the {@link VisusAction} associated to
 * it and its commandKeys specified in the nameToCommand and iconToAction map.
 * 
 * @param <E>
 */
public class VisusMultiFunctionButtonList<E> extends JList
{
	/**
	 * listData keeps every entry in its original order, while listModel holds only the entries
	 * currently shown.
	 */
	private VisusMultiFunctionButtonListModel<E> listModel = null;
	private E[] listData = null;
	private List<VisusAction> actions = new ArrayList<VisusAction>();

	/**
	 * @param visusMultiFunctionButtonListModel
	 */
	private VisusMultiFunctionButtonList(
			VisusMultiFunctionButtonListModel<E> visusMultiFunctionButtonListModel)
	{
		super(visusMultiFunctionButtonListModel);
		listModel = visusMultiFunctionButtonListModel;
	}

	/**
	 * Constructor will add a {@link PropertyChangeListener} on all actions and
	 * add only those elements whose action is visible.
	 * 
	 * @param listData
	 * @param modelViewAccess
	 * @param nameToCommandKey
	 * @param iconToActions
	 */
	public VisusMultiFunctionButtonList(
			E[] listData,
			final ModelViewAccess modelViewAccess,
			final Map<String, String> nameToCommandKey,
			final Map<Icon, Object> iconToActions)
	{
		// The model starts with all of listData; updateList at the end of the constructor trims it
		// to the visible entries.
		this(new VisusMultiFunctionButtonListModel<E>(listData));

		this.listData = listData;

		for (int i = 0; i < listData.length; i++)
		{

			final E value = listData[i];

			// Strings are resolved through nameToCommandKey and icons through iconToActions. Null
			// entries and entries of other types get no listener.
			if (value != null && value instanceof String)
			{
				final String name = (String) listData[i];

				VisusAction action = getActionForName(name, nameToCommandKey, modelViewAccess);
				if (action != null)
				{

					// Each action gets its own listener, including actions that are hidden now, so
					// they can appear again once they become visible.
					action.addPropertyChangeListener(new UpdateListListener(
							nameToCommandKey,
							modelViewAccess,
							iconToActions));
					actions.add(action);
				}
			}
			else if (value != null && value instanceof Icon)
			{
				final Icon icon = (Icon) listData[i];

				VisusAction action = getActionForIcon(icon, iconToActions, modelViewAccess);
				if (action != null)
				{

					action.addPropertyChangeListener(new UpdateListListener(
							nameToCommandKey,
							modelViewAccess,
							iconToActions));
					actions.add(action);
				}
			}
		}

		// init list => remove non visible commands
		updateList(nameToCommandKey, modelViewAccess, iconToActions);

	}

	/**
	 * @param name
	 * @param nameToCommandKey
	 * @param modelViewAccess
	 * @return the action or null
	 */
	private static VisusAction getActionForName(
			String name,
			Map<String, String> nameToCommandKey,
			ModelViewAccess modelViewAccess)
	{
		if (name != null)
		{
			String command = nameToCommandKey.get(name);
			if (command != null)
			{
				return modelViewAccess.getAction(command);
			}
		}

		return null;
	}

	/**
	 * @param icon
	 * @param iconToActions
	 * @param modelViewAccess
	 * @return the action or null
	 */
	private static VisusAction getActionForIcon(
			Icon icon,
			Map<Icon, Object> iconToActions,
			ModelViewAccess modelViewAccess)
	{
		if (icon != null)
		{
			// Map values are cast to String, so a value of another type throws ClassCastException.
			String command = (String) iconToActions.get(icon);
			if (command != null)
			{
				return modelViewAccess.getAction(command);
			}
		}

		return null;
	}

	/**
	 * Uses nameToCommandKey and modelViewAccess to get action of the listen
	 * entries. The visibility of the entry is then determined by the visibility
	 * of the action.
	 * 
	 * @param nameToCommandKey
	 * @param modelViewAccess
	 * @param iconToActions
	 */
	private void updateList(
			Map<String, String> nameToCommandKey,
			ModelViewAccess modelViewAccess,
			Map<Icon, Object> iconToActions)
	{
		if (listModel == null || listData == null)
		{
			return;
		}
		listModel.clear();
		// Only the first entry decides whether this is an icon list. Example: {icon, null, icon}
		// keeps a dummy for the null; {null, icon} and {name, null} drop it.
		boolean isIcon = listData.length > 0 && listData[0] instanceof Icon;

		for (int i = 0; i < listData.length; i++)
		{

			final E value = listData[i];

			if (value != null && value instanceof String)
			{
				final String name = (String) value;

				VisusAction action = getActionForName(name, nameToCommandKey, modelViewAccess);
				if (action != null)
				{
					if (action.isVisible())
					{
						// Entries without a resolvable action are never shown. Visible entries
						// keep their listData order.
						listModel.addElement((E) name);
					}
				}
			}
			else if (value != null && value instanceof Icon)
			{
				final Icon icon = (Icon) listData[i];

				VisusAction action = getActionForIcon(icon, iconToActions, modelViewAccess);
				if (action != null)
				{
					if (action.isVisible())
					{
						listModel.addElement((E) icon);
					}
				}
			}
			else if (value == null && isIcon)
			{
				// A null slot becomes a dummy icon, but only in lists treated as icon lists.
				listModel.addDummyIcon();
			}
		}

		repaint();
	}

	/**
	 * Removes all {@link PropertyChangeListener} from existing actions and
	 * clears the associated listData.
	 */
	public void destroy()
	{
		for (VisusAction visusAction : actions)
		{
			// Only UpdateListListener instances of this list are removed, so other listeners and
			// those of other lists sharing the action stay.
			for (PropertyChangeListener propertyChangeListener : visusAction.getPropertyChangeListeners())
			{
				if (propertyChangeListener instanceof VisusMultiFunctionButtonList.UpdateListListener
						&& ((VisusMultiFunctionButtonList.UpdateListListener) propertyChangeListener).getOwner() == this)
				{
					visusAction.removePropertyChangeListener(propertyChangeListener);
				}
			}
		}
		actions.clear();
		// listData is kept; only the shown entries are cleared.
		listModel.clear();
	}

	/**
	 * This {@link PropertyChangeListener} is designed to listen to changes of
	 * the visibility and remove or add it to its list, depending on it if it is
	 * visible or not.
	 * 
	 * Its calls the updateList function of the list if an event occurred that
	 * leads to an change of the visibility.
	 */
	private final class UpdateListListener implements PropertyChangeListener
	{
		private final Map<String, String> nameToCommandKey;
		private final ModelViewAccess modelViewAccess;
		private final Map<Icon, Object> iconToActions;

		private UpdateListListener(
				Map<String, String> nameToCommandKey,
				ModelViewAccess modelViewAccess,
				Map<Icon, Object> iconToActions)
		{
			this.nameToCommandKey = nameToCommandKey;
			this.modelViewAccess = modelViewAccess;
			this.iconToActions = iconToActions;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Every property change on the action causes a full rebuild, not only a change of
			// visibility.
			updateList(nameToCommandKey, modelViewAccess, iconToActions);
		}

		private VisusMultiFunctionButtonList<E> getOwner()
		{
			return VisusMultiFunctionButtonList.this;
		}
	}
}
