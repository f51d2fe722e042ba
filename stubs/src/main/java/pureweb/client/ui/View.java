// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// shows one view of its service in a panel. Mouse events of the panel pass through the registered filters and,
// unless a filter cancels them, go to the service as "InputEvent" commands while input is enabled. A change of the
// state below the view's path brings the view up to date (repaint, then the view-updated handlers). The service
// renders at the panel's size, so panel and source points are the same. Key presses and releases on the view go to
// the service the same way, as key-down and key-up "InputEvent" commands with the key's character code.
package pureweb.client.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pureweb.client.Framework;
import pureweb.client.PureWebPoint;
import pureweb.client.collaboration.AcetateToolset;
import pureweb.event.EventHandler;
import pureweb.ui.KeyCode;
import pureweb.ui.KeyboardEventType;
import pureweb.ui.Modifiers;
import pureweb.ui.MouseButtons;
import pureweb.ui.MouseEventType;
import pureweb.ui.PureWebMouseEventArgs;
import pureweb.ui.ViewUpdatedEventArgs;
import pureweb.xml.ValueChangedEventArgs;

public class View extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final Framework framework;
	private final List<EventHandler<MouseFilterEventArgs>> mouseFilters = new CopyOnWriteArrayList<EventHandler<MouseFilterEventArgs>>();
	private final List<EventHandler<ViewUpdatedEventArgs>> viewUpdatedHandlers = new CopyOnWriteArrayList<EventHandler<ViewUpdatedEventArgs>>();
	private final EventHandler<ValueChangedEventArgs> stateHandler = new EventHandler<ValueChangedEventArgs>()
	{
		@Override
		public void invoke(Object sender, ValueChangedEventArgs args)
		{
			cleared = false;
			repaint();
			ViewUpdatedEventArgs updated = new ViewUpdatedEventArgs(viewName);
			for (EventHandler<ViewUpdatedEventArgs> handler : viewUpdatedHandlers)
			{
				handler.invoke(View.this, updated);
			}
		}
	};
	private final MouseAdapter mouseAdapter = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			fireMouse(MouseEventType.MouseDown, e, 0);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			fireMouse(MouseEventType.MouseUp, e, 0);
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{
			if (e.getClickCount() == 2)
			{
				fireMouse(MouseEventType.MouseDoubleClick, e, 0);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
			if (focusFollowsMouse)
			{
				requestFocusInWindow();
			}
			fireMouse(MouseEventType.MouseEnter, e, 0);
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			fireMouse(MouseEventType.MouseLeave, e, 0);
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			fireMouse(MouseEventType.MouseMove, e, 0);
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			fireMouse(MouseEventType.MouseMove, e, 0);
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e)
		{
			fireMouse(MouseEventType.MouseWheel, e, e.getWheelRotation() * 120);
		}
	};
	private final KeyAdapter keyAdapter = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			fireKey(KeyboardEventType.KeyDown, e);
		}

		@Override
		public void keyReleased(KeyEvent e)
		{
			fireKey(KeyboardEventType.KeyUp, e);
		}
	};
	private String viewName;
	private boolean focusFollowsMouse = true;
	private boolean inputTransmissionEnabled;
	private boolean cleared;
	private AcetateToolset acetateToolset;

	public View(Framework framework)
	{
		this.framework = framework;
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		addMouseWheelListener(mouseAdapter);
		addKeyListener(keyAdapter);
	}

	public Framework getFramework()
	{
		return framework;
	}

	public String getViewName()
	{
		return viewName;
	}

	public void setViewName(String viewName)
	{
		if (this.viewName != null)
		{
			framework.getState().getStateManager().removeChildChangedHandler(this.viewName, stateHandler);
		}
		this.viewName = viewName;
		if (viewName != null)
		{
			framework.getState().getStateManager().addChildChangedHandler(viewName, stateHandler);
		}
	}

	public void setFocusFollowsMouse(boolean focusFollowsMouse)
	{
		this.focusFollowsMouse = focusFollowsMouse;
	}

	public void setAcetateToolset(AcetateToolset toolset)
	{
		acetateToolset = toolset;
	}

	public void setInputTransmissionEnabled(boolean enabled)
	{
		inputTransmissionEnabled = enabled;
	}

	public void addMouseEventFiringHandler(EventHandler<MouseFilterEventArgs> handler)
	{
		if (handler != null)
		{
			mouseFilters.add(handler);
		}
	}

	public void removeMouseEventFiringHandler(EventHandler<MouseFilterEventArgs> handler)
	{
		mouseFilters.remove(handler);
	}

	public void addViewUpdatedHandler(EventHandler<ViewUpdatedEventArgs> handler)
	{
		viewUpdatedHandlers.add(handler);
	}

	public void removeViewUpdatedHandler(EventHandler<ViewUpdatedEventArgs> handler)
	{
		viewUpdatedHandlers.remove(handler);
	}

	public PureWebPoint localToSource(PureWebPoint point)
	{
		return new PureWebPoint(point.getX(), point.getY());
	}

	/** Brings the view up to date: repaints it and tells the view-updated handlers. */
	public void refresh()
	{
		stateHandler.invoke(this, null);
	}

	/** Clears what the view shows until the next update. */
	public void clear()
	{
		cleared = true;
		repaint();
	}

	@Override
	protected void paintComponent(java.awt.Graphics g)
	{
		super.paintComponent(g);
		if (cleared)
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	public void resize()
	{
		revalidate();
		repaint();
	}

	/** Stops input and updates; the view can no longer be used. */
	public void disconnectAndDestroyView()
	{
		inputTransmissionEnabled = false;
		setViewName(null);
		viewUpdatedHandlers.clear();
		removeMouseListener(mouseAdapter);
		removeMouseMotionListener(mouseAdapter);
		removeMouseWheelListener(mouseAdapter);
		removeKeyListener(keyAdapter);
	}

	private void fireKey(KeyboardEventType type, KeyEvent e)
	{
		if (!inputTransmissionEnabled || viewName == null)
		{
			return;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("EventType", type);
		parameters.put("Path", viewName);
		parameters.put("CharacterCode", (int) e.getKeyChar());
		parameters.put("KeyCode", KeyCode.None);
		parameters.put("Modifiers", Modifiers.intFromEnumSet(modifiers(e)));
		framework.getWebClient().queueCommand("InputEvent", parameters);
	}

	private static EnumSet<Modifiers> modifiers(InputEvent e)
	{
		EnumSet<Modifiers> modifiers = EnumSet.noneOf(Modifiers.class);
		if (e.isShiftDown())
		{
			modifiers.add(Modifiers.Shift);
		}
		if (e.isControlDown())
		{
			modifiers.add(Modifiers.Control);
		}
		if (e.isAltDown())
		{
			modifiers.add(Modifiers.Alternate);
		}
		return modifiers;
	}

	private void fireMouse(MouseEventType type, MouseEvent e, double delta)
	{
		EnumSet<MouseButtons> buttons = EnumSet.noneOf(MouseButtons.class);
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
		{
			buttons.add(MouseButtons.Left);
		}
		if ((e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0)
		{
			buttons.add(MouseButtons.Middle);
		}
		if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0)
		{
			buttons.add(MouseButtons.Right);
		}
		MouseButtons changed = SwingUtilities.isLeftMouseButton(e) ? MouseButtons.Left
				: SwingUtilities.isRightMouseButton(e) ? MouseButtons.Right
				: SwingUtilities.isMiddleMouseButton(e) ? MouseButtons.Middle : MouseButtons.None;
		EnumSet<Modifiers> modifiers = modifiers(e);
		if (e.isMetaDown() && changed != MouseButtons.Right)
		{
			modifiers.add(Modifiers.Windows);
		}
		PureWebMouseEventArgs event = new PureWebMouseEventArgs(type, e.getX(), e.getY(), buttons, changed, modifiers, delta);
		MouseFilterEventArgs args = new MouseFilterEventArgs(event);
		for (EventHandler<MouseFilterEventArgs> filter : mouseFilters)
		{
			filter.invoke(this, args);
		}
		if (args.isCancelled() || !inputTransmissionEnabled || viewName == null)
		{
			return;
		}
		PureWebPoint point = localToSource(new PureWebPoint(event.getX(), event.getY()));
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("EventType", type.toString());
		parameters.put("Path", viewName);
		parameters.put("X", point.getX());
		parameters.put("Y", point.getY());
		parameters.put("Buttons", MouseButtons.intFromEnumSet(buttons));
		parameters.put("Modifiers", Modifiers.intFromEnumSet(modifiers));
		if (type == MouseEventType.MouseWheel)
		{
			parameters.put("Delta", delta);
		}
		else if (type == MouseEventType.MouseDown || type == MouseEventType.MouseUp || type == MouseEventType.MouseDoubleClick)
		{
			parameters.put("Changed", changed.toInt());
		}
		framework.getWebClient().queueCommand("InputEvent", parameters);
	}
}
