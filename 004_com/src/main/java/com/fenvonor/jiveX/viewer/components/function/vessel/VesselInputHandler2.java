/*
 * Intercepts mouse, wheel and key input for one image view in the vessel workflow. The constructor
 * detaches every listener the view already had and keeps the first of each kind; the handlers here
 * decide what reaches those kept listeners. A mouse press is held in pressedEvent and passed on
 * only when a drag starts or a click arrives. translateEvent rewrites buttons and modifiers by the
 * pressed button, the key KeyboardHandler reports as held, and the current tool. Key releases run
 * vessel shortcuts in filterKeyEvent, while presses and typed keys are forwarded only under the
 * Annotate tool. Moves, clicks, entry and exit also go to the main viewport, with the event source
 * switched to the view's parent.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.CursorListener;
import com.fenvonor.integration.CursorType;
import com.fenvonor.integration.Image2dView;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselInteractionState;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.jiveX.viewer.model.vessel.VesselTool;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

import pureweb.client.ui.View;

public class VesselInputHandler2 implements MouseListener, MouseMotionListener,
		MouseWheelListener, KeyListener, CursorListener
{
	/**
	 * The wrapped view; several handlers cast its parent to ImageViewport, so it must sit inside
	 * one.
	 */
	private final AbstractImageView view;

	/**
	 * The first listener of each kind found on the view at construction; every forwarded or
	 * synthesized event goes to these.
	 */
	private MouseListener originalMouseListener;
	private MouseWheelListener originalWheelListener;
	private MouseMotionListener originalMotionListener;
	private KeyListener originalKeyListener;
	/**
	 * Button of the current press, 0 when none; set in mousePressed before the press is
	 * translated, and reset on release.
	 */
	private int pressedButton = 0;
	/**
	 * Y of the press that began the current drag, Integer.MIN_VALUE when none; zoomByWheel moves
	 * it forward after each zoom step.
	 */
	private int dragStartY = Integer.MIN_VALUE;
	private VesselAnalysisController vesselTool;
	private VesselAnalysisManager model;
	private VesselModel toolState;
	private final MainAccessor viewer;
	/**
	 * A press held back until a drag or a click decides how to forward it; a release is stored
	 * only while such a press is pending.
	 */
	private MouseEvent pressedEvent = null;
	private MouseEvent releasedEvent = null;
	private VesselController controller;

	/**
	 * Last raw mouse move, which Shift+S replays to the viewport.
	 */
	private MouseEvent lastMovedEvent;
	private ResourceActionRegistry commands;

	public VesselInputHandler2(AbstractImageView view, MainAccessor viewer)
	{
		this.view = view;
		this.viewer = viewer;
		FunctionHost2 fc = viewer.getViewerFunctions().getPanelModel();

		// The controller and the panel come from the same vessel model that is kept as toolState.
		this.controller = fc.getVesselModel().getVesselController();
		this.vesselTool = controller.getVesselPanel();
		this.toolState = fc.getVesselModel();
		this.model = VesselAnalysisManager.getInstance();
		// Registry whose clipping plane, scalpel and angio preset actions are toggled by keys in
		// filterKeyEvent.
		this.commands = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);

		replaceListeners(view);
	}

	private void replaceListeners(AbstractImageView view2)
	{

		// Each array must hold at least one listener, or the index reads below throw
		// ArrayIndexOutOfBoundsException.
		MouseListener[] mm = view2.getMouseListeners();
		MouseWheelListener[] mw = view2.getMouseWheelListeners();
		MouseMotionListener[] ml = view2.getMouseMotionListeners();
		KeyListener[] kl = view2.getKeyListeners();

		originalMouseListener = mm[0];
		originalWheelListener = mw[0];
		originalMotionListener = ml[0];
		originalKeyListener = kl[0];

		// The kept listeners are detached as well, so from here on they receive events only
		// through calls from this class.
		for (MouseListener l: mm)
			view2.removeMouseListener(l);
		for (MouseWheelListener l: mw)
			view2.removeMouseWheelListener(l);
		for (MouseMotionListener l: ml)
			view2.removeMouseMotionListener(l);
		for (KeyListener l: kl)
			view2.removeKeyListener(l);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent ev) { handleWheel(ev); }

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A click count of 2 goes only to handleDoubleClick, so the single-click forwarding does
		// not run for it.
		if (e.getClickCount() == 2)
		{
			handleDoubleClick(e);
		} else
		{
			handleClick(e);
		}
	}

	private void handleDoubleClick(MouseEvent e)
	{
		// The click is forwarded when the view name contains AnalysisView and StringTool.isDefined
		// accepts the state value. Otherwise it activates the view, but only while no vessel
		// interaction is in progress.
		if (view.getViewName().contains("AnalysisView")
				&& StringTool.isDefined(model.getStateManager()
						.getValue("/AnalysisView/MouseInCrossSection")))
		{
			forwardClick(e);
		} else if (toolState.getCurrentToolState() == VesselInteractionState.None)
		{
			activateView(e);
		}
	}

	private void handleClick(MouseEvent e)
	{
		// For Select, Scalpel, Extend and Identify, and whenever the active command is anything
		// other than "None", the pending press and release are flushed before the click.
		switch (toolState.getCurrentTool())
		{
		case Select:
			flushPendingClick();
			break;
		case Scalpel:
			flushPendingClick();
			break;
		case Extend:
			flushPendingClick();
			break;
		case Identify:
			flushPendingClick();
			break;
		default:
			break;
		}
		if (!"None".equals(controller.getVesselTabState().getActiveCommand()))
		{
			flushPendingClick();
		}
		
		// passThrough returns the event unchanged, so ev is never null here.
		MouseEvent ev = passThrough(e);

		// A right click opens a context menu and is not forwarded to the original listener.
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			showContextMenu(e);
		} else if (ev != null)
		{
			// For the other tools, a pending press and release are forwarded in their translated
			// form ahead of the click.
			if (pressedEvent != null && releasedEvent != null)
			{
				originalMouseListener.mousePressed(pressedEvent);
				originalMouseListener.mouseReleased(releasedEvent);
			}
			originalMouseListener.mouseClicked(ev);
		}

		// The viewport receives every single click, right clicks included, with the view still as
		// source.
		viewer.getViewport().mouseClicked(e);
	}

	private void flushPendingClick()
	{
		// Does nothing unless both a press and its release are pending.
		if (pressedEvent != null && releasedEvent != null)
		{
			// Rebuilds the press at the release's coordinates, so the original listener sees both
			// at one point; a press at (10,20) released at (12,21) goes out as a press at (12,21).
			MouseEvent p = new MouseEvent(
					(Component) pressedEvent.getSource(),
					pressedEvent.getID(),
					pressedEvent.getWhen(),
					pressedEvent.getModifiers(),
					releasedEvent.getX(),
					releasedEvent.getY(),
					pressedEvent.getClickCount(),
					false);
			originalMouseListener.mousePressed(p);
			originalMouseListener.mouseReleased(releasedEvent);
			// Clearing both stops this method from forwarding the same pair twice.
			pressedEvent = null;
			releasedEvent = null;
		}
	}

	private void showContextMenu(MouseEvent e)
	{
		// The source must be a pureweb View. The menu is chosen by a substring of its view name,
		// and any other view gets no menu.
		String viewName = ((View) e.getSource()).getViewName();
		if (viewName.contains("/VesselFinderView"))
		{
			new VesselTableMenu(view)
					.show((Component) e.getSource(), e.getX(), e.getY());
		} else if (viewName.contains("/AnalysisView"))
		{
			new VesselToolMenu().show((Component) e.getSource(), e.getX(),
					e.getY());

		}
	}

	private void activateView(MouseEvent e)
	{
		// The viewport's mouse tool is pointed at the ImageViewport that contains the clicked
		// component before it handles the click.
		InteractiveTool mouseTool = viewer.getViewport().getMouseTool();
		mouseTool.setView((ImageViewport) ((JComponent) e.getSource())
				.getParent());
		mouseTool.mouseClicked(e);
		getCursorController().onCursorChanged(view.getCursor());
		view.requestFocus();

		// For 3D views, sends a numpad minus press/release and then a numpad plus pair to the
		// original key listener, the same keys zoomByWheel sends for one step each way.
		if (view instanceof Volume3dView)
		{
			originalKeyListener.keyPressed(new KeyEvent(
					(Component) e.getSource(),
					KeyEvent.KEY_PRESSED,
					e.getWhen(), 0,
					KeyEvent.VK_SUBTRACT,
					'-',
					KeyEvent.KEY_LOCATION_NUMPAD));
			originalKeyListener.keyReleased(new KeyEvent(
					(Component) e.getSource(),
					KeyEvent.KEY_RELEASED,
					e.getWhen(), 0,
					KeyEvent.VK_SUBTRACT,
					'-',
					KeyEvent.KEY_LOCATION_NUMPAD));
			originalKeyListener.keyPressed(new KeyEvent(
					(Component) e.getSource(),
					KeyEvent.KEY_PRESSED,
					e.getWhen(), 0,
					KeyEvent.VK_ADD,
					'+',
					KeyEvent.KEY_LOCATION_NUMPAD));
			originalKeyListener.keyReleased(new KeyEvent(
					(Component) e.getSource(),
					KeyEvent.KEY_RELEASED,
					e.getWhen(), 0,
					KeyEvent.VK_ADD,
					'+',
					KeyEvent.KEY_LOCATION_NUMPAD));
		}
	}

	private void forwardClick(MouseEvent e)
	{
		// A held press and release go out first, so the original listener sees them before the
		// click.
		flushPendingClick();

		MouseEvent ev = passThrough(e);
		if (ev != null)
			originalMouseListener.mouseClicked(ev);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		((ImageViewport) view.getParent()).getModel()
				.clearDragState();
		view.requestFocus();

		// Set only when unset, so it keeps the first press's Y until mouseReleased resets it.
		if (dragStartY == Integer.MIN_VALUE)
			dragStartY = e.getY();

		// Must be set before translateEvent, which remaps by it; for example, a middle press is
		// stored as a left press with Shift.
		pressedButton = e.getButton();

		// The press is not forwarded here but stays pending. A null from translateEvent leaves
		// nothing pending.
		pressedEvent = translateEvent(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// The workspace cursor copies the view's cursor only when the release comes from an image
		// view.
		if (e.getComponent() instanceof AbstractImageView)
			viewer.getImageWorkspace().setCursor(view.getCursor());

		// The press was already forwarded by a drag, so the release goes out at once, translated
		// the same way as the press.
		if (pressedEvent == null)
		{
			MouseEvent ev = translateEvent(e);
			if (ev != null)
			{
				originalMouseListener.mouseReleased(ev);
			}
		} else
		{
			// While the press is still pending, the release is held too, so a click can forward
			// the two together.
			releasedEvent = translateEvent(e);
		}
		pressedButton = 0;
		dragStartY = Integer.MIN_VALUE;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Reloads the current slice's viewport rendering before the entry is passed on.
		viewer.getCurrentImageSlice()
				.getModel().getViewportRendering().reloadImage();
		// The original listener sees the view as the source; the same event object is then
		// re-sourced to the parent before the viewport gets it.
		originalMouseListener.mouseEntered(e);
		e.setSource(view.getParent());
		viewer.getViewport().mouseEntered(e);
		view.requestFocus();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Same order as mouseEntered: the original listener first, then the re-sourced event to
		// the viewport.
		originalMouseListener.mouseExited(e);
		e.setSource(view.getParent());
		viewer.getViewport().mouseExited(e);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		VesselTool tool = toolState.getCurrentTool();
		// The first drag sends the held press, translated at press time, ahead of any drag event.
		// With AddVesselMarker the press stays pending for a later click to flush.
		if (pressedEvent != null && tool != VesselTool.AddVesselMarker)
		{
			originalMouseListener.mousePressed(pressedEvent);
			pressedEvent = null;
		}

		// Each drag is translated on its own, so a key held mid-drag changes how later drag events
		// are forwarded.
		MouseEvent ev = translateEvent(e);
		if (ev != null)
			originalMotionListener.mouseDragged(ev);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		// The raw move is stored on the tool state; pressing 3 later reads it to register a
		// pending view.
		toolState.setMouseEvent(e);

		MouseEvent ev = translateEvent(e);
		if (ev != null)
			originalMotionListener.mouseMoved(ev);

		// This is the same object whose source is switched to the parent next, so Shift+S replays
		// it already pointing at the viewport.
		lastMovedEvent = e;
		e.setSource(view.getParent());
		viewer.getViewport().mouseMoved(e);

	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		VesselTool tool = toolState.getCurrentTool();
		// Under the Annotate tool, raw events go straight to the original listener and are
		// consumed. Otherwise filterKeyEvent runs, and it always returns null for typed keys and
		// presses.
		if (tool == VesselTool.Annotate)
		{
			originalKeyListener.keyTyped(e);
			e.consume();
		} else
		{
			KeyEvent ev = filterKeyEvent(e);
			if (ev != null)
				originalKeyListener.keyTyped(ev);
		}
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		VesselTool tool = toolState.getCurrentTool();
		if (tool == VesselTool.Annotate)
		{
			originalKeyListener.keyPressed(e);
			e.consume();
		} else
		{
			KeyEvent ev = filterKeyEvent(e);
			if (ev != null)
				originalKeyListener.keyPressed(ev);
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		VesselTool tool = toolState.getCurrentTool();
		// For releases, filterKeyEvent may return the event, as for numpad multiply, and that
		// event is then forwarded.
		if (tool == VesselTool.Annotate)
		{
			originalKeyListener.keyReleased(e);
			e.consume();
		} else
		{
			KeyEvent ev = filterKeyEvent(e);
			if (ev != null)
				originalKeyListener.keyReleased(ev);
		}
	}

	@Override
	public void onCursorChanged(final CursorType cursorType, String tag)
	{
		CursorChangeListener cursorListener = getCursorController();
		// ClosedHand, OpenHand and PointedHand all map to the edit-point cursor, both crosshair
		// types map to the plain crosshair, and Dot uses the type's own cursor. Any unlisted type
		// keeps the view's current cursor.
		switch (cursorType)
		{
		case ClosedHand:
			cursorListener.onCursorChanged(CursorFactory
					.getEditPointCursor());
			break;
		case CrossHair:
			cursorListener.onCursorChanged(CursorFactory
					.getCrosshairCursor());
			break;
		case CrossHairOpenMiddle:
			cursorListener.onCursorChanged(CursorFactory
					.getCrosshairCursor());
			break;
		case Dot:
			cursorListener.onCursorChanged(cursorType.getCursor());
			break;
		case Busy:
			cursorListener.onCursorChanged(CursorFactory
					.getWaitCursor());
			break;
		case OpenHand:
			cursorListener.onCursorChanged(CursorFactory
					.getEditPointCursor());
			break;
		case PointedHand:
			cursorListener.onCursorChanged(CursorFactory
					.getEditPointCursor());
			break;
		case Rotate:
			cursorListener.onCursorChanged(CursorFactory
					.getMprRotateCursor());
			break;
		case Scalpel:
			cursorListener.onCursorChanged(CursorFactory
					.getKnifeCursor());
			break;
		case WindowLevel:
			cursorListener.onCursorChanged(CursorFactory
					.getWindowCursor());
			break;
		default:
			cursorListener.onCursorChanged(view.getCursor());
			break;
		}

	}

	private CursorChangeListener getCursorController()
	{
		ModelAccessor manager = model.getViewerPanel();
		// Cursor changes go to the viewport's display settings when the active workspace element
		// has DICOM information, and otherwise to the image workspace.
		if (manager.getWorkspaceModel().getActiveElement() != null
				&& manager.getWorkspaceModel().getActiveElement().getDicomInformation() != null)
		{
			return manager.getMainAccessor()
					.getViewport().getDisplaySettings();
		} else
		{
			return manager.getMainAccessor().getImageWorkspace();
		}
	}

	private KeyEvent filterKeyEvent(KeyEvent ev)
	{
		// Captured up front for Delete, which is re-sent with these same modifiers, code, char and
		// location.
		int mod = ev.getModifiers();
		int code = ev.getKeyCode();
		char c = ev.getKeyChar();
		int loc = ev.getKeyLocation();
		Object source = ev.getSource();

		// key releases are handled here, presses and typed keys below
		if (ev.getID() != KeyEvent.KEY_PRESSED
				&& ev.getID() != KeyEvent.KEY_TYPED)
		{
			// Escape during an unfinished vessel interaction only cancels it and is swallowed,
			// before the switch's own Escape case is reached.
			if (ev.getKeyCode() == KeyEvent.VK_ESCAPE
					&& !toolState.isInteractionIdle())
			{
				vesselTool.cancelVesselAction();
				ev.consume();
				return null;
			}

			boolean isAnnotating = (toolState.getCurrentTool() == VesselTool.Annotate);
			// While annotating, releases made without Enter held are consumed but still returned,
			// so the caller forwards them.
			if (isAnnotating && KeyboardHandler.getCurrentKeyDown() != KeyEvent.VK_ENTER)
			{
				ev.consume();
				return ev;
			}

			switch (ev.getKeyCode())
			{

			case KeyEvent.VK_BACK_SPACE:
				// Backspace clears the first seed point only when the Identify seed count reads
				// exactly "1".
				String selectedId = model.getStateManager()
						.getValue("/VesselFinderView/SeedPoints/Count/Identify");
				if ("1".equals(selectedId))
				{
					controller.getVesselPanel().clearFirstSeedPoint();
				}
				return null;

			case KeyEvent.VK_ENTER:
				if (isAnnotating)
				{
					return ev;
				} else
				{
					return null;
				}

			case KeyEvent.VK_ESCAPE:
				// Escape is consumed when a tool other than Navigate or None is active, or while
				// an interaction is in progress; the vessel action is cancelled either way.
				if ((toolState.getCurrentTool() != VesselTool.Navigate
						&& toolState.getCurrentTool() != VesselTool.None
						|| toolState.getCurrentToolState() != VesselInteractionState.None))
				{
					ev.consume();
				}
				vesselTool.cancelVesselAction();
				return null;

			case KeyEvent.VK_SPACE:

				// Space fakes a left double click at the view's centre and activates the view with
				// it; a view at x 0 with width 400 gives x 200.
				int x = view.getX() + (view.getWidth() / 2);
				int y = view.getY() + (view.getHeight() / 2);
				MouseEvent me = new MouseEvent((Component) source, MouseEvent.MOUSE_CLICKED, ev.getWhen(),
						InputEvent.BUTTON1_DOWN_MASK, x, y, 2, false, MouseEvent.BUTTON1);
				activateView(me);
				return null;

			case KeyEvent.VK_UP:
				if (source instanceof Image2dView
						&& ((Image2dView) source).getViewName().contains("/AnalysisView"))
				{
					// Acts only for Image2dView sources whose name contains /AnalysisView. Up adds
					// 90 and wraps values above 360, so 300 becomes 30, while 270 gives 360, which
					// stays.
					double angle = model.getStateManager()
							.getValueAs(Double.class, "/AnalysisView/CurvilinearMPRPane/Angle");
					angle += 90;
					if (angle > 360)
						angle -= 360;
					model.getStateManager()
							.setValue("/AnalysisView/CurvilinearMPRPane/Angle", angle);
				}
				return null;

			case KeyEvent.VK_DOWN:
				if (source instanceof Image2dView
						&& ((Image2dView) source).getViewName().contains("/AnalysisView"))
				{
					// Down subtracts 90 and wraps negatives, so 45 becomes 315, while 90 gives 0.
					double angle = model.getStateManager()
							.getValueAs(Double.class, "/AnalysisView/CurvilinearMPRPane/Angle");
					angle -= 90;
					if (angle < 0)
						angle += 360;
					model.getStateManager()
							.setValue("/AnalysisView/CurvilinearMPRPane/Angle", angle);
				}
				return null;

			case KeyEvent.VK_3:
				// Releasing 3 calls clearPending while the vessel state's mouse is active.
				// Pressing 3, and mouse events while 3 is held, register a pending view.
				if (model.getVesselState().isMouseActive())
				{
					model.getVesselState().clearPending();
				}
				return null;

			case KeyEvent.VK_C:
				// C toggles the 3D clipping plane and always deselects the scalpel, so this key
				// never leaves both selected.
				boolean selected = !commands
						.getAction("CMD_TOOL_3D_CLIPPING_PLANE")
						.isSelected();
				commands
						.getAction("CMD_TOOL_3D_CLIPPING_PLANE")
						.setSelected(selected);
				commands
						.getAction("CMD_TOOL_3D_SCALPEL")
						.setSelected(false);
				return null;

			case KeyEvent.VK_S:
				// Ctrl+Shift+Alt+S dumps the state. Shift+S replays the last mouse move to the
				// viewport, if a mouse move has been seen.
				if (ev.isControlDown() && ev.isShiftDown() && ev.isAltDown())
				{
					model.getVesselState().onKeyEvent(ev);
				} else if (ev.isShiftDown())
				{
					if (lastMovedEvent != null)
					{
						lastMovedEvent.setSource(view.getParent());
						viewer.getViewport().mouseMoved(lastMovedEvent);
					}
				} else if (view instanceof Volume3dView)
				{
					// In 3D views plain S toggles the scalpel and deselects the clipping plane,
					// the mirror of C.
					boolean isSelected = commands
							.getAction("CMD_TOOL_3D_SCALPEL")
							.isSelected();
					commands
							.getAction("CMD_TOOL_3D_SCALPEL")
							.setSelected(!isSelected);
					commands
							.getAction("CMD_TOOL_3D_CLIPPING_PLANE")
							.setSelected(false);

				}

				return null;

			case KeyEvent.VK_Y:
				// Ctrl+Y and Ctrl+Z are re-sent as a plain y or z press and release with no
				// modifiers, and the release is consumed. Without Ctrl, nothing is sent.
				if (ev.isControlDown())
				{
					originalKeyListener.keyPressed(new KeyEvent(
							(Component) source, KeyEvent.KEY_PRESSED, ev.getWhen(), 0,
							KeyEvent.VK_Y, 'y', KeyEvent.KEY_LOCATION_STANDARD));
					originalKeyListener.keyReleased(new KeyEvent(
							(Component) source, KeyEvent.KEY_RELEASED, ev.getWhen(), 0,
							KeyEvent.VK_Y, 'y', KeyEvent.KEY_LOCATION_STANDARD));
					ev.consume();
				}
				return null;

			case KeyEvent.VK_Z:
				if (ev.isControlDown())
				{
					originalKeyListener.keyPressed(new KeyEvent(
							(Component) source, KeyEvent.KEY_PRESSED, ev.getWhen(), 0,
							KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
					originalKeyListener.keyReleased(new KeyEvent(
							(Component) source, KeyEvent.KEY_RELEASED, ev.getWhen(), 0,
							KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
					ev.consume();
				}
				return null;

			case KeyEvent.VK_MULTIPLY:
				// Turns off a selected angio preset and, for 3D views, restores
				// Volume3dView.defaultZoomLimits. The release is returned, and so forwarded, in
				// every case.
				if (commands.getAction("CMD_DSA_ANGIO_PRESET").isSelected())
				{
					commands.getAction("CMD_DSA_ANGIO_PRESET").setSelected(false);
					if (view instanceof Volume3dView)
					{
						view.setZoomLimits(Volume3dView.defaultZoomLimits);
					}
				}
				return ev;

			case KeyEvent.VK_DELETE:
				// Delete is replayed as a full press and release built from the release's own
				// fields.
				originalKeyListener.keyPressed(new KeyEvent(
						(Component) source, KeyEvent.KEY_PRESSED, ev.getWhen(), mod,
						code, c, loc));
				originalKeyListener.keyReleased(new KeyEvent(
						(Component) source, KeyEvent.KEY_RELEASED, ev.getWhen(), mod,
						code, c, loc));
				return null;

			default:
				// Any other released key only refreshes the cursor from the view.
				getCursorController().onCursorChanged(view.getCursor());
				return null;
			}
		}

		// From here the event is a press or a typed key. It is consumed if it is Escape with a
		// tool other than Navigate or None active, or whatever the key, while an interaction is in
		// progress.
		if ((ev.getKeyCode() == KeyEvent.VK_ESCAPE
				&& toolState.getCurrentTool() != VesselTool.Navigate
				&& toolState.getCurrentTool() != VesselTool.None)
				|| toolState.getCurrentToolState() != VesselInteractionState.None)
		{
			ev.consume();
		}

		// Pressing 3 registers a pending view only if a move was stored, the vessel state's mouse
		// is not active, and that move came from an image view.
		if (ev.getID() == KeyEvent.KEY_PRESSED && ev.getKeyCode() == KeyEvent.VK_3)
		{
			MouseEvent mouseEvent = toolState.getMouseEvent();
			if (mouseEvent != null
					&& !model.getVesselState().isMouseActive()
					&& mouseEvent.getSource() instanceof AbstractImageView)
			{
				// This local variable shadows the field and holds the view under the stored move,
				// which can differ from the wrapped view.
				AbstractImageView view = (AbstractImageView) mouseEvent.getSource();
				((ImageViewport) view.getParent()).getModel()
						.clearDragState();
				model.getVesselState().registerPendingView(
						mouseEvent,
						view);
			}
		} 

		return null;
	}

	private MouseEvent handleWheel(MouseEvent e)
	{
		// With the middle button held, the wheel zooms via key events; otherwise 2D views use the
		// original wheel listener and 3D views ignore the wheel.
		if ((e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) == InputEvent.BUTTON2_DOWN_MASK)
		{
			zoomByWheel(e);
		} else if (!(view instanceof Volume3dView))
		{
			originalWheelListener.mouseWheelMoved((MouseWheelEvent) e);
		}
		return e;
	}

	private MouseEvent passThrough(MouseEvent e)
	{
		return e;
	}

	/**
	 * Translate the given MouseEvent to the appropriate MouseEvent for the
	 * current view based on the state of the mouse and the held key.
	 * 
	 * @param e
	 *          The original MouseEvent
	 * @return the translated MouseEvent, or null if the event was handled here
	 */
	private MouseEvent translateEvent(MouseEvent e)
	{
		int mod = e.getModifiers();
		int x = e.getX();
		int y = e.getY();
		int b = e.getButton();

		// While an extend point is set, every mouse event is consumed, and null tells the caller
		// to forward nothing.
		if (toolState.getCurrentToolState() == VesselInteractionState.ExtendPointSet)
		{
			e.consume();
			return null;
		}
		
		
		// A middle-button press is replayed as left button plus Shift, so a middle drag reaches
		// the original listener as a Shift+left drag.
		if (pressedButton == MouseEvent.BUTTON2)
		{
			mod = InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
			b = MouseEvent.BUTTON1;
		}

		else if (pressedButton == MouseEvent.BUTTON3
				&&
				(view.getViewName().contains("CoronalPane") ||
						view.getViewName().contains("AxialPane") ||
						view.getViewName().contains("SagittalPane")) &&
				e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			// A right drag in coronal, axial or sagittal panes keeps its button and only switches
			// to the pan cursor.
			getCursorController().onCursorChanged(CursorFactory
					.getPanCursor());
		}

		if (toolState.getCurrentToolState() == VesselInteractionState.ExtendPointSet)
		{
			e.consume();
			return null;
		}

		// The key KeyboardHandler reports as held overrides the mapping; unlisted keys keep the
		// values computed above.
		switch (KeyboardHandler.getCurrentKeyDown())
		{
		case KeyEvent.VK_3:
			// Holding 3 registers this view as pending and forwards nothing.
			model.getVesselState().registerPendingView(e, view);
			return null;

		case KeyEvent.VK_W: // Window Level
			// W with the left button sends only the left-button mask and shows the window-level
			// cursor.
			if (pressedButton == MouseEvent.BUTTON1)
			{
				mod = InputEvent.BUTTON1_DOWN_MASK;
			}
			getCursorController().onCursorChanged(CursorFactory
					.getWindowCursor());
			break;

		case KeyEvent.VK_X: // 3D Mouse Button 3
			// X and N turn a left-button event into a right-button one; the cursor becomes the
			// rotate cursor in 3D views and the pan cursor elsewhere.
			if (pressedButton == MouseEvent.BUTTON1)
			{
				mod = InputEvent.BUTTON3_DOWN_MASK;
				b = MouseEvent.BUTTON3;
			}

			if (view instanceof Volume3dView)
				getCursorController().onCursorChanged(CursorFactory
						.getMprRotateCursor());
			else
				getCursorController().onCursorChanged(CursorFactory
						.getPanCursor());

			break;

		case KeyEvent.VK_N: // 3D Mouse Button 3
			if (pressedButton == MouseEvent.BUTTON1)
			{
				mod = InputEvent.BUTTON3_DOWN_MASK;
				b = MouseEvent.BUTTON3;
			}

			if (view instanceof Volume3dView)
				getCursorController().onCursorChanged(CursorFactory
						.getMprRotateCursor());
			else
				getCursorController().onCursorChanged(CursorFactory
						.getPanCursor());

			break;

		case KeyEvent.VK_P: // Pan
			// P with the left button adds Shift, matching the middle-button mapping, and shows the
			// edit-point cursor.
			if (pressedButton == MouseEvent.BUTTON1)
			{
				mod = InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
			}
			getCursorController().onCursorChanged(CursorFactory
					.getEditPointCursor());

			break;

		case KeyEvent.VK_Z: // Zoom by Wheel
			// Z with the left button zooms by the drag distance instead of forwarding the event.
			if (pressedButton == MouseEvent.BUTTON1)
			{
				zoomByWheel(e);
				return null;
			}
			break;

		default:
			break;
		}

		// The copy keeps source, id, time, position and click count, with popupTrigger false; only
		// the modifiers and button may differ.
		return new MouseEvent(
				(Component) e.getSource(),
				e.getID(),
				e.getWhen(),
				mod,
				x, y,
				e.getClickCount(), false, b);
	}

	private void zoomByWheel(MouseEvent e)
	{
		int mod = 0;
		int loc = 0;

		int rotation;
		if (e instanceof MouseWheelEvent)
		{
			// AWT gives a negative wheel rotation for scrolling up, away from the user, so
			// negating it makes that positive; a rotation of -2 gives two numpad plus pairs.
			rotation = -((MouseWheelEvent) e).getWheelRotation();
		} else
		{
			// MouseDragEvent
			rotation = (dragStartY - e.getY());
		}

		// Sends one numpad key pair per unit, minus for negative and plus for positive, and
		// nothing for zero. For a drag from dragStartY 100 to Y 97 the value is 3, so three plus
		// pairs are sent.
		for (int i = Math.abs(rotation); i > 0; i--)
		{
			if (rotation < 0)
			{
				originalKeyListener.keyPressed(new KeyEvent(
						(Component) e.getSource(),
						KeyEvent.KEY_PRESSED,
						e.getWhen(), mod,
						KeyEvent.VK_SUBTRACT,
						'-',
						KeyEvent.KEY_LOCATION_NUMPAD));
				originalKeyListener.keyReleased(new KeyEvent(
						(Component) e.getSource(),
						KeyEvent.KEY_RELEASED,
						e.getWhen(), mod,
						KeyEvent.VK_SUBTRACT,
						'-',
						KeyEvent.KEY_LOCATION_NUMPAD));
				// Moving dragStartY to the current Y makes the next drag measure only new
				// movement; going on from 97 to 95 adds 2 more steps.
				dragStartY = e.getY();
			} else if (rotation > 0)
			{
				originalKeyListener.keyPressed(new KeyEvent(
						(Component) e.getSource(),
						KeyEvent.KEY_PRESSED,
						e.getWhen(), mod,
						KeyEvent.VK_ADD,
						'+',
						KeyEvent.KEY_LOCATION_NUMPAD));
				originalKeyListener.keyReleased(new KeyEvent(
						(Component) e.getSource(),
						KeyEvent.KEY_RELEASED,
						e.getWhen(), mod,
						KeyEvent.VK_ADD,
						'+',
						KeyEvent.KEY_LOCATION_NUMPAD));
				dragStartY = e.getY();
			}
		}

		// The cursor is reset to the default after every call, even one with zero steps.
		getCursorController().onCursorChanged(CursorFactory
				.getDefaultCursor());
	}

}
