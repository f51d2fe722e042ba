package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.messages.FrameEvent;
import com.fenvonor.jiveX.tools.swing.dialog.DialogInitializer;
import com.fenvonor.jiveX.tools.swing.scaling.FrameScalingAdapter;
import com.fenvonor.jiveX.tools.swing.repaint.overlay.OverlayPane;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapter;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Our own JFrame implementation with title handling, maximizing across monitors and UI scaling support.
 */
public class VisusJFrame extends JFrame {
    /**
     * Each placeholder is replaced in updateTitle. SPACE1 and SPACE2 become the spacer only when
     * the user or misc text is non-empty. Example: app "A", version "2", no user, no misc gives "A
     * 2".
     */
    private static final String TITLE_TEMPLATE = "${APP} ${VER}${SPACE1}${USER}${SPACE2}${MISC}";
    /**
     * Static and shared by all frames. A new length shows only when a frame next rebuilds its
     * title.
     */
    private static String titleSpacer = "               ";
    private boolean maximizedPending = false;
    private String titleApplication = "";
    private String titleVersion = "";
    private String titleUserName = "";
    private String titleMiscInfo = "";
    private OverlayPane debugRepaintLayeredPane = null;
    private boolean isAlreadyScaled = false;
    /**
     * If true, the Frame size is not scaled automatically.
     */
    private boolean neverScaleFrameSize = false;
    private boolean isCurrentlyScaled = false;
    private boolean isMaximized = false;
    protected float scalingFactor;
    protected ComponentAdapter componentAdapter;
    protected FrameMouseAdapter mouseAdapter;
    private Rectangle oldBounds;
    private ScreenProperties screenProperties;
    /**
     * Read once per instance when it is constructed.
     */
    private boolean disableNativeMouselistener = Boolean.parseBoolean(System.getProperty("jx.disableNativeMouselistener",
                                                                                        "false"));

    public VisusJFrame() {
        this("");
    }

    public VisusJFrame(String title) {
        constructor(title);
    }

    public VisusJFrame(String title, ScreenProperties screenProperties, GraphicsConfiguration gc) {
        super(title, gc);
        this.screenProperties = screenProperties;
        constructor(title);
    }

    public VisusJFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        constructor(title);
    }

    public VisusJFrame(GraphicsConfiguration gc) {
        this("", gc);
    }

    @Override
    public Container getContentPane() {
        // The repaint overlay is installed lazily on the first call when the jx.debug.repaint
        // system property is true. After that it stays the real content pane.
        if (debugRepaintLayeredPane == null && Boolean.getBoolean("jx.debug.repaint")) {
            debugRepaintLayeredPane = new OverlayPane(super.getContentPane());
            super.setContentPane(debugRepaintLayeredPane);
        }
        // Callers always get the inner content, never the overlay itself.
        if (debugRepaintLayeredPane != null) {
            return debugRepaintLayeredPane.getContent();
        }
        return super.getContentPane();
    }

    @Override
    public void setContentPane(Container contentPane) {
        // While the overlay exists, a new content pane goes inside it so the overlay stays on top.
        if (debugRepaintLayeredPane != null) {
            debugRepaintLayeredPane.setContent(contentPane);
        } else {
            super.setContentPane(contentPane);
        }
    }

    /**
     * Updates the maximized state after the bounds change if the native mouse listener is disabled.
     *
     * @param bounds the new bounds of the frame
     */
    @Override
    public void setBounds(Rectangle bounds) {
        super.setBounds(bounds);
        // With the native listener disabled, the maximized flag is derived from pixel comparison,
        // so it is recomputed after every bounds change.
        if (disableNativeMouselistener) {
            setMaximized(calculateMaximizedState());
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (disableNativeMouselistener) {
            setMaximized(calculateMaximizedState());
        }
    }

    /**
     * With the native listener disabled, maximizing is emulated: the frame stays in NORMAL state
     * and is given screen-sized bounds, so isFrameMaximized and isMaximized can differ.
     */
    @Override
    public void setExtendedState(int state) {
        if (!disableNativeMouselistener) {
            super.setExtendedState(state);
        } else {
            if (mouseAdapter != null && mouseAdapter.isPressed()) { // do not handle if mouse is pressed
                return;
            }
            setMaximized(calculateMaximizedState());
            boolean pressed = isTriggerPressed();
            // While CTRL is held, MAXIMIZED_BOTH is withheld from the native frame so the
            // two-screen path below can size the window itself.
            setExtendedStateToMaximizeBoth(state, pressed);
            if (state == Frame.MAXIMIZED_BOTH) {
                if (!pressed) {
                    // Captured before the state is reset to NORMAL, because for a showing frame
                    // the target is the frame's current bounds right after
                    // super.setExtendedState(MAXIMIZED_BOTH).
                    Rectangle bounds = calculateMaximizedBounds();
                    setExtendedStateToNormal();
                    // Toggles the state. If the frame is not yet maximized, it keeps its bounds
                    // and takes the computed ones. Otherwise it goes back to the stored bounds.
                    if (!isMaximized()) {
                        // Bounds whose top is within 5 px of the monitor top are not stored, so
                        // near-maximized bounds do not become the restore target.
                        if (!checkIfBoundsWithin5PixelOfTopOfScreen(getBounds())) {
                            storeBounds();
                        }
                        setBounds(bounds);
                        setMaximized(true);
                    } else {
                        recoverBounds();
                    }
                } else {
                    maximizeFrameForTwoScreens(true);
                }
            }
        }
        // Sent for every request that reaches this point, including non-maximize states. It is not
        // sent for the early return while the mouse is pressed.
        notifyObserver(FrameEvent.FrameEventType.FRAME_RESIZED_AND_MOUSE_RELEASED);
    }

    /**
     * Calculates and returns if the given trigger (e.g. CTRL ) is pressed or not.
     *
     * @return True if the trigger is pressed otherwise false.
     */
    protected boolean isTriggerPressed() {
        // True only when CTRL is the key currently reported as down.
        return KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;
    }

    protected void setExtendedStateToNormal() {
        super.setExtendedState(Frame.NORMAL);
    }

    /**
     * Sets the extended state to a new one. Depends whether the extended state is a maximize state and if the trigger is
     * active.
     *
     * @param extendedState the requested extended state
     * @param pressed whether the trigger is pressed
     */
    protected void setExtendedStateToMaximizeBoth(int extendedState, boolean pressed) {
        // Passes the state through unless the trigger is held and the state is MAXIMIZED_BOTH.
        if (!pressed || extendedState != Frame.MAXIMIZED_BOTH) {
            super.setExtendedState(extendedState);
        }
    }

    protected Rectangle calculateMaximizedBounds() {
        Rectangle bounds = null;
        // A hidden frame uses the default screen area, and its current bounds become the restore
        // bounds.
        if (isShowing()) {
            bounds = getBounds();
        } else {
            bounds = ScreenProperties.calculateDefaultScreensizeWithoutTaskbar();
            setOldBounds(getBounds());
        }
        // Example: 0,0,1920,1040 with insets left/right 8, top 31, bottom 8 gives 8,31,1904,1001.
        subtractInsets(bounds);
        return bounds;
    }

    /**
     * Subtracts the insets (thickness of the borders) of the frame from the given bounds.
     *
     * @param bounds the bounds to adjust
     */
    protected void subtractInsets(Rectangle bounds) {
        bounds.width = (int) (bounds.getWidth() - getInsets().left - getInsets().right);
        bounds.height = (int) (bounds.getHeight() - getInsets().top - getInsets().bottom);
        bounds.y = (int) (bounds.getY() + getInsets().top);
        bounds.x = (int) (bounds.getX() + getInsets().left);
    }

    /**
     * Returns true iff the window is currently maximized.
     *
     * @return true iff the window is currently maximized.
     */
    protected boolean calculateMaximizedState() {
        if (isShowing()) {
            Monitor monitor = getCurrentMonitorShowingFrame();
            // pixel perfect size test
            if (monitor != null) {
                // Exact rectangle equality. A frame off by one pixel from the screen-minus-taskbar
                // area counts as not maximized.
                if (calculateScreenSizeWithoutTaskbar(monitor.getGraphicsDevice().getDefaultConfiguration()).equals(
                        getBounds())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Rectangle calculateScreenSizeWithoutTaskbar(GraphicsConfiguration configuration) {
        return ScreenProperties.calculateScreensizeWithoutTaskbar(configuration);
    }

    /**
     * returns the Monitor on which the Frame is currently showing (status displayed)
     *
     * @return Monitor
     */
    protected Monitor getCurrentMonitorShowingFrame() {
        if (!isShowing()) {
            return null;
        }
        Vector monitorsShowingFrame = screenProperties.getAllMonitorsShowingComponent(this, 10, true);
        if (monitorsShowingFrame != null && !monitorsShowingFrame.isEmpty()) {
            return (Monitor) monitorsShowingFrame.firstElement();
        }
        return null;
    }

    /**
     * This stores the current bounds to be restored when the frame is unmaximized again.
     */
    public void storeBounds() {
        setOldBounds(new Rectangle(getBounds()));
        if (checkIfBoundsWithin5PixelOfTopOfScreen(getOldBounds())) {
            setOldBoundsOffset();
        }
    }

    /**
     * Moves the stored bounds 10 pixels away from the maximized bounds.
     */
    private void setOldBoundsOffset() {
        // Mutates the stored rectangle in place, which is why storeBounds stores a copy. Example:
        // 0,0,1920,1040 becomes 10,10,1910,1030.
        getOldBounds().setBounds(getOldBounds().x + 10, getOldBounds().y + 10, getOldBounds().width - 10,
                                 getOldBounds().height - 10);
    }

    /** Returns whether the top of the frame bounds are within 5 pixels of the top of the screen. */
    boolean checkIfBoundsWithin5PixelOfTopOfScreen(Rectangle bounds) {
        Monitor monitor = getCurrentMonitorShowingFrame();
        return monitor != null && bounds.getY() <= monitor.getY() + 5;
    }

    private void recoverBounds() {
        // With nothing stored, the current bounds shrunk by the offset are used so that restoring
        // visibly differs from the maximized bounds.
        if (getOldBounds() == null) {
            setOldBounds(new Rectangle(getBounds()));
            // avoid pixel perfect intersection between unmaximize and maximize
            setOldBoundsOffset();
        }
        setBounds(getOldBounds());
    }

    protected void addAdapter() {
        componentAdapter = new VisusFrameListener(this);
        mouseAdapter = new FrameMouseAdapter(this);
        addMouseListener(mouseAdapter);
        addComponentListener(componentAdapter);
    }

    /**
     * The old adapters are removed first so no listener is registered twice.
     */
    public void switchAdapter(ComponentAdapter componentListener, FrameMouseAdapter mouseAdapter) {
        removeMouseListener(this.mouseAdapter);
        removeComponentListener(this.componentAdapter);
        this.componentAdapter = componentListener;
        this.mouseAdapter = mouseAdapter;
        addMouseListener(mouseAdapter);
        addComponentListener(componentListener);
    }

    private void constructor(String title) {
        if (screenProperties == null) {
            screenProperties = new ScreenProperties();
        }
        setTitle(title);
        addAdapter();
        KeyboardHandler.getCurrentKeyDown();
        DialogInitializer.initialize((Window) this);
        getContentPane(); // UGLY: this ensures that the Debug-Repaint lPane gets installed
    }

    @Override
    public void dispose() {
        // The scaling adapter is unregistered before the frame is torn down.
        UIScalingAdapter scalingAdapter = FrameScalingAdapter.findAdapter((Component) this);
        if (scalingAdapter != null) {
            scalingAdapter.unregister();
        }
        // Removes every component listener, not just this frame's adapter. The array is taken
        // first, so removal does not disturb iteration.
        ComponentListener[] arrayOfCp = getComponentListeners();
        for (ComponentListener cl : arrayOfCp) {
            removeComponentListener(cl);
        }
        removeMouseListener(mouseAdapter);
        mouseAdapter = null;
        componentAdapter = null;
        // disposing child components
        cleanUpChildComponents(getContentPane());
        super.dispose();
    }

    /**
     * This method recursively walks through the passed Container and all of its child containers.
     *
     * @param parent the container to start with
     */
    protected static void cleanUpChildComponents(Container parent) {
        int cnt = parent.getComponentCount();
        for (int i = 0; i < cnt; i++) {
            Component component = parent.getComponent(i);
            if (component instanceof Container) {
                cleanUpChildComponents((Container) component);
            }
        }
    }

    public void notifyObserver(FrameEvent.FrameEventType event) {
        FrameEvent fe = new FrameEvent(event);
        EventRegistry.dispatchToGroup(RVEventGroup.General, fe);
    }

    /**
     * sets the new title of the frame combining application and version information and add the username to the title
     * bar.
     */
    private void updateTitle() {
        String title = TITLE_TEMPLATE;
        // Null parts are treated as empty so no placeholder survives in the title.
        String actualApp = (titleApplication == null) ? "" : titleApplication;
        String actualVer = (titleVersion == null) ? "" : titleVersion;
        String actualUser = (titleUserName == null) ? "" : titleUserName;
        String actualMisc = (titleMiscInfo == null) ? "" : titleMiscInfo;
        title = StringTool.replaceString(title, "${APP}", actualApp);
        title = StringTool.replaceString(title, "${VER}", actualVer);
        title = StringTool.replaceString(title, "${USER}", actualUser);
        title = StringTool.replaceString(title, "${MISC}", actualMisc);
        if (actualUser.length() > 0) {
            title = StringTool.replaceString(title, "${SPACE1}", titleSpacer);
        } else {
            title = StringTool.replaceString(title, "${SPACE1}", "");
        }
        if (actualMisc.length() > 0) {
            title = StringTool.replaceString(title, "${SPACE2}", titleSpacer);
        } else {
            title = StringTool.replaceString(title, "${SPACE2}", "");
        }
        setTitle(title);
    }

    public void setApplicationName(String name) {
        titleApplication = name;
        updateTitle();
    }

    public void setApplicationVersion(String version) {
        titleVersion = version;
        updateTitle();
    }

    public void setApplicationUser(String user) {
        titleUserName = user;
        updateTitle();
    }

    public void setMiscTitleInfo(String miscInfo) {
        titleMiscInfo = miscInfo;
        updateTitle();
    }

    /**
     * Clamped to 1..100. Example: 0 gives 1, and 250 gives 100.
     */
    public static void setTitleSpacerLength(int length) {
        int spacerLength = length;
        if (spacerLength < 1) {
            spacerLength = 1;
        } else if (spacerLength > 100) {
            spacerLength = 100;
        }
        titleSpacer = "";
        for (int i = 0; i < spacerLength; i++) {
            titleSpacer += " ";
        }
    }

    public String getApplicationName() {
        return titleApplication;
    }

    public String getApplicationVersion() {
        return titleVersion;
    }

    public String getApplicationUser() {
        return titleUserName;
    }

    public String getMiscTitleInfo() {
        return titleMiscInfo;
    }

    public int getTitleSpacerLength() {
        return titleSpacer.length();
    }

    public boolean isFrameMaximized() {
        // Exact comparison, so combined states such as MAXIMIZED_BOTH with ICONIFIED do not count.
        return (getExtendedState() == MAXIMIZED_BOTH);
    }

    /**
     * passes all key events to the KeyboardHandler for processing
     *
     * @param event the key event
     */
    @Override
    protected void processKeyEvent(KeyEvent event) {
        // all key events go to the KeyboardHandler
        KeyboardHandler.processKeyEvent(event);
        // KeyboardHandler sees the event before normal processing, so isTriggerPressed reflects
        // the current key.
        super.processKeyEvent(event);
    }

    /**
     * maximizes the frame such that it shows on 2 monitors with the same size
     *
     * @param forceMaximization whether the maximization should be done
     */
    protected void maximizeFrameForTwoScreens(boolean forceMaximization) {
        // maximizedPending blocks re-entry while the bounds changes below trigger listeners. It is
        // cleared only at the end of the synchronized block.
        if (!isMaximizedPending() && forceMaximization) {
            Rectangle framebounds = getBounds();
            List allMonitors = screenProperties.getAllMonitorsSortedByLocation();
            // determine the number of monitors showing the frame to maximize
            Vector<Integer> monitorsShowingFrame = calculateMonitorsShowingFrame(framebounds, allMonitors);
            // if we are not in WINDOWS, start with the bounds of the first monitor showing the frame
            if (!OSVersion.isWindows()) {
                // Off Windows the start is the full screen rectangle of the first monitor showing
                // the frame, not the frame's own bounds.
                Vector monitorsShowingComponent = screenProperties.getAllMonitorsShowingComponent(this, 10, true);
                if (monitorsShowingComponent != null && !monitorsShowingComponent.isEmpty()) {
                    framebounds = ((Monitor) monitorsShowingComponent.firstElement()).getScreenRect();
                }
            }
            // if the window is beeing shown on exactly two monitors, they have to be of the same size
            if (monitorsShowingFrame.size() == 2) {
                Monitor monitor1 = (Monitor) allMonitors.get(monitorsShowingFrame.get(0));
                Monitor monitor2 = (Monitor) allMonitors.get(monitorsShowingFrame.get(1));
                if (monitor1.isSameSizeAs(monitor2)) {
                    framebounds = monitor1.getScreenRect().union(monitor2.getScreenRect());
                }
            } else if (monitorsShowingFrame.size() == 3) {
                Monitor monitor1 = (Monitor) allMonitors.get(monitorsShowingFrame.get(1));
                Monitor monitor2 = (Monitor) allMonitors.get(monitorsShowingFrame.get(2));
                if (monitor1.isSameSizeAs(monitor2)) {
                    framebounds = monitor1.getScreenRect().union(monitor2.getScreenRect());
                }
            } else if (monitorsShowingFrame.size() == 1) {
                // check whether the monitor is part of a dual monitor setup; if it is, these
                // two monitors must have the same dimensions
                Monitor baseMonitor = (Monitor) allMonitors.get(monitorsShowingFrame.get(0));
                // The first same-size neighbour directly left or right wins. Monitors above or
                // below are never joined.
                for (int i = 0; i < allMonitors.size(); i++) {
                    Monitor currentMonitor = (Monitor) allMonitors.get(i);
                    // these monitors need to be different -> their index has to be != the one from the actual frame monitor
                    if (i != monitorsShowingFrame.get(0) && // same size is necessary because we want to build a rectangle
                                                            // when determining the frame size
                        baseMonitor.isSameSizeAs(currentMonitor) &&
                                // the other monitor has to be directly left or right of the base monitor - otherwise
                                // it is undecidable
                                (currentMonitor.isLeftOf(baseMonitor) || currentMonitor.isRightOf(baseMonitor))) {
                        framebounds = currentMonitor.getScreenRect().union(baseMonitor.getScreenRect());
                        break;
                    }
                }
            }
            synchronized (this) {
                // don't try to maximize the dialog if it already fulfills the bounds requirements
                if (getBounds().equals(framebounds)) {
                    return;
                }
                setMaximizedPending(true);
                // Whether taskbar bounds exist decides between the inset-aware path and the
                // platform-specific path.
                Rectangle taskbarBounds = screenProperties.calculateTaskbarBounds(true);
                if (taskbarBounds != null) {
                    setTwoMonitorsFrameBoundsConsiderTaskbar(framebounds);
                } else {
                    if (OSVersion.isWindows()) {
                        // On Windows the bounds are applied while the frame is iconified, and the
                        // previous state is restored afterwards.
                        int state = getState();
                        if (state != Frame.ICONIFIED) {
                            setState(Frame.ICONIFIED);
                        }
                        setBounds(framebounds);
                        setState(state);
                    } else {
                        setExtendedState(Frame.NORMAL);
                        setBounds(framebounds);
                    }
                }
                correctTwoMonitorsFrameBoundsConsiderWindows10();
                // After spreading over screens the frame counts as not maximized, and the new
                // bounds become the stored restore bounds.
                setMaximized(false);
                storeBounds();
                setMaximizedPending(false);
            }
        }
    }

    void correctTwoMonitorsFrameBoundsConsiderWindows10() {
        if (isWindows10()) {
            // The offset defaults to 7 and can be set with jx.screen.windows10maximizeOffset.
            // Example: 0,0,3840,1040 becomes -7,0,3854,1047. y stays unchanged.
            int offset = Integer.getInteger("jx.screen.windows10maximizeOffset", 7).intValue();
            Rectangle b = getBounds();
            b.x -= offset;
            b.width += (2 * offset);
            b.height += offset;
            setBounds(b);
        }
    }

    boolean isWindows10() {
        return OSVersion.isWindows10();
    }

    void setTwoMonitorsFrameBoundsConsiderTaskbar(Rectangle bounds) {
        Insets i = getTaskbarInsets();
        // Only one edge is subtracted, checked in the order top, right, bottom, left. Example:
        // bottom 40 on a 3840x1080 rectangle gives height 1040.
        if (i != null && (i.top != 0 || i.right != 0 || i.bottom != 0 || i.left != 0)) {
            Rectangle rect = new Rectangle(bounds);
            if (i.top != 0) {
                rect.height -= i.top;
                rect.y += i.top;
            } else if (i.right != 0) {
                rect.width -= i.right;
            } else if (i.bottom != 0) {
                rect.height -= i.bottom;
            } else if (i.left != 0) {
                rect.width -= i.left;
                rect.x += i.left;
            }
            setBounds(rect);
            repaint();
        } else {
            setBounds(bounds);
            repaint();
        }
    }

    Insets getTaskbarInsets() {
        return Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
    }

    /**
     * calculates all monitors showing a given Rectangle, e.g. a frame to be maximized
     *
     * @param bounds the rectangle to check
     * @param allMonitors the monitors to check
     * @return the indices of the monitors covering at least 25 percent of the rectangle
     */
    protected Vector<Integer> calculateMonitorsShowingFrame(Rectangle bounds, List<Monitor> allMonitors) {
        // Indices refer to positions in allMonitors, using a 25 percent coverage threshold. The
        // result may be empty, and then none of the size branches change framebounds.
        Vector<Integer> monitorsShowingFrame = new Vector<Integer>(allMonitors.size());
        for (int i = 0; i < allMonitors.size(); i++) {
            if (((Monitor) allMonitors.get(i)).coversGivenPercentOrMore(bounds, 25.0)) {
                monitorsShowingFrame.add(Integer.valueOf(i));
            }
        }
        return monitorsShowingFrame;
    }

    @Override
    public void setVisible(boolean newValue) {
        // Scales only on the hidden-to-visible transition. Repeated setVisible(true) calls do not
        // scale again.
        if (newValue && !isVisible()) {
            scaleFrameSize();
            scaleComponent();
        }
        // resize BEFORE the Frame ist visible
        else if (isVisible() && !newValue) {
            // Must run before super.setVisible(false): unscaleFrameSize and getUnscaledSize do
            // nothing unless isVisible() is still true, and getLocationOnScreen needs a showing
            // frame.
            unscaleFrameSize();
        }
        super.setVisible(newValue);
    }

    protected void scaleFrameSize() {
        scaleFrameSize(ScreenProperties.getMonitorAtScreenPosition(getLocation()), false);
    }

    /**
     * Method to rescale the frame. If scaleRegardlessOfVisibility is true the frame will be scaled even if the frame
     * isVisible.
     *
     * @param newMonitor the monitor whose scaling factor is used
     * @param scaleRegardlessOfVisibility whether to scale even if the frame is visible
     */
    public void scaleFrameSize(Monitor newMonitor, boolean scaleRegardlessOfVisibility) {
        if (neverScaleFrameSize) {
            return;
        }
        boolean alreadyShowing = isVisible();
        boolean doScale = !isFrameMaximized() && newMonitor != null && hasUIScalingAdapter() &&
                          !isAlreadyScaled;
        if ((!alreadyShowing || scaleRegardlessOfVisibility) && doScale) {
            scalingFactor = newMonitor.getScalingFactor();
            if (scalingFactor > 0) {
                Dimension d = getPreferredSize();
                // Example: preferred 800x600 at factor 1.5 becomes 1200x900. The result is also
                // made the preferred size, which getUnscaledSize later divides back.
                d.setSize(d.getWidth() * scalingFactor, d.getHeight() * scalingFactor);
                setSize(d);
                setPreferredSize(d);
                setCurrentlyScaled(true);
            }
        }
        // isAlreadyScaled suppresses one scaling pass only and is cleared on every call, even when
        // nothing was scaled.
        isAlreadyScaled = false;
    }

    /**
     * A scaling method which applies the installed visuslaf-scaling to the JFrame and all its visuslaf-clients.
     */
    protected void scaleComponent() {
        float currentScale = VisusLafControl.get().getLocalScale(rootPane, 0, true);
        // Applied only when the factor is set and differs from the current local scale. While
        // scalingFactor is still 0, nothing changes.
        if (scalingFactor > 0 && Float.compare(scalingFactor, currentScale) != 0) {
            VisusLafControl.get().setLocalScale(rootPane, scalingFactor, 0, true);
        }
    }

    protected void unscaleFrameSize() {
        Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(getLocationOnScreen());
        if (monitor == null) {
            // if title/top menu bar are not located at any monitor, then maybe the frame is vanishing to another monitor
            Vector monitors = ScreenProperties.getAllMonitorsShowingApplication(this, 60);
            // Only an unambiguous single monitor is used. Otherwise monitor stays null and
            // unscaling does nothing.
            if (monitors.size() == 1) {
                monitor = (Monitor) monitors.elementAt(0);
            }
        }
        unscaleFrameSize(monitor);
    }

    public void unscaleFrameSize(Monitor oldMonitor) {
        if (isVisible() && hasUIScalingAdapter()) {
            Dimension d = getUnscaledSize(oldMonitor);
            if (null != d) {
                setPreferredSize(d);
                setCurrentlyScaled(false);
                // Only the preferred size is reset here. The frame's actual size is left as it is.
                scalingFactor = 1;
            }
        }
    }

    /**
     * Returns true if a UI scaling adapter is installed for this frame.
     *
     * @return true if a UI scaling adapter is installed
     */
    public boolean hasUIScalingAdapter() {
        return UIScalingAdapter.findAdapter(this) != null;
    }

    /**
     * Installs or removes an adapter only when the requested state differs from the current one.
     */
    public void setHasUIScalingAdapter(boolean scale) {
        if (scale && !hasUIScalingAdapter()) {
            FrameScalingAdapter.install(this);
        } else if (!scale && hasUIScalingAdapter()) {
            UIScalingAdapter.removeAdapters(this);
        }
    }

    public boolean isAlreadyScaled() {
        return isAlreadyScaled;
    }

    public void setAlreadyScaled(boolean alreadyScaled) {
        this.isAlreadyScaled = alreadyScaled;
    }

    public Dimension getUnscaledSize(Monitor oldMonitor) {
        if (isVisible() && oldMonitor != null) {
            double sf = oldMonitor.getScalingFactor();
            if (sf > 0) {
                int width = getWidth();
                int height = getHeight();
                // A maximized frame's real size is the screen's, so the preferred size is used
                // instead. Example: 1200x900 at 1.5 gives 800x600. Division truncates to int.
                if (isFrameMaximized()) {
                    Dimension d = getPreferredSize();
                    width = d.width;
                    height = d.height;
                }
                return new Dimension((int) (width / sf), (int) (height / sf));
            }
        }
        return null;
    }

    public boolean isNeverScaleFrameSize() {
        return neverScaleFrameSize;
    }

    public void setNeverScaleFrameSize(boolean neverScaleFrameSize) {
        this.neverScaleFrameSize = neverScaleFrameSize;
    }

    public boolean isCurrentlyScaled() {
        return isCurrentlyScaled;
    }

    public void setCurrentlyScaled(boolean currentlyScaled) {
        this.isCurrentlyScaled = currentlyScaled;
    }

    public boolean isMaximized() {
        return isMaximized;
    }

    public void setMaximized(boolean isMax) {
        this.isMaximized = isMax;
    }

    public Rectangle getOldBounds() {
        return oldBounds;
    }

    public void setOldBounds(Rectangle oldBounds) {
        this.oldBounds = oldBounds;
    }

    public boolean isMaximizedPending() {
        return maximizedPending;
    }

    public void setMaximizedPending(boolean maximizedPending) {
        this.maximizedPending = maximizedPending;
    }

    public boolean useNativeMouselistener() {
        // Returns true when the native mouse listener is disabled.
        return disableNativeMouselistener;
    }
}
