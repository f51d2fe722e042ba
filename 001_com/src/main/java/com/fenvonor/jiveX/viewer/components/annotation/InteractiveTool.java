/*
 * Serves as the base for mouse-driven viewer tools: each instance keeps its own lazily created
 * list of view-event listeners and fires events to them, and can hook a global key listener that
 * hides the cursor while the configured shortcut key is held and restores it on release. The
 * target viewport is set through setView, and getIndex walks its parent chain to find the mode of
 * the enclosing viewing section. The active action, its enabled flag, the key-block flag and the
 * last event time are static, so every tool instance shares them.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;

/**
 * Basic handling of interactive tools: tool listeners, the key that hides the
 * cursor, and a shared active action.
 */
public abstract class InteractiveTool extends MouseAdapter {

	/**
	 * Stays null until the first addToolListener call; removeToolListener and fireEvent do nothing
	 * while it is null.
	 */
	private EventListenerList listeners = null;

	protected ImageViewport view;
	protected CursorChangeListener context;

	private Cursor savedCursor = null;
	/**
	 * Holds the last seen press state of the hide-cursor key, so key auto-repeat presses are not
	 * handled twice.
	 */
	protected boolean keyHeld = false;
	private boolean cursorHidden = false;
	/**
	 * Static, so setting it from one tool changes it for all tools.
	 */
	private static BaseAction activeAction;

	private static boolean actionEnabled;

	protected static boolean keyBlocked = false;
	protected static long lastEventTime = 0L;

	public InteractiveTool(final CursorChangeListener context) {
		super();
		this.context = context;
	}

	private KeyAdapter keyListener = null;

	protected void installKeyListener() {
		// default keyListener
		keyListener = new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				handleKey(e, true);
			}

			@Override
			public void keyReleased(final KeyEvent e) {
				handleKey(e, false);
			}
		};
		// Each call builds a new adapter and overwrites the field, so removeKeyListener detaches
		// only the most recent one.
		KeyboardHandler.addKeyListener(keyListener);
	}

	protected void removeKeyListener() {
		KeyboardHandler.removeKeyListener(keyListener);
	}

	public synchronized void addToolListener(ViewEventListener l) {
		if (listeners == null)
			listeners = new EventListenerList();
		listeners.add(ViewEventListener.class, l);
	}

	public synchronized void removeToolListener(ViewEventListener l) {
		if (listeners == null)
			return;
		listeners.remove(ViewEventListener.class, l);
	}

	protected boolean hasIndex() {
		// A mode of 0 still counts as having an index; only the -1 default from getIndex means
		// none.
		return getIndex() > -1;
	}

	protected int getIndex() {
		Component tmp = this.view;
		int index = -1;
		// The search starts at the view's parent, not at the view itself; a null view or one with
		// no PrintableViewingSection ancestor yields -1.
		while (tmp != null && tmp.getParent() != null) {
			tmp = tmp.getParent();
			if (tmp instanceof PrintableViewingSection) {
				index = ((PrintableViewingSection) tmp).getMode();
				break;
			}
		}
		return index;
	}

	protected void fireDefaultEvent() {
		fireEvent(new ViewEvent());
	}

	protected synchronized void fireEvent(final ViewEvent event) {
		if (listeners == null)
			return;
		final Object[] list = listeners.getListenerList();
		// EventListenerList stores class and listener pairs, so stepping back by two notifies the
		// newest listener first; with A then B added, the array is [class, A, class, B], and i=2
		// reaches B before i=0 reaches A.
		for (int i = list.length - 2; i >= 0; i -= 2)
			if (list[i] == ViewEventListener.class)
				((ViewEventListener) list[i + 1]).handleEvent(event);
	}

	public void setView(ImageViewport view) {
		this.view = view;
	}

	public boolean isEventFromView(final MouseEvent e) {
		return view != null && e.getSource() == view;
	}

	public CursorChangeListener getContext() {
		return context;
	}

	public void setContext(CursorChangeListener context) {
		this.context = context;
	}

	protected void handleKey(final KeyEvent e, final boolean pressed) {
		// only while the viewer has focus
		if (!FocusUtil.isViewerFocused())
			return;

		// ignore while a text field has focus
		if (FocusUtil.isTextFieldFocused())
			return;

		// only handle cursor hiding shortcuts
		final int code = e.getKeyCode();
		if (code == KeyboardShortcuts.getShortcut("kbgrabber.HIDECURSOR")) {
			// The state is unchanged when a held key repeats its press, or when a release comes
			// without a handled press; both are skipped.
			if (pressed == keyHeld) {
				return; // repeated event
			}

			keyHeld = pressed;
			if (pressed) {
				// store curr cursor and make it invisible
				if (context instanceof WorkspaceView) {
					// Only a WorkspaceView supplies its cursor. For other contexts savedCursor may
					// stay null, and then release restores the default cursor.
					savedCursor = ((WorkspaceView) context).getCurrentCursor();
				}
				// context is used without a null check, so a tool must have a context before this
				// key is pressed.
				context.onCursorChanged(CursorFactory.getEmptyCursor());
				cursorHidden = true;
			} else {
				// restore the previous cursor, or the default one if none was saved
				context.onCursorChanged(savedCursor != null ? savedCursor : Cursor.getDefaultCursor());
				cursorHidden = false;
			}

		}
	}

	// Run current Action
	protected void runAction() {
		if (getActiveAction() == null) {
			return;
		}
		// If the action is no longer selected or actions are globally disabled, it is deselected
		// and cleared, so later calls return at the null check.
		if ((getActiveAction().isSelected3()) && (isActionEnabled())) {
			performAction();
		} else {
			getActiveAction().setSelected3(false);
			setActiveAction(null);
		}
	}

	private void performAction() {
		// The tool itself is the event source, and the action's command key is passed with
		// META_MASK as the modifiers.
		getActiveAction().actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
						getActiveAction().getActionCommandKey(),
						ActionEvent.META_MASK));
	}

	protected boolean isCursorHidden() {
		return cursorHidden;
	}

	/**
	 * Brings the display state up to date.
	 */
	public abstract void update();

	public static void setActionEnabled(boolean on) {
		actionEnabled = on;
	}

	public static boolean isActionEnabled() {
		return actionEnabled;
	}

	public static void setKeyBlocked(boolean on) {
		keyBlocked = on;
	}

	public static boolean isKeyBlocked() {
		return keyBlocked;
	}

	public static long getLastEventTime() {
		return lastEventTime;
	}

	public static void setLastEventTime(long time) {
		lastEventTime = time;
	}

	public ImageViewport getView() {
		return view;
	}

	/**
	 * @return always {@code true}
	 */
	public boolean isAvailable() {
		return true;
	}

	public static BaseAction getActiveAction() {
		return activeAction;
	}

	public static void setActiveAction(BaseAction activeAction) {
		InteractiveTool.activeAction = activeAction;
	}
}
