package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.EventControllable;
import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.util.List;

/**
 * A {@link VisusMultiFunctionButton} that translates global controlling events into
 * enabling or disabling its inner buttons and actions.
 */
public abstract class EventControllableMultifunctionButton extends
		VisusMultiFunctionButton implements EventControllable
{

	/**
	 * Kept so that destroy can unregister the same listener instance the constructor registered.
	 */
	private RVEventListener listener;

	/**
	 * Creates an new {@link EventControllableMultifunctionButton}.
	 * 
	 * @see VisusMultiFunctionButton#VisusMultiFunctionButton(VisusAction, List,
	 *      ModelViewAccess, ButtonMode)
	 * 
	 * @param action
	 * @param commandKeys
	 * @param modelViewAcccess
	 * @param mode
	 * @param type
	 */
	public EventControllableMultifunctionButton(
			VisusAction action,
			List<String> commandKeys,
			ModelViewAccess modelViewAcccess,
			final VisusMultiFunctionButton.ButtonMode mode,
			final ComponentControllingEventListener.ComponentControllingEventType type)
	{
		super(action, commandKeys, modelViewAcccess, mode);

		// The listener is created with this button and the given event type, so each subclass
		// chooses which controlling events reach it.
		listener = new ComponentControllingEventListener(type, this);

		// Registered in the General group and only removed in destroy, so every instance must be
		// destroyed to be released.
		RVEventManagerAccess.addListener(RVEventGroup.General, listener);
	}

	@Override
	public void destroy()
	{
		super.destroy();
		RVEventManagerAccess.removeListener(RVEventGroup.General, listener);
	}

	@Override
	public void toggleComponent(final boolean enabled)
	{
		// Enabling or disabling applies to the inner buttons and their actions together.
		toggleButtonAndActions(enabled);
	}
}
