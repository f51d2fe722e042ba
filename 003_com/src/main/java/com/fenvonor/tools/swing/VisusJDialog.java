package com.fenvonor.tools.swing;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.swing.util.EventThreadCheck;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base dialog. On Windows a hidden dummy frame can be created to give the dialog
 * its own entry in the taskbar.
 */
public class VisusJDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	protected static final String SET_VISIBLE = "SET_VISIBLE"; // common "name" for the property change event fired in "setVisible()"

	public static final int RESET  = 20;
	public static final int OK     =  1;
	public static final int CANCEL =  0;
	/**
	 * Dialog result, read by showDialog() and getCloseValue(). It defaults to CANCEL.
	 */
	protected int CLOSE_VALUE = CANCEL;

	private TaskbarFrameAdapter taskbarFrameAdapter = null;
	
	private boolean centerOnComponent    = false;
	private Component componentToCenterOn = null;
	private boolean stickWithParent      = false;
	private ParentListener parentListener = null;
	private Point translationToParent     = null;

	protected KeyStroke keyStrokeESC = null;

	private boolean visibleInTaskbar = false;

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/** If a dialog might look not nice because for a small font size the pack() resizes it to small, 
	 *  we can deactivate this forced pack() with this. 
	 */
	private boolean packUIOnSmallFontSize = true;

	public VisusJDialog() {
		// The cast selects the Window constructor.
		this((Window)null, ModalityType.MODELESS);
	}
	public VisusJDialog(Frame owner, boolean modal) {
		this(owner, null, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}
	public VisusJDialog(Frame owner, String title, boolean modal) {
		this(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}
	public VisusJDialog(Dialog owner, boolean modal) {
		this(owner, null, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}
	public VisusJDialog(Dialog owner, String title, boolean modal) {
		this(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}
	public VisusJDialog(Window owner) {
		this(owner, null, ModalityType.MODELESS);
	}
	public VisusJDialog(Window owner, String title) {
		this(owner, title, ModalityType.MODELESS);
	}
	public VisusJDialog(Window owner, ModalityType modalityType) {
		this(owner, null, modalityType);
	}
	public VisusJDialog(java.awt.Window owner, String title, java.awt.Dialog.ModalityType modalityType) {
		super(owner, title, modalityType);

		// the taskbar icon of a java dialog is always the java cup, so set the intern icon if it's not set already
		if (owner == null || owner.getIconImages().isEmpty()) {
			ImageIcon icon = VisusApplicationIcon.getIcon();
			if (icon != null) setIconImage(icon.getImage());
		}
	}

	@Override
	protected void setRootPane(JRootPane root) {
		// The ESC binding is taken off the old root pane before the swap. It is re-bound only
		// while the close operation is DISPOSE_ON_CLOSE.
		unregisterRootPaneKeyStroke(getRootPane());
		super.setRootPane(root);
		if (getDefaultCloseOperation() == JFrame.DISPOSE_ON_CLOSE)
			registerRootPaneKeyStroke(root);
	}
	@Override
	public void setDefaultCloseOperation(int operation) {
		unregisterRootPaneKeyStroke(getRootPane());
		super.setDefaultCloseOperation(operation);
		if (operation == JFrame.DISPOSE_ON_CLOSE)
			registerRootPaneKeyStroke(getRootPane());
	}

	/** Closes the Dialog on press of the ESC key */
	private void registerRootPaneKeyStroke(JRootPane root) {
		if (root == null) return;

		keyStrokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The close operation is checked again at key time because it can be changed after
				// the binding was made.
				if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE) {
					CLOSE_VALUE = CANCEL;
					setVisible(false);
					dispose();
				}
			}
		};
		root.registerKeyboardAction(actionListener, keyStrokeESC, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	private void unregisterRootPaneKeyStroke(JRootPane root) {
		if (root != null && keyStrokeESC != null) {
			root.unregisterKeyboardAction(keyStrokeESC);
			keyStrokeESC = null;
		}
	}

	@Override
	public void setLocationRelativeTo(Component c) {
		super.setLocationRelativeTo(c);
		if (c != null) {
			centerOnComponent   = true;
			componentToCenterOn = c;
		}
	}
	
	public void setLocationRelativeToParent() {
		super.setLocationRelativeTo(getParent());
		if (getParent() != null) {
			centerOnComponent   = true;
			componentToCenterOn = getParent();
		}
	}
	public void resetLocationRelativeToParent() {
		super.setLocationRelativeTo(getParent());
		if (getParent() != null) {
			centerOnComponent = true;
			componentToCenterOn = getParent();
		}
	}

	/** Shows the dialog with the preferred size as position on the given position on the screen.<br>
	 *  If a location relative to a component is used ({@link #setLocationRelativeTo(Component)}), the position is ignored.<br>
	 *  This method has to be used in preference to setVisible(), to get a correct centering on screen.<br>
	 *  It blocks until the dialog is hidden.
	 *
	 * @param screenPosition position of the dialog on the screen (ignored, if dialog was set to center relative to a component)
	 * @param size if set the specified size is used for the dialog
	 * @return result of the dialog, see {@link #RESET}, {@link #OK} or {@link #CANCEL}
	 */
	public int showDialog(Point screenPosition, Dimension size) {
		// The event thread check runs only when the system property jx.awtedt.check is true.
		if (Boolean.getBoolean("jx.awtedt.check")) EventThreadCheck.assertEventDispatchThread();

		// The dialog is packed before centering because the computation needs its final size.
		doLayout();
		pack();
		if (centerOnComponent) {
			// center the dialog manually on the component
			Rectangle dialogBounds = getBounds(); // to get the current size
			Rectangle parentBounds = componentToCenterOn.getBounds();
			// Centers the dialog on the component's bounds, using the requested size over the
			// packed size. For example, a parent at x=100 with width 800 and a dialog of width 400
			// gives x = 100 + 400 - 200 = 300.
			screenPosition = new Point((parentBounds.x + parentBounds.width  / 2) - (size == null ? dialogBounds.width  : size.width)  / 2, 
									   (parentBounds.y + parentBounds.height / 2) - (size == null ? dialogBounds.height : size.height) / 2);
		}
		setVisible(true, screenPosition, size);
		// For a modal dialog setVisible blocks, so this is the value set while the dialog was
		// shown. Otherwise it is CANCEL from the reset on show.
		return CLOSE_VALUE;
	}
	/** Shows the dialog with the preferred size as position on the given position on the screen.<br>
	 *  If a location relative to a component is used ({@link #setLocationRelativeTo(Component)}), the position is ignored.<br>
	 *  This method has to be used in preference to setVisible(), to get a correct centering on screen.<br>
	 *  It blocks until the dialog is hidden.
	 *
     * @param screenPosition position of the dialog on the screen (ignored, if dialog was set to center relative to a component)
	 * @return result of the dialog, see {@link #RESET}, {@link #OK} or {@link #CANCEL}
	 */
	public int showDialog(Point screenPosition) {
		return showDialog(screenPosition, null);
	}
	/** Shows the dialog with the given size in the center of the screen on the monitor which has the 
	 *  mouse pointer.<br>
	 *  If the dialog is set to center relative to a component ({@link #setLocationRelativeTo(Component)}'), the component is used.<br>
	 *  This method has to be used in preference to setVisible(), to get a correct centering on screen.<br>
	 *  It blocks until the dialog is hidden.
	 *
	 * @param size if set the specified size is used for the dialog
	 * @return result of the dialog, see {@link #RESET}, {@link #OK} or {@link #CANCEL}
	 */
	public int showDialog(Dimension size) {
		return showDialog(null, size);
	}
	/** Shows the dialog with the preferred size in the center of the screen on the monitor which
	 *  has the mouse pointer.<br>
	 *  If the dialog is set to center relative to a component ({@link #setLocationRelativeTo(Component)}'), the component is used.<br>
	 *  This method has to be used in preference to setVisible() to get a correct centering on screen.<br>
	 *  It blocks until the dialog is hidden.
	 *
	 * @return result of the dialog, see {@link #RESET}, {@link #OK} or {@link #CANCEL}
	 */
	public int showDialog() {
		return showDialog(null, null);
	}

	@Override
	public void dispose() {
		unregisterRootPaneKeyStroke(getRootPane());
		destroyTaskbarFrame();
		// Stops following the parent after the dialog is gone.
		if (parentListener != null)
			getParent().removeComponentListener(parentListener);
		
		super.dispose();
		setRootPane(null);
	}
	@Override
	public void setVisible(boolean visible) {
		setVisible(visible, null, null, false);
	}
	public void setVisible(boolean visible, Point screenPosition) {
		setVisible(visible, screenPosition, null, false);
	}
	public void setVisible(boolean visible, Dimension size) {
		setVisible(visible, null, size, false);
	}
	public void setVisible(boolean visible, Point screenPosition, Dimension size) {
		setVisible(visible, screenPosition, size, false);
	}
	public void setVisible(boolean visible, Point screenPosition, boolean correctPositionIfOutsideScreen) {
		setVisible(visible, screenPosition, null, correctPositionIfOutsideScreen);
	}
	/** Shows the dialog at the given position or hides the dialog.<br>
	 *  If no position is given, the dialog is centered on the screen.<br>
	 *  If the dialog should be visible in the taskbar, a TaskbarFrame (visible only on the Windows taskbar)
	 *  is created for it.
	 *  Use {@link #showDialog()} to get a correct centering relative to a component.
	 *
	 * @param visible true to show dialog, false to hide it
	 * @param screenPosition position of the dialog on the screen
	 */
	public void setVisible(boolean visible, Point screenPosition, Dimension size, boolean correctPositionIfOutsideScreen) {
		boolean wasVisible = isVisible();

		// The result is reset to CANCEL only when a hidden dialog is shown, so a value set while
		// the dialog is already visible is kept, and showDialog() can return it once the dialog
		// closes.
		if (visible && !wasVisible)	CLOSE_VALUE = CANCEL;

		if (visible) {
			if (size != null) {
				setSize(size);
			}
			if (screenPosition == null) {
				ScreenUtilities.moveToMouseMonitorCenter(this);
				screenPosition = getLocation();
			} else {
				setLocation(screenPosition);
			}

			// because we change the UI font, it can happen, that the size of the window has to be redone
			Monitor mon = ScreenProperties.getMonitorAtScreenPosition(screenPosition);
			// Fonts and icons are shrunk by the global UI font modifier, which changes the
			// preferred size. That is why pack() runs afterwards unless packUIOnSmallFontSize is
			// off.
			if (SwingTool.forceSmallFontsAndIconsOnMonitor(mon)) {
				int fsm = FontUtil.getUIFontSizeModifier();
				SwingTool.modifyComponentFontAndIconSize(this, -fsm, 12, false, false);
				if (packUIOnSmallFontSize) {
					pack();
				}
			}

			// do this after the pack() because now we know the size
			if (correctPositionIfOutsideScreen) {
				// getCorrectedPosition uses the preferred size, so this has to come after the pack
				// above.
				Point correctedScreenPosition = getCorrectedPosition(screenPosition);
				setLocation(correctedScreenPosition);
			}

			// Records the dialog's offset from its parent on every show, for ParentListener. A
			// dialog at (300,200) with its parent at (100,50) stores (200,150). If the parent then
			// moves to (120,60), the dialog goes to (320,210).
			if (getParent() != null) {
				Point myLocation = getLocation();
				Point parentLocation = getParent().getLocation();
				translationToParent = new Point(myLocation);
				translationToParent.x -= parentLocation.x;
				translationToParent.y -= parentLocation.y;
			}

			initTaskbarFrame();

		} else {
			destroyTaskbarFrame();
		}
		// The hook runs on both show and hide, just before the real visibility change.
		adjustDialogSizes();
		super.setVisible(visible);
		// PropertyChangeSupport fires only when old and new differ, so repeated calls with the
		// same state notify nobody.
		pcs.firePropertyChange(SET_VISIBLE, wasVisible, visible);
	}

    protected void adjustDialogSizes() {}

    @Override
	public void show() {
		// The plain show() path also creates the taskbar entry.
		initTaskbarFrame();
		super.show();
	}

	private void initTaskbarFrame() {
		// if it's a windows system and we should create a taskbar entry for this dialog -> create the taskbar frame adapter
		if (OSVersion.isWindows() && isVisibleInTaskbar()) {
			if (taskbarFrameAdapter == null)
				taskbarFrameAdapter = new TaskbarFrameAdapter(this);
			taskbarFrameAdapter.show();
		}
	}
	private void destroyTaskbarFrame() {
		if (taskbarFrameAdapter != null) {
			taskbarFrameAdapter.dispose();
			taskbarFrameAdapter = null;
		}
	}

	/** Value with which the dialog is closed (to get the additional values 
	 *  except OK, Cancel from {@link #showDialog()}.
	 *
	 * @return int value which was set from the dialog before the close
	 */
	public int getCloseValue() {
		return CLOSE_VALUE;
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// The global keyboard handler sees every key event before normal processing.
		KeyboardHandler.processKeyEvent(e);
		super.processKeyEvent(e);
	}

	public boolean isStickWithParent() {
		return stickWithParent;
	}
	public void setStickWithParent(boolean stickWithParent) {
		// Without a parent, the call is ignored and the flag is left unchanged.
		if (getParent() == null) return;

		this.stickWithParent = stickWithParent;
		if (stickWithParent == false) {
			if (parentListener != null)
				getParent().removeComponentListener(parentListener);

		} else {
			if (parentListener == null)
				parentListener = new ParentListener();

			// Removing before adding keeps at most one registration on the parent.
			getParent().removeComponentListener(parentListener);
			getParent().addComponentListener(parentListener);
		}
	}

	public boolean isVisibleInTaskbar() { return visibleInTaskbar; }
	public void    setVisibleInTaskbar(boolean visibleInTaskbar) {
		boolean valueChanged = this.visibleInTaskbar != visibleInTaskbar;
		// A change while the dialog is showing takes effect at once. Otherwise it applies on the
		// next show.
		this.visibleInTaskbar = visibleInTaskbar;
		if (isShowing() && valueChanged) {
			if (visibleInTaskbar) initTaskbarFrame();
			else                  destroyTaskbarFrame();
		}
	}

	public boolean isPackUIOnSmallFontSize() {
		return packUIOnSmallFontSize;
	}
	public void setPackUIOnSmallFontSize(boolean packUIOnSmallFontSize) {
		this.packUIOnSmallFontSize = packUIOnSmallFontSize;
	}

	@Override
	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(name, listener);
	}
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
		for (PropertyChangeListener l : pcs.getPropertyChangeListeners()) {
			if (l instanceof PropertyChangeListenerProxy && ((PropertyChangeListenerProxy) l).getListener() == listener)
				pcs.removePropertyChangeListener(l);
		}
		super.removePropertyChangeListener(listener);
	}

	/** Checks if the given position of the window is inside the currently using monitor 
	 *  and corrects the position, if the window is not inside the monitor.
	 *  
	 * @param p point to where the window is to place
	 * @return corrected position, so that it's inside the visible monitor area
	 */
	public Point getCorrectedPosition(Point p) {
		Point newPt = new Point(p);
		Dimension dialogSize = getPreferredSize();
		int dialogRight = newPt.x + dialogSize.width;
		int dialogBottom = newPt.y + dialogSize.height;
		
		boolean monitorFound = false;
		Monitor[] monitors = ScreenProperties.getMonitors();
		// Only the first monitor that contains p is used. If no monitor contains it, an unchanged
		// copy of p is returned.
		for (int i = 0; !monitorFound && i < monitors.length; i++)
			if (monitors[i].contains(p)) {
				monitorFound = true;
				Rectangle rect = monitors[i].getScreenRect();
				// Right and bottom are clamped first, then left and top. A dialog larger than the
				// monitor therefore ends up aligned to the monitor's top-left corner. With a
				// monitor spanning x 0..1920 and a dialog 800 wide at x=1500, the right edge is
				// 2300, so x becomes 1120.
				if (dialogRight > rect.x + rect.width) {
					newPt.x = rect.x + rect.width - dialogSize.width;
					dialogRight = newPt.x + dialogSize.width;
				}
				if (dialogBottom > rect.y + rect.height) {
					newPt.y = rect.y + rect.height - dialogSize.height;
					dialogBottom = newPt.y + dialogSize.height;
				}
				if (newPt.x < rect.x)
					newPt.x = rect.x;
				if (newPt.y < rect.y)
					newPt.y = rect.y;
				
				Rectangle taskBarRect = ScreenProperties.getTaskbarBounds();
				if (taskBarRect != null) {
					Rectangle dialogRect = new Rectangle(newPt, dialogSize);
					if (dialogRect.intersects(taskBarRect)) {
						Rectangle intersection = dialogRect.intersection(taskBarRect);
						// Each edge that crosses the taskbar pushes the dialog off it by the
						// overlap plus one pixel. With a taskbar at y 1040..1080 and a dialog at
						// y=670 with height 400 (bottom 1070), the overlap is 30, so y becomes 639
						// and the bottom 1039.
						if (taskBarRect.intersectsLine(newPt.x,  dialogBottom, dialogRight,   dialogBottom)) {
							newPt.y -= (intersection.height + 1);
							dialogBottom = newPt.y + dialogSize.height;
						}
						if (taskBarRect.intersectsLine(dialogRight, newPt.y,   dialogRight,   dialogBottom)) {
							newPt.x -= (intersection.width + 1);
							dialogRight = newPt.x + dialogSize.width;
						}
						if (taskBarRect.intersectsLine(newPt.x, newPt.y, dialogRight, newPt.y)) {
							newPt.y += (intersection.height + 1);
							dialogBottom = newPt.y + dialogSize.height;
						}
						if (taskBarRect.intersectsLine(newPt.x, newPt.y, newPt.x, dialogBottom)) {
							newPt.x += (intersection.width + 1);
							dialogRight = newPt.x + dialogSize.width;
						}
					}
				}
			}
		return newPt;
	}

	
	/** Moves the dialog along with its parent, keeping the offset to it. */
	private class ParentListener extends ComponentAdapter {

		@Override
		public void componentMoved(ComponentEvent e) {
			if (translationToParent != null) {
				Point newLocation = new Point(e.getComponent().getLocation());
				newLocation.x += translationToParent.x;
				newLocation.y += translationToParent.y;
				setLocation(newLocation);
			}
		}
	}

	/** Keeps a hidden dummy frame connected with a dialog, so that the dialog gets an entry in the taskbar.
	 */
	private class TaskbarFrameAdapter extends WindowAdapter {

		// the dialog to which this adapter is connected
		VisusJDialog associatDlg   = null;
		// frame placed outside of the screen, which gives the dialog its taskbar entry
		JTaskbarFrame dummyFrame   = null;
		ComponentAdapter componentAdapter = null;

		public TaskbarFrameAdapter(VisusJDialog associatDlg) {
			componentAdapter = new ComponentAdapter() {
				@Override
				public void componentHidden(ComponentEvent e) {
					// The taskbar frame is removed only when the dialog itself is hidden.
					if (e.getSource() == associatDlg)
						hide();
				}
			};
			this.associatDlg = associatDlg;
			// The adapter listens to the parent to drop and restore the taskbar entry when the
			// parent is iconified or deiconified.
			if (this.associatDlg.getParent() != null) {
				if (this.associatDlg.getParent() instanceof Frame) {
					((Frame)this.associatDlg.getParent()).removeWindowListener(this);
					((Frame)this.associatDlg.getParent()).addWindowListener(this);
				} else {
					((Window)this.associatDlg.getParent()).removeWindowListener(this);
					((Window)this.associatDlg.getParent()).addWindowListener(this);
				}
			}
		}

		public void show() {
			if (dummyFrame == null) {
				dummyFrame = new JTaskbarFrame(associatDlg.getTitle(), associatDlg);
				GuiTestID.setWindowID(dummyFrame, "DummyTaskbar");
				// The frame has zero size and sits far outside the screen, so only its taskbar
				// button is seen. The button shows the frame's title, which is why setTitle is
				// forwarded.
				dummyFrame.setBounds(50000, 50000, 0, 0);
				dummyFrame.setResizable(false);
				dummyFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				dummyFrame.addWindowListener(this);
				dummyFrame.show();
			}
			// The listener is removed before it is added so repeated show() calls never register
			// it twice. The same applies to the parent listeners.
			associatDlg.removeComponentListener(componentAdapter);
			associatDlg.addComponentListener(componentAdapter);
		}
		public void hide() {
			if (dummyFrame != null) {
				dummyFrame.removeWindowListener(this);
				dummyFrame.dispose();
				dummyFrame = null;
			}
			associatDlg.removeComponentListener(componentAdapter);
		}
		public void dispose() {
			if (associatDlg.getParent() != null) {
				if (associatDlg.getParent() instanceof Frame) {
					((Frame)associatDlg.getParent()).removeWindowListener(this);
				} else {
					((Window)associatDlg.getParent()).removeWindowListener(this);
				}
			}
			hide();
			componentAdapter = null;
		}

		@Override
		public void windowActivated(WindowEvent e) {
			// dummyFrame was activated -> we activate our dialog
			if (e.getSource() == dummyFrame) {
				associatDlg.show();
			}
		}
		@Override
		public void windowClosing(WindowEvent e) {
			// if the "close"-button was hit we hide our dialog
			if (e.getSource() == dummyFrame) {
				// Disposing is deferred so the frame is not disposed, and this listener not
				// removed, from inside the frame's own windowClosing callback.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The adapter is disposed first, so hiding the dialog afterwards does not
						// run the componentHidden listener on it again.
						dispose();
						associatDlg.setVisible(false);
					}
				});
			}
		}
		@Override
		public void windowDeiconified(WindowEvent e) {
			// if the parent was deiconified we recreate the taskbar entry
			if (e.getSource() == associatDlg.getParent()) {
				show();
			}
		}
		@Override
		public void windowIconified(WindowEvent e) {
			// if the parent was iconified we remove the taskbar entry
			if (e.getSource() == associatDlg.getParent()) {
				hide();
			}
		}

		private void setTitle(String title) {
			if (dummyFrame != null) dummyFrame.setTitle(title);
		}
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		if (taskbarFrameAdapter	!= null)
			taskbarFrameAdapter.setTitle(title);
	}
}
