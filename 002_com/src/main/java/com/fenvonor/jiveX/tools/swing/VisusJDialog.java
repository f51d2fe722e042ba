package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapter;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapterForVisusJDialogs;
import com.fenvonor.jiveX.tools.swing.util.EventThreadCheck;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.system.OSVersion;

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

/**
 * jiveX's dialog class with several extra functions like
 * close values OK and CANCEL, StickWithParent, ScalingAdapter, ...
 */
public class VisusJDialog extends JDialog
{
	/**
	 * Compatibility with Serializable, only needed for IDE warnings.
	 * Do NOT export values from this class into files - versioning cannot be ensured.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Property fired by setVisible with the old and new visibility.
	 */
	protected static final String SET_VISIBLE = "SET_VISIBLE";

	public static final int RESET  = 20;
	public static final int OK     = 1;
	public static final int CANCEL = 0;

	/**
	 * Subclasses set OK or RESET here before hiding. ESC and each new showing set CANCEL.
	 */
	protected int CLOSE_VALUE = CANCEL;
	private transient TaskbarFrameAdapter taskbarFrameAdapter = null;

	private boolean centerOnComponent = false;
	private Component componentToCenterOn = null;

	private boolean stickWithParent = false;
	private transient ParentListener parentListener = null;
	private Point translationToParent = null;

	protected KeyStroke keyStrokeESC = null;

	private boolean visibleInTaskbar = false;

	private boolean packUIOnSmallFontSize = true;

	private boolean isAlreadyScaledByParent = false;

	protected float scalingFactor;

	/**
	 * constructs a non-modal dialog with no owner
	 */
	public VisusJDialog()
	{
		this((Frame)null, Dialog.ModalityType.MODELESS);
	}

	/**
	 * constructs a dialog with the specified owner without defining a title
	 * @param owner the owner, usually the application frame, may be null
	 * @param modal true: modal, false: non modal
	 */
	public VisusJDialog(Frame owner, boolean modal)
	{
		this(owner, null, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS, false);
	}

	/**
	 * constructs a dialog with the specified owner without defining a title
	 * @param owner the owner, usually the application frame, may be null
	 * @param modal true: modal, false: non modal
	 * @param scaleDlg true: scale UI according to monitor scaling factor, false: no scaling
	 */
	public VisusJDialog(Frame owner, boolean modal, boolean scaleDlg)
	{
		this(owner, null, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS, scaleDlg);
	}

	/**
	 * constructs a dialog with the specified owner and title
	 * @param owner the owner, usually the application frame, may be null
	 * @param title the title, may be null
	 * @param modal true: modal, false: non modal
	 */
	public VisusJDialog(Frame owner, String title, boolean modal)
	{
		this(owner, title, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS, false);
	}

	/**
	 * constructs a dialog with the specified owner without defining a title
	 * @param owner the owner, may be null
	 * @param modal true: modal, false: non modal
	 */
	public VisusJDialog(Dialog owner, boolean modal)
	{
		this(owner, null, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS, false);
	}

	/**
	 * constructs a dialog with the specified owner and title
	 * @param owner the owner, may be null
	 * @param title the title, may be null
	 * @param modal true: modal, false: non modal
	 */
	public VisusJDialog(Dialog owner, String title, boolean modal)
	{
		this(owner, title, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS, false);
	}

	/**
	 * constructs a non-modal dialog with the specified owner without defining a title
	 * @param owner the owner, may be null
	 */
	public VisusJDialog(Window owner)
	{
		this(owner, null, Dialog.ModalityType.MODELESS, false);
	}

	/**
	 * constructs a non-modal dialog with the specified owner and title
	 * @param owner the owner, may be null 
	 * @param title the title, may be null
	 */
	public VisusJDialog(Window owner, String title)
	{
		this(owner, title, Dialog.ModalityType.MODELESS, false);
	}

	/**
	 * constructs a dialog with the specified owner and modality type without defining a title
	 * @param owner the owner, may be null 
	 * @param modalityType the modality type specifying the behavior of the dialog
	 */
	public VisusJDialog(Window owner, Dialog.ModalityType modalityType)
	{
		this(owner, null, modalityType, false);
	}

	/**
	 * constructs a dialog with the specified owner and title
	 * @param owner the owner, usually the application frame, may be null
	 * @param title the title, may be null
	 * @param modalityType the modality type specifying the behavior of the dialog
	 * @param scaleDlg true: scale UI according to monitor scaling factor, false: no scaling
	 */
	public VisusJDialog(Window owner, String title, Dialog.ModalityType modalityType, boolean scaleDlg)
	{
		super(owner, title, modalityType);
		setHasUIScalingAdapter(scaleDlg);
		CezanneLookAndFeelManager.setIconImages(this);
	}

	/**
	 * moves the ESC keyboard action to the new rootPane, if the dialog is disposed on close
	 */
	@Override
	protected void setRootPane(JRootPane root)
	{
		// The ESC binding is removed from the old root pane before it is replaced. It is re-added
		// to the new one only under DISPOSE_ON_CLOSE. A null root registers nothing.
		unregisterRootPaneKeyStroke(getRootPane());
		super.setRootPane(root);
		if (getDefaultCloseOperation() == javax.swing.WindowConstants.DISPOSE_ON_CLOSE)
			registerRootPaneKeyStroke(root);
	}

	/**
	 * overriden to enable correct keyboard-handling
	 */
	@Override
	public void setDefaultCloseOperation(int operation)
	{
		unregisterRootPaneKeyStroke(getRootPane());
		super.setDefaultCloseOperation(operation);
		if (operation == javax.swing.WindowConstants.DISPOSE_ON_CLOSE)
			registerRootPaneKeyStroke(getRootPane());
	}

	/**
	 * enables this dialog to be closed via ESC-key
	 * @param root
	 */
	private void registerRootPaneKeyStroke(JRootPane root)
	{
		if (root == null)
			return;
		// registers the action to the given rootPane
		keyStrokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// The close operation is checked again when ESC is pressed, since it may have
				// changed after registration.
				if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
				{
					CLOSE_VALUE = CANCEL;
					setVisible(false);
					dispose();
				}
			}
		};
		// WHEN_IN_FOCUSED_WINDOW fires the action whichever child of the dialog has focus.
		root.registerKeyboardAction(actionListener, keyStrokeESC, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * removes the keyboard-handling from this dialog
	 * @param root
	 */
	private void unregisterRootPaneKeyStroke(JRootPane root)
	{
		// Only one ESC keystroke is tracked. Clearing it makes a later register call create a
		// fresh binding and an extra unregister a no-op.
		if ( (root == null) || (keyStrokeESC == null))
			return;
		root.unregisterKeyboardAction(keyStrokeESC);
		keyStrokeESC = null;
	}

	/**
	 * calling this method will always center the dialog relative to the given component even when
	 * the component changes it's position
	 */
	@Override
	public void setLocationRelativeTo(Component c)
	{
		super.setLocationRelativeTo(c);
		if (c != null)
		{
			centerOnComponent = true;
			componentToCenterOn = c;
		}
	}

	/**
	 * calling this method will always center the dialog relative to it's parent even when the parent changes it's position
	 */
	public void setLocationRelativeToParent()
	{
		super.setLocationRelativeTo(this.getParent());
		if (this.getParent() != null)
		{
			centerOnComponent = true;
			componentToCenterOn = this.getParent();
		}
	}

	protected void correctDialogSizeWhenTooLarge(Monitor monitor)
	{
		// A monitor is looked up only when none is given and the parent is showing. It may remain
		// null, and then nothing changes.
		if (monitor == null)
			monitor = getMonitorShowingDialog(monitor);
		if (monitor != null)
		{
			int heightMonitor = monitor.getHeight();
			int widthMonitor = monitor.getWidth();

			// Height is checked before width, and each uses the other current dimension. A size
			// equal to the monitor's also triggers the clamp. Monitor insets are not subtracted
			// here.
			if (this.getHeight() >= heightMonitor)
			{
				Dimension preferredSize;
				preferredSize = new Dimension(this.getWidth(), heightMonitor);
				this.setPreferredSize(preferredSize);
				this.setSize(preferredSize);
			}
			if (this.getWidth() >= widthMonitor)
			{
				Dimension preferredSize;
				preferredSize = new Dimension(widthMonitor, this.getHeight());
				this.setPreferredSize(preferredSize);
				this.setSize(preferredSize);
			}
		}
	}

	private Monitor getMonitorShowingDialog(Monitor monitor)
	{
		if (this.getParent() != null && this.getParent().isShowing())
		{
			Vector<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(this.getParent(), 30);
			if (monitors != null && monitors.isEmpty() == false)
				monitor = monitors.firstElement();
		}
		return monitor;
	}

	/**
	 * centers the dialog relative to its parent; showDialog will center it on the parent again
	 */
	public void resetLocationRelativeToParent()
	{
		super.setLocationRelativeTo(this.getParent());
		if (this.getParent() != null)
		{
			centerOnComponent = true;
			componentToCenterOn = this.getParent();
		}
	}

	/**
	 * uses setVisible to show the dialog
	 * waits as long as the dialog is visible, if it is modal
	 * @param location if != null the dialog will be shown at the specified position
	 * @param dim - the desired size of the dialog
	 * @return dialog's close value (OK if a button was pressed or CANCEL if no button was pressed or RESET if the reset-button was pressed)
	 */
	public int showDialog(Point location, Dimension dim)
	{
		// The event-thread assertion is active only when the system property jx.awtedt.check is
		// true.
		if (Boolean.getBoolean("jx.awtedt.check"))
		{
			EventThreadCheck.assertEventDispatchThread();
		}

		// pack() runs before getBounds() so the centering math uses the laid-out size.
		doLayout();
		pack();

		//center in middle of parent
		if (centerOnComponent)
		{
			Rectangle dlgRect = getBounds();
			Rectangle parentRect = componentToCenterOn.getBounds();
			// Centers on the component, using the requested size when one is given, because
			// setVisible resizes to dim before showing. Example: parent x=100, width=800, dialog
			// width 400 gives x = 100 + 400 - 200 = 300. Any location passed in is replaced.
			location = new Point(parentRect.x + parentRect.width/2 - (dim == null ? dlgRect.width  : dim.width)/2,
								 parentRect.y + parentRect.height/2 - (dim == null ? dlgRect.height : dim.height)/2);
		}
		setVisible(true, location, dim);
		// A modal dialog returns here only after it is closed. A modeless one returns at once,
		// normally with the CANCEL set when it became visible.
		return CLOSE_VALUE;
	}

	public int showDialog(Point location)
	{
		return showDialog(location, null);
	}

	public int showDialog(Dimension dim)
	{
		return showDialog(null, dim);
	}

	/**
	 * uses setVisible to show the dialog
	 * waits as long as the dialog is visible, if it is modal
	 * @return dialog's close value (OK if a button was pressed or CANCEL if no button was pressed or RESET if the reset-button was pressed)
	 */
	public int showDialog()
	{
		return showDialog(null, null);
	}

	/**
	 * removes stuff that could lead to memory leaks before disposing this dialog
	 */
	@Override
	public void dispose()
	{
		unregisterRootPaneKeyStroke(getRootPane());
		destroyTaskbarFrame();
		// A parentListener exists only if setStickWithParent ran with a non-null parent.
		if (parentListener != null)
			getParent().removeComponentListener(parentListener);

		// Removes every component listener on the dialog, including ones added by others, such as
		// the taskbar adapter's hide listener.
		ComponentListener listeners[] = getComponentListeners();
		if (listeners != null)
		{
			for (ComponentListener componentListener : listeners)
			{
				removeComponentListener(componentListener);
			}
		}

		super.dispose();

		// After super.dispose the root pane is dropped. setRootPane(null) registers nothing
		// because the root is null.
		setRootPane(null);
	}

	/**
	 * the dialog will be shown at the previously set position
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 */
	@Override
	public void setVisible(boolean b)
	{
		setVisible(b, null, null, false);
	}

	public void setVisible(boolean b, boolean keepFocusInTaskbar)
	{
		setVisible(b, null, null, false, null, false, keepFocusInTaskbar);
	}

	/**
	 * the dialog will be shown at the specified position
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 * @param location - position for the dialog, ignored if null
	 */
	public void setVisible(boolean b, Point location)
	{
		setVisible(b, location, null, false);
	}

	/**
	 * the dialog will be shown with the specified dimension
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 * @param dim - the dimension for the dialog, ignored if null
	 */
	public void setVisible(boolean b, Dimension dim)
	{
		setVisible(b, null, dim, false);
	}

	/**
	 * the dialog will be shown at the specified position and with the specified dimension
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 * @param location - position for the dialog, ignored if null
	 * @param dim - the dimension for the dialog, ignored if null
	 */
	public void setVisible(boolean b, Point location, Dimension dim)
	{
		setVisible(b, location, dim, false);
	}

	/**
	 * the dialog will be shown at the specified position
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 * @param location - position for the dialog, ignored if null
	 * @param correctPositionIfOutsideScreen - if true the dialog will be shown completely on the screen (overlapping the position specified in screenpos)
	 */
	public void setVisible(boolean b, Point location, boolean correctPositionIfOutsideScreen)
	{
		setVisible(b, location, null, correctPositionIfOutsideScreen);
	}

	public void setVisible(boolean b, Point location, Dimension dim, boolean correctPositionIfOutsideScreen)
	{
		setVisible(b, location, dim, correctPositionIfOutsideScreen, null, false);
	}

	public void setVisible(boolean b, Point location, Dimension dim, boolean correctPositionIfOutsideScreen, Monitor monitor, boolean scaleDialogSize)
	{
		setVisible(b, location, dim, correctPositionIfOutsideScreen, monitor, scaleDialogSize, false);
	}

	/**
	 * the dialog will be shown with the specified dimension at the specified position
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 * @param location - position for the dialog, ignored if null
	 * @param correctPositionIfOutsideScreen - if true the dialog will be shown completely on the screen (overlapping the position specified in screenpos)
	 * @param scaleDialogSize - if true, the dialog's size is scaled by the monitor's scaling-factor even if it is already visible
	 */
	public void setVisible(boolean b, Point location, Dimension dim, boolean correctPositionIfOutsideScreen, Monitor monitor, boolean scaleDialogSize, boolean keepFocusInTaskbar)
	{
		// handleSetVisible must run before super.setVisible. For a modal dialog
		// super.setVisible(true) blocks until the dialog is hidden, so the close value reset,
		// sizing and positioning have to happen first. The property change then fires only after a
		// modal dialog has closed.
		boolean wasVisible = handleSetVisible(b, location, dim, correctPositionIfOutsideScreen, monitor, scaleDialogSize, keepFocusInTaskbar);
		super.setVisible(b);
		firePropertyChange(VisusJDialog.SET_VISIBLE, wasVisible, b);
	}

	/**
	 * the dialog will be shown with the specified dimension at the specified position
	 * @param b if true the dialog will be visible otherwise invisible (if false is given as argument the dialog
	 * 				is not destroyed, the dialog will stay in its previous state.)
	 * @param location - position for the dialog, ignored if null
	 * @param correctPositionIfOutsideScreen - if true the dialog will be shown completely on the screen (overlapping the position specified in screenpos)
	 * @param scaleDialogSize - if true, the dialog's size is scaled by the monitor's scaling-factor even if it is already visible
	 */
	protected boolean handleSetVisible(boolean b, Point location, Dimension dim, boolean correctPositionIfOutsideScreen, Monitor monitor, boolean scaleDialogSize, boolean keepFocusInTaskbar)
	{
		boolean wasVisible = isVisible();

		// The close value is reset to CANCEL only on a hidden-to-shown transition. A value set by
		// a button while the dialog is showing survives until it is next opened.
		if (b == true && wasVisible == false)
		{
			// when dialog becomes visible
			CLOSE_VALUE = CANCEL;
		}

		// Order matters here: apply the size, then position, then find the monitor from the final
		// location, then scale. Scaling changes the size, so an auto-centered dialog is centered a
		// second time.
		if (b == true && wasVisible == false)
		{
			handleSetVisibleSetSize(dim);
			boolean wasPosDefined;

			if (location == null)
			{
				centerDialog(monitor, keepFocusInTaskbar);
				location = getLocation();

				wasPosDefined = false;
			}
			else
			{
				setLocation(location);
				wasPosDefined = true;
			}

			if (monitor == null)
				monitor = ScreenProperties.getMonitorAtScreenPosition(location);

			scaleDialogSize(monitor, scaleDialogSize);

			//when scaling the dialog's size might have changed, we might need to adjust its position
			if (wasPosDefined == false)
				centerDialog(monitor, keepFocusInTaskbar);

			if (correctPositionIfOutsideScreen)
			{
				//make sure the dialog is shown completely on the screen (when coordinates are handed over)
				//move dialog to last recognized visible area, if outside of current screen:
				location = getCorrectedPosition(location);
				setLocation(location);
			}

			// The parent offset is taken after all positioning, so a dialog that sticks with its
			// parent keeps its final on-screen place relative to it.
			handleSetVisibleCalculateTranslationToParent();

			initTaskbarFrame();
		}
		else
		{
			// Every call except a hidden-to-shown transition removes the taskbar frame. This
			// includes setVisible(true) on a dialog that is already visible.
			destroyTaskbarFrame();
		}
		requestFocusOnParentIfSetInvisible(b);
		return wasVisible;
	}

	protected void handleSetVisibleCalculateTranslationToParent()
	{
		if (this.getParent() != null)
		{
			Point myLocation = getLocation();
			Point parentLoc = getParent().getLocation();
			// Offset = dialog location - parent location. Dialog (300,200) with parent (100,50)
			// gives (200,150).
			translationToParent = new Point(myLocation);
			translationToParent.x -= parentLoc.x;
			translationToParent.y -= parentLoc.y;
		}
	}

	protected void handleSetVisibleSetSize(Dimension dim)
	{
		if (dim != null)
		{
			setSize(dim);
			setPreferredSize(dim);
		}
	}

	/**
	 * Focus goes back to the parent only on hiding and only when the parent is showing.
	 */
	protected void requestFocusOnParentIfSetInvisible(boolean b)
	{
		if (b == false && getParent() != null && getParent().isShowing())
			getParent().requestFocus();
	}

	/**
	 * With a parent and the flag set, centers on the parent's monitor at the mouse position and
	 * shrinks to fit. Otherwise uses multi-monitor centering.
	 */
	private void centerDialog(Monitor monitor, boolean centerOnActiveScreen)
	{
		if (getParent() != null && centerOnActiveScreen)
		{
			ScreenUtilities screenUtil = new ScreenUtilities();
			screenUtil.placeOnMonitor(this, this.getParent());
			correctDialogSizeWhenTooLarge(monitor);
		}
		else
		{
			ScreenUtilities.moveToMouseMonitorCenter(this);
		}
	}

	protected void unscaleDialogSize()
	{
		// Callers must make sure the dialog is showing, because getLocationOnScreen throws
		// otherwise. The fallback monitor is used only when exactly one monitor shows the
		// application. Otherwise the size stays as it is.
		Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(getLocationOnScreen()); //to get monitor current dialog is showing on
		if (monitor == null)
		{
			Vector<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(this, 60);
			if (monitors.size() == 1)
				monitor = monitors.elementAt(0);
		}

		unscaleDialogSize(monitor);
	}

	/**
	 * rescaling dialog to size at 100 percent scaling factor
	 * call this before pack, if interested in scaling pref size
	 */
	public void unscaleDialogSize(Monitor monitor)
	{
		if (hasUIScalingAdapter())
		{
			Dimension newSize = getUnscaledSize(monitor);
			if (newSize != null)
			{
				setPreferredSize(newSize);
			}
		}
	}

	/**
	 * calculating dialog size and set it according to current monitor scaling factor
	 * @param monitor
	 * @param scalingIsForced set true if you want to scale even if dlg is visible
	 */
	public void scaleDialogSize(Monitor monitor, boolean scalingIsForced)
	{
		boolean isVisible = isVisible();
		// Scaling is skipped once when a parent already scaled the dialog. The flag is cleared at
		// the end of every call, so it affects only the next scaling.
		boolean scalingPossible = (isAlreadyScaledByParent  == false && hasUIScalingAdapter() == true);
		if ((isVisible == false || scalingIsForced)
				&& (monitor != null && scalingPossible))
		{
			scalingFactor = monitor.getScalingFactor();
			// If the monitor reports a factor of 0 or less, the size is left untouched and
			// scalingFactor keeps that value.
			if (scalingFactor > 0)
			{
				Dimension oldSize = getPreferredSize();
				// A zero preferred width or height falls back to the current bounds, so the
				// scaling does not produce a zero size.
				if (Double.compare(oldSize.getWidth(), 0) == 0)
					oldSize.width = getBounds().width;
				if (Double.compare(oldSize.getHeight(), 0) == 0)
					oldSize.height = getBounds().height;

				Dimension newSize = calculateNewDialogSize(monitor, oldSize);
				setSize(newSize);
				setPreferredSize(newSize);
			}
		}
		else
			scalingFactor = 1.0f;

		isAlreadyScaledByParent = false; // reset this
	}

	protected Dimension calculateNewDialogSize(Monitor monitor, Dimension oldSize)
	{
		// Rounds up. Example: 400x300 at factor 1.25 gives 500x375, and 333 * 1.25 = 416.25
		// becomes 417. The result is then clamped to the monitor size minus its insets, e.g. 1080
		// - 40 = 1040 high.
		int width = (int)Math.ceil(oldSize.getWidth() * scalingFactor);
		int height = (int)Math.ceil(oldSize.getHeight() * scalingFactor);
		Dimension newSize = new Dimension(width, height);

		Insets monitorInsets = getMonitorInsets(monitor);
		Dimension monitorDim = getMonitorDimension(monitor);

		int inseHeight = monitorInsets.top + monitorInsets.bottom;
		int inseWidth = monitorInsets.left + monitorInsets.right;

		int maxHeight = monitorDim.height - inseHeight;
		int maxWidth = monitorDim.width - inseWidth;

		if (newSize.getHeight() >= maxHeight)
			newSize.setSize(newSize.getWidth(), maxHeight);
		if (newSize.getWidth() >= maxWidth)
			newSize.setSize(maxWidth, newSize.getHeight());
		return newSize;
	}

	protected Insets getMonitorInsets(Monitor monitor)
	{
		return ScreenProperties.getMonitorInsets(monitor);
	}

	protected Dimension getMonitorDimension(Monitor monitor)
	{
		Dimension monitorDimension;
		if (monitor != null)
		{
			monitorDimension = new Dimension(monitor.getWidth(), monitor.getHeight());
		}
		else
		{
			monitorDimension = simulateMonitorDimension();
		}
		return monitorDimension;
	}

	protected Dimension simulateMonitorDimension()
	{
		// Size assumed when no monitor is known. Subclasses may override it.
		return new Dimension(2048, 1152);
	}

	/**
	 * shows the taskbar frame, if needed, before showing the dialog
	 */
	@Override
	public void show()
	{
		// Component.setVisible(true) also ends up in show(), so initTaskbarFrame can run twice for
		// one showing. It creates the dummy frame only once and re-adds its listener after
		// removing it.
		initTaskbarFrame();
		super.show();
	}

	private void initTaskbarFrame()
	{
		// The taskbar frame is used only on Windows and when the flag is set. The adapter is
		// created once and reused until disposed.
		if (OSVersion.isWindows() && isVisibleInTaskbar())
		{
			if (taskbarFrameAdapter == null)
				taskbarFrameAdapter = new TaskbarFrameAdapter(this);
			taskbarFrameAdapter.show();
		}
	}

	private void destroyTaskbarFrame()
	{
		if (taskbarFrameAdapter != null)
		{
			taskbarFrameAdapter.dispose();
			taskbarFrameAdapter = null;
		}
	}

	/**
	 * is called after this dialog has been closed to find out how it was closed
	 * @return the close value: OK, CANCEL or RESET
	 */
	public int getCloseValue()
	{
		return CLOSE_VALUE;
	}

	/**
	 * passes key events to the KeyboardHandler before the default processing
	 */
	@Override
	protected void processKeyEvent(KeyEvent e)
	{
		// KeyboardHandler sees each key event before the default dispatch.
		KeyboardHandler.processKeyEvent(e);
		super.processKeyEvent(e);
	}


	/**
	 * translates this dialogs position whenever the parent's position changes
	 * causes this dialog to be always positioned next to the parent dialog
	 */
	private class ParentListener extends ComponentAdapter
	{
		public void componentMoved(ComponentEvent e)
		{
			// The offset is null until the dialog has been shown once with a parent, so moves
			// before that are ignored.
			if (translationToParent != null)
			{
				Point newLoc = new Point(e.getComponent().getLocation());
				newLoc.x += translationToParent.x;
				newLoc.y += translationToParent.y;
				setLocation(newLoc);
			}
		}
	}

	public boolean isStickWithParent()
	{
		return stickWithParent;
	}

	public void setStickWithParent(boolean stickWithParent)
	{
		// Without a parent the call is ignored and the flag is not stored.
		if (this.getParent() == null)
			return;
		this.stickWithParent = stickWithParent;
		if (stickWithParent == false)
		{
			if (parentListener != null)
			{
				getParent().removeComponentListener(parentListener);
			}
		}
		else
		{
			if (parentListener == null)
				parentListener = new ParentListener();
			// Removing before adding keeps at most one listener attached to the parent.
			getParent().removeComponentListener(parentListener);//to make sure that there are not two ComponentListener attached
			getParent().addComponentListener(parentListener);

		}
	}

	/**
	 * only works if OS isWindows
	 * @return true if a mechanism will be used to increase the chance that a window will be visible in task bar
	 * or false otherwise
	 */
	public boolean isVisibleInTaskbar()
	{
		return visibleInTaskbar;
	}

	/**
	 * if OS isWindows, depending on visibleInTaskbar the task bar will show this dialog or not;
	 * a hidden dialog applies it on the next show
	 * @param visibleInTaskbar
	 */
	public void setVisibleInTaskbar(boolean visibleInTaskbar)
	{
		boolean valueChanged = (this.visibleInTaskbar != visibleInTaskbar);
		// The flag is always stored; the taskbar frame changes at once only while the dialog is
		// showing.
		this.visibleInTaskbar = visibleInTaskbar;
		if (isShowing() && valueChanged)
		{
			if (visibleInTaskbar)
				initTaskbarFrame();
			else
				destroyTaskbarFrame();
		}
	}

	/**
	 * @return the packUIOnSmallFontSize setting
	 */
	public boolean isPackUIOnSmallFontSize()
	{
		return packUIOnSmallFontSize;
	}

	/**
	 * @param packUIOnSmallFontSize the packUIOnSmallFontSize to set
	 */
	public void setPackUIOnSmallFontSize(boolean packUIOnSmallFontSize)
	{
		this.packUIOnSmallFontSize = packUIOnSmallFontSize;
	}

	/**
	 * Uses the preferred size, not the current size. Only the first monitor containing p is used.
	 * If none contains it, p is returned unchanged as a copy.
	 */
	public Point getCorrectedPosition(Point p)
	{
		Point pt = new Point(p);
		Dimension dlgDim = this.getPreferredSize();

		int right = pt.x + dlgDim.width;
		int bottom = pt.y + dlgDim.height;

		boolean monFound = false;
		Monitor[] monitors = ScreenProperties.getMonitors();
		for (int i=0; !monFound && i<monitors.length; i++)
		{
			if (monitors[i].contains(p))
			{
				monFound = true;
				//try to fit into that monitor
				Rectangle rect = monitors[i].getScreenRect();
				// Right and bottom are pulled in first, then left and top are clamped, so the
				// top-left corner stays on screen when the dialog is larger than the monitor.
				// Example: monitor 0..1920, width 500 at x=1600 gives right 2100, so x becomes
				// 1420.
				if (right > rect.x+rect.width)
				{
					pt.x = rect.x+rect.width-dlgDim.width;
					right = pt.x + dlgDim.width;
				}
				if (bottom > rect.y+rect.height)
				{
					pt.y = rect.y+rect.height-dlgDim.height;
					bottom = pt.y + dlgDim.height;
				}

				if (pt.x < rect.x)
					pt.x = rect.x;
				if (pt.y < rect.y)
					pt.y = rect.y;

				//check for taskbar-rectangle
				Rectangle taskBarRect = ScreenProperties.getTaskbarBounds();
				if (taskBarRect != null)
				{
					Rectangle dlgRect = new Rectangle(pt, dlgDim);
					if (dlgRect.intersects(taskBarRect))
					{
						Rectangle intersectRec = dlgRect.intersection(taskBarRect);
						// Each edge test uses the already shifted point. The dialog moves by the
						// overlap plus one pixel away from the taskbar edge it touches.
						if (true == taskBarRect.intersectsLine(pt.x, bottom, right, bottom))
						{ //bottom
							pt.y -= intersectRec.height + 1;
							bottom = pt.y + dlgDim.height;
						}
						if (true == taskBarRect.intersectsLine(right, pt.y, right, bottom))
						{ //right
							pt.x -= intersectRec.width + 1;
							right = pt.x + dlgDim.width;
						}
						if (true == taskBarRect.intersectsLine(pt.x, pt.y, right, pt.y))
						{ //top
							pt.y += intersectRec.height + 1;
							bottom = pt.y + dlgDim.height;
						}
						if (true == taskBarRect.intersectsLine(pt.x, pt.y, pt.x, bottom))
						{ //left
							pt.x += intersectRec.width + 1;
							right = pt.x + dlgDim.width;
						}
					}
				}
			}
		}
		return pt;
	}


	/**
	 * this is a helper class to be able to make a dialog visible in taskbar
	 */
	private class TaskbarFrameAdapter extends WindowAdapter
	{
		VisusJDialog associatDlg = null;
		JTaskbarFrame dummyFrame = null;
		ComponentAdapter componentAdapter = new ComponentAdapter() {
			// When the dialog is hidden, its taskbar entry goes with it.
			public void componentHidden(ComponentEvent e)
			{
				if (e.getSource() == associatDlg)
					hide();
			}
		};

		public TaskbarFrameAdapter(VisusJDialog dlg)
		{
			associatDlg = dlg;
			if (associatDlg.getParent() != null)
			{
				if (associatDlg.getParent() instanceof Frame)
				{
					((Frame)associatDlg.getParent()).removeWindowListener(this);
					((Frame)associatDlg.getParent()).addWindowListener(this);
				}
				else
				{
					((Window)associatDlg.getParent()).removeWindowListener(this);
					((Window)associatDlg.getParent()).addWindowListener(this);
				}
			}
		}

		public void show()
		{
			if (dummyFrame == null)
			{
				dummyFrame = new JTaskbarFrame(associatDlg.getTitle(), associatDlg);
				GuiTestID.setWindowID(dummyFrame, "DummyTaskbar");
				// Placed far outside the screen with zero size, so the frame shows only as a
				// taskbar entry.
				dummyFrame.setBounds(50000, 50000, 0, 0);
				dummyFrame.setResizable(false);
				dummyFrame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				dummyFrame.addWindowListener(this);
				dummyFrame.show();
			}
			// Remove-then-add so repeated show() calls leave a single hide listener.
			associatDlg.removeComponentListener(componentAdapter);
			associatDlg.addComponentListener(componentAdapter);
		}

		public void hide()
		{
			if (dummyFrame != null)
			{
				// The listener is detached before dispose, so the frame's own closing events do
				// not re-enter this adapter.
				dummyFrame.removeWindowListener(this);
				dummyFrame.dispose();
				dummyFrame = null;
			}
			associatDlg.removeComponentListener(componentAdapter);
		}

		public void dispose()
		{
			if (associatDlg.getParent() != null)
			{
				if (associatDlg.getParent() instanceof Frame)
					((Frame)associatDlg.getParent()).removeWindowListener(this);
				else
					((Window)associatDlg.getParent()).removeWindowListener(this);
			}
			hide();
			componentAdapter = null;
		}

		/**
		 * called if user "maximizes" this dialog in taskbar
		 */
		@Override
		public void windowActivated(WindowEvent e)
		{
			if (e.getSource() == dummyFrame)
			{
				associatDlg.show();
			}
		}

		/**
		 * do not show this frame again, when dummy frame is closed by
		 * the user
		 */
		@Override
		public void windowClosing(WindowEvent e)
		{
			if (e.getSource() == dummyFrame)
			{
				// Disposal is deferred until the closing event has finished processing.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						TaskbarFrameAdapter.this.dispose();
						associatDlg.setVisible(false);
					}
				});
			}
		}

		@Override
		public void windowDeiconified(WindowEvent e)
		{
			// The taskbar entry follows the parent: removed when the parent is iconified, restored
			// when the parent is deiconified.
			if (e.getSource() == associatDlg.getParent())
			{
				show();
			}
		}

		@Override
		public void windowIconified(WindowEvent e)
		{
			if (e.getSource() == associatDlg.getParent())
			{
				hide();
			}
		}

		private void setTitle(String text)
		{
			if (dummyFrame != null)
				dummyFrame.setTitle(text);
		}

	}

	@Override
	public void setTitle(String title)
	{
		super.setTitle(title);
		// Keeps the taskbar entry's title in step with the dialog's.
		if (taskbarFrameAdapter != null)
			taskbarFrameAdapter.setTitle(title);
	}

	/**
	 * @return preferred (user-defined) / packed size of dialog on 100% scaling monitor
	 */
	public Dimension getUnscaledSize()
	{
		// getLocationOnScreen throws on a component that is not showing, hence this guard.
		if (isShowing())
		{
			Point screenPos = getLocationOnScreen();
			return getUnscaledSize(screenPos);
		}
		return null;
	}

	/**
	 * @param unscaledPos a position in 100% scaling (i.e. virtual) to get monitor from
	 * @return preferred (user-defined) / packed size of dialog on 100% scaling monitor
	 */
	public Dimension getUnscaledSize(Point unscaledPos)
	{
		if (isVisible())
		{
			Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(unscaledPos); //to get monitor current dialog is showing on
			if (monitor == null)
			{
				Vector<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(this, 60);
				if (monitors.size() == 1)
					monitor = monitors.elementAt(0);
			}
			return getUnscaledSize(monitor);
		}
		return null;
	}

	/**
	 * @param monitor one the dialog is shown on
	 * @return preferred (user-defined) / packed size of dialog on 100% scaling monitor
	 */
	public Dimension getUnscaledSize(Monitor monitor)
	{
		if (isVisible() && monitor != null)
		{
			double factor = monitor.getScalingFactor();
			// A factor of 0 or less yields null rather than a division.
			if (factor > 0.0)
			{
				int width = this.getWidth();
				int height = this.getHeight();

				// Inverse of the scaling, rounded up. 600 at factor 1.5 gives 400, and 601 gives
				// 401.
				width  = (int)Math.ceil(width / factor);
				height = (int)Math.ceil(height / factor);

				return new Dimension(width, height);
			}
		}
		return null;
	}

	/**
	 * @return true if this dialog has a UIScalingAdapter
	 */
	public boolean hasUIScalingAdapter()
	{
		return UIScalingAdapter.getUIScalingAdapter(this) != null;
	}

	/**
	 * adds or removes the UIScalingAdapter for VisusJDialog type dialogs
	 * @param hasAdapter true if it has adapter
	 */
	public void setHasUIScalingAdapter(boolean hasAdapter)
	{
		// Adds or removes the adapter only when the state actually changes, so repeated calls do
		// nothing.
		if (hasAdapter && hasUIScalingAdapter() == false)
			UIScalingAdapterForVisusJDialogs.addUIScalingAdapterForVisusJDialogsIfNotExists(this);
		else if (hasAdapter == false && hasUIScalingAdapter())
			UIScalingAdapter.removeUIScalingAdapter(this);

	}

	public boolean isAlreadyScaledByParent()
	{
		return isAlreadyScaledByParent;
	}

	public void setAlreadyScaledByParent(boolean isAlreadyScaledByParent)
	{
		this.isAlreadyScaledByParent = isAlreadyScaledByParent;
	}

}
