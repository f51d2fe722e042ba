/*
 * Shows up to four borderless, always-on-top button windows around the context menu, one for each
 * position from 1 to 4, kept in a static array shared by all instances. show either reuses a
 * stored frame or builds one through createFrame and addButtons, then places it with
 * computeLocation using ContextMenuManager's position and icon size. hideAll only hides the frames
 * so they can be reused, while disposeAll drops them. repositionAll moves all frames back onto the
 * monitor that holds the menu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.windows;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ViewportContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.CommandMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * A small window holding buttons positioned around the context menu
 *
 */
public class MultiMenuWindow
{

	public static final int ALIGN_START = 0;
	public static final int ALIGN_END = 1;

	/** Gap between this Menu and the central ContextMenu */
	public static final int GAP = 5;

	public static final int MARGIN = 5;

	/**
	 * Indexed by position minus 1, so a position outside 1 to 4 fails with
	 * ArrayIndexOutOfBoundsException.
	 */
	protected static VisusJFrame[] frames;
	static
	{
		frames = new VisusJFrame[4];
	}
	private int position;
	private int orientation;
	private CommandMap items;
	private VisusJFrame currentFrame;
	private boolean[] enabledSides;
	private ViewportContextMenu currentMenu;

	/**
	 * Set from the menu's screen location in repositionAll and shifted along with the windows; it
	 * stays null until then.
	 */
	private static Point anchorPoint;


	/**
	 * Creates a button window.
	 * 
	 * @param position  Position of this Menu Window around the context menu (1 to 4)
	 * @param items Command keys to be used for individual buttons
	 * @param orientation  {@link MultiMenuWindow#ALIGN_START} lines the buttons up horizontally, any other value vertically
	 */
	public MultiMenuWindow( int position, CommandMap items, int orientation, boolean[] enabledSides )
	{
		this.items = items;
		this.orientation = orientation;
		this.enabledSides = enabledSides;
		this.position = position;
	}


	/**
	 * Show the button window.
	 */
	public void show( ViewportContextMenu source )
	{
		// This must be set before createFrame runs, because createFrame reads the menu's
		// background colour.
		this.currentMenu = source;

		// An existing frame for this position is reused. No buttons are added, but it is
		// relocated and made visible again.
		if( frames[( position - 1 )] != null )
		{
			// A reused frame keeps the buttons from its first build, so a different items map only
			// appears after disposeAll.
			currentFrame = frames[( position - 1 )];
			currentFrame.setLocation( computeLocation() );
			currentFrame.setVisible( true );
		}
		else
		{
			currentFrame = createFrame();
			addButtons();
			currentFrame.pack();

			Point location = computeLocation();
			currentFrame.setLocation( location );
			currentFrame.setVisible( true );
		}
	}


	protected Point computeLocation()
	{
		Point source = ContextMenuManager.getInstance().getPosition();
		int iconHeight = ( int )ContextMenuManager.getInstance().getScaledIconSize().getHeight();
		int iconWidth = ( int )ContextMenuManager.getInstance().getScaledIconSize().getWidth();
		Point location = ( Point )ContextMenuManager.getInstance().getPosition().clone();

		// Positions 1 and 2 go to the right of the menu, 3 and 4 below it; position 2 takes
		// position 1's place when side 0 is off, and 4 takes 3's place when side 2 is off. With
		// the source at (100, 200) and 32 by 32 icons, 1 gives (137, 200), 2 gives (137, 168), 3
		// gives (100, 237) and 4 gives (68, 237).
		if( position == 1 || ( position == 2 && !enabledSides[0] ) )
		{
			location.x = ( int )source.getX() + iconWidth + GAP;
			location.y = ( int )source.getY();
		}
		else if( position == 2 )
		{
			location.x = ( int )source.getX() + iconWidth + GAP;
			location.y = ( int )source.getY() - iconHeight;
		}
		else if( position == 3 || ( position == 4 && !enabledSides[2] ) )
		{

			location.x = ( int )source.getX();
			location.y = ( int )source.getY() + iconHeight + GAP;
		}
		else if( position == 4 )
		{
			location.x = ( int )source.getX() - iconWidth;
			location.y = ( int )source.getY() + iconHeight + GAP;
		}

		// Any other position returns an unchanged copy of the manager's position.
		return location;
	}


	protected VisusJFrame createFrame()
	{
		VisusJFrame frame = new VisusJFrame();

		frame.setAlwaysOnTop( true );
		frame.setHasUIScalingAdapter( true );
		frame.setUndecorated( true );
		frame.getRootPane().setWindowDecorationStyle( JRootPane.NONE );
		frame.setFocusableWindowState( false );

		if( orientation == ALIGN_START )
		{
			// horizontal alignment
			frame.setLayout( new CezanneMigLayout( "insets 0, gap 0" ) );
		}
		else
		{
			// vertical alignment
			frame.setLayout( new CezanneMigLayout( "insets 0, gap 0, wrap 1" ) );
		}

		applyBackground( frame );

		// The frame is stored before its buttons are added, so later show calls for this position
		// take the reuse branch.
		storeFrame( frame );
		return frame;
	}


	protected void applyBackground( VisusJFrame frame )
	{
		Color colour = currentMenu.getBackground();
		// Alpha 100 out of 255 keeps the menu's colour but makes the window translucent.
		frame.setBackground( new Color( colour.getRed(), colour.getGreen(), colour.getBlue(), 100 ) );
	}


	protected void storeFrame( VisusJFrame frame )
	{
		frames[( position - 1 )] = frame;
	}


	private void addButtons()
	{
		int index = 0;
		for( String commandKey : items.getSortedValues().keySet() )
		{
			String buttonPosition = items.createMenuItem( commandKey );
			// Drops the leading group digit, so "13" gives position 3.
			Integer tempPosition = Integer.valueOf( buttonPosition.substring( 1 ) );
			AbstractButton c = ButtonFactory.getInstance().createButtonWithFlag( commandKey, true );
			// A skipped button does not advance index, so the placeholders for the next shown
			// button also cover its slot; for example, buttons at 0 and 3 give a button, two
			// hidden placeholders, then a button.
			if( c != null && ( c.getIcon() != null || c.getAction() != null ) )
			{
				// invisible placeholders keep the buttons at their configured positions
				for( int i = index; i < tempPosition; i++ )
				{
					JButton emptyButton = new JButton();
					emptyButton.setIcon( ResourceRegistry.getBundle( ResourceKey.JIVEX_CLIENT ).getIcon( "CMD_EMPTY" ) );
					emptyButton.setVisible( false );
					currentFrame.add( emptyButton );
				}
				index = tempPosition + 1;
				currentFrame.add( c );
			}
		}

	}


	/**
	 * Hide the button window.
	 */
	public static void hideAll()
	{
		for( int i = 0; i < 4; i++ )
		{
			if( frames[i] != null )
			{
				// The frames stay in the array, so the next show reuses them.
				frames[i].setVisible( false );
			}

		}

	}


	/**
	 * Destroy the button window.
	 */
	public static void disposeAll()
	{
		for( int i = 0; i < 4; i++ )
		{
			if( frames[i] != null )
			{
				frames[i].dispose();
				// Clearing the entry makes the next show rebuild this frame through createFrame.
				frames[i] = null;
			}

		}
	}


	private static void moveFrame( JFrame frame, int x, int y )
	{
		if( frame == null )
		{
			return;
		}

		Point p = frame.getLocation();
		p.x += x;
		p.y += y;
		frame.setLocation( p );
	}


	public static void repositionAll( ViewportContextMenu ctMenu, MonitorLocator locat )
	{
		// The offset starts at zero and only becomes negative, by how far frames stick out to the
		// left of or above the monitor origin. For example, with the origin at (0, 0) and a frame
		// at x = -20, the offset becomes -30 after the margin below; frames 0 and 1 then move 30
		// right, frames 2 and 3 move 25, and the anchor's x grows by 30.
		Point viewportOffset = new Point( 0, 0 );
		setAnchor( ( Point )( ctMenu.getLocationOnScreen().clone() ) );
		computeOffset( locat, viewportOffset );
		if( viewportOffset.x != 0 || viewportOffset.y != 0 )
		{
			// The 10 is subtracted whenever either axis is off, so a purely vertical correction
			// still moves the frames 10 pixels right, or 5 for the lower two.
			viewportOffset.x -= 10;
			int offset = 0;

			for( int i = 0; i < 4; i++ )
			{
				if( i > 1 )
				{
					offset = 5;
				}

				if( frames[i] != null )
				{
					moveFrame( frames[i], -viewportOffset.x - offset, -viewportOffset.y );
				}
			}
			if( ContextMenuManager.getInstance().isTooTall() )
			{
				MultiMenuWindow.disposeAll();
			}
			// shift the anchor by the same offset as the windows
			getAnchor().x -= viewportOffset.x;
			getAnchor().y -= viewportOffset.y;
		}
	}


	protected static void computeOffset( MonitorLocator locat, Point viewpordOffset )
	{

		// Only the monitor's x and y are compared, so frames past its right or bottom edge are not
		// corrected; the locator must return a monitor for the anchor.
		int toX = locat.locate( getAnchor() ).getX();
		int toY = locat.locate( getAnchor() ).getY();

		Point monitorDefaults = new Point( toX, toY );

		for( int i = 0; i < 4; i++ )
		{
			if( frames[i] != null )
			{
				adjustOffset( viewpordOffset, monitorDefaults, i );
			}
		}

	}


	protected static void adjustOffset( Point viewportOffset, Point monitorDefaults, int i )
	{
		Point fPosition = frames[i].getLocation();

		if( fPosition.y < monitorDefaults.y )
		{
			int possibleOffset = frames[i].getLocation().y - monitorDefaults.y;
			// Keeps the most negative distance across all frames; for example, frames at y = -15
			// and y = -40 with the monitor at 0 give -40.
			if( possibleOffset < viewportOffset.y )
			{
				viewportOffset.y = possibleOffset;
			}
		}
		if( fPosition.x < monitorDefaults.x )
		{
			int possibleOffset = frames[i].getLocation().x - monitorDefaults.x;
			if( possibleOffset < viewportOffset.x )
			{
				viewportOffset.x = possibleOffset;
			}
		}

	}


	public static VisusJFrame[] getFrames()
	{
		// Returns the shared array itself, not a copy.
		return frames;
	}


	public static Point getAnchor()
	{
		return anchorPoint;
	}


	private static void setAnchor( Point p )
	{
		anchorPoint = p;
	}


	public interface MonitorLocator
	{

		Monitor locate( Point point );

	}

}
