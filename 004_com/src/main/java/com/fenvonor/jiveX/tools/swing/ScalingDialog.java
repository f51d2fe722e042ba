package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.appearance.DialogTracker;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.tools.swing.uiscaling.DialogScalingAdapter;
import com.fenvonor.jiveX.tools.swing.uiscaling.UIScalingAdapter;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A Dialog Implementation that provides basic scaling in standard cases, an
 * escape key to close it, an optional taskbar entry and optional following of
 * its parent window.
 */
public class ScalingDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * This property is changed any time the setVisible() method is called on the
   * ScalingDialog. It can be listened to by clients/adapters
   */
  protected static final String PROPERTY_SET_VISIBLE = "SET_VISIBLE";

  public static final int DEFAULT_TIMEOUT2 = 20;

  /**
   * Return value meaning the action is done.
   */
  public static final int MODE_AUTO = 1;

  /**
   * Initial return value, also used when the dialog is cancelled (e.g. by the
   * escape key).
   */
  public static final int MODE_NONE = 0;

  /**
   * [OUT] The return value of the dialog. See {@link #MODE_AUTO} and
   * {@link #MODE_NONE}. It is reset to MODE_NONE each time the dialog is
   * shown.
   */
  public int result = MODE_NONE;

  /**
   * Helper which shows a dummy taskbar entry for this dialog.
   */
  private OwnerWindowListener taskbarHelper = null;

  private boolean hasRelativeLocation = false;
  private Component relativeComponent = null;

  private boolean followParent = false;
  private ParentMoveListener parentMoveListener = null;
  private Point parentOffset = null;
  protected KeyStroke escapeKeyStroke = null;

  /**
   * Indicates if the taskbarHelper will be used or not. False by default.
   */
  private boolean taskbarEnabled = false;

  /**
   * The auto sizing mode of this dialog. True by default.
   */
  private boolean autoSize = true;

  /** The factor by which the logical bounds of this dialog are scaled */
  protected float scalingFactor;

  /**
   * If set, the next monitor scaling in setVisible() is skipped. The flag is
   * reset after that scaling moment.
   */
  private boolean scalePending = false;

  /**
   * Default constructor. Modeless Dialog without owner
   */
  public ScalingDialog() {
    // The cast selects the Window constructor.
    this((Window)null, Dialog.ModalityType.MODELESS);
  }

  /**
   * Dialog with Frame (e.g. MainFrame) as owner.
   * 
   * @param owner
   *          a Frame
   * @param modal
   *          true=ModalDialog, false=modeless. Note: You may want to overwrite
   *          and set internal fields in this case
   */
  public ScalingDialog(final Frame owner, final boolean modal) {
    // Modal true maps to DEFAULT_MODALITY_TYPE, and false maps to MODELESS.
    this(owner, null, (modal ? DEFAULT_MODALITY_TYPE
        : Dialog.ModalityType.MODELESS), false);
  }

  /**
   * Dialog with Frame (e.g. MainFrame) as owner.
   * 
   * @param owner
   *          a Frame
   * @param modal
   *          true=ModalDialog, false=modeless. Note: You may want to overwrite
   *          and set internal fields in this case
   * @param dpiScaled
   *          if true the {@link UIScalingAdapter} of this dialog implements DPI
   *          aware scaling, if false no scaling adapter is attached.
   *          Default=false.
   */
  public ScalingDialog(final Frame owner, final boolean modal,
      final boolean dpiScaled) {
    this(owner, null, (modal ? DEFAULT_MODALITY_TYPE
        : Dialog.ModalityType.MODELESS), dpiScaled);
  }

  /**
   * Dialog with Title and Frame (e.g. MainFrame) as owner.
   * 
   * @param owner
   *          a Frame
   * @param title
   *          the title for the title bar
   * @param modal
   *          true=ModalDialog, false=modeless. Note: You may want to overwrite
   *          and set internal fields in this case
   */
  public ScalingDialog(final Frame owner, final String title,
      final boolean modal) {
    this(owner, title, (modal ? DEFAULT_MODALITY_TYPE
        : Dialog.ModalityType.MODELESS), false);
  }

  /**
   * Dialog with a parent dialog as owner.
   * 
   * @param parent
   *          the owning Dialog
   * @param modal
   *          true=ModalDialog, false=modeless. Note: You may want to overwrite
   *          and set internal fields in this case
   */
  public ScalingDialog(final Dialog parent, final boolean modal) {
    this(parent, null, (modal ? DEFAULT_MODALITY_TYPE
        : Dialog.ModalityType.MODELESS), false);
  }

  /**
   * Dialog with Title and a parent dialog as owner.
   * 
   * @param parent
   *          the owning Dialog
   * @param title
   *          the title for the title bar
   * @param modal
   *          true=ModalDialog, false=modeless. Note: You may want to overwrite
   *          and set internal fields in this case
   */
  public ScalingDialog(final Dialog parent, final String title,
      final boolean modal) {
    this(parent, title, (modal ? DEFAULT_MODALITY_TYPE
        : Dialog.ModalityType.MODELESS), false);
  }

  /**
   * Dialog with no Title. This dialog is modeless.
   * 
   * @param owner
   *          the owning window
   */
  public ScalingDialog(final Window owner) {
    this(owner, null, Dialog.ModalityType.MODELESS, false);
  }

  /**
   * Dialog with a Title. This dialog is modeless.
   * 
   * @param owner
   *          the owning window
   * @param title
   *          a title for the dialog's frame
   */
  public ScalingDialog(final Window owner, final String title) {
    this(owner, title, Dialog.ModalityType.MODELESS, false);
  }

  /**
   * Dialog with no Title and the given modality.
   * 
   * @param owner
   *          the owning window
   * @param type
   *          the modality type of the dialog
   */
  public ScalingDialog(final Window owner, final Dialog.ModalityType type) {
    this(owner, null, type, false);
  }

  /**
   * Basic constructor.
   * 
   * @param owner
   *          the owning window
   * @param title
   *          the title of the dialog's title bar
   * @param type
   *          the modality type of the dialog
   * @param dpiScaled
   *          if true the {@link UIScalingAdapter} of this dialog implements DPI
   *          aware scaling, if false no scaling adapter is attached.
   *          Default=false.
   */
  public ScalingDialog(final Window owner, final String title,
      final Dialog.ModalityType type, final boolean dpiScaled) {
    super(owner, title, type);

    // The adapter is installed right after super(), so isDpiScaled answers correctly from then on.
    setDpiScaled(dpiScaled);
    DialogTracker.track(this);
  }

  /**
   * Moves the escape key binding to the new root pane if the dialog is
   * disposed on close.
   */
  @Override
  protected void setRootPane(final JRootPane root) {
    // The binding is unregistered from the old pane before the swap; otherwise the old pane would
    // keep it.
    removeEscapeKey(getRootPane());
    super.setRootPane(root);
    if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE) {
      installEscapeKey(root);
    }
  }

  /**
   * Installs the escape key if the close operation is DISPOSE_ON_CLOSE, else
   * removes it.<br>
   * 
   * @param operation
   *          Close operation
   */
  @Override
  public void setDefaultCloseOperation(final int operation) {
    // Removing first means switching close operations never leaves a stale or duplicate binding.
    removeEscapeKey(getRootPane());
    super.setDefaultCloseOperation(operation);
    if (operation == JDialog.DISPOSE_ON_CLOSE) {
      installEscapeKey(getRootPane());
    }
  }

  /**
   * @param pRoot
   *          root pane to set escape key
   */
  private void installEscapeKey(final JRootPane pRoot) {
    if (pRoot == null) {
      return;
    }
    // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child has focus. The stroke is kept so
    // that removeEscapeKey can unregister it.
    escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    pRoot.registerKeyboardAction(new EscapeCloseListener(this), escapeKeyStroke,
        JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * @param pRoot
   *          root pane to reset escape key
   */
  private void removeEscapeKey(final JRootPane pRoot) {
    // Nothing happens when no binding is installed.
    if (pRoot != null && escapeKeyStroke != null) {
      pRoot.unregisterKeyboardAction(escapeKeyStroke);
      escapeKeyStroke = null;
    }
  }

  /**
   * Remembers the relative component, which is used to center the dialog when
   * it is shown by showDialogAt().
   * 
   * @param componentArg
   *          the relative component (component to center this dialog on).
   */
  @Override
  public void setLocationRelativeTo(final Component componentArg) {
    super.setLocationRelativeTo(componentArg);
    // A null argument does not clear a remembered component, so showDialogAt keeps centering on
    // the previous one.
    if (componentArg != null) {
      hasRelativeLocation = true;
      relativeComponent = componentArg;
    }
  }

  /**
   * Locates the dialog relative to its parent and remembers the parent as
   * relative component, if there is a parent.
   */
  public void setRelativeToParentIfShown() {
    super.setLocationRelativeTo(getParent());
    if (getParent() != null) {
      hasRelativeLocation = true;
      relativeComponent = getParent();
    }
  }

  /**
   * Don't be over large on the given monitor or on a monitor showing the
   * parent.
   * 
   * @param monitorArg
   *          the monitor which would typically found by looking up its rectangle
   *          according the location on screen
   */
  protected void fitToMonitor(Monitor monitorArg) {
    // Look up the monitor if no monitor given
    if (monitorArg == null) {
      // The monitor stays null unless a showing parent is on some monitor.
      monitorArg = findShowingMonitor(monitorArg);
    }

    if (monitorArg != null) {
      final int monitorHeight = monitorArg.getHeight();
      final int monitorWidth = monitorArg.getWidth();

      // Height and width are capped separately. Using >= also rewrites a dimension that exactly
      // fits.
      if (this.getHeight() >= monitorHeight) {
        final Dimension preferred = new Dimension(this.getWidth(), monitorHeight);
        setPreferredSize(preferred);
        // ensure the windows layout will honor this
        this.setSize(preferred);
      }
      if (this.getWidth() >= monitorWidth) {
        final Dimension preferred = new Dimension(monitorWidth, this.getHeight());
        setPreferredSize(preferred);
        this.setSize(preferred);
      }
    }
  }

  private Monitor findShowingMonitor(Monitor monitorArg) {
    // Only a showing parent can be mapped to monitors, and the first of those is taken.
    if (getParent() != null && getParent().isShowing()) {
      final Vector<Monitor> parentMonitors = ScreenProperties
          .getAllMonitorsShowingApplication(getParent(), 30);
      if (parentMonitors != null && !parentMonitors.isEmpty()) {
        monitorArg = parentMonitors.firstElement();
      }
    }
    return monitorArg;
  }

  /**
   * Locates the dialog relative to its parent and remembers the parent as
   * relative component.
   */
  public void setRelativeToParent() {
    super.setLocationRelativeTo(getParent());
    if (getParent() != null) {
      hasRelativeLocation = true;
      relativeComponent = getParent();
    }
  }

  /**
   * Lays out and shows the dialog at the given position with the given size,
   * centered on the relative component if one is set.
   */
  public int showDialogAt(final Point pos, final Dimension size) {
    // Check if we call from within the event dispatch thread only optional
    if (Boolean.getBoolean("jx.awtedt.check")) {
      // This check runs only when the system property jx.awtedt.check is "true".
      EventDispatchChecker.checkEventDispatchThread();
    }

    doLayout();

    // pack() runs before centering because only then is the dialog size known.
    pack();

    // Check for relative centered location. This is done after pack(),
    // because the size is known only then
    Point location = pos;
    if (hasRelativeLocation) {
      // Center the dialog relative to its relative component
      final Rectangle myRect = getBounds();
      final Rectangle winRect = relativeComponent.getBounds();
      // Centering example: relative bounds x=100, width=800 put the center at 500, so a 300 wide
      // dialog starts at x=350. A given size replaces the packed size here, and pos is ignored
      // whenever a relative location is remembered.
      location = new Point((winRect.x + (winRect.width / 2))
          - ((size == null) ? (myRect.width / 2) : (size.width / 2)),
          (winRect.y + (winRect.height / 2))
              - ((size == null) ? (myRect.height / 2) : (size.height / 2)));
    }

    setVisibleAtSized(true, location, size);
    // For a modal dialog setVisible blocks until the dialog is closed, so this returns whatever
    // was set in the meantime. A modeless dialog returns at once with MODE_NONE.
    return result;
  }

  /**
   * Shows the dialog at the given position.
   */
  public int showDialogAtPoint(final Point pos) {
    return showDialogAt(pos, null);
  }

  /**
   * Shows the dialog with the given size.
   */
  public int showDialogSized(final Dimension size) {
    return showDialogAt((Point)null, size);
  }

  /**
   * This is the default show() (opens with the current or relative location
   * and size).
   */
  public int showDialog() {
    return showDialogAt((Point)null, (Dimension)null);
  }

  /**
   * Shows the dialog centered on its parent.
   */
  public int showCentered() {
    setRelativeToParent();
    return showDialog();
  }

  /**
   * The default dispose function also stops the taskbar helper, uninstalls
   * the escape key stroke, removes all component listeners and finally clears
   * the root pane.
   */
  @Override
  public void dispose() {
    removeEscapeKey(getRootPane());
    stopTaskbarHelper();

    if (parentMoveListener != null) {
      // The listener exists only if setFollowParent ran while a parent was present.
      getParent().removeComponentListener(parentMoveListener);
    }

    // Remove all component listeners of this dialog
    final ComponentListener[] list = getComponentListeners();
    // This also removes the taskbar hide listener and any listener added by clients.
    if (list != null) {
      for (final ComponentListener listener : list) {
        removeComponentListener(listener);
      }
    }

    super.dispose();
    // This runs after super.dispose(). setRootPane drops the escape binding and installs none on a
    // null pane.
    setRootPane((JRootPane)null);
  }

  /**
   * {@inheritDoc} Shows or hides the dialog with default options.<br>
   * 
   * @param visible
   *          boolean: show the dialog
   */
  @Override
  public void setVisible(final boolean visible) {
    setVisibleOptions(visible, null, null, false);
  }

  /**
   * Shows or hides the dialog with default options.
   * 
   * @param b
   *          boolean: show (true)/hide(false) the dialog
   * @param attach
   *          boolean: position the dialog relative to its parent (true) or
   *          not
   */
  public void setVisibleWithTaskbar(final boolean b, final boolean attach) {
    setVisibleFull(b, null, null, false, null, false, attach);
  }

  /**
   * Calls special setVisible.<br>
   * If visible, location=null means use the current location. If dialog is set
   * invisible, only the visible flag is unset.
   * 
   * @param b
   *          boolean: show (true)/hide(false) the dialog
   * @param location
   *          (Point): Initial location on Desktop
   */
  public void setVisibleAtPoint(final boolean b, final Point location) {
    setVisibleOptions(b, location, null, false);
  }

  /**
   * Calls special setVisible.<br>
   * 
   * @param b
   *          boolean: show (true)/hide(false) the dialog
   * @param size
   *          (Dimension): Initial size
   */
  public void setVisibleSized(final boolean b, final Dimension size) {
    setVisibleOptions(b, null, size, false);
  }

  /**
   * Calls special setVisible.<br>
   * 
   * @param b
   *          boolean: show (true)/hide(false) the dialog
   * @param location
   *          (Point): Initial location on Desktop
   * @param size
   *          (Dimension): Initial size
   */
  public void setVisibleAtSized(final boolean b, final Point location,
      final Dimension size) {
    setVisibleOptions(b, location, size, false);
  }

  /**
   * @param b
   *          boolean: show (true)/hide(false) the dialog
   * @param location
   *          (Point): Initial location on Desktop
   * @param keepOnScreen
   *          (true): Ensure the dialog does not run out of the visible Desktop
   */
  public void setVisibleKeepOnScreen(final boolean b, final Point location,
      final boolean keepOnScreen) {
    setVisibleOptions(b, location, null, keepOnScreen);
  }

  /**
   * General setVisible. Typically only the size or location is needed and the
   * others can be just default (null, false).
   * 
   * @param b
   *          Show or Hide
   * @param location
   *          (Point): Initial location on Desktop, maybe null
   * @param size
   *          (Dimension): Initial size, maybe null
   * @param keepOnScreen
   *          (true): Ensure the dialog does not run out of the visible Desktop
   */
  public void setVisibleOptions(final boolean b, final Point location,
      final Dimension size, final boolean keepOnScreen) {
    setVisibleOnMonitor(b, location, size, keepOnScreen, null, false);
  }

  /**
   * General setVisible. Typically only the size or location is needed and the
   * others can be just default (null, false).
   * 
   * @param b
   *          Show or Hide
   * @param location
   *          (Point): Initial location on Desktop, maybe null
   * @param size
   *          (Dimension): Initial size, maybe null
   * @param keepOnScreen
   *          (true): Ensure the dialog does not run out of the visible Desktop
   * @param monitor
   *          the monitor to use, if null the monitor at the location is used
   * @param changedMonitor
   *          force scaling which is useful if the monitor of the parent is
   *          changed
   */
  public void setVisibleOnMonitor(final boolean b, final Point location,
      final Dimension size, final boolean keepOnScreen, final Monitor monitor,
      final boolean changedMonitor) {
    setVisibleFull(b, location, size, keepOnScreen, monitor, changedMonitor,
        false);
  }

  /**
   * Full-Scale setVisible. Has an additional attach parameter to position the
   * dialog relative to its parent window.
   * 
   * @param b
   *          Show or Hide
   * @param location
   *          (Point): Initial location on Desktop, maybe null
   * @param size
   *          (Dimension): Initial size, maybe null
   * @param keepOnScreen
   *          (true): Ensure the dialog does not run out of the visible Desktop
   * @param monitor
   *          the monitor to use, if null the monitor at the location is used
   * @param changedMonitor
   *          force scaling which is useful if the monitor of the parent is
   *          changed
   * @param attach
   *          position the dialog relative to its parent if no location is
   *          given
   */
  public void setVisibleFull(final boolean b, final Point location,
      final Dimension size, final boolean keepOnScreen, final Monitor monitor,
      final boolean changedMonitor, final boolean attach) {
    // Size, location and scaling are settled here before super.setVisible, while the window is
    // still hidden. The returned value is the visibility before the call.
    final boolean isVisible = applyVisibility(b, location, size, keepOnScreen,
        monitor, changedMonitor, attach);

    // Propagate to superclass-functionality
    super.setVisible(b);

    // Both values are boxed Booleans, so PropertyChangeSupport fires only on a real change.
    // Showing an already visible dialog sends no event.
    firePropertyChange(PROPERTY_SET_VISIBLE, isVisible, b);
  }

  /**
   * @param b
   *          Show or Hide
   * @param location
   *          (Point): Initial location on Desktop, maybe null
   * @param size
   *          (Dimension): Initial size, maybe null
   * @param keepOnScreen
   *          (true): Ensure the dialog does not run out of the visible Desktop
   * @param monitor
   *          the monitor to use, if null the monitor at the location is used
   * @param changedMonitor
   *          force scaling which is useful if the monitor of the parent is
   *          changed
   * @param attach
   *          position the dialog relative to its parent if no location is
   *          given
   * @return boolean indicating if this dialog is already visible
   */
  protected boolean applyVisibility(final boolean b, final Point location,
      final Dimension size, final boolean keepOnScreen, final Monitor monitor,
      final boolean changedMonitor, final boolean attach) {
    // Save current visible state before changing it
    final boolean wasVisible = isVisible();

    // The result is reset only on a hidden-to-shown change, so re-showing a visible dialog keeps
    // its result.
    if (b && !wasVisible) {
      result = ScalingDialog.MODE_NONE;
    }

    // When changing the visibility, perform some minor actions
    if (b && !wasVisible) {
      // If size is given, we force it
      if (size != null) {
        // A forced size is applied before monitor scaling so the scaling starts from it.
        setSize(size);
        setPreferredSize(size);
      }

      // Save given initial location and apply correct scaling factor depending on current monitor
      boolean givenPosition = false;
      Point loc = location;
      if (loc == null) {
        // With no location given, the dialog is placed first so that the monitor at the resulting
        // location can be looked up.
        attachToMonitor(monitor, attach);
        loc = getLocation();
      } else {
        setLocation(loc);
        givenPosition = true;
      }

      // An explicit monitor wins over the one found at loc.
      final Monitor tmppMonitor = (monitor == null) ? ScreenProperties
          .getMonitorAtScreenPosition(loc) : monitor;
      applyMonitorScaling(tmppMonitor, changedMonitor);

      // Recompute the location after having computed a correct size for the
      // dialog and having determined the right monitor
      if (!givenPosition) {
        // Placement is repeated because scaling may have changed the size. With an explicit
        // location the dialog stays where it was put.
        attachToMonitor(tmppMonitor, attach);
      }

      // Save the offset to the parent for following the parent
      if (getParent() != null) {
        // Offset example: dialog at (300, 200) and parent at (100, 50) give (200, 150), which
        // ParentMoveListener adds to every new parent location. It is taken after the final
        // placement but before the keepOnScreen correction.
        final Point locP = getLocation();
        final Point locC = getParent().getLocation();
        parentOffset = new Point(locP);
        parentOffset.x -= locC.x;
        parentOffset.y -= locC.y;
      }

      // Check for full visibility of the dialog and correct if necessary
      if (keepOnScreen) {
        // This checks loc, the location from before the second placement, using the preferred
        // size.
        final Point mustLoc = keepOnScreen(loc);
        setLocation(mustLoc);
      }

      // Let the windows manager taskbar know that we are now here...
      startTaskbarHelper();
    } else {
      // Also reached when b is true but the dialog was already visible.
      stopTaskbarHelper();
    }

    return wasVisible;
  }

  /**
   * @param monitor the monitor of the parent window
   * @param attach position the dialog relative to its parent and fit it to the
   *          monitor
   */
  private void attachToMonitor(final Monitor monitor, final boolean attach) {
    // Without a parent or without attach, the dialog is centered on the monitor under the mouse.
    if (getParent() != null && attach) {
      new ScreenUtilities().placeOnMonitor(this, getParent());
      fitToMonitor(monitor);
    } else {
      ScreenUtilities.moveToMouseMonitorCenter(this);
    }
  }

  /**
   * Sets the preferred size depending on the monitor we are showing on.
   */
  protected void initPreferredSize() {
    // Check whether we we are showing on only one monitor or not
    Monitor monitor = ScreenProperties
        .getMonitorAtScreenPosition(getLocationOnScreen());
    // getLocationOnScreen needs the dialog to be showing. The fallback applies only when exactly
    // one monitor shows the dialog; otherwise the monitor stays null and the preferred size is
    // left unchanged.
    if (monitor == null) {
      final Vector<Monitor> monitors = ScreenProperties
          .getAllMonitorsShowingApplication(this, 60);
      if (monitors.size() == 1) {
        monitor = monitors.elementAt(0);
      }
    }

    setPreferredSizeForMonitor(monitor);
  }

  /**
   * Sets the preferred size to the size computed for the given monitor, if
   * this dialog is DPI scaled.
   * 
   * @param monitor
   *          the monitor to scale to
   */
  public void setPreferredSizeForMonitor(final Monitor monitor) {
    if (isDpiScaled()) {
      final Dimension dim = computeSizeForMonitor(monitor);
      if (dim != null) {
        setPreferredSize(dim);
      }
    }
  }

  /**
   * Sets the scaling factor of the given monitor and scales the preferred size
   * accordingly. The scaling factor is 1.0 if the dialog is already visible
   * and scaling is not forced, if no monitor is given, if the dialog is not
   * DPI scaled or if scaling is skipped once by {@link #setScalePending}.
   * 
   * @param monitorArg
   *          the monitor to scale to
   * @param forceScaling
   *          execute the scaling even if this dialog is already visible
   */
  public void applyMonitorScaling(final Monitor monitorArg,
      final boolean forceScaling) {
    final boolean isVisible = isVisible();

    // Scale only DPI scaled dialogs, unless scaling is skipped once
    final boolean scale = !scalePending && isDpiScaled();
    Monitor monitor = monitorArg;

    // The factor is 1.0 in every non-scaling case, so scaleDimension and later readers of
    // scalingFactor see no scaling.
    if ((isVisible && !forceScaling) || (monitor == null) || !scale) {
      scalingFactor = 1.0f;
    } else { // for an initial dialog and fullscale dialog to be shown
      scalingFactor = monitor.getScalingFactor();
      // A non-positive factor leaves the size untouched but is still kept in scalingFactor.
      if (scalingFactor > 0) {
        Dimension dim = getPreferredSize();
        // ensure that we get a size (at least the current if prefSize==0)
        if (Double.compare(dim.getWidth(), 0) == 0) {
          // A zero preferred width or height falls back to the current bounds, so the scaling
          // never starts from zero.
          dim.width = getBounds().width;
        }
        if (Double.compare(dim.getHeight(), 0) == 0) {
          dim.height = getBounds().height;
        }
        dim = scaleDimension(monitor, dim);

        setSize(dim);
        // Stored as the preferred size as well, so a later pack() keeps the scaled size.
        setPreferredSize(dim); // the preferred size as the next starting size
      }
    }
    // the skip applies only once
    scalePending = false;
  }

  /**
   * computes the current windows insets and monitor size and the scales the dim
   * each its size to fit to the host screen
   * 
   * @param monitor the current monitor
   * @param dim to be scaled
   * @return scaled Dimension
   */
  protected Dimension scaleDimension(final Monitor monitor, final Dimension dim) {
    // resize by factor
    final int scaleW = (int)Math.ceil((dim.getWidth() * scalingFactor));
    // Each side is rounded up, so 333 wide at factor 1.5 (499.5) becomes 500. The result is then
    // capped at the monitor size minus its insets. For example, a 1080 high monitor with a 40
    // bottom inset allows 1040, so a scaled height of 1200 becomes 1040 and smaller heights are
    // kept.
    final int scaleH = (int)Math.ceil((dim.getHeight() * scalingFactor));
    final Dimension scaledSize = new Dimension(scaleW, scaleH);

    // resize again by total insets expected for windows
    final Insets insets = getMonitorInsets(monitor);
    final Dimension monitorSize = getMonitorSize(monitor);
    final int marginVert = insets.top + insets.bottom;
    final int marginHori = insets.left + insets.right;

    // Take the lower one of current size and max available
    final int screenHeight = monitorSize.height - marginVert;
    final int screenWidth = monitorSize.width - marginHori;
    if (scaledSize.getHeight() >= screenHeight) {
      scaledSize.setSize(scaledSize.getWidth(), screenHeight);
    }
    if (scaledSize.getWidth() >= screenWidth) {
      scaledSize.setSize(screenWidth, scaledSize.getHeight());
    }

    return scaledSize;
  }

  /**
   * @param monitor the monitor to get the insets from
   * @return the Insets
   */
  protected Insets getMonitorInsets(final Monitor monitor) {
    return ScreenProperties.getMonitorInsets(monitor);
  }

  /**
   * @param monitor current monitor
   * @return the size
   */
  protected Dimension getMonitorSize(final Monitor monitor) {
    Dimension size = null;
    if (monitor != null) {
      size = new Dimension(monitor.getWidth(), monitor.getHeight());
    } else {
      size = getDefaultSize();
    }
    return size;
  }

  /**
   * Default size if no monitor is available.
   * 
   * @return the size
   */
  protected Dimension getDefaultSize() {
    // This is the fallback for getMonitorSize when no monitor is known.
    return new Dimension(2048, 1152);
  }

  /**
   * Starts the taskbar helper before showing the dialog.
   */
  @Override
  public void show() {
    startTaskbarHelper();
    super.show();
  }

  /** Shows a taskbar entry for this dialog on Windows, if enabled */
  private void startTaskbarHelper() {
    // The taskbar entry is used only on Windows and only when enabled. An existing helper is
    // reused.
    if (OSVersion.isWindows() && getTaskbarEnabled()) {
      if (taskbarHelper == null) {
        taskbarHelper = new OwnerWindowListener(this);
      }
      taskbarHelper.attachTaskbar();
    }
  }

  /** Releases the taskbar entry of this dialog */
  private void stopTaskbarHelper() {
    if (taskbarHelper != null) {
      taskbarHelper.releaseTaskbar();
      // Dropping the helper means the next start builds a new one, which registers at the parent
      // again.
      taskbarHelper = null;
    }
  }

  /**
   * @return Modalmode
   */
  public int getResult() {
    return result;
  }

  /**
   * Passes all key events to the {@link KeyboardHandler} before processing
   * them.
   */
  @Override
  protected void processKeyEvent(final KeyEvent pKeyEvent) {
    // KeyboardHandler sees every key event before the normal processing.
    KeyboardHandler.processKeyEvent(pKeyEvent);
    super.processKeyEvent(pKeyEvent);
  }

  /**
   * @return true if this dialog follows the moves of its parent
   */
  public boolean getFollowParent() {
    return followParent;
  }

  /**
   * @param follow
   *          create a listener to track
   */
  public void setFollowParent(final boolean follow) {
    // Without a parent nothing changes, not even the flag.
    if (getParent() == null) {
      return;
    }

    followParent = follow;
    if (follow == false) {
      if (parentMoveListener != null) {
        getParent().removeComponentListener(parentMoveListener);
      }
    } else {
      if (parentMoveListener == null) {
        parentMoveListener = new ParentMoveListener();
      }
      // The listener is removed before adding, so repeated calls never register it twice.
      getParent().removeComponentListener(parentMoveListener);
      getParent().addComponentListener(parentMoveListener);
    }
  }

  /**
   * @return the enabled state
   */
  public boolean getTaskbarEnabled() {
    return taskbarEnabled;
  }

  /**
   * Enable or disable a taskbar entry for this dialog.<br>
   * 
   * @param state enable or disable dummy components which helps to let the user focus the dialog.
   */
  public void setTaskbarEnabled(final boolean state) {
    final boolean wasEnabled = taskbarEnabled;
    taskbarEnabled = state;
    // While the dialog is not showing, only the flag changes. The next show starts the helper if
    // it is enabled.
    if (isShowing()) {
      if (state != wasEnabled) {
        if (state) {
          startTaskbarHelper();
        } else {
          stopTaskbarHelper();
        }
      }
    }
  }

  /**
   * @return the autosizing mode
   */
  public boolean getAutoSize() {
    return autoSize;
  }

  /**
   * Sets the auto sizing mode of this dialog.
   * 
   * @param state turn on/off
   */
  public void setAutoSize(final boolean state) {
    autoSize = state;
  }

  /**
   * Ensure, that the whole window is on the monitor containing the given
   * position, so it corrects the given position and returns it. It also
   * moves the dialog away from the taskbar of the display.
   * 
   * @param pos
   *          Position to be corrected so the whole of "this" fits to the
   *          desktop.
   * @return the new point
   */
  public Point keepOnScreen(final Point pos) {
    final Point newPos = new Point(pos);
    // This uses the preferred size, not the current size.
    final Dimension dialogSize = getPreferredSize();
    int rightSide = newPos.x + dialogSize.width;
    int bottomSide = newPos.y + dialogSize.height;

    boolean isPassedPointOnMonitor = false;
    final Monitor[] monitors = ScreenProperties.getMonitors();
    // Only the first monitor containing pos is used. If no monitor contains it, pos is returned
    // unchanged.
    for (int i = 0; (isPassedPointOnMonitor == false) && (i < monitors.length); i++) {
      final Monitor monitor = monitors[i];
      if (monitor.contains(pos)) {
        isPassedPointOnMonitor = true;

        // Find the right/bottom most exceeding window point and make it up
        final Rectangle rect = monitor.getScreenRect();
        // Right and bottom are corrected before left and top, so a dialog larger than the monitor
        // ends up aligned to the monitor's top-left corner.
        if (rightSide > rect.x + rect.width) {
          newPos.x = (rect.x + rect.width) - dialogSize.width;
          rightSide = newPos.x + dialogSize.width;
        }
        if (bottomSide > rect.y + rect.height) {
          newPos.y = (rect.y + rect.height) - dialogSize.height;
          bottomSide = newPos.y + dialogSize.height;
        }

        // Also find the left/top most exceeding window point and make it down
        if (newPos.x < rect.x) {
          newPos.x = rect.x;
        }
        if (newPos.y < rect.y) {
          newPos.y = rect.y;
        }

        // now correct the resulting visible rectangle when the dialog would
        // overlap the windows taskbar now
        final Rectangle taskbar = ScreenProperties.getTaskbarBounds();
        if (taskbar != null) {
          // The taskbar tests use the already corrected position. Each shift moves one pixel past
          // the overlap and updates the opposite edge for the tests that follow.
          final Rectangle topOfMonitor = new Rectangle(newPos, dialogSize);
          if (topOfMonitor.intersects(taskbar)) {
            final Rectangle overlaps = topOfMonitor.intersection(taskbar);
            // Remove the bottom part of the window
            if (taskbar.intersectsLine(newPos.x, bottomSide, rightSide,
                bottomSide)) {
              newPos.y -= (overlaps.height + 1);
              bottomSide = newPos.y + dialogSize.height;
            }
            if (taskbar.intersectsLine(rightSide, newPos.y, rightSide,
                bottomSide)) {
              newPos.x -= (overlaps.width + 1);
              rightSide = newPos.x + dialogSize.width;
            }
            // Remove the top part of the dialog !
            if (taskbar.intersectsLine(newPos.x, newPos.y, rightSide,
                newPos.y)) {
              newPos.y += (overlaps.height + 1);
              bottomSide = newPos.y + dialogSize.height;
            }
            if (taskbar.intersectsLine(newPos.x, newPos.y, newPos.x, bottomSide)) {
              newPos.x += (overlaps.width + 1);
              rightSide = newPos.x + dialogSize.width;
            }
          }
        }
      }
    }
    return newPos;
  }

  /**
   * This handler moves this dialog along with its owner window, keeping the
   * saved offset to it.
   */
  private class ParentMoveListener extends ComponentAdapter {
    @Override
    public void componentMoved(final ComponentEvent e) {
      // There is no offset before the first show with a parent, so parent moves are ignored until
      // then.
      if (parentOffset != null) {
        final Point parentLoc = new Point(e.getComponent().getLocation());
        parentLoc.x += parentOffset.x;
        parentLoc.y += parentOffset.y;

        // Move the child
        setLocation(parentLoc);
      }
    }
  }

  /**
   * Shows a hidden dummy frame as taskbar entry for the dialog. Activating the
   * dummy frame shows the dialog, closing it hides the dialog.
   */
  private class OwnerWindowListener extends WindowAdapter {
    ScalingDialog owner = null;
    ContentFrame taskbarFrame = null;
    ComponentAdapter hideListener = null;

    /**
     * Registers this listener at the parent window of the dialog.
     * 
     * @param owner1 the dialog
     */
    public OwnerWindowListener(final ScalingDialog owner1) {
      // Removes the taskbar entry when the dialog is hidden
      hideListener = new ComponentAdapter() {
        @Override
        public void componentHidden(final ComponentEvent e) {
          // Only the dialog's own hide removes the entry.
          if (e.getSource() == owner) {
            detachTaskbar();
          }
        }
      };

      this.owner = owner1;
      if (this.owner.getParent() != null) {
        // The helper registers on the parent so that minimizing and restoring the parent can
        // remove and restore the entry. It is removed before adding so it is never registered
        // twice.
        if (this.owner.getParent() instanceof Frame) {
          ((Frame)this.owner.getParent()).removeWindowListener(this);
          ((Frame)this.owner.getParent()).addWindowListener(this);
        } else {
          ((Window)this.owner.getParent()).removeWindowListener(this);
          ((Window)this.owner.getParent()).addWindowListener(this);
        }
      }
    }

    /**
     * Create the hidden 0-dim component and show it on the taskbar if this is
     * not done yet <br>
     */
    public void attachTaskbar() {
      if (taskbarFrame == null) {
        taskbarFrame = new ContentFrame(owner.getTitle(), owner);
        ComponentNamer.setComponentName(taskbarFrame, "DummyTaskbar");
        // Zero size means the frame itself shows nothing while still getting a taskbar entry.
        // DISPOSE_ON_CLOSE ends the frame when the entry is closed.
        taskbarFrame.setBounds(50000, 50000, 0, 0);
        taskbarFrame.setResizable(false);
        taskbarFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // This same listener gets both the frame's events and the parent's events, so each handler
        // tells them apart by the event source.
        taskbarFrame.addWindowListener(this);
        // Make this the active taskbar
        taskbarFrame.show();
      }
      // Attach the hide listener always: It is removed by detachTaskbar()
      owner.removeComponentListener(hideListener);
      owner.addComponentListener(hideListener);
    }

    /**
     * Dispose the dummy frame which is not needed any more.
     */
    public void detachTaskbar() {
      if (taskbarFrame != null) {
        taskbarFrame.removeWindowListener(this);
        taskbarFrame.dispose();
        taskbarFrame = null;
      }
      // The hide listener is removed even when no frame exists.
      owner.removeComponentListener(hideListener);
    }

    /**
     * Remove the windows listener from the owner's parent maybe and and release
     * the hiding frame.
     */
    public void releaseTaskbar() {
      if (owner.getParent() != null) {
        if (owner.getParent() instanceof Frame) {
          ((Frame)owner.getParent()).removeWindowListener(this);
        } else {
          ((Window)owner.getParent()).removeWindowListener(this);
        }
      }

      detachTaskbar();
      hideListener = null;
    }

    /**
     * Show the dialog when the dummy frame is activated
     * 
     * @param e Event
     */
    @Override
    public void windowActivated(final WindowEvent e) {
      if (e.getSource() == taskbarFrame) {
        // Activating the entry's frame brings the dialog up.
        owner.show();
      }
    }

    /**
     * If the dummy frame is closed, the taskbar helper is released and the
     * dialog is hidden later on the event dispatch thread.
     * 
     * @param e
     *          Event
     */
    @Override
    public void windowClosing(final WindowEvent e) {
      if (e.getSource() == taskbarFrame) {
        // The work is deferred so the frame is not disposed while its own closing event is still
        // being handled. The dialog is then hidden through the normal setVisible path.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            releaseTaskbar();
            owner.setVisible(false);
          }
        });
      }
    }

    /**
     * Show the taskbar entry again when the parent window is deiconified.
     * 
     * @param e
     *          Event
     */
    @Override
    public void windowDeiconified(final WindowEvent e) {
      // The source check is needed because the same listener is also on the dummy frame.
      if (e.getSource() == owner.getParent()) {
        attachTaskbar();
      }
    }

    /**
     * Remove the taskbar entry when the parent window gets minimized.
     * 
     * @param e
     *          Event
     */
    @Override
    public void windowIconified(final WindowEvent e) {
      if (e.getSource() == owner.getParent()) {
        detachTaskbar();
      }
    }

    /**
     * Display the windows corresponding taskbar text for the given title when
     * this title is set.
     * 
     * @param title
     *          Title to appear in windows taskbar
     */
    private void syncTitle(final String title) {
      if (taskbarFrame != null) {
        taskbarFrame.setTitle(title);
      }
    }
  } // End of OwnerWindowListener

  /**
   * This title is also used for the taskbar entry.
   * 
   * @param title The new string
   */
  @Override
  public void setTitle(final String title) {
    super.setTitle(title);
    // This keeps the taskbar entry's title in step with the dialog title.
    if (taskbarHelper != null) {
      taskbarHelper.syncTitle(title);
    }
  }

  /**
   * Computes the current size, if dialog is showing.<br>
   * 
   * @return the scaled size or null if not showing
   */
  public Dimension computeScaledSize() {
    Dimension retDim = null;
    if (isShowing()) {
      // The location on screen is asked for only while the dialog is showing.
      retDim = computeScaledSizeAt(getLocationOnScreen());
    }
    return retDim;
  }

  /**
   * Computes the current size at position 'pos', if dialog is visible on a
   * monitor. Depends on top position (scaling is dependent on the monitor where
   * the title bar of the window is)
   * 
   * @param pos
   *          the intended location on screen
   * @return the computed scaled size
   */
  public Dimension computeScaledSizeAt(final Point pos) {
    Dimension retDim = null;
    if (isVisible()) {
      // The method returns null while the dialog is hidden. If no monitor matches the position,
      // the single monitor showing the dialog is used, if there is exactly one.
      Monitor scaleScreen = ScreenProperties.getMonitorAtScreenPosition(pos);
      // If no monitor was found at the position, use the only monitor showing
      // the dialog, if there is exactly one.
      if (scaleScreen == null) {
        final Vector<Monitor> monitors = ScreenProperties
            .getAllMonitorsShowingApplication(this, 60);
        if (monitors.size() == 1) {
          scaleScreen = monitors.elementAt(0);
        }
      }
      retDim = computeSizeForMonitor(scaleScreen);
    }
    return retDim;
  }

  /**
   * Provide a dimension by scaling the current one to the given monitor
   * 
   * @param scaleScreen
   *          the monitor to scale to
   * @return the Dimension for this scaling
   */
  public Dimension computeSizeForMonitor(final Monitor scaleScreen) {
    Dimension retDim = null;
    if (isVisible() && (scaleScreen != null)) {
      final double scaleFact = scaleScreen.getScalingFactor();
      if (scaleFact > 0) {
        // resize by factor
        final int nWidth = getWidth();
        final int nHeight = getHeight();
        // This is the inverse of scaleDimension: it divides by the factor, so 600 x 450 at 1.5
        // gives 400 x 300. It returns null when the dialog is hidden, when no monitor is given, or
        // when the factor is not positive.
        final int scaleW = (int)Math.ceil((nWidth / scaleFact));
        final int scaleH = (int)Math.ceil((nHeight / scaleFact));
        retDim = new Dimension(scaleW, scaleH);
      }
    }
    return retDim;
  }

  /**
   * Check if the {@link UIScalingAdapter} of this dialog implements DPI aware scaling or not
   * 
   * @return boolean indicating scaling enabled or not
   */
  public boolean isDpiScaled() {
    // The scaling state is only the presence of an adapter; no separate flag is kept.
    return (UIScalingAdapter.findAdapter(this) != null);
  }

  /**
   * Installs a {@link DialogScalingAdapter} if switched on, removes the
   * scaling adapters if switched off.
   * 
   * @param scale
   *          boolean indicating scaling enabled or not
   */
  public void setDpiScaled(final boolean scale) {
    // Calling this repeatedly with the same value has no further effect.
    if (scale && !isDpiScaled()) {
      DialogScalingAdapter.install(this);
    } else if (!scale && isDpiScaled()) {
      UIScalingAdapter.removeAdapters(this);
    }
  }

  /**
   * If this flag is set, the next monitor scaling in setVisible() is skipped.
   * 
   * @return state scalePending
   */
  public boolean getScalePending() {
    return scalePending;
  }

  /**
   * Sets whether the next monitor scaling is skipped.
   * 
   * @param state inhibitions state
   */
  public void setScalePending(final boolean state) {
    scalePending = state;
  }

  public void setVisibleAt(final boolean b, final Point location) {
    setVisibleAtPoint(b, location);
  }
}
