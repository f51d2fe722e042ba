/*
 * Keeps the viewer-wide left mouse button action in static state and keeps it in step with the
 * selectable actions of the viewing section's ResourceActionRegistry. setLeftMouseAction deselects
 * every keyed action, selects the new one and dispatches a LEFT_MOUSE_BUTTON_ACTION_CHANGED event.
 * In temporary mode, getLeftMouseAction returns a temporary action instead of the stored one.
 * toggleTemporaryAction enters that mode when the current action cannot be used on the viewport's
 * image and leaves it when it can. cycleLeftMouseAction steps through the toolbar actions and
 * skips those that the image or license checks rule out.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MouseActions
{

	/**
	 * The command key names the action in the viewing section's ResourceActionRegistry. Entries with an
	 * empty key are skipped by resetActionStates.
	 */
	public static enum MouseAction
	{
		NO_ACTION ( "CMD_MENULMBNONE", 100 ),
		/**
		 * The two flags are inMenu then inToolbar, so PAN, WINDOW and ZOOM appear in both lists,
		 * while NAVIGATE, ROTATE and TOMOSYNTHESE_SLAB appear only in the toolbar list.
		 */
		PAN ( "CMD_MENULMBPAN", 101, true, true ),
		WINDOW ( "CMD_MENULMBWINDOW", 102, true, true ),
		NAVIGATE ( "CMD_MENULMBNAVI", 103, false, true ),
		ZOOM ( "CMD_MENULMBZOOM", 104, true, true ),
		ROTATE ( "CMD_MENULMBMPRROTATE", 105, false, true ),
		TOMOSYNTHESE_SLAB ( "CMD_MENULMBTOMOSYNTHESESLAB", 110, false, true ),
		// internal start
		RESIZE_MAGNIGLASS ( "", 4242 ),
		RIGHT_CLICK_META_STATE ( "", 222 ),
		// internal end
		;

		private String commandKey;
		private int code;
		private boolean inMenu;
		private boolean inToolbar;

		MouseAction( final String commandKey, final int code )
		{
			this( commandKey, code, false, false );
		}

		MouseAction( final String commandKey, final int code, final boolean inMenu, final boolean inToolbar )
		{
			this.commandKey = commandKey;
			this.code = code;
			this.inMenu = inMenu;
			this.inToolbar = inToolbar;
		}

		public String getCommandKey()
		{
			return this.commandKey;
		}

		public int getCode()
		{
			return this.code;
		}

		public boolean isInMenu()
		{
			return this.inMenu;
		}

		public boolean isInToolbar()
		{
			return this.inToolbar;
		}

	}

	/** The current left mouse button action */
	private static MouseAction leftMouseAction = MouseAction.WINDOW;
	/**
	 * Holds the action to restore when toggleTemporaryAction leaves temporary mode; NO_ACTION
	 * means nothing is saved.
	 */
	private static MouseAction savedAction = MouseAction.NO_ACTION;
	private static MouseAction temporaryAction = MouseAction.WINDOW;
	/**
	 * While true, getLeftMouseAction returns temporaryAction instead of leftMouseAction.
	 */
	private static boolean temporaryMode = false;

	private MouseActions()
	{
	};

	public static List<MouseAction> listMenuActions()
	{
		final List<MouseAction> list = new ArrayList<>();
		MouseAction[] actions = MouseAction.values();
		for ( int i = 0; i < actions.length; i++ )
		{
			if ( actions[i].isInMenu() )
			{
				list.add( actions[i] );
			}
		}
		return list;
	}

	public static List<MouseAction> listToolbarActions()
	{
		final List<MouseAction> list = new ArrayList<>();
		MouseAction[] actions = MouseAction.values();
		for ( int i = 0; i < actions.length; i++ )
		{
			if ( actions[i].isInToolbar() )
			{
				list.add( actions[i] );
			}
		}
		return list;
	}

	/**
	 * Searches all constants in order; an unknown code such as 999 gives NO_ACTION, while 104
	 * gives ZOOM.
	 */
	public static MouseAction fromCode( final int code )
	{
		for ( MouseAction action : MouseAction.values() )
		{
			if ( action.getCode() == code )
			{
				return action;
			}
		}
		return MouseAction.NO_ACTION;
	}

	public static void setLeftMouseAction( final MouseAction action )
	{
		// Temporary mode is not touched here, so a caller still in that mode keeps getting
		// temporaryAction from getLeftMouseAction.
		leftMouseAction = action;
		// All keyed actions are deselected first, so only the new action's registry entry ends up
		// selected.
		resetActionStates();
		ResourceManager.getRegistry( ResourcePath.VB_VIEWING_SECTION_ACTIONS ) //
				.getAction( action.getCommandKey() ).setSelected( true );
		EventRegistry.dispatch( new ViewerBeanEvent( ViewerBeanEvent.EventType.LEFT_MOUSE_BUTTON_ACTION_CHANGED ) );
	}

	public static MouseAction getLeftMouseAction()
	{
		return isTemporaryMode() ? temporaryAction : leftMouseAction;
	}

	public static void setSavedAction( final MouseAction action )
	{
		savedAction = action;
	}

	public static MouseAction getSavedAction()
	{
		return savedAction;
	}

	public static void setTemporaryMode( final boolean mode )
	{
		temporaryMode = mode;
	}

	public static void setTemporaryAction( final MouseAction action )
	{
		temporaryAction = action;
	}

	public static boolean isTemporaryMode()
	{
		return temporaryMode;
	}

	public static MouseAction getTemporaryAction()
	{
		return temporaryAction;
	}

	public static void resetActionStates()
	{
		final ResourceActionRegistry actionManager = ResourceManager.getRegistry( ResourcePath.VB_VIEWING_SECTION_ACTIONS );
		Arrays.asList( MouseAction.values() ) //
				.forEach( action ->
				{
					if ( StringTool.isDefined( action.getCommandKey() ) )
					{
						actionManager.getAction( action.getCommandKey() ).setSelected( false );
					}
				} );
	}

	public static void cycleLeftMouseAction( final ImageViewportModel viewport )
	{
		List<MouseAction> actions = listToolbarActions();
		// An action missing from the toolbar list gives -1, so the search then starts at index 0
		// (PAN).
		int index = actions.indexOf( leftMouseAction );
		boolean found = false;
		MouseAction candidate = leftMouseAction;
		// Without DICOM information the current action is kept, but it is still set again and
		// temporary mode is cleared.
		if ( viewport.getDicomInformation() != null )
		{
			// Stops at the first available candidate, and coming back around to the current action
			// also stops it. Example: WINDOW on a non-windowable CMPR image skips NAVIGATE and
			// lands on ZOOM, which is always available.
			while ( !found )
			{
				index = nextIndex( actions, index );
				candidate = actions.get( index );
				found = isActionAvailable( candidate, viewport );
				if ( candidate.equals( leftMouseAction ) )
				{
					found = true; // avoid endless loop
				}
			}
		}
		setTemporaryMode( false );
		setLeftMouseAction( candidate );
	}

	public static void toggleTemporaryAction( final ImageViewportModel viewport )
	{
		if ( viewport.getDicomInformation() != null )
		{
			// Only WINDOW, NAVIGATE, ROTATE and TOMOSYNTHESE_SLAB can be unavailable, so only
			// these four can start temporary mode.
			if ( !isActionAvailable( leftMouseAction, viewport ) )
			{
				setSavedAction( leftMouseAction );
				setTemporaryMode( true );
				if ( MouseAction.ROTATE.equals( leftMouseAction ) || MouseAction.TOMOSYNTHESE_SLAB.equals( leftMouseAction ) )
				{
					// Rotation and slab actions fall back to windowing when the image is
					// windowable and to zoom otherwise.
					setTemporaryAction( viewport.getDicomInformation().getImageStateModel().getDicomInformation().isWindowable ? MouseAction.WINDOW : MouseAction.ZOOM );
				}
				else if ( MouseAction.WINDOW.equals( leftMouseAction ) )
				{
					setTemporaryAction( MouseAction.ZOOM );
				}
				else if ( MouseAction.NAVIGATE.equals( leftMouseAction ) )
				{
					setTemporaryAction( MouseAction.ROTATE );
				}
			}
			else
			{
				// Once the stored action is usable again, the saved action is copied into
				// temporaryAction, the saved slot is cleared and temporary mode is switched off.
				setTemporaryAction( getSavedAction() );
				setSavedAction( MouseAction.NO_ACTION );
				setTemporaryMode( false );
			}
		}
	}

	private static int nextIndex( List<MouseAction> actions, int index ) // next index within list, wrapping to the start
	{
		// With the six toolbar actions, index 5 wraps to 0 and -1 gives 0.
		return index + 1 < actions.size() ? index + 1 : 0;
	}

	private static boolean isActionAvailable( final MouseAction action, final ImageViewportModel viewport )
	{
		boolean available;
		boolean workstation = LicenseManager.getInstance().isAnyLicenseTier();
		boolean clinical = LicenseManager.getInstance().isTomo();
		DicomImage image = viewport.getDicomInformation();
		switch ( action )
		{
			case WINDOW:
				available = image.getImageStateModel().getDicomInformation().isWindowable;
				break;
			case NAVIGATE:
				available = !image.getImageStateModel().getDicomInformation().isCMPR();
				break;
			// ROTATE needs the isAnyLicenseTier result together with isRotationAllowed, and
			// TOMOSYNTHESE_SLAB needs isTomo together with a tomosynthesis image.
			case ROTATE:
				available = workstation && isRotationAllowed( viewport );
				break;
			case TOMOSYNTHESE_SLAB:
				available = clinical && image.getImageStateModel().getDicomInformation().isTomosynthesis();
				break;
			default:
				available = true;
		}
		return available;
	}

	private static boolean isRotationAllowed( final ImageViewportModel viewport )
	{
		final DicomImage image = viewport.getDicomInformation();
		final boolean curvedInteractor = hasCurvedMprPlaneInteractor( viewport );
		final boolean mpr = image.multiFrame && !image.splitFrame;
		final boolean curvedImage = image.getImageStateModel().getDicomInformation().isCMPR();
		final boolean curvedEditable = CurvedMprUtils.isCurvedEditable( viewport );
		final boolean transformable = ViewportRotationUtilities.isRotated( image );
		// Rotation is allowed for a multi-frame image that is not split, a CMPR image, a
		// curved-editable viewport or an already rotated image, but never while a curved MPR plane
		// interactor is attached to the viewport.
		return ( mpr || curvedImage || curvedEditable || transformable ) && !curvedInteractor;
	}

	private static boolean hasCurvedMprPlaneInteractor( final ImageViewportModel viewport )
	{
		return CurvedMprState.getInstance().hasPlaneInteractor( viewport );
	}

}
