/*
 * Maps the two fullscreen-closing viewer event types onto the curve context menu's restore flag:
 * true for CLOSE_FULLSCREEN, false for CLOSE_FULLSCREEN_WITHOUT_RESTORE. Other events, and other
 * active handlers, are ignored.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;

import java.beans.PropertyChangeEvent;

/**
 * Listens for events which close a fullscreen view, and tells the active curve context menu
 * whether it shall restore on close.
 */
public class FullscreenCloseListener implements NamedPropertyListener
{
	private final AnnotationEditor owner;

	public FullscreenCloseListener(AnnotationEditor o)
	{
		owner = o;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt instanceof ViewerBeanEvent)
		{
			final ViewerBeanEvent vEvt = (ViewerBeanEvent)evt;

			if (vEvt.getType() == ViewerBeanEvent.EventType.CLOSE_FULLSCREEN ||
					vEvt.getType() == ViewerBeanEvent.EventType.CLOSE_FULLSCREEN_WITHOUT_RESTORE)
			{
				// The owner's active handler is read when the event arrives, so whichever handler
				// is active at that moment gets the flag.
				if (owner.activeHandler instanceof CurveContextMenu)
				{
					CurveContextMenu ccm = (CurveContextMenu)owner.activeHandler;

					ccm.setRestoreOnClose(vEvt.getType() == ViewerBeanEvent.EventType.CLOSE_FULLSCREEN);
				}
			}
		}
	}

	@Override
	public String getName()
	{
		return "FullscreenCloseListener";
	}
}
