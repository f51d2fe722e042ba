/*
 * Extends JDialog with an Escape binding that cancels and disposes, placement on the mouse's or
 * the parent's monitor, monitor-based size scaling, clamping to the screen and taskbar, following
 * the parent's moves, and an optional Windows taskbar entry. Every show path funnels into the
 * seven-argument setVisibleAt: applyVisibility resets the result, applies size, places, scales,
 * places again, records the parent offset, clamps and starts the taskbar helper before
 * super.setVisible runs and SET_VISIBLE_PROPERTY fires. showAt returns the result field
 * afterwards; for a modal dialog super.setVisible blocks until it is hidden, so the value is
 * whatever was set meanwhile. dispose undoes the Escape binding, the taskbar helper and the
 * listeners in a fixed order.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.dialog.DialogInitializer;
import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.tools.swing.scaling.DialogScalingAdapter;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapter;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The jiveX {@link JDialog} class.<br>
 * Implements/adds ...
 * <ul>
 *  <li>dummy task bar to interact with the window manager</li>
 *  <li><b><code>ESCAPE</code></b> key handling</li>
 *  <li>Monitor mouse cursor location awareness</li>
 *  <li>events and properties to interact during use</li>
 * </ul>
 */
public class ScalingDialog extends JDialog {

	//---------------------------------------------------------------------------
	// constants
	//---------------------------------------------------------------------------

	/**
	 * static, generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Property name fired by setVisibleAt after each visibility call, carrying the visibility
	 * before the call and the requested one.
	 */
	protected static final String SET_VISIBLE_PROPERTY = "SET_VISIBLE";

	public static final int DEFAULT_PADDING = 20;

	/**
	 * Result codes: result is reset to RESULT_CANCEL whenever the dialog goes from hidden to
	 * shown, and the Escape action also sets it to RESULT_CANCEL.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 0;

	//---------------------------------------------------------------------------
	// protected attributes
	//---------------------------------------------------------------------------

	/**
	 * result of last show()/showAt() call
	 */
	protected int result;

	//---------------------------------------------------------------------------
	// private attributes
	//---------------------------------------------------------------------------

	/**
	 * taskbar helper for reacting to iconify
	 */
	private transient TaskbarHelper taskbarHelper;

	/**
	 * if centeredOnParent showAt() centers the dialog on centerComponent
	 */
	private boolean centeredOnParent;

	/**
	 * Bounds source for centering in showAt; assigned together with centeredOnParent.
	 */
	private Component centerComponent;

	/**
	 * if followingParent dialog position is maintained relative to parents position
	 */
	private boolean followingParent;

	/**
	 * Created lazily by setFollowingParent and detached from the parent in dispose.
	 */
	private transient ParentMoveListener parentMoveListener;

	/**
	 * saved offset dialog/parent for moving along parent
	 */
	private Point parentOffset;

	/**
	 * escape key stroke processor
	 */
	protected KeyStroke escapeKeyStroke;

	/**
	 * Takes effect only on Windows, because startTaskbarHelper also checks OSVersion.isWindows().
	 */
	private boolean taskbarEnabled;

	private boolean autoSizeEnabled;

	/**
	 * When true, the next applyScaling uses factor 1; applyScaling clears it again at its end.
	 */
	private boolean scaled;

	/**
	 * Factor chosen by the last applyScaling call: the monitor's factor, or 1 when scaling was
	 * skipped; scaleForMonitor multiplies by it.
	 */
	protected float scalingFactor;

	//---------------------------------------------------------------------------
	// constructor and setup
	//---------------------------------------------------------------------------

	public ScalingDialog() {
		// Parentless, modeless and without a scaling adapter.
		this((Frame) null, Dialog.ModalityType.MODELESS);
	}

	public ScalingDialog(Frame parent, boolean modal) {
		// A boolean modal flag maps to Dialog.DEFAULT_MODALITY_TYPE or MODELESS; scaling stays
		// off.
		this(parent, null, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS), false);
	}

	public ScalingDialog(Frame parent, boolean modal, boolean scalingSupported) {
		this(parent, null, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS), scalingSupported);
	}

	public ScalingDialog(Frame parent, String title, boolean modal) {
		this(parent, title, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS), false);
	}

	public ScalingDialog(Dialog parent, boolean modal) {
		this(parent, null, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS), false);
	}

	public ScalingDialog(Dialog parent, String title, boolean modal) {
		this(parent, title, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS), false);
	}

	/**
	 * The Window constructors are modeless and install no scaling adapter unless the four-argument
	 * form asks for it.
	 */
	public ScalingDialog(Window parent) {
		this(parent, null, Dialog.ModalityType.MODELESS, false);
	}

	public ScalingDialog(Window parent, String title) {
		this(parent, title, Dialog.ModalityType.MODELESS, false);
	}

	public ScalingDialog(Window parent, ModalityType modalityType) {
		this(parent, null, modalityType, false);
	}

	/**
	 * Every other constructor delegates here.
	 */
	public ScalingDialog(Window parent, String title, ModalityType modalityType, boolean scalingSupported) {
		super(parent, title, modalityType);
		// The JDialog constructor runs before these assignments, so overridden methods it calls,
		// such as setRootPane, see the fields at their Java defaults; the assignments then set the
		// starting state.
		result = RESULT_CANCEL;
		taskbarHelper = null;
		centeredOnParent = false;
		centerComponent = null;
		followingParent = false;
		parentMoveListener = null;
		parentOffset = null;
		escapeKeyStroke = null;
		taskbarEnabled = false;
		autoSizeEnabled = true;
		scaled = false;
		// Installs or removes the scaling adapter according to scalingSupported.
		setScalingEnabled(scalingSupported);
		DialogInitializer.initialize(this);
	}

	//---------------------------------------------------------------------------
	// initializer
	//---------------------------------------------------------------------------

	@Override
	protected void setRootPane(JRootPane root) {
		// The Escape binding lives on a particular root pane, so it is taken off the old one
		// before the swap and put on the new one only under DISPOSE_ON_CLOSE; dispose passes null
		// here, which both helpers ignore.
		unregisterEscapeKey(getRootPane());
		super.setRootPane(root);
		if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE) {
			registerEscapeKey(root);
		}
	}

	@Override
	public void setDefaultCloseOperation(int operation) {
		unregisterEscapeKey(getRootPane()); // unregister when no longer dispose-on-close
		super.setDefaultCloseOperation(operation);
		// Unregistering first means repeated calls keep at most one Escape binding, tracked by
		// escapeKeyStroke.
		if (operation == JDialog.DISPOSE_ON_CLOSE) {
			registerEscapeKey(getRootPane());
		}
	}

	/**
	 * Binds Escape for the whole focused window and stores the keystroke so unregisterEscapeKey
	 * can find the binding again.
	 */
	private void registerEscapeKey(JRootPane rpane) {

		if (rpane == null) {
			return; // sanity check input
		}
		//Register keystroke
		escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rpane.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The close operation is checked again when the key is pressed; setVisible(false)
				// runs the full visibility path (property event, taskbar helper stop) before
				// dispose tears the dialog down.
				if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE) {
					result = RESULT_CANCEL;
					setVisible(false);
					dispose();
				}
			}
		}, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Clearing escapeKeyStroke makes a second call a no-op, as happens when dispose later calls
	 * setRootPane(null).
	 */
	private void unregisterEscapeKey(JRootPane rpane) {

		if ((rpane == null) || (escapeKeyStroke == null)) {
			return; // nothing to be done, input from setRootPane() pre creation
		}
		//Unregister key
		rpane.unregisterKeyboardAction(escapeKeyStroke);
		escapeKeyStroke = null;
	}

	//---------------------------------------------------------------------------
	// implement/advise abstract methods
	//---------------------------------------------------------------------------

	@Override
	public void setLocationRelativeTo(Component component) {
		// A non-null component makes later showAt calls center on it; null leaves the earlier
		// centering choice as it was.
		super.setLocationRelativeTo(component);
		if (component != null) {
			centeredOnParent = true;
			centerComponent = component;
		}
	}

	/**
	 * Without a parent the centering flags stay unchanged.
	 */
	public void centerOnParent() {
		super.setLocationRelativeTo(getParent());
		if (getParent() != null) {
			centeredOnParent = true;
			centerComponent = getParent();
		}
	}

	/*
	 * Fit the dialog to the Monitor
	 * Use (null)Monitor to fit the dialog onto the monitor showing the parent
	 */
	protected void fitToMonitor(Monitor monitor) {
		// Only shrinks, never grows: height is capped first, then width, each to the monitor's
		// size. Example: an 800x1200 dialog on a 1920x1080 monitor becomes 800x1080. A null
		// monitor is replaced by one showing the parent.
		if (monitor == null) {
			monitor = findShowingMonitor(monitor);
		}
		if (monitor != null) {
			int mH = monitor.getHeight();
			int mW = monitor.getWidth();

			if (getHeight() >= mH) {
				Dimension dim = new Dimension(getWidth(), mH);
				setPreferredSize(dim);
				setSize(dim);
			}

			if (getWidth() >= mW) {
				Dimension dim = new Dimension(mW, getHeight());
				setPreferredSize(dim);
				setSize(dim);
			}
		}
	}

	/**
	 * Returns the argument unchanged when the parent is absent or not showing or no monitor is
	 * found; otherwise the first monitor listed.
	 */
	private Monitor findShowingMonitor(Monitor monitor) {
		// Find the monitors showing the dialog's parent, if it is showing.
		if ((getParent() != null) && (getParent().isShowing())) {
			Vector<Monitor> allMonitors = ScreenProperties.getAllMonitorsShowingApplication(getParent(),
					30);

			if ((allMonitors != null) && (!allMonitors.isEmpty())) {
				// Use the first monitor found.
				monitor = allMonitors.firstElement();
			}
		}
		return monitor;
	}

	/**
	 * Unlike centerOnParent, sets the centering flag and component without checking for a parent.
	 */
	public void centerOnParentForced() {
		super.setLocationRelativeTo(getParent());
		centeredOnParent = true;
		centerComponent = getParent();
	}

	//---------------------------------------------------------------------------
	// added methods
	//---------------------------------------------------------------------------

	public int showAt(Point at, Dimension size) {
		// Boolean.getBoolean is true only when the system property of that name is set to "true".
		if (Boolean.getBoolean("jx.awtedt.check")) {
			EventDispatchChecker.checkEventDispatchThread();
		}
		// Packing first gives the dialog its preferred bounds, which the centering math below uses
		// when no size is passed.
		doLayout();
		pack();
		if (centeredOnParent) {
			Rectangle dlgR = this.getBounds();
			Rectangle pR = centerComponent.getBounds();
			// A passed size overrides the packed size. Example: parent at (100,100) sized 800x600
			// and dialog 400x300 gives (100+400-200, 100+300-150) = (300,250).
			at = new Point((pR.x + (pR.width / 2)) - ((size == null ? dlgR.width : size.width) / 2),
					(pR.y + (pR.height / 2)) - ((size == null ? dlgR.height : size.height) / 2));
		}
		// When not centered and at is null, applyVisibility picks the location from a monitor.
		setVisibleAt(true, at, size);
		return result;

	}

	public int showAt(Point at) {
		return showAt(at, (Dimension) null);
	}

	public int showAt(Dimension size) {
		return showAt((Point) null, size);
	}

	public int showCentered() {
		return showAt((Point) null, (Dimension) null);
	}

	@Override
	public void dispose() {
		unregisterEscapeKey(getRootPane()); // as close to getRootpane() as feasible
		stopTaskbarHelper();
		if (parentMoveListener != null) {
			getParent().removeComponentListener(parentMoveListener);
		}
		ComponentListener[] listeners = getComponentListeners();
		if (listeners != null) {
			for (ComponentListener element : listeners) {
				removeComponentListener(element);
			}
		}
		super.dispose();
		setRootPane(null);
	}

	@Override
	public void setVisible(boolean visible) {
		// No location, size, clamp or forced monitor, and no parent-monitor preference, so a plain
		// setVisible(true) lands centered on the mouse's monitor via placeOnMonitor.
		setVisibleAt(visible, (Point) null, (Dimension) null, false);
	}

	public void setVisibleAt(boolean visible, boolean preferParentMonitor) {
		// With preferParentMonitor true and a parent present, placement follows the parent's
		// monitor instead of the mouse.
		setVisibleAt(visible, null, null, false, null, false, preferParentMonitor);
	}

	public void setVisibleAt(boolean visible, Point at) {
		setVisibleAt(visible, at, (Dimension) null, false);
	}

	public void setVisibleAt(boolean visible, Dimension size) {
		setVisibleAt(visible, (Point) null, size, false);
	}

	public void setVisibleAt(boolean visible, Point at, Dimension size) {
		setVisibleAt(visible, at, size, false);
	}

	public void setVisibleAt(boolean visible, Point at, boolean clamp) {
		setVisibleAt(visible, at, (Dimension) null, clamp);
	}

	public void setVisibleAt(boolean visible, Point at, Dimension size, boolean clamp) {
		setVisibleAt(visible, at, size, clamp, null, false);
	}

	public void setVisibleAt(boolean visible, Point at, Dimension size, boolean clamp, Monitor forcedMonitor,
			boolean forceScaling) {
		setVisibleAt(visible, at, size, clamp, forcedMonitor, forceScaling, false);
	}

	public void setVisibleAt(boolean visible, Point at, Dimension size, boolean clamp, Monitor forcedMonitor,
			boolean forceScaling,
			boolean preferParentMonitor) {
		// Size, location and scaling are applied before the window appears; the property change
		// fires afterwards with the prior visibility as old value.
		boolean wasVisible = applyVisibility(visible, at, size, clamp, forcedMonitor, forceScaling,
				preferParentMonitor);
		super.setVisible(visible);
		firePropertyChange(SET_VISIBLE_PROPERTY, wasVisible, visible);
	}

	protected boolean applyVisibility(boolean visible, Point at, Dimension size, boolean clamp, Monitor forcedMonitor,
			boolean forceScaling, boolean preferParentMonitor) {
		// Captured before anything changes, so both the reset below and the property event see the
		// prior state.
		boolean wasVisible = isVisible();
		//Reset the result when the dialog gets shown.
		if (visible && !wasVisible) {
			result = RESULT_CANCEL;
		}
		// Only the hidden-to-shown transition places and scales; any other call, including
		// setVisible(true) on an already visible dialog, goes to the branch that releases the
		// taskbar helper.
		if (visible && !wasVisible) {
			boolean usedLocation = false;
			applySize(size);
			if (at == null) {
				placeOnMonitor(forcedMonitor, preferParentMonitor); // needs layout info, plus following listener move
				at = getLocation();
			} else {
				setLocation(at); // not a look nice and/or consistent, but start/caller may have decided so.
				usedLocation = true;
			}
			// Without a forced monitor, the monitor under the chosen location decides the scaling.
			if (forcedMonitor == null) {
				forcedMonitor = ScreenProperties.getMonitorAtScreenPosition(at);
			}
			// Scaling can change the size, so an automatically placed dialog is placed a second
			// time to fit the scaled size; a caller-given point is kept.
			applyScaling(forcedMonitor, forceScaling);
			if (!usedLocation) {
				placeOnMonitor(forcedMonitor, preferParentMonitor);
			}
			// Recorded after final placement so ParentMoveListener keeps the dialog at this
			// offset.
			recordParentOffset();
			if (clamp) {
				// Clamping starts from at, which is the caller's point or the location after the
				// first placement.
				setLocation(clampToScreen(at));
			}
			startTaskbarHelper();
		} else {
			stopTaskbarHelper();
		}
		// Acts only when hiding, handing focus back to a showing parent.
		restoreParentFocus(visible);
		return wasVisible;
	}

	/**
	 * Example: dialog at (300,250) and parent at (100,100) gives an offset of (200,150).
	 */
	protected void recordParentOffset() {
		if (getParent() != null) {
			Point dPoint = getLocation();
			Point pPoint = getParent().getLocation();
			parentOffset = new Point(dPoint);
			parentOffset.x -= pPoint.x;
			parentOffset.y -= pPoint.y;
		}
	}

	/**
	 * A null size keeps the current size; the preferred size is set too so later pack or scaling
	 * starts from it.
	 */
	protected void applySize(Dimension size) {
		if (size != null) {
			setSize(size);
			setPreferredSize(size);
		}
	}

	protected void restoreParentFocus(boolean visible) {
		if (!visible) {
			if ((getParent() != null) && (getParent().isShowing())) {
				getParent().requestFocus();
			}
		}
	}

	/**
	 * Without a parent or the preference, the dialog is centered on the mouse's monitor; otherwise
	 * ScreenUtilities places it against the parent and fitToMonitor shrinks it to the monitor.
	 */
	private void placeOnMonitor(Monitor monitor, boolean preferParentMonitor) {
		if ((getParent() == null) || (!preferParentMonitor)) {
			ScreenUtilities.moveToMouseMonitorCenter(this);
		} else {
			ScreenUtilities sU = new ScreenUtilities();
			sU.placeOnMonitor(this, getParent());
			fitToMonitor(monitor);
		}
	}

	/**
	 * Requires a showing dialog, since getLocationOnScreen throws otherwise. The fallback applies
	 * only when exactly one monitor shows the application; with none resolved, applyPreferredSize
	 * changes nothing.
	 */
	protected void fitToCurrentMonitor() {
		Point onScreen = getLocationOnScreen();
		Monitor forcedMonitor = ScreenProperties.getMonitorAtScreenPosition(onScreen);
		if (forcedMonitor == null) {
			Vector<Monitor> m = ScreenProperties.getAllMonitorsShowingApplication(this, 60);
			if (m.size() == 1) {
				forcedMonitor = m.elementAt(0);
			}
		}
		applyPreferredSize(forcedMonitor);
	}

	/**
	 * Changes the preferred size only when a scaling adapter is installed and getScaledSize
	 * returns a value, which needs a visible dialog and a monitor with a positive factor.
	 */
	public void applyPreferredSize(Monitor forcedMonitor) {
		if (isScalingSupported()) {
			Dimension scaledSize = getScaledSize(forcedMonitor);
			if (scaledSize != null) {
				this.setPreferredSize(scaledSize);
			}
		}
	}

	/**
	 * Factor 1 is used when the dialog is already visible without forceScaling, when no monitor is
	 * given, when scaled is set, or when no adapter is installed. Otherwise the preferred size is
	 * multiplied by the monitor's factor and capped, e.g. 600x400 at 1.5 becomes 900x600.
	 */
	public void applyScaling(Monitor forcedMonitor, boolean forceScaling) {
		boolean visible = isVisible();
		boolean scale = ((!scaled) && isScalingSupported());
		if ((visible && (!forceScaling)) || (forcedMonitor == null) || (!scale)) {
			scalingFactor = 1;
		} else {
			scalingFactor = forcedMonitor.getScalingFactor();
			if (scalingFactor > 0) {
				Dimension preferredSize = this.getPreferredSize();
				// A zero preferred width or height is replaced by the current bounds so scaling
				// does not yield a zero size.
				if (Double.compare(preferredSize.getWidth(), 0) == 0) {
					preferredSize.width = getBounds().width;
				}
				if (Double.compare(preferredSize.getHeight(), 0) == 0) {
					preferredSize.height = getBounds().height;
				}
				preferredSize = scaleForMonitor(forcedMonitor, preferredSize);
				this.setSize(preferredSize);
				setPreferredSize(preferredSize);
			}
		}
		scaled = false;
	}

	/**
	 * Reads the scalingFactor field, so it must follow its assignment in applyScaling. Example:
	 * 1000x900 at 1.25 is 1250x1125; on a 1920x1080 monitor with 40 pixels of bottom inset the
	 * height cap is 1040, giving 1250x1040.
	 */
	protected Dimension scaleForMonitor(Monitor forcedMonitor, Dimension originDimensions) {

		int reqWidth = (int) Math.ceil(originDimensions.getWidth() * scalingFactor);
		int reqHeight = (int) Math.ceil(originDimensions.getHeight() * scalingFactor);
		Dimension scaledDialog = new Dimension(reqWidth, reqHeight);

		Insets insets = getMonitorInsets(forcedMonitor);
		Dimension monitorSize = getMonitorSize(forcedMonitor);

		int insetHeight = insets.top + insets.bottom;
		int insetWidth = insets.left + insets.right;

		int maxHeight = monitorSize.height - insetHeight;
		int maxWidth = monitorSize.width - insetWidth;

		if (scaledDialog.getHeight() >= maxHeight) {
			scaledDialog.setSize(scaledDialog.getWidth(), maxHeight);
		}
		if (scaledDialog.getWidth() >= maxWidth) {
			scaledDialog.setSize(maxWidth, scaledDialog.getHeight());
		}
		return scaledDialog;
	}

	protected Insets getMonitorInsets(Monitor forcedMonitor) {
		return ScreenProperties.getMonitorInsets(forcedMonitor);
	}

	/**
	 * A null monitor falls back to getDefaultSize, which subclasses can override.
	 */
	protected Dimension getMonitorSize(Monitor forcedMonitor) {
		Dimension screenSize;
		if (forcedMonitor != null) {
			screenSize = new Dimension(forcedMonitor.getWidth(), forcedMonitor.getHeight());
		} else {
			screenSize = getDefaultSize();
		}
		return screenSize;
	}

	protected Dimension getDefaultSize() {
		return new Dimension(2048, 1152);
	}

	@Override
	public void show() {
		// Window.show is also reached through the AWT setVisible path and from
		// TaskbarHelper.windowActivated, so startTaskbarHelper has to tolerate repeat calls: it
		// reuses the helper, and the dummy frame is created once.
		startTaskbarHelper();
		super.show();
	}

	private void startTaskbarHelper() {
		// The helper is created once and reused until stopTaskbarHelper drops it.
		if (OSVersion.isWindows() && isTaskbarEnabled()) {
			if (taskbarHelper == null) {
				taskbarHelper = new TaskbarHelper(this);
			}
			taskbarHelper.showDummyTaskbar();
		}
	}

	/**
	 * Dropping the reference makes the next start build a fresh helper that registers on the
	 * parent again.
	 */
	private void stopTaskbarHelper() {
		if (taskbarHelper != null) {
			taskbarHelper.release();
			taskbarHelper = null;
		}
	}

	public int getResult() {
		return result;
	}

	//------------------------------------------------------------------------------
	// overriding methods
	//------------------------------------------------------------------------------

	@Override
	protected void processKeyEvent(KeyEvent event) {
		// Every key event goes to KeyboardHandler before normal processing.
		KeyboardHandler.processKeyEvent(event);
		super.processKeyEvent(event);
	}

	//------------------------------------------------------------------------------
	// properties
	//------------------------------------------------------------------------------

	public boolean isFollowingParent() {
		return followingParent;
	}

	/**
	 * Without a parent the call returns and the flag keeps its value. Removing before adding keeps
	 * the listener registered once; moves use the offset recorded when the dialog was last shown.
	 */
	public void setFollowingParent(boolean follow) {
		if (getParent() == null) {
			return; //not possible
		}
		this.followingParent = follow;
		if (!follow) {
			if (parentMoveListener != null) {
				getParent().removeComponentListener(parentMoveListener);
			}
		} else {
			if (parentMoveListener == null) {
				parentMoveListener = new ParentMoveListener();
			}
			getParent().removeComponentListener(parentMoveListener);
			getParent().addComponentListener(parentMoveListener);
		}
	}

	//------------------------------------------------------------------------------
	// dialog details
	//------------------------------------------------------------------------------

	public boolean isTaskbarEnabled() {
		return taskbarEnabled;
	}

	public void setTaskbarEnabled(boolean enableTaskbar) {
		// Nothing happens when the value does not change.
		boolean update = taskbarEnabled != enableTaskbar;
		// The flag is always stored; the helper is only started or stopped while the dialog is
		// showing.
		if (update) {
			this.taskbarEnabled = enableTaskbar;
			if (isShowing()) {
				if (enableTaskbar) {
					startTaskbarHelper();
				} else {
					stopTaskbarHelper();
				}
			}
		}
	}

	public boolean isAutoSizeEnabled() {
		return autoSizeEnabled;
	}

	public void setAutoSizeEnabled(boolean enableAutosize) {
		this.autoSizeEnabled = enableAutosize;
	}

	/**
	 * Uses the preferred size, not the current size. Only the first monitor containing the point
	 * is used; if none contains it, an unchanged copy is returned. Right and bottom overflow are
	 * pulled in before left and top, so the top-left corner wins when the dialog is larger than
	 * the monitor. Example: monitor 0,0,1920x1080, point (1800,900), size 400x300 gives
	 * (1520,780).
	 */
	public Point clampToScreen(Point caller) {
		Point location = new Point(caller);
		Dimension size = getPreferredSize();
		int x2 = location.x + size.width;
		int y2 = location.y + size.height;
		boolean found = false;
		Monitor[] full = ScreenProperties.getMonitors();
		for (int c = 0; ((!found) && (c < full.length)); c++) {
			if (full[c].contains(caller)) {
				found = true;
				Rectangle rect = full[c].getScreenRect();
				if (x2 > rect.x + rect.width) {
					location.x = (rect.x + rect.width - size.width);
					x2 = location.x + size.width;
				}
				if (y2 > rect.y + rect.height) {
					location.y = (rect.y + rect.height - size.height);
					y2 = location.y + size.height;
				}
				if (location.x < rect.x) {
					location.x = rect.x;
				}
				if (location.y < rect.y) {
					location.y = rect.y;
				}
				// check for intersect with the taskbar
				Rectangle tbr = ScreenProperties.getTaskbarBounds();
				if (tbr != null) {
					Rectangle dialog = new Rectangle(location, size);
					if (dialog.intersects(tbr)) {
						Rectangle diff = dialog.intersection(tbr);
						// if the taskbar intersect the bottomline
						if (tbr.intersectsLine(location.x, y2, x2, y2)) {
							// Each overlapped edge moves away from the taskbar by the overlap plus
							// one pixel. Example: bottom edge at 1060 with a full-width taskbar
							// from 1040 to 1080 gives an overlap of 20, so y moves up by 21. Later
							// checks use the updated edges.
							location.y -= (diff.height + 1);
							y2 = (location.y + size.height);
						}
						// if the taskbar intersect the rightline
						if (tbr.intersectsLine(x2, location.y, x2, y2)) {
							location.x -= (diff.width + 1);
							x2 = location.x + size.width;
						}
						// if the taskbar intersect the topline
						if (tbr.intersectsLine(location.x, location.y, x2, location.y)) {
							location.y += (diff.height + 1);
							y2 = (location.y + size.height);
						}
						// if the taskbar intersect the leftline
						if (tbr.intersectsLine(location.x, location.y, location.x, y2)) {
							location.x += (diff.width + 1);
							x2 = location.x + size.width;
						}
					}
				}
			}
		}
		return location;
	}

	//------------------------------------------------------------------------------
	// inner classes
	//------------------------------------------------------------------------------

	private class ParentMoveListener extends ComponentAdapter {

		@Override
		public void componentMoved(ComponentEvent event) {
			// Probably the parent moved
			if (parentOffset != null) {
				// param never null
				final Point at = new Point(event.getComponent().getLocation());
				// New location is the parent's location plus the recorded offset; nothing moves
				// until the dialog has been shown once with a parent.
				at.x += parentOffset.x;
				at.y += parentOffset.y;
				setLocation(at);
			}
		}
	}

	/**
	 * manages a dummy frame that connects the dialog to the Windows taskbar
	 */
	private class TaskbarHelper extends WindowAdapter {

		/**
		 * owner is the dialog; dummyFrame exists only while the taskbar entry is shown;
		 * hideListener removes the entry when the owner is hidden.
		 */
		ScalingDialog owner = null;
		OwnedFrame dummyFrame = null;
		ComponentAdapter hideListener = null;

		/**
		 * Listens on the parent window for iconify and deiconify, removing itself first so it is
		 * registered only once.
		 */
		public TaskbarHelper(ScalingDialog owner) {
			hideListener = new ComponentAdapter() {

				@Override
				public void componentHidden(ComponentEvent e) {
					if (e.getSource() == TaskbarHelper.this.owner) {
						hideDummyTaskbar();
					}
				}
			};

			this.owner = owner;
			if (this.owner.getParent() != null) {
				if (this.owner.getParent() instanceof Frame) {
					((Frame) this.owner.getParent()).removeWindowListener(this);
					((Frame) this.owner.getParent()).addWindowListener(this);
				} else {
					((Window) this.owner.getParent()).removeWindowListener(this);
					((Window) this.owner.getParent()).addWindowListener(this);
				}
			}
		}

		/**
		 * The frame is created once, zero-sized and non-resizable, and the helper listens to it so
		 * activating or closing the entry reaches the dialog. The hide listener is removed and
		 * re-added so it stays registered exactly once.
		 */
		public void showDummyTaskbar() {
			if (dummyFrame == null) {
				dummyFrame = new OwnedFrame(owner.getTitle(), owner);
				ComponentNames.nameWindow(dummyFrame, "DummyTaskbar");
				dummyFrame.setBounds(50000, 50000, 0, 0);
				dummyFrame.setResizable(false);
				dummyFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				dummyFrame.addWindowListener(this);
				dummyFrame.show();
			}
			// if owner is shown the dummy taskbar must be also
			// if owner is hidden the dummy taskbar must be also
			// we do not want to have it after owner disappear
			owner.removeComponentListener(hideListener);
			owner.addComponentListener(hideListener);
		}

		/**
		 * Stops listening before disposing the frame; the hide listener is also removed so a later
		 * hide does not call back here.
		 */
		public void hideDummyTaskbar() {
			if (dummyFrame != null) {
				dummyFrame.removeWindowListener(this);
				dummyFrame.dispose();
				dummyFrame = null;
			}
			// listener will be added again on next show
			owner.removeComponentListener(hideListener);
		}

		/**
		 * Detaches from the parent and removes the taskbar entry; stopTaskbarHelper then drops the
		 * helper.
		 */
		public void release() {
			if (owner.getParent() != null) {
				if (owner.getParent() instanceof Frame) {
					((Frame) owner.getParent()).removeWindowListener(this);
				} else {
					((Window) owner.getParent()).removeWindowListener(this);
				}
			}
			// release all
			hideDummyTaskbar();
			hideListener = null;
		}

		@Override
		public void windowActivated(WindowEvent e) {
			// Activating the dummy frame, as when its taskbar entry is clicked, brings up the
			// dialog.
			if (e.getSource() == dummyFrame) {
				//make sure that owner've been displayed
				owner.show();
			}
		}

		@Override
		public void windowClosing(WindowEvent we) {
			// Deferred with invokeLater so the helper is released and the dialog hidden after the
			// current window event has been handled.
			if (we.getSource() == dummyFrame) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						release();
						owner.setVisible(false);
					}
				});
			}
		}

		@Override
		public void windowDeiconified(WindowEvent we) {
			// The taskbar entry mirrors the parent: removed when the parent is iconified,
			// recreated when it is restored.
			if (we.getSource() == owner.getParent()) {
				showDummyTaskbar();
			}
		}

		@Override
		public void windowIconified(WindowEvent we) {
			if (we.getSource() == owner.getParent()) {
				hideDummyTaskbar();
			}
		}

		/**
		 * Called from setTitle so the taskbar entry shows the dialog's title.
		 */
		private void syncTitle(String title) {
			if (dummyFrame != null) {
				dummyFrame.setTitle(title);
			}
		}
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		if (taskbarHelper != null) {
			taskbarHelper.syncTitle(title);
		}
	}

	//------------------------------------------------------------------------------
	// Screen scaling
	//------------------------------------------------------------------------------

	public Dimension getScaledSizeOnScreen() {
		// Null when not showing, since getLocationOnScreen throws for a component that is not
		// showing.
		return isShowing() ? getScaledSize(getLocationOnScreen()) : null;
	}

	/**
	 * Null when the dialog is not visible or no monitor can be resolved; with no monitor at the
	 * point, the single monitor showing the application is used if there is exactly one.
	 */
	public Dimension getScaledSize(Point p) {
		Dimension result = null;
		if (isVisible()) {
			Monitor forcedMonitor = ScreenProperties.getMonitorAtScreenPosition(p);
			if (forcedMonitor == null) {
				Vector<Monitor> m = ScreenProperties.getAllMonitorsShowingApplication(this, 60);
				if (m.size() == 1) {
					forcedMonitor = m.elementAt(0);
				}
			}
			result = getScaledSize(forcedMonitor);
		}
		return result;
	}

	/**
	 * Divides the current size by the monitor's factor, the reverse of scaleForMonitor: 1500x900
	 * at 1.5 gives 1000x600. Null when not visible, no monitor, or a factor of zero or less.
	 */
	public Dimension getScaledSize(Monitor m) {
		if (isVisible() && (m != null)) {
			double scalingFactor = m.getScalingFactor();
			if (scalingFactor > 0) {
				int width = getWidth();
				int height = getHeight();
				int reqWidth = (int) Math.ceil(width / scalingFactor);
				int reqHeight = (int) Math.ceil(height / scalingFactor);
				return new Dimension(reqWidth, reqHeight);
			}
		}
		return null;
	}

	/**
	 * Supported means a scaling adapter is currently installed on this dialog.
	 */
	public boolean isScalingSupported() {
		return UIScalingAdapter.findAdapter(this) != null;
	}

	/**
	 * Calls that match the current state change nothing.
	 */
	public void setScalingEnabled(boolean enabled) {
		if (enabled && (!isScalingSupported())) {
			DialogScalingAdapter.install(this);
		} else if ((!enabled) && (isScalingSupported())) {
			UIScalingAdapter.removeAdapters(this);
		}
	}

	public boolean isScaled() {
		return scaled;
	}

	/**
	 * Setting true makes the next applyScaling skip scaling once, because that method clears the
	 * flag at its end.
	 */
	public void setScaled(boolean wasScaled) {
		this.scaled = wasScaled;
	}

}
