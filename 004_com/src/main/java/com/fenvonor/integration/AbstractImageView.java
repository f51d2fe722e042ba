/*
 * A Swing rendering view that keeps its settings in the shared application state and talks to a
 * remote renderer by queuing commands through the framework's web client. The constructor builds
 * state paths from the view name and the base path and registers value-changed handlers, recording
 * each one so that disconnectAndDestroyView can unregister it along with every AWT input listener.
 * Setters mostly write state values or queue commands, and the handlers turn later state changes
 * into calls on the registered cursor, position and command listeners. A point-of-interest lookup
 * is asynchronous: mapIndex queues a request tagged with a sequence number, and a handler on the
 * result-sequence path later reports the stored result to the position listeners. Window level and
 * preset data are delegated to the PresetList passed to the constructor, and subclasses supply the
 * default and hover cursors.
 */
package com.fenvonor.integration;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

import com.fenvonor.dicomTk.util.WindowSettings;
import com.fenvonor.dicomTk.util.WindowSettingsList;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.RenderingView;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.rendering.info.ViewportInfoPainter;
import com.fenvonor.rendering.info.ViewportInformationModel;

import pureweb.client.ApplicationState;
import pureweb.client.Framework;
import pureweb.client.PureWebPoint;
import pureweb.client.collaboration.AcetateToolset;
import pureweb.client.collaboration.CursorPositionTool;
import pureweb.client.ui.MouseFilterEventArgs;
import pureweb.event.EventHandler;
import pureweb.ui.KeyCode;
import pureweb.ui.KeyboardEventType;
import pureweb.ui.Modifiers;
import pureweb.ui.MouseButtons;
import pureweb.ui.MouseEventType;
import pureweb.ui.PureWebMouseEventArgs;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlChangeType;
import pureweb.xml.XmlStateLock;
import pureweb.xml.XmlStateManager;

public abstract class AbstractImageView extends RenderingView {

    /**
     * Command names queued to the web client by mapIndex, setCrosshair and reset respectively.
     */
    private final String identifyCommand = "IdentifyPointOfInterest";
    private final String showCommand = "ShowPointOfInterest";
    private final String resetCommand = "ResetPointOfInterest";
    /**
     * State paths under the view name where the identify result vector and its sequence number are
     * read; only the sequence path has a handler, so a write there is what triggers reading both
     * values.
     */
    public final String identifyResultKey;
    public final String identifyResultSequenceKey;
    /**
     * Typed keys under the base path: setCrosshairVisible and isLocked use the compass rose key,
     * setOverlayVisible and isOverlayVisible use the metadata display key.
     */
    public final StateKey<Boolean> compassRoseSetting;
    public final StateKey<Boolean> metadataDisplaySetting;
    /**
     * Receives cursor type changes from CursorHandler; it is emptied in disconnectAndDestroyView,
     * and addLabelListener ignores duplicates.
     */
    private List<CursorListener> pointOfInterestListeners;
    /**
     * Receives every setSlicePosition call, including the identify results forwarded by
     * PointOfInterestResultHandler; addPositionListener ignores duplicates.
     */
    private List<PositionListener> viewListeners;
    /**
     * Incremented before use in mapIndex, so the first request carries sequence 1, the second 2,
     * and so on; it is never reset.
     */
    private int commandSequence = 0;
    protected ApplicationState applicationState;
    private PresetList viewModel;
    private XmlStateManager stateManager;
    private final String orientationVisibleKey;
    private final String leftLabelKey;
    private final String rightLabelKey;
    private final String topLabelKey;
    private final String bottomLabelKey;
    /**
     * Notified by OrientationLabelHandler whenever one of the four orientation label paths
     * changes.
     */
    private List<CommandListener> labelListeners;
    /**
     * One entry per registered path, filled only by addStateHandler, so teardown can remove
     * exactly the handlers this view added.
     */
    private final Map<String, EventHandler<ValueChangedEventArgs>> stateHandlers =
            new HashMap<String, EventHandler<ValueChangedEventArgs>>();
    /**
     * Static, so a single filter instance, including its button-down flag and buffered crossing
     * events, is shared by every view; each view adds it in its constructor and removes it on
     * teardown.
     */
    private static MouseEventFilter mouseFilter = new MouseEventFilter();
    private ViewportInfoPainter renderContext;
    private ViewportInformationModel renderer2;
    /**
     * hoverCursor and defaultCursor are assigned by subclass constructors after this constructor
     * has run; currentCursor starts as the factory default and is switched by CursorModeHandler
     * when the interaction mode or vessel action changes.
     */
    protected Cursor hoverCursor;
    protected Cursor defaultCursor;
    protected Cursor currentCursor = CursorFactory.getDefaultCursor();
    /**
     * Set through setSelected and reported back by isLoaded.
     */
    private boolean selected = false;
    /**
     * The base path of the view's settings in the application state, and its parent, the path of
     * the view group's settings (e.g. "/VesselFinderView" for "/VesselFinderView/ThreeDPane").
     */
    private final String settingsPath;
    private final String groupPath;

    /**
     * The base path must contain a '/', because the group path is cut at its last slash and
     * lastIndexOf returns -1 otherwise, which makes subSequence throw; for example "/A/B/C" gives
     * the group path "/A/B", and "/Pane" gives an empty group path, so the mode handlers listen on
     * "/InteractionMode".
     */
    AbstractImageView(final Framework framework, String viewName, String basePath, PresetList window) {
        super(framework);
        viewModel = window;
        setFocusFollowsMouse(false);
        setBackground(Color.BLACK);
        renderer2 = new ViewportInformationModel();
        renderContext = new ViewportInfoPainter(this, renderer2);
        setViewName(viewName);
        // the pane is known under its view path (ViewerPane.getName)
        setName(viewName);
        setAcetateToolset(createCursorToolset());
        addMouseEventFiringHandler(mouseFilter);
        // The listener lists are created before the handlers that iterate them are registered, so
        // a handler firing during construction never finds a null list.
        pointOfInterestListeners = new ArrayList<CursorListener>();
        viewListeners = new ArrayList<PositionListener>();
        // The state manager has to be fetched before the first addStateHandler call, which
        // registers through it.
        applicationState = framework.getState();
        stateManager = applicationState.getStateManager();
        String cursorPositionPath = viewName + "/Cursor";
        addStateHandler(cursorPositionPath, new CursorHandler(cursorPositionPath));
        orientationVisibleKey = viewName + "/OrientationLabels/Visible";
        leftLabelKey = viewName + "/OrientationLabels/LeftLabel";
        rightLabelKey = viewName + "/OrientationLabels/RightLabel";
        topLabelKey = viewName + "/OrientationLabels/TopLabel";
        bottomLabelKey = viewName + "/OrientationLabels/BottomLabel";
        labelListeners = new ArrayList<CommandListener>();
        // One handler instance serves all four label paths because it ignores which value changed
        // and reports the whole label set.
        final OrientationLabelHandler orientationLabelHandler = new OrientationLabelHandler();
        addStateHandler(leftLabelKey, orientationLabelHandler);
        addStateHandler(rightLabelKey, orientationLabelHandler);
        addStateHandler(topLabelKey, orientationLabelHandler);
        addStateHandler(bottomLabelKey, orientationLabelHandler);
        identifyResultKey = getViewName() + "/IdentifyPointOfInterestResult";
        identifyResultSequenceKey = getViewName() + "/IdentifyPointOfInterestResultSequence";
        compassRoseSetting = new StateKey<Boolean>(Boolean.class, (basePath + "/CompassRose"));
        metadataDisplaySetting = new StateKey<Boolean>(Boolean.class, (basePath + "/MetadataDisplay"));
        addStateHandler(identifyResultSequenceKey, new PointOfInterestResultHandler());
        String path = (String) basePath.subSequence(0, basePath.lastIndexOf("/"));
        settingsPath = basePath;
        groupPath = path;
        // Shared by the interaction-mode and vessel-action paths; it looks only at the new value,
        // so the latest change on either path sets the cursor.
        final CursorModeHandler cursorModeHandler = new CursorModeHandler();
        addStateHandler(path + "/InteractionMode", cursorModeHandler);
        addStateHandler(path + "/VesselAction", cursorModeHandler);
    }

    @Override
    public void disconnectAndDestroyView() {
        super.disconnectAndDestroyView();
        removeMouseEventFiringHandler(mouseFilter);
        for (Map.Entry<String, EventHandler<ValueChangedEventArgs>> entry : stateHandlers.entrySet()) {
            stateManager.removeValueChangedHandler(entry.getKey(), entry.getValue());
        }
        stateHandlers.clear();
        // The listener arrays are copies taken before the loops, so removing entries while looping
        // over them does not disturb the iteration.
        MouseListener [] list = getMouseListeners();
        for (int i = 0; i < list.length; i++) {
            removeMouseListener(list[i]);
        }
        MouseMotionListener [] list2 = getMouseMotionListeners();
        for (int i = 0; i < list2.length; i++) {
            removeMouseMotionListener(list2[i]);
        }
        MouseWheelListener [] list3 = getMouseWheelListeners();
        for (int i = 0; i < list3.length; i++) {
            removeMouseWheelListener(list3[i]);
        }
        KeyListener[] list4 = getKeyListeners();
        for (KeyListener keyListener : list4) {
            removeKeyListener(keyListener);
        }
        // Walks backwards because each removal shifts later elements down; a forward index loop
        // would skip every other listener.
        for (int i = pointOfInterestListeners.size() - 1; i >= 0; i--) {
            removeLabelListener(pointOfInterestListeners.get(i));
        }
        removeMouseEventFiringHandler(VesselAnalysisManager.getInstance().getVesselState());
    }

    /**
     * Every state handler goes through here so that it is also recorded in stateHandlers for
     * removal in disconnectAndDestroyView.
     */
    private void addStateHandler(String path, EventHandler<ValueChangedEventArgs> handler) {
        stateManager.addValueChangedHandler(path, handler);
        stateHandlers.put(path, handler);
    }

    /**
     * Builds a toolset with a single cursor-position tool that is both the default and the active
     * tool and also shows the local cursor.
     */
    private AcetateToolset createCursorToolset() {
        AcetateToolset toolset = new AcetateToolset();

        // define cursor tool
        CursorPositionTool tool = new CursorPositionTool();
        tool.setShowLocalCursor(true);
        toolset.registerTool(tool);

        toolset.setDefaultTool(tool);
        toolset.activateTool(tool);

        return toolset;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Skips the superclass call and resize when neither position nor size has changed, so a
        // repeated layout pass with the same bounds does no work; the Rectangle overload below
        // always resizes.
        if (getX() != x || getY() != y || getWidth() != width || getHeight() != height) {
            super.setBounds(x, y, width, height);
            resize();
        }
    }

    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        resize();
    }

    public String getViewId() {
        return getViewName();
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        applicationState.setValue(metadataDisplaySetting.path, visible);
    }

    @Override
    public boolean isOverlayVisible() {
        return stateManager.getValueAs(metadataDisplaySetting.valueType, metadataDisplaySetting.path);
    }

    /**
     * Selects the vessel of the given index (-1: none) in the view group's state.
     */
    public void setSelectedVessel(int index) {
        // Written under the group path rather than this view's settings path, with -1 meaning no
        // vessel.
        stateManager.setValue(groupPath + "/SelectedVesselIndex", index);
    }

    /**
     * Shows or hides the vessel overlay (centerlines and contours) of this view.
     */
    public void setVesselOverlayVisible(boolean visible) {
        applicationState.setValue(settingsPath + "/VesselOverlay", visible);
    }

    /**
     * Shows or hides the annotations of this view.
     */
    public void setAnnotationsVisible(boolean visible) {
        applicationState.setValue(settingsPath + "/Annotations", visible);
    }

    /**
     * Switches the rendering of this view on or off.
     */
    public void setRenderingEnabled(boolean enabled) {
        applicationState.setValue(settingsPath + "/RenderingEnabled", enabled);
    }

    /**
     * Sets the rendering quality of this view (1 is the highest).
     */
    public void setRenderQuality(int quality) {
        stateManager.setValue(settingsPath + "/RenderQuality", quality);
    }

    /**
     * Sets the zoom range of this view: the window's center is the smallest zoom, its width the
     * largest.
     */
    public void setZoomLimits(DicomWindow limits) {
        // Both limits are written while holding one state lock, and the finally block releases it
        // even when a write throws.
        XmlStateLock lock = applicationState.acquireLock();
        try {
            stateManager.setValue(settingsPath + "/ZoomLimits/Min", limits.getWindowCenter());
            stateManager.setValue(settingsPath + "/ZoomLimits/Max", limits.getWindowWidth());
        } finally {
            lock.release();
        }
    }

    /**
     * Turns the view's camera to the given center at the given zoom.
     */
    public void zoomTo(Vector3d center, double zoom) {
        // The center and the zoom are written under one lock; the zoom path is the same one
        // Volume3dView reads and writes through its zoom key.
        XmlStateLock lock = applicationState.acquireLock();
        try {
            stateManager.setValue(settingsPath + "/Camera/Trackball/Center", center);
            stateManager.setValue(settingsPath + "/Camera/Zoom", zoom);
        } finally {
            lock.release();
        }
    }

    @Override
    public void setCrosshairVisible(boolean visible) {
        applicationState.setValue(compassRoseSetting.path, visible);
    }

    @Override
    public boolean isLocked() {
        return stateManager.getValueAs(compassRoseSetting.valueType, compassRoseSetting.path);
    }

    @Override
    public void addPositionListener(PositionListener listener) {
        if (!viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    @Override
    public void removePositionListener(PositionListener listener) {
        viewListeners.remove(listener);
    }

    @Override
    public void setSlicePosition(int slice, double posX, double posY, double posZ) {
        // Only notifies the position listeners in registration order; nothing is written to state
        // here.
        for (PositionListener listener : viewListeners) {
            listener.onPositionChanged(slice, posX, posY, posZ);
        }
    }

    @Override
    public int mapIndex(int x, int y) {
        // Queues an identify request and returns its sequence number at once; the result arrives
        // later through the result-sequence path. Y is sent measured from the bottom edge: with a
        // height of 500, y = 120 is sent as 380.
        int sequence = ++commandSequence;
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("View", getViewName());
        parameters.put("X", String.valueOf(x));
        parameters.put("Y", String.valueOf(this.getHeight() - y));
        parameters.put("Sequence", String.valueOf(sequence));
        getFramework().getWebClient().queueCommand(identifyCommand, parameters);
        return sequence;
    }

    @Override
    public void setCrosshair(double x, double y, double z) {
        // Queues the show command with the view name and the position as a Vector3d.
        Map<String, Object> parameters = new HashMap<String, Object>(); // Vector3d is not a String
        parameters.put("View", getViewName());
        parameters.put("Position", new Vector3d(x, y, z));
        getFramework().getWebClient().queueCommand(showCommand, parameters);
    }

    @Override
    public void reset() {
        // The reset command carries only the view name.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("View", getViewName());
        getFramework().getWebClient().queueCommand(resetCommand, parameters);
    }

    @Override
    public void addLabelListener(CursorListener listener) {
        if (!pointOfInterestListeners.contains(listener)) {
            pointOfInterestListeners.add(listener);
        }
    }

    @Override
    public void removeLabelListener(CursorListener listener) {
        pointOfInterestListeners.remove(listener);
    }

    @Override
    public DicomWindow getWindowLevel() {
        return viewModel.readWindowLevel();
    }

    @Override
    public void setWindowLevel(DicomWindow lutcontrol) {
        viewModel.writeWindowLevel(lutcontrol);
    }

    @Override
    public void setPanOffset(double x, double y) {
        // The y argument is passed first and x second, so setPanOffset(3, 7) writes new
        // DicomWindow(7, 3) as the window level.
        DicomWindow window = new DicomWindow(y, x);
        viewModel.writeWindowLevel(window);
    }

    @Override
    public PresetList getPresets() {
        return viewModel;
    }

    @Override
    public List<String> getVesselIds() {
        return viewModel.getPresetNames();
    }

    @Override
    public void setSliceIndex(int slice) {
        // Slice selection is kept by the PresetList through its setSelectedIndex2 and
        // getSelectedIndex2 pair.
        viewModel.setSelectedIndex2(slice);
    }

    public int getSliceIndex() {
        return viewModel.getSelectedIndex2();
    }

    @Override
    public void setAutoScroll(boolean sync) {
        // Stores 1 or 0 at the orientation-visible path; isAutoScroll reads the same path back as
        // a Boolean with false as the fallback argument.
        stateManager.setValue(orientationVisibleKey, sync ? 1 : 0);
    }

    @Override
    public boolean isAutoScroll() {
        return stateManager.getValueAs(Boolean.class, orientationVisibleKey, false);
    }

    @Override
    public void addCommandListener(CommandListener listener) {
        if (!labelListeners.contains(listener)) {
            labelListeners.add(listener);
        }
    }

    @Override
    public void removeCommandListener(CommandListener listener) {
        labelListeners.remove(listener);
    }

    @Override
    public String[] getLabels() {
        // Always a fresh four-element array whose entries are all null, and
        // OrientationLabelHandler passes exactly this to the command listeners.
        return new String[4];
    }

    @Override
    public BufferedImage renderImage(Dimension dimension) throws Exception {
        // May return null, since captureImage does so for an empty size.
        return captureImage(dimension);
    }

    @Override
    public BufferedImage captureImage(Dimension dimension) {
        // A width or height of zero or less returns null, for example Dimension(0, 300); otherwise
        // an RGB image of the requested size, not the component's size, is painted through
        // paintComponent.
        int width = (int) dimension.getWidth();
        int height = (int) dimension.getHeight();
        if (width > 0 && height > 0) {
            BufferedImage image = new BufferedImage((int) dimension.getWidth(), (int) dimension.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            // Render the image
            paintComponent(graphics);
            // Release the graphics context
            graphics.dispose();
            // Return the image
            return image;
        }
        return null;
    }

    @Override
    public void updateLayout() {
        // Queues a key-down then a key-up input event for this view's path; the same parameter map
        // is used for both, with only EventType changed between the two calls.
        Map<String, Object> parameters3 = new HashMap<String, Object>();
        parameters3.put("EventType", KeyboardEventType.KeyDown);
        parameters3.put("Path", getViewName());
        parameters3.put("CharacterCode", 118); // lower case 'v'
        parameters3.put("KeyCode", KeyCode.None);
        // Modifiers.None is wrapped in a one-element set because intFromEnumSet takes a set.
        parameters3.put("Modifiers", Modifiers.intFromEnumSet(EnumSet.copyOf(Arrays.asList(Modifiers.None))));
        getFramework().getWebClient().queueCommand("InputEvent", parameters3);
        parameters3.put("EventType", KeyboardEventType.KeyUp);
        getFramework().getWebClient().queueCommand("InputEvent", parameters3);
    }

    /**
     * Same key-down and key-up pair as updateLayout but with character code 260; Volume3dView
     * overrides this to add a preset reset afterwards.
     */
    public void sendPresetShortcut() {
        Map<String, Object> parameters3 = new HashMap<String, Object>();
        parameters3.put("EventType", KeyboardEventType.KeyDown);
        parameters3.put("Path", getViewName());
        parameters3.put("CharacterCode", 260);
        parameters3.put("KeyCode", KeyCode.None);
        parameters3.put("Modifiers", Modifiers.intFromEnumSet(EnumSet.copyOf(Arrays.asList(Modifiers.None))));
        getFramework().getWebClient().queueCommand("InputEvent", parameters3);
        parameters3.put("EventType", KeyboardEventType.KeyUp);
        getFramework().getWebClient().queueCommand("InputEvent", parameters3);

    }

    /**
     * Empty hook that does nothing here.
     */
    public void onLoaded() {
    }

    @Override
    public Cursor getHoverCursor() {
        // Returns the mode-driven currentCursor, while getViewCursor returns the subclass-assigned
        // hoverCursor.
        return currentCursor;
    }

    public Cursor getViewCursor() {
        return hoverCursor;
    }

    /**
     * Forwards mouse events to the server and, while a button is held, collects the enter and
     * leave events of views so that they are sent once the button is released.
     */
    private static class MouseEventFilter implements EventHandler<MouseFilterEventArgs> {
        /**
         * Insertion-ordered, so the first and last crossing events buffered during a drag can be
         * found; each event object is its own key, mapped to the view it arrived on.
         */
        private Map<MouseFilterEventArgs, AbstractImageView> crossingEvents =
                Collections.synchronizedMap(new LinkedHashMap<MouseFilterEventArgs, AbstractImageView>());
        /**
         * True from a MouseDown until the next MouseUp arriving at any view, since the filter is
         * shared.
         */
        private boolean buttonDown = false;

        @Override
        public void invoke(Object sender, MouseFilterEventArgs args) {
            // Events from senders that are not image views pass through untouched.
            if (sender instanceof AbstractImageView) {
                AbstractImageView view = (AbstractImageView) sender;
                MouseEventType eventType = args.getEvent().getEventType();
                switch (eventType) {
                    // MouseDown only records the pressed state and is not cancelled here.
                    case MouseDown:
                        buttonDown = true;
                        break;
                    case MouseUp:
                        buttonDown = false;
                        // The filter queues the MouseUp to the view it arrived on, then replays
                        // buffered crossings, then cancels the original because it has already
                        // been sent.
                        sendInputEvent(view, args);
                        if (crossingEvents.size() > 0) {
                            Iterator<MouseFilterEventArgs> iterator = crossingEvents.keySet().iterator();
                            MouseFilterEventArgs first = iterator.next();
                            MouseFilterEventArgs last = null;
                            while (iterator.hasNext()) {
                                last = iterator.next();
                            }
                            // Replays crossings only when the drag ended in a different view:
                            // pressing in A and releasing in B buffers Leave(A) and Enter(B), so
                            // both are sent; leaving A and coming back buffers Leave(A), Enter(A),
                            // so neither is sent. With a single buffered event last is null, the
                            // names differ and only that event is sent.
                            if (!crossingEvents.get(first).getViewName().equals(
                                    last == null ? null : crossingEvents.get(last).getViewName())) {
                                sendInputEvent(crossingEvents.get(first), first);
                                // A final Leave is not replayed, so only the first crossing plus a
                                // closing Enter reach the server.
                                if (last != null && last.getEvent().getEventType() != MouseEventType.MouseLeave) {
                                    sendInputEvent(crossingEvents.get(last), last);
                                }
                            }
                            // The buffer is emptied after each release whether or not anything was
                            // replayed.
                            crossingEvents.clear();
                        }
                        args.setCancelled(true);
                        break;
                    case MouseEnter:
                        // Enter and leave events are buffered and cancelled only while a button is
                        // held; otherwise they pass through uncancelled.
                        if (buttonDown) {
                            crossingEvents.put(args, view);
                            args.setCancelled(true);
                        }
                        break;
                    case MouseLeave:
                        if (buttonDown) {
                            crossingEvents.put(args, view);
                            args.setCancelled(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Builds the InputEvent command: event type as text, view path, position converted with
         * localToSource, button and modifier bit masks, and for MouseUp also the button that
         * changed.
         */
        private void sendInputEvent(AbstractImageView view, MouseFilterEventArgs args) {
            MouseEventType eventType = args.getEvent().getEventType();
            PureWebMouseEventArgs event = args.getEvent();
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("EventType", eventType.toString());
            parameters.put("Path", view.getViewName());
            PureWebPoint point = view.localToSource(new PureWebPoint(event.getX(), event.getY()));
            parameters.put("X", point.getX());
            parameters.put("Y", point.getY());
            parameters.put("Buttons", MouseButtons.intFromEnumSet(event.getButtons()));
            parameters.put("Modifiers", Modifiers.intFromEnumSet(event.getModifiers()));
            if (eventType == MouseEventType.MouseUp) {
                parameters.put("Changed", event.getChangedButton().toInt());
            }
            view.getFramework().getWebClient().queueCommand("InputEvent", parameters);
        }
    }

    private class OrientationLabelHandler implements EventHandler<ValueChangedEventArgs> {
        @Override
        public void invoke(Object sender, ValueChangedEventArgs event) {
            // The changed value is not read; listeners receive the view name and the label array
            // from getLabels.
            String path = getViewName();
            String[] infos = getLabels();
            for (final Iterator<CommandListener> i = labelListeners.iterator(); i.hasNext();) {
                i.next().onCommand(path, infos);
            }
        }
    }

    @Override
    public void paint(Graphics graphics) {
        // When the information model is not visible the whole area is filled black first; painting
        // is then delegated to the parent only if it is an ImageViewport.
        if (!renderer2.isVisible()) {
            graphics.setColor(Color.BLACK);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        if (getParent() instanceof ImageViewport) {
            ((ImageViewport) getParent()).paint(graphics);
        }
    }

    @Override
    public ViewportInfoPainter getRenderingMode() {
        return renderContext;
    }

    public XmlStateManager getStateManager() {
        return stateManager;
    }

    /**
     * Bound to one state path, which it also passes to the listeners as the second argument.
     */
    private class CursorHandler implements EventHandler<ValueChangedEventArgs> {
        String stateKey;

        CursorHandler(String key) {
            this.stateKey = key;
        }

        @Override
        public void invoke(Object sender, ValueChangedEventArgs event) {
            // A null value is skipped, while a non-null value must match a CursorType constant
            // name exactly or valueOf throws IllegalArgumentException before any listener is
            // called.
            String cursorType = getFramework().getState().getValue(stateKey);
            if (cursorType != null) {
                CursorType type = CursorType.valueOf(cursorType);
                for (CursorListener l : pointOfInterestListeners) {
                    l.onCursorChanged(type, stateKey);
                }
            }
        }

    }

    private class CursorModeHandler implements EventHandler<ValueChangedEventArgs> {

        @Override
        public void invoke(Object sender, ValueChangedEventArgs event) {
            // Null events and null values are ignored; "Identify" and "Extend" both select the
            // target cursor, "None" restores defaultCursor, and any other value leaves
            // currentCursor unchanged.
            if (event == null || event.getNewValue() == null) {
                return;
            }
            if ("None".equals(event.getNewValue())) {
                currentCursor = defaultCursor;
            } else if ("Identify".equals(event.getNewValue())) {
                currentCursor = CursorFactory.getTargetCursor();
            } else if ("Extend".equals(event.getNewValue())) {
                currentCursor = CursorFactory.getTargetCursor();
            }
        }

    }

    @Override
    public double getZoomFactor() {
        // Fixed at 1.0 regardless of the camera zoom held in state.
        return 1.0;
    }

    private class PointOfInterestResultHandler implements EventHandler<ValueChangedEventArgs> {
        @Override
        public void invoke(Object sender, ValueChangedEventArgs event) {
            // Deletion of the sequence value is ignored; any other change reads the result vector
            // and the sequence under one lock.
            if (event.getXmlChangeType() == XmlChangeType.Deletion) {
                return;
            }

            final XmlStateLock lock = getFramework().getState().acquireLock();
            try {
                Vector3d result = lock.getValueAs(Vector3d.class, identifyResultKey);
                Integer resultSequence = lock.getValueAs(Integer.class, identifyResultSequenceKey);
                lock.release();

                // The sequence read from state is passed in the slice argument, so position
                // listeners receive the request number rather than a slice index.
                setSlicePosition(resultSequence, result.getX(), result.getY(), result.getZ());
                return;
            } finally {
                lock.release();

            }

        }

    }

    @Override
    public String getStudyUid() {
        // Returns the view name, the same value as getViewId.
        return getViewName();
    }

    @Override
    public WindowSettingsList getDicomRegion() {
        // Returns the PresetList itself, viewed as a WindowSettingsList.
        return viewModel;
    }

    public void setSelected(boolean on) {
        selected = on;
    }

    @Override
    public boolean isLoaded() {
        return selected;
    }

    /**
     * Returns the current window/level settings.
     */
    @Override
    public WindowSettings getDicomMetadata() {
        return getWindowLevel();
    }

}
