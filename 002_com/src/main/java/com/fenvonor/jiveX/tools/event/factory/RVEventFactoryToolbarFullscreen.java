/*
 * Builds toolbar fullscreen events of a type the caller chooses, carrying the fullscreen frame and
 * the monitor count. As with the toggle factory, no group is set here and the event is returned as
 * the generic RVEvent type.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.event.events.RVEventToolbarFullscreen;
import com.fenvonor.jiveX.tools.event.events.RVEventToolbarFullscreen.RVEventToolbarFullscreenType;

import javax.swing.JFrame;

public class RVEventFactoryToolbarFullscreen
{
	public static RVEvent< ?> createEvent(final JFrame fullscreenFrame, final int numberOfMonitors, RVEventToolbarFullscreenType type)
	{
		RVEventToolbarFullscreen evt = new RVEventToolbarFullscreen(type);
		evt.setFullscreenFrame(fullscreenFrame);
		evt.setNumberOfMonitors(numberOfMonitors);
		
		return evt;
	}
}
