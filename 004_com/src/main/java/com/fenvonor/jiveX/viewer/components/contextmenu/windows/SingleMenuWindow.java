/*
 * Shows one transparent, always-on-top frame holding the CMD_HIDESHOWCONTEXTMENU button, placed up
 * and to the left of the menu. The frame is kept in a static field, so all instances share it.
 * show builds the frame only when none exists and passes its location to
 * ContextMenuManager.setPosition, which MultiMenuWindow reads through getPosition to place its
 * windows. hide disposes the frame, so the next show builds it again.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.windows;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ViewportContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Color;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * A small window to show the context menu toggle button
 *
 */
public class SingleMenuWindow
{
	/** window for the toggle button */
	protected static VisusJFrame sharedFrame;
	private VisusJFrame frame;
	private ViewportContextMenu source;


	public SingleMenuWindow()
	{
	}


	/**
	 * Show the toggle button.
	 * @param source the menu used to place the toggle button window
	 */
	public void show( ViewportContextMenu source )
	{
		this.source = source;

		if( sharedFrame != null )
		{
			// An existing frame is neither moved nor made visible here.
			frame = sharedFrame;
		}
		else
		{
			createFrame();
			frame.pack();
			frame.setVisible( true );
			ContextMenuManager.getInstance().setPosition( frame.getLocation() );
		}
	}


	protected JFrame createFrame()
	{
		frame = new VisusJFrame();

		frame.setAlwaysOnTop( true );
		frame.setHasUIScalingAdapter( true );
		frame.setUndecorated( true );
		frame.getRootPane().setWindowDecorationStyle( JRootPane.NONE );
		frame.setFocusableWindowState( false );

		// single button of CMD_HIDESHOWCONTEXTMENU
		AbstractButton c = ButtonFactory.getInstance().createButtonWithFlag( "CMD_HIDESHOWCONTEXTMENU", true );
		frame.add( c );

		frame.setBackground( new Color( 0, 0, 0, 0 ) );
		// This is computed after the button is added, because the offset uses the frame's
		// preferred size; source must already have been set by show.
		Point location = computeLocation();
		frame.setLocation( location );
		frame.pack();
		sharedFrame = frame;
		return frame;
	}


	protected Point computeLocation()
	{
		Point location = ( Point )source.getLocationOnScreen().clone();
		Monitor m = ScreenProperties.getMonitorAtScreenPosition( location );
		float scalingFactor = 1.0f;
		if( m != null && m.getScalingFactor() > 0 )
		{
			scalingFactor = m.getScalingFactor();
		}
		// For example, a menu at (400, 300) with a 24 by 24 preferred size and scaling 1.5 gives
		// (359, 259); the scaling stays 1 when no monitor is found or its factor is not positive.
		location.x = ( int )( location.x - ( frame.getPreferredSize().getWidth() * scalingFactor ) - 5 );
		location.y = ( int )( location.y - ( frame.getPreferredSize().getHeight() * scalingFactor ) - 5 );
		return location;
	}


	/**
	 * Hide the toggle button window
	 */
	public static void hide()
	{
		if( sharedFrame != null )
		{
			sharedFrame.setVisible( false );
			sharedFrame.dispose();
			sharedFrame = null;
		}
	}


	public static boolean isMouseOver()
	{
		// Returns false whenever no frame exists.
		return sharedFrame != null && sharedFrame.getBounds().contains( MousePositionHandler.getMousePosition() );
	}
}
