/*
 * Builds a multifunction button that global component-controlling events enable or disable; it
 * only fixes the event type and hands the action, command keys, model view access and mode to the
 * superclass.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.util.List;

public class ImageMatrixButton extends EventControllableMultifunctionButton
{

	public ImageMatrixButton(
			final VisusAction action,
			final List<String> commandKeys,
			final ModelViewAccess modelViewAcccess,
			final VisusMultiFunctionButton.ButtonMode mode)
	{
		// This is the same event type that ImageMatrixEvent carries, and it is passed to the
		// listener the superclass creates.
		super(
				action,
				commandKeys,
				modelViewAcccess,
				mode,
				ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_IMAGE_MATRIX);
	}
}
