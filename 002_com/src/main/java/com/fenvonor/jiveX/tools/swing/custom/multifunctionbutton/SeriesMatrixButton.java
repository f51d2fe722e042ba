package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.SeriesMatrixButtonEvent;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * Multifunction button that listens globally to {@link SeriesMatrixButtonEvent}s
 * to update its list and selection.
 * 
 * @see SeriesMatrixButtonEvent
 */
public class SeriesMatrixButton extends EventControllableMultifunctionButton
{

	/**
	 * Listens in the General group. Events that are not SeriesMatrixButtonEvents, and event types
	 * other than the two handled here, are ignored.
	 */
	RVEventListener seriesButtonEventListener = new RVEventListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{

			if (evt instanceof SeriesMatrixButtonEvent)
			{
				SeriesMatrixButtonEvent event = (SeriesMatrixButtonEvent) evt;

				// UPDATE may replace the command list and always sets the selection;
				// CLEAR_SELECTION only clears the selection.
				if (SeriesMatrixButtonEvent.SeriesMatrixButtonEventType.UPDATE == event.getType())
				{
					handleUpdate(event);
				}
				else if (SeriesMatrixButtonEvent.SeriesMatrixButtonEventType.CLEAR_SELECTION == event
						.getType())
				{
					clearListSelection();
				}
			}
		}

		@Override
		public String getName()
		{
			return "SeriesMatrixButton.layoutListener";
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param action
	 *            the action
	 * @param validActionCommands
	 *            the valid action command
	 * @param modelViewAcccess
	 *            the model view access
	 * @param mode
	 *            the button mode
	 */
	public SeriesMatrixButton(
			VisusAction action,
			List<String> validActionCommands,
			ModelViewAccess modelViewAcccess,
			final VisusMultiFunctionButton.ButtonMode mode)
	{

		super(
				action,
				validActionCommands,
				modelViewAcccess,
				mode,
				ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_SERIES_MATRIX);

		// Registered in addition to the toggle listener of the superclass; destroy removes both.
		RVEventManagerAccess.addListener(RVEventGroup.General, seriesButtonEventListener);
	}

	/**
	 * @param event
	 */
	protected void handleUpdate(SeriesMatrixButtonEvent event)
	{
		// maybe there is no command key for the specified event. In this case,
		// the event will modify the list that is used in the popup menu. That is
		// the commands list of the event contains all keys that are valid
		if (!containsAction(event.getKey()))
		{
			// If the key is unknown and the event carries no command list, the commands stay
			// unchanged. The selection update below still runs with that key.
			if (event.getCommandKeysList() != null)
			{
				updateCommands(event.getCommandKeysList());
			}
		}

		// make also sure that the specified key is the selected one
		updateListSelection(event.getKey());
	}

	@Override
	public void destroy()
	{
		// This removes its own listener before super.destroy removes the toggle listener, so
		// neither stays registered.
		RVEventManagerAccess.removeListener(RVEventGroup.General, seriesButtonEventListener);
		super.destroy();
	}
}
