/*
 * Lets the user reset the display attributes of viewer images, either all selected attributes
 * together or one attribute at a time. A persistent ResetSettings holds the selected attributes.
 * It is copied into the popup's checkbox actions when the popup opens and read back from them when
 * it closes. Every reset path ends in performReset, which finds the active viewport and section,
 * resets the time series, fusion, single image (view mode 9), whole section (view mode 10) and
 * linked sections, then updates shutters and repaints. The per-attribute work is handed to one
 * shared ViewSynchronizer through applyResetFlags. The popup closes through one escape action,
 * whether triggered by the Escape key, by focus moving outside it, or by a mouse press outside it.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.messages.ComponentToggleEvent;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.ItemCallback;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply.ActionApplier;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.RulerAdjuster;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Owns the reset popup, the VB_RESET action registry and the stored reset flags for one viewer.
 * The checkbox actions, the button actions and the public reset methods all end in performReset.
 */
public class ResetManager implements ViewerCommands {

    /**
     * Logs a debug line on each reset, an error when the shutter update fails and a warning when
     * the fusion reset fails.
     */
    private static Logger resetLogger = LoggerFactory.getInstance("jx.vb.resetmanager");

    /**
     * Each reset reads the workspace model and main accessor through this object, so the active
     * viewport and section are looked up again on every call rather than cached.
     */
    private ModelAccessor viewer;

    /**
     * The stored selection used by resetCurrent and resetAll(false). Inside this class it is
     * written only by restoreResetFlags when the popup closes, and getResetFlags exposes this same
     * object to callers.
     */
    private ResetSettings resetFlags;
    /**
     * One synchronizer instance does every per-attribute copy and MPR/VR step, and it is also
     * handed to ActionApplier for time series resets.
     */
    private ViewSynchronizer mprResetter;
    /**
     * The single close path for the popup: the Escape key binding, focusListener and awtListener
     * all end here.
     */
    private ResetEscapeAction escapeAction;
    /**
     * Added to every component of the popup when it is built, so focus moving anywhere outside the
     * popup closes it.
     */
    private FocusListener focusListener;
    /**
     * Registered with the default Toolkit only while the popup is shown, and removed again by the
     * escape action.
     */
    private AWTEventListener awtListener;
    /**
     * Guards awtListener, so mouse events that arrive when no popup is shown are ignored; set true
     * after showing and false on close.
     */
    private boolean popupActive = false;

    /**
     * Three tabs at fixed indices 0, 1 and 2, in the order createResetWindow adds them;
     * showResetWindow retitles them by these indices.
     */
    private JTabbedPane tabbedPane;
    /**
     * Fetched again at the start of every performReset; runResetPanelTab and resetOtherImages read
     * this field, so they work only after performReset has set it.
     */
    private FunctionHandler resetContext;
    /**
     * Measured after pack in createResetWindow and used to keep the popup inside the frame's right
     * edge.
     */
    private int popupWidth;

    /**
     * Hash of the frame that owned the popup last time; -1 matches no frame, so the first call
     * never counts as the same frame.
     */
    private int lastFrameHash = -1;
    /**
     * Holds the checkbox actions, which keep the selection state, and the _DO button actions, all
     * looked up by string key; the keys must match exactly across registration, window building,
     * enabling and flag syncing.
     */
    private ResourceActionRegistry actionManager;

    /**
     * Created lazily on the first show and rebuilt whenever the owning frame changes.
     */
    protected ResetWindow resetWindow = null;

    /**
     * The actions are registered before any popup is built, because createResetWindow creates its
     * checkboxes and buttons from those registered keys. The two listeners are created here but
     * installed only later.
     */
    public ResetManager(ModelAccessor viewer) {

        super();
        this.viewer = viewer;

        // Starts with ResetSettings(true), the same argument resetBetween uses for a full reset.
        this.resetFlags = new ResetSettings(true);
        this.escapeAction = new ResetEscapeAction();

        this.mprResetter = new ViewSynchronizer(viewer);

        // Every later getAction and createCheckBox/createButton call uses this registry, so a key
        // used there must be registered in registerResetActions.
        this.actionManager = ResourceManager.getRegistry(ResourcePath.VB_RESET);
        registerResetActions();

        this.focusListener = new FocusListener() {

            // Gaining focus needs no action; only losing it matters.
            public void focusGained(FocusEvent e) {
                // may be ignored
            }

            public void focusLost(FocusEvent e) {

                // getOppositeComponent is the component that receives focus. Moving between
                // checkboxes, buttons or tabs of the popup stays inside it and keeps the popup
                // open, while a null opposite component (focus leaving the application) counts as
                // outside.
                if (isInResetWindow(e.getOppositeComponent())) {
                    return;
                }

                escapeAction.triggerAction();
            }
        };

        // Registered for every mouse event of the application, not only those of the popup, so it
        // can see presses on the main frame.
        this.awtListener = event -> {

            // The listener can still receive events after a close when it was added more than
            // once, so the flag check comes first.
            if (!popupActive) {
                return;
            }
            // Mouse events carry a Component source. A press inside the popup must not close it,
            // or clicking a checkbox would hide the window.
            if (isInResetWindow((Component) event.getSource())) {
                return; // don't kill the popup
            }
            // Other IDs under the mask, such as released, clicked, entered or exited, never close
            // the popup; only a press does.
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                escapeAction.triggerAction();
            }
        };
    }

    /**
     * Returns the live object, not a copy. A caller's changes take effect on the next resetCurrent
     * and are pushed into the checkboxes the next time the popup opens.
     */
    public ResetSettings getResetFlags() {

        return this.resetFlags;
    }

    /**
     * Shows a popup window to configure what should be reset.
     *
     * @param e Triggering event.
     */
    public void showResetWindow(ActionEvent e) {

        // The frame hash stays 0 when the event source is not a Container. A later call from a
        // component in another frame, or from a non-container source, then differs from
        // lastFrameHash and forces a rebuild.
        int frameHash = 0;
        JFrame frame = null;
        if (e.getSource() instanceof Container) {
            frame = SwingTool.getAncestorFrame((Container) e.getSource());
            frameHash = frame.hashCode();
        }
        // A JWindow's owner is fixed when it is constructed, so a popup opened from a different
        // frame needs a new window instead of the cached one.
        boolean invalidWindow = this.lastFrameHash != frameHash;
        this.lastFrameHash = frameHash;

        if ((null == resetWindow) || invalidWindow) {
            createResetWindow(frame);
        }

        // Enabling is refreshed on every show because the active viewport may have changed since
        // the popup was built.
        updateEnabledStates();

        // The event source must be a JComponent here, whatever the instanceof test above found.
        // Its bounds are relative to its parent, so the location is converted with the parent to
        // screen coordinates, and the popup's top-left corner then lands on the button's top-left
        // corner.
        Rectangle bounds = ((JComponent) e.getSource()).getBounds();
        Point location = bounds.getLocation();
        SwingUtilities.convertPointToScreen(location, ((JComponent) e.getSource()).getParent());

        bounds.setLocation(location);

        // Tab titles are set again on every show from the resource strings, using the fixed
        // indices 0 to 2 from the addTab order.
        tabbedPane.setTitleAt(0, actionManager.getResourceManager().getResourceString("reset_general"));
        tabbedPane.setTitleAt(1, actionManager.getResourceManager().getResourceString("reset_mprvr"));
        tabbedPane.setTitleAt(2, actionManager.getResourceManager().getResourceString("reset_fusion"));

        // Copies the stored flags into the checkboxes before the popup becomes visible, so the
        // popup shows any changes a caller made through getResetFlags.
        updateResetFlags();

        // keep the popup inside the right edge of the frame
        if (null != frame) {
            Rectangle frameBouds = frame.getBounds();
            int outerBorder = 20;
            // Only the right edge is clamped; the left and bottom edges are not checked. Example:
            // frame x=0 and width=1280, popupWidth=300, bounds.x=1100; 1100+300+20=1420 is greater
            // than 1280, so x becomes 1280-300-20=960.
            if ((bounds.x + this.popupWidth + outerBorder) > (frameBouds.x + frameBouds.width)) {
                bounds.x = (frameBouds.x + frameBouds.width) - this.popupWidth - outerBorder;
            }
        }

        resetWindow.setLocation(bounds.x, bounds.y);
        resetWindow.setVisible(true);
        // Focus goes to the popup so that a later focus loss to the main frame fires focusListener
        // and closes it.
        resetWindow.requestFocus();

        // The listener is installed only after the popup is visible, and each show adds it once
        // more; ResetEscapeAction removes it on close.
        this.popupActive = true;
        Toolkit.getDefaultToolkit().addAWTEventListener(this.awtListener, AWTEvent.MOUSE_EVENT_MASK);
    }

    private void createResetWindow(JFrame frame) {
        // The old window is disposed before the new one replaces it, so its native resources are
        // released.
        if (null != resetWindow) {
            resetWindow.dispose();
        }
        // frame may be null when the event source was not a Container; JWindow then uses Swing's
        // shared hidden owner frame.
        resetWindow = new ResetWindow(frame);
        resetWindow.setName("ResetConfiguration");

        JPanel rootPanel = new JPanel(new CezanneMigLayout());
        // A JWindow has no decorations, so this line border is the popup's only visible edge.
        rootPanel.setBorder(CezanneBorderFactory.createLineBorder(Color.black));
        resetWindow.getContentPane().add(rootPanel);

        /*
         * init escape-action
         */
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire whichever child holds focus. The
        // string ESC-TRIGGER is the only link between the input map entry and the action map entry
        // below, so both must use the same key.
        resetWindow.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "ESC-TRIGGER");
        resetWindow.getRootPane().getActionMap().put("ESC-TRIGGER", escapeAction);

        /*
         * add buttons/checkboxes
         */
        JPanel resetButtons = new JPanel(new CezanneMigLayout());
        // Each row pairs a checkbox (the stored selection, read back on close) with its _DO button
        // (an immediate reset of only that attribute). The checkbox cell takes the spare width and
        // the button ends the row.
        resetButtons.add(actionManager.createCheckBox("CMD_RESET_WINDOWLEVEL"),
                "pushx, growx");
        resetButtons.add(actionManager.createButton("CMD_RESET_WINDOWLEVEL_DO"),
                "right, gapy 0, wrap 0");
        resetButtons.add(actionManager.createCheckBox("CMD_RESET_PAN"),
                "pushx, growx");
        resetButtons.add(actionManager.createButton("CMD_RESET_PAN_DO"),
                "right, gapy 0, wrap 0");
        resetButtons.add(actionManager.createCheckBox("CMD_RESET_ZOOM"),
                "pushx, growx");
        resetButtons.add(actionManager.createButton("CMD_RESET_ZOOM_DO"),
                "right, gapy 0, wrap 0");
        resetButtons.add(actionManager.createCheckBox("CMD_RESET_ANNTOTATIONS"),
                "pushx, growx");
        resetButtons.add(actionManager.createButton("CMD_RESET_ANNTOTATIONS_DO"),
                "right, gapy 0, wrap 0");

        // The first tab; the checkbox and button keys follow the same pairing as the rows above.
        JPanel general = new JPanel(new CezanneMigLayout());
        general.setName("Panel_General");
        general.add(actionManager.createCheckBox("CMD_RESET_IMAGEFILTER"),
                "pushx, growx");
        general.add(actionManager.createButton("CMD_RESET_IMAGEFILTER_DO"),
                "gapy 0, wrap 0");
        general.add(actionManager.createCheckBox("CMD_RESET_SHUTTER"),
                "push, growx");
        general.add(actionManager.createButton("CMD_RESET_SHUTTER_DO"),
                "gapy 0, wrap 0");
        general.add(actionManager.createCheckBox("CMD_RESET_PSEUDOCOLOR"),
                "pushx, growx");
        general.add(actionManager.createButton("CMD_RESET_PSEUDOCOLOR_DO"),
                "gapy 0, wrap 0");
        general.add(actionManager.createCheckBox("CMD_RESET_INVERSION"),
                "pushx, growx");
        general.add(actionManager.createButton("CMD_RESET_INVERSION_DO"),
                "gapy 0, wrap 0");
        general.add(actionManager.createCheckBox("CMD_RESET_ROTATION"),
                "pushx, growx");
        general.add(actionManager.createButton("CMD_RESET_ROTATION_DO"),
                "gapy 0, wrap 0");
        general.add(actionManager.createCheckBox("CMD_RESET_MIRRORING"),
                "pushx, growx");
        general.add(actionManager.createButton("CMD_RESET_MIRRORING_DO"),
                "gapy 0, wrap");

        // The second tab. The registered CMD_RESET_MPRVR_ZOOM pair gets no row here, yet
        // updateResetFlags and restoreResetFlags still sync its checkbox action.
        JPanel mprsOnly = new JPanel(new CezanneMigLayout());
        mprsOnly.setName("Panel_MPRVR");
        mprsOnly.add(actionManager.createCheckBox("CMD_RESET_MPRVR_ORIENTATION"),
                "pushx, growx");
        mprsOnly.add(actionManager.createButton("CMD_RESET_MPRVR_ORIENTATION_DO"),
                "gapy 0, wrap 0");
        mprsOnly.add(actionManager.createCheckBox("CMD_RESET_MPRVR_ROTATIONCENTER"),
                "pushx, growx");
        mprsOnly.add(actionManager.createButton("CMD_RESET_MPRVR_ROTATIONCENTER_DO"),
                "gapy 0, wrap 0");
        mprsOnly.add(actionManager.createCheckBox("CMD_RESET_MPR_SLAB"),
                "pushx, growx");
        mprsOnly.add(actionManager.createButton("CMD_RESET_MPR_SLAB_DO"),
                "gapy 0, wrap 0");
        mprsOnly.add(actionManager.createCheckBox("CMD_RESET_VR_PRESET"),
                "pushx, growx");
        mprsOnly.add(actionManager.createButton("CMD_RESET_VR_PRESET_DO"),
                "gapy 0, wrap 0");
        mprsOnly.add(actionManager.createCheckBox("CMD_RESET_VR_WINDOWLEVEL"),
                "pushx, growx");
        mprsOnly.add(actionManager.createButton("CMD_RESET_VR_WINDOWLEVEL_DO"),
                "gapy 0, wrap");

        // The third tab, covering the three fusion attributes.
        JPanel fusion = new JPanel(new CezanneMigLayout());
        fusion.add(actionManager.createCheckBox("CMD_RESET_FUSION_OPACITY"),
                "pushx, growx");
        fusion.add(actionManager.createButton("CMD_RESET_FUSION_OPACITY_DO"),
                "gapy 0, wrap 0");
        fusion.add(actionManager.createCheckBox("CMD_RESET_FUSION_PSEUDOCOLOR"),
                "pushx, growx");
        fusion.add(actionManager.createButton("CMD_RESET_FUSION_PSEUDOCOLOR_DO"),
                "gapy 0, wrap 0");
        fusion.add(actionManager.createCheckBox("CMD_RESET_FUSION_GEOMETRY"),
                "pushx, growx");
        fusion.add(actionManager.createButton("CMD_RESET_FUSION_GEOMETRY_DO"),
                "gapy 0, wrap");

        // These four rows sit above the tab pane, so they stay visible whichever tab is selected.
        rootPanel.add(resetButtons, "push, growx, wrap");

        // The order of the addTab calls below fixes the indices 0, 1 and 2 that showResetWindow
        // retitles.
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("TabPane_Reset");
        tabbedPane.addTab(actionManager.getResourceManager().getResourceString("reset_general"), null, general);
        tabbedPane.addTab(actionManager.getResourceManager().getResourceString("reset_mprvr"), null, mprsOnly);
        tabbedPane.addTab(actionManager.getResourceManager().getResourceString("reset_fusion"), null, fusion);
        rootPanel.add(tabbedPane, "push, growx, wrap");

        /*
         * Close the popup when the focus leaves it.
         */
        addFocusListenerRecursive(resetWindow, focusListener);

        // The window has a real width only after pack, so popupWidth is read after it.
        resetWindow.pack();
        this.popupWidth = resetWindow.getWidth();
    }

    private void updateEnabledStates() {

        ImageViewportModel activeElement = viewer.getWorkspaceModel().getActiveElement();
        // The same enabled state goes to all 18 _DO actions: true only when there is an active
        // viewport that has an image state. The checkbox actions are left alone, so the selection
        // can still be edited with no image.
        boolean enabledState = (null != activeElement) && activeElement.hasImageState();

        this.actionManager.getAction("CMD_RESET_WINDOWLEVEL_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_PAN_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_ZOOM_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_ANNTOTATIONS_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_IMAGEFILTER_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_SHUTTER_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_PSEUDOCOLOR_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_INVERSION_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_ROTATION_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_MIRRORING_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_MPRVR_ORIENTATION_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_MPRVR_ROTATIONCENTER_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_MPR_SLAB_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_VR_PRESET_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_VR_WINDOWLEVEL_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_FUSION_OPACITY_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_FUSION_PSEUDOCOLOR_DO").setEnabled(enabledState);
        this.actionManager.getAction("CMD_RESET_FUSION_GEOMETRY_DO").setEnabled(enabledState);
    }

    /**
     * Depth-first: adds the listener to the component, then recurses into each child. Starting at
     * the JWindow, this also covers the root pane, its layers and the content pane. Called once
     * per created window, so no component gets the listener twice.
     */
    private void addFocusListenerRecursive(Component component, FocusListener listener) {
        component.addFocusListener(listener);
        if (component instanceof Container) {
            Container container = (Container) component;
            for (int i = 0; i < container.getComponents().length; i++) {
                addFocusListenerRecursive(container.getComponent(i), listener);
            }
        }
    }

    private void updateResetFlags() {
        // Flags are pushed into the checkbox actions here and pulled back in restoreResetFlags. A
        // key/field pair added to one method must be added to the other, or the popup and the
        // stored flags drift apart.
        this.actionManager.getAction("CMD_RESET_WINDOWLEVEL").setSelected3(this.resetFlags.isResetWindowLevel());
        this.actionManager.getAction("CMD_RESET_PAN").setSelected3(this.resetFlags.isResetPan());
        this.actionManager.getAction("CMD_RESET_ZOOM").setSelected3(this.resetFlags.isResetZoom());
        this.actionManager.getAction("CMD_RESET_ANNTOTATIONS").setSelected3(this.resetFlags.resetAnnotations);
        this.actionManager.getAction("CMD_RESET_IMAGEFILTER").setSelected3(this.resetFlags.resetImageFilter);
        this.actionManager.getAction("CMD_RESET_SHUTTER").setSelected3(this.resetFlags.resetShutters);
        this.actionManager.getAction("CMD_RESET_PSEUDOCOLOR").setSelected3(this.resetFlags.resetPseudoColor);
        this.actionManager.getAction("CMD_RESET_INVERSION").setSelected3(this.resetFlags.resetInversion);
        this.actionManager.getAction("CMD_RESET_MIRRORING").setSelected3(this.resetFlags.resetMirroring);
        this.actionManager.getAction("CMD_RESET_ROTATION").setSelected3(this.resetFlags.resetRotation);
        this.actionManager.getAction("CMD_RESET_MPRVR_ORIENTATION").setSelected3(this.resetFlags.resetMPRVROrientation);
        this.actionManager.getAction("CMD_RESET_MPRVR_ZOOM").setSelected3(this.resetFlags.resetMPRVRUnusedFlag);
        this.actionManager.getAction("CMD_RESET_MPRVR_ROTATIONCENTER").setSelected3(this.resetFlags.resetMPRVRRotationCenter);
        this.actionManager.getAction("CMD_RESET_MPR_SLAB").setSelected3(this.resetFlags.resetMPRSlab);
        this.actionManager.getAction("CMD_RESET_VR_PRESET").setSelected3(this.resetFlags.resetVRPreset);
        this.actionManager.getAction("CMD_RESET_VR_WINDOWLEVEL").setSelected3(this.resetFlags.resetVRWindowLevel);
        this.actionManager.getAction("CMD_RESET_FUSION_OPACITY").setSelected3(this.resetFlags.isFusionOpacity());
        this.actionManager.getAction("CMD_RESET_FUSION_PSEUDOCOLOR").setSelected3(this.resetFlags.isFusionPseudoColor());
        this.actionManager.getAction("CMD_RESET_FUSION_GEOMETRY").setSelected3(this.resetFlags.isFusionGeometry());
    }

    /**
     * @param c Component to be checked
     * @return If <i>c</i> is in the resetwindow.
     */
    private boolean isInResetWindow(Component c) {

        // A null component, such as the opposite component when focus leaves the application,
        // counts as outside, so the popup closes.
        if (null == c) {
            return false;
        }

        Component toFind = c;

        /*
         * walk up the parents until the reset window is reached
         */
        while ((toFind != this.resetWindow) && (null != toFind)) {
            // Example: a checkbox's parents run through its panel, the tab pane, the root panel,
            // the content pane, the layered pane and the root pane to resetWindow, giving true. A
            // component in the main frame climbs to its frame and then to null, giving false.
            toFind = toFind.getParent();
        }

        return (toFind == this.resetWindow);
    }

    private void registerResetActions() {

        // Registers 19 pairs. Each pair is a CheckAction that only holds selection state and a
        // BaseAction under the same key plus _DO that resets that single attribute at once,
        // ignoring both resetFlags and the checkbox.
        actionManager.registerAction(new CheckAction("CMD_RESET_WINDOWLEVEL"));
        actionManager.registerAction(new BaseAction("CMD_RESET_WINDOWLEVEL_DO") {

            public void actionPerformed(ActionEvent e) {
                // A fresh settings object per click, with only this attribute set, so earlier
                // clicks and the stored flags never add to it.
                ResetSettings settings = new ResetSettings(false);
                settings.setResetWindowLevel(true);
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_PAN"));
        actionManager.registerAction(new BaseAction("CMD_RESET_PAN_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.setResetPan(true);
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_ZOOM"));
        actionManager.registerAction(new BaseAction("CMD_RESET_ZOOM_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.setResetZoom(true);
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_ANNTOTATIONS"));
        actionManager.registerAction(new BaseAction("CMD_RESET_ANNTOTATIONS_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                // Some attributes are set through setters and others by assigning public fields of
                // ResetSettings; both forms are used throughout this class.
                settings.resetAnnotations = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_IMAGEFILTER"));
        actionManager.registerAction(new BaseAction("CMD_RESET_IMAGEFILTER_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetImageFilter = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_SHUTTER"));
        actionManager.registerAction(new BaseAction("CMD_RESET_SHUTTER_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetShutters = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_PSEUDOCOLOR"));
        actionManager.registerAction(new BaseAction("CMD_RESET_PSEUDOCOLOR_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetPseudoColor = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_INVERSION"));
        actionManager.registerAction(new BaseAction("CMD_RESET_INVERSION_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetInversion = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_MIRRORING"));
        actionManager.registerAction(new BaseAction("CMD_RESET_MIRRORING_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetMirroring = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_ROTATION"));
        actionManager.registerAction(new BaseAction("CMD_RESET_ROTATION_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetRotation = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_MPRVR_ORIENTATION"));
        actionManager.registerAction(new BaseAction("CMD_RESET_MPRVR_ORIENTATION_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetMPRVROrientation = true;
                performReset(settings);
            }
        });

        // This pair is registered but has no row in the popup and is not touched by
        // updateEnabledStates; its button action sets resetMPRVRUnusedFlag.
        actionManager.registerAction(new CheckAction("CMD_RESET_MPRVR_ZOOM"));
        actionManager.registerAction(new BaseAction("CMD_RESET_MPRVR_ZOOM_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetMPRVRUnusedFlag = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_MPRVR_ROTATIONCENTER"));
        actionManager.registerAction(new BaseAction("CMD_RESET_MPRVR_ROTATIONCENTER_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetMPRVRRotationCenter = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_MPR_SLAB"));
        actionManager.registerAction(new BaseAction("CMD_RESET_MPR_SLAB_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetMPRSlab = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_VR_PRESET"));
        actionManager.registerAction(new BaseAction("CMD_RESET_VR_PRESET_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetVRPreset = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_VR_WINDOWLEVEL"));
        actionManager.registerAction(new BaseAction("CMD_RESET_VR_WINDOWLEVEL_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.resetVRWindowLevel = true;
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_FUSION_OPACITY"));
        actionManager.registerAction(new BaseAction("CMD_RESET_FUSION_OPACITY_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                // Fusion attributes are set through setters. performReset passes the whole
                // settings object as the event source of the fusion reset action in
                // resetFusionImages.
                settings.setFusionOpacity(true);
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_FUSION_PSEUDOCOLOR"));
        actionManager.registerAction(new BaseAction("CMD_RESET_FUSION_PSEUDOCOLOR_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.setFusionPseudoColor(true);
                performReset(settings);
            }
        });

        actionManager.registerAction(new CheckAction("CMD_RESET_FUSION_GEOMETRY"));
        actionManager.registerAction(new BaseAction("CMD_RESET_FUSION_GEOMETRY_DO") {

            public void actionPerformed(ActionEvent e) {
                ResetSettings settings = new ResetSettings(false);
                settings.setFusionGeometry(true);
                performReset(settings);
            }
        });
    }

    /**
     * Reset the selected attributes.
     */
    public void resetCurrent() {

        // Same effect as resetAll(false): uses the stored selection as it stands.
        this.performReset(this.resetFlags);

    }

    /**
     * Reset the selected attributes, or only the window level.
     *
     * @param onlyWindowLevel If true reset WindowLevel only
     */
    public void resetAll(boolean onlyWindowLevel) {

        // With true, a fresh settings object with only window level set is used, and the stored
        // flags stay unchanged.
        if (onlyWindowLevel) {
            ResetSettings wlReset = new ResetSettings(false);
            wlReset.setResetWindowLevel(true);
            this.performReset(wlReset);
        } else {
            this.performReset(this.resetFlags);
        }
    }

    /**
     * Reset all attributes in targetBean by copying values from sourceBean.
     */
    public void resetBetween(ImageState sourceBean, ImageState targetBean) {
        // A full ResetSettings(true) with a null viewport, so applyResetFlags runs every flagged
        // step on the two given states alone.
        this.applyResetFlags(sourceBean, targetBean, null, new ResetSettings(true));
    }

    void performReset(ResetSettings settings) {

        // Package-private so the anonymous _DO actions can call it. The steps run in a fixed
        // order: resolve the targets, reset the handler, time series, fusion, mode-specific image
        // resets, other sections, shutters, repaint, then the final event.
        resetLogger.debug("ResetManager.reset()");

        WorkspaceModel wsModel = this.viewer.getWorkspaceModel();

        ImageViewportModel activeViewport = wsModel.getActiveElement();
        ViewingSectionModel activeSection = wsModel.getActiveDisplayModel();
        // accessor and viewerContext are kept for the deferred focus registration and the shutter
        // update at the end.
        FunctionPanelManager accessor = this.viewer.getMainAccessor().getViewerFunctions();
        FunctionHost2 viewerContext = accessor.getPanelModel();

        // Must be set before any helper below runs, since runResetPanelTab and resetOtherImages
        // read this field rather than a parameter.
        this.resetContext = this.viewer.getMainAccessor().getViewerFunctions().getPanelModel().getFunctionHandler();

        // Fallbacks when nothing is active: section 0 of the first image viewer, and viewport 0 of
        // that section. These assume at least one viewer with one section and one viewport exists.
        if (null == activeSection) {
            activeSection = wsModel.getFirstImageViewer().getSection(0);
        }

        if (null == activeViewport) {
            activeViewport = activeSection.getViewportModel(0);
        }

        // The handler is reset before any image state is touched.
        this.resetContext.reset();

        boolean needsImageUpdate = false;

        // Time series reset runs first and does not stop the later steps; they run as well.
        runResetPanelTab(settings, activeViewport);

        resetFusionImages(settings, activeViewport);

        // The shutter check reads the DICOM information before the image states are reset. A
        // shutter or overlay shutter makes updateShutterActions force a shutter handler update
        // later.
        if (activeViewport.hasImageState() &&
                (activeViewport.getDicomInformation().getShutterInfo().hasShutter()
                        || activeViewport.getDicomInformation().getShutterInfo().hasOverlayShutter())) {
            needsImageUpdate = true;
        }

        /*
         * get viewport-size for later use.
         */
        Dimension viewportSize = activeViewport.getViewportSize();

        // The view mode picks the branch: 9 resets only the active viewport's image, 10 resets
        // every image of the active section, and any other value runs neither; other sections are
        // handled afterwards in all cases.
        int viewportMode = this.resetContext.getViewMode(activeViewport);

        /*
         * reset for single image
         */
        this.resetSingleImage(settings, activeViewport, viewportSize, viewportMode);

        /*
         * reset all images of the active section
         */
        this.resetTypedImages(settings, activeViewport, activeSection, viewportSize, viewportMode);

        /*
         * reset the other sections
         */
        this.resetOtherImages(settings, activeViewport, activeSection);

        updateShutterActions(viewerContext, needsImageUpdate);

        // shouldApplyPresets is evaluated here for its side effects as well (cine loop reset,
        // ruler adjustment), after all image states have been reset.
        refreshImageIfNeeded(activeSection, shouldApplyPresets(wsModel, activeViewport));

        // finally re-register FocusListeners
        SwingUtilities.invokeLater(accessor::registerFocusEvents);

        // Fired last, with the active viewport as payload, after the states have been reset and
        // the repaint requested.
        activeSection.getViewerModel().getViewport().fireEvent("IMAGE_RESET", activeViewport);
    }

    /**
     * Applies the synchronized workspace state to the active viewport.
     *
     * @return true if the workspace state was applied here
     */
    protected boolean shouldApplyPresets(WorkspaceModel wsModel, ImageViewportModel activeViewport) {

        // Applies only while the workspace is synchronizing and the viewport has an image state.
        // The cine loop is reset even when adjustRuler then returns false, and the method returns
        // true only when adjustRuler does.
        boolean applyLightBoxValues = false;
        if (wsModel.isSynchronizing() && activeViewport.hasImageState()) {

            activeViewport.resetCineLoop();
            if (RulerAdjuster.adjustRuler(activeViewport.getImageState(), wsModel)) {
                applyLightBoxValues = true;
            }
        }
        return applyLightBoxValues;
    }

    /**
     * The repaint is skipped when shouldApplyPresets returned true.
     */
    protected void refreshImageIfNeeded(ViewingSectionModel activeSection, boolean shouldApplyPresets) {
        // repaint only if the workspace state was not applied
        if (!shouldApplyPresets) {
            activeSection.refreshViewports();
        }
    }

    protected void updateShutterActions(FunctionHost2 viewerContext, boolean needsImageUpdate) {
        // Any exception is logged and not rethrown, so performReset still repaints and fires
        // IMAGE_RESET when the shutter update fails.
        try {
            if (needsImageUpdate) {
                // The arguments (true, false) are passed as they stand; the update runs only when
                // performReset found a shutter before the reset.
                viewerContext.getShutterHandler().update(true, false);
            }
            AnnotationEvent ave = new AnnotationEvent(
                    AnnotationEvent.AnnotationEventType.UPDATE_SHUTTER_ACTIONS);
            EventRegistry.dispatch(ave);
            // After the shutter event has been dispatched, the layout is realigned when shutters
            // remain, and only the corrections are refreshed when none do.
            if (viewerContext.getShutterHandler().hasShutters()) {
                this.viewer.getWorkspaceModel().getViewerPanel()
                        .getLayoutHelper().alignMammo(true, true);
            } else {
                this.viewer.getWorkspaceModel().getViewerPanel()
                        .refreshCorrections(true);
            }
        } catch (Exception e) {
            resetLogger.error("cannot update shutter actions " + e, e);
        }
    }

    /**
     * Resets the images of all other sections.
     */
    protected void resetOtherImages(ResetSettings settings, ImageViewportModel activeViewport, ViewingSectionModel activeSection) {

        // Other sections are reset only when the handler reports the active viewport as linked;
        // otherwise only the active section changes.
        if (!this.resetContext.isLinked(activeViewport)) {
            return;
        }

        ImageViewerModel ivModel = activeSection.getImageViewer();
        int sectionCount = ivModel.getSectionCount();

        for (int s = 0; s < sectionCount; s++) {

            ViewingSectionModel sectionModel = ivModel.getSection(s);
            // The size is read from viewport 0 of each section before the skip checks, so each
            // section uses its own viewport size.
            Dimension viewportSize = sectionModel.getViewportModel(0).getViewportSize();

            if (sectionModel == activeSection) {
                continue; // already reset
            }

            // A section is processed only when isLoading() returns true; others are skipped like
            // the active section.
            if (!sectionModel.isLoading()) {
                continue;
            }
            ImageCollection collection = sectionModel.getImageCollection();

            int imageCount = collection.size();
            for (int i = 0; i < imageCount; i++) {
                // Each image of the section is reset with this section's own state manager and
                // viewport size.
                resetFrame(settings, viewportSize, sectionModel, collection, i);
            }

            if (settings.resetAnnotations) {
                // Runs once per processed section, so with several linked sections the image
                // list's annotations are reset more than once.
                this.viewer.getMainAccessor().getImageList().resetAnnotations();
            }

            this.resetVolumeRender(settings, sectionModel, collection);

            // Each processed section is repainted at once, while the active section waits for
            // refreshImageIfNeeded.
            sectionModel.refreshViewports();
        }
    }

    private void resetFrame(ResetSettings settings, Dimension viewportSize, ViewingSectionModel sectionModel, ImageCollection collection, int i) {

        DicomImage image = collection.getImage(i);
        // The section's current state for the image is the source bean and the image's base state
        // is the target, with the section's first viewport that has an image.
        this.applyResetFlags(sectionModel.getImageStateModelManager().getState(image),
                image.getBaseState(),
                sectionModel.getFirstViewportModelWithImage(),
                settings);

        if (null != viewportSize) {
            // The screen size is set on the state held by the section's manager, the same state
            // passed as the source bean.
            sectionModel.getImageStateModelManager().getState(image).getDisplayArea().setScreenSize(viewportSize);
        }

        this.copyPresentationState(image);
    }

    protected void resetVolumeRender(ResetSettings settings, ViewingSectionModel sectionModel, ImageCollection collection) {

        // Applies only to hidden collections that are volume rendered by either test, and only for
        // the orientation flag. Visible collections go through applyVolumeRenderReset instead.
        boolean hiddenVolumeRender = collection.isHidden() &&
                (MPRUtilities.isVolumeRenderState(collection) || isVolumeRendering(collection));

        if (hiddenVolumeRender && settings.resetMPRVROrientation) {
            this.mprResetter.handleObliqueSelection(sectionModel.getFirstViewportModelWithImage());
        }
    }

    /**
     * Resets all images of the active section, for view mode 10 only.
     */
    protected void resetTypedImages(ResetSettings settings, ImageViewportModel activeViewport, ViewingSectionModel activeSection, Dimension viewportSize, int viewportMode) {

        // Any view mode other than 10 returns at once, so this and resetSingleImage never both
        // apply to one reset.
        if (viewportMode != 10) {
            return;
        }
        ImageCollection collection = activeSection.getImageCollection();

        DicomImage image = null;
        // Same per-image steps as resetFrame, but using the active viewport and the size measured
        // from it for every image.
        for (int i = 0; i < collection.size(); i++) {

            image = collection.getImage(i);
            this.applyResetFlags(activeSection.getImageStateModelManager().getState(image),
                    image.getBaseState(),
                    activeViewport,
                    settings);

            if (null != viewportSize) {
                activeSection.getImageStateModelManager().getState(image).getDisplayArea().setScreenSize(viewportSize);
            }

            this.copyPresentationState(image);
        }
        // Annotations are reset once after the loop, not once per image.
        if (settings.resetAnnotations) {
            this.viewer.getMainAccessor().getImageList().resetAnnotations();
        }

        this.applyVolumeRenderReset(settings, activeSection, collection);
    }

    /**
     * True when the images of the collection are shown by volume rendering (the render mode of the
     * first image's state).
     */
    private static boolean isVolumeRendering(ImageCollection collection) {
        // Only the first image's state is checked. An empty collection or a null state gives
        // false.
        ImageState state = collection.hasImages() ? collection.getImage(0).getImageState() : null;
        return state != null && state.getRenderMode() == ImageState.RenderMode.VTK_VOLUME_RENDERING;
    }

    protected void applyVolumeRenderReset(ResetSettings settings, ViewingSectionModel activeSection, ImageCollection collection) {

        boolean visibleVolumeRender = MPRUtilities.isVolumeRenderState(collection) ||
                isVolumeRendering(collection);

        // Orientation accepts either volume rendering test, whereas the two resets below accept
        // only the narrower isVolumeRenderState.
        if (visibleVolumeRender && settings.resetMPRVROrientation) {
            this.mprResetter.handleObliqueSelection(activeSection.getFirstViewportModelWithImage());
        }

        // The rotation center and slab resets need isVolumeRenderState. The
        // volume rendering mode of the images alone is not enough for them.
        if (MPRUtilities.isVolumeRenderState(collection)) {
            if (settings.resetMPRVRRotationCenter) {
                this.mprResetter.refreshObliqueView(activeSection.getFirstViewportModelWithImage());
            }
            if (settings.resetMPRSlab) {
                this.mprResetter.applyPixelSpacing(activeSection.getFirstViewportModelWithImage());
            }
        }
    }

    /**
     * Only apply reset for single images (view mode 9) if the viewport has a
     * state and is not locked.
     */
    protected void resetSingleImage(ResetSettings settings, ImageViewportModel activeViewport, Dimension viewportSize, int viewportMode) {

        // Three guards: the view mode must be 9, the viewport must have an image state and it must
        // not be locked. Any failed guard skips this step without affecting the others.
        if (viewportMode != 9) {
            return;
        }
        if (!activeViewport.hasImageState()) {
            return;
        }
        if (activeViewport.isLocked()) {
            return;
        }
        // The viewport's current state is the source bean and the base state from its DICOM
        // information is the target.
        this.applyResetFlags(activeViewport.getImageState(),
                activeViewport.getDicomInformation().getBaseState(),
                activeViewport,
                settings);

        /*
         * set viewport size if needed.
         */
        if (null != viewportSize) {
            activeViewport.getImageState().getDisplayArea().setScreenSize(viewportSize);
        }
        // copy the presentation state of the active image.
        this.copyPresentationState(activeViewport.getDicomInformation());

        if (settings.resetAnnotations) {
            this.viewer.getMainAccessor().getImageList().resetAnnotations();
        }
    }

    /**
     * Applies zoom, pan and window level resets for images of a loaded time
     * series.
     */
    protected void runResetPanelTab(ResetSettings settings, ImageViewportModel activeViewport) {

        // Applies only when the active image belongs to a time series that TimeSeriesManager
        // reports as loaded.
        boolean lightWeightSerie = TimeSeriesManager.getInstance().isLoaded(activeViewport
                .getDicomInformation());

        if (!lightWeightSerie) {
            return;
        }
        // Needs at least one of zoom, pan or window level; other flags are ignored here. Example:
        // a time series with only annotations selected returns here.
        if (!(settings.isResetZoom() || settings.isResetPan() || settings
                .isResetWindowLevel())) {
            return;
        }
        // ActionApplier receives resetContext, so this must run after performReset has fetched it.
        new ActionApplier(this.resetContext, activeViewport, this.mprResetter, settings).apply();
    }

    /**
     * Copies the presentation state of the image from the active state tree
     * into the last stored state.
     */
    protected void copyPresentationState(DicomImage image) {

        PresentationStateManager nManager = viewer.getMainAccessor().getImageList().getStateManager();

        // The state manager keeps a list of stored states; with none there is nothing to copy
        // into.
        if (0 == nManager.getStateCount()) {
            return; // no state yet
        }
        PresentationNode lastRoot = nManager.getState(nManager.getStateCount() - 1);
        // A dirty last stored state is left untouched.
        if (lastRoot.isDirty()) {
            return;
        }
        // getOrCreateChild builds any missing study, series or instance node, so the active tree
        // gains nodes for images it has not seen.
        PresentationNode activeRoot = nManager.getRoot().getOrCreateChild(image.studyUid)
                .getOrCreateChild(image.getSeriesUid()).getOrCreateChild(image.getInstanceUid());

        // An empty PresentationState is created when the active node has none, so the clone below
        // always has a value to copy.
        if (activeRoot.getInternalOrientation() == null) {
            activeRoot.setInternalOrientation(new PresentationState());
        }

        // The same study/series/instance path is created in the last stored tree if needed.
        PresentationNode rootImgState = lastRoot.getOrCreateChild(image.studyUid)
                .getOrCreateChild(image.getSeriesUid()).getOrCreateChild(image.getInstanceUid());

        // copy same presentation state ...
        rootImgState.setInternalOrientation((PresentationState) activeRoot
                .getInternalOrientation().clone());

        // copy also window-level if set
        if (activeRoot.getWindow() != null) {
            // The window is copied only when the active node has one; an existing window on the
            // stored node is otherwise left as it was.
            rootImgState.setWindow(activeRoot.getWindow().createCopy());
        }
    }

    protected void resetFusionImages(ResetSettings settings, ImageViewportModel activeViewport) {

        boolean resetFusion = false;
        if (activeViewport.hasImageState()) {
            // Fusion is decided through the DICOM information's image state model and only when
            // the viewport has an image state.
            resetFusion = activeViewport.getDicomInformation().getImageStateModel().getDicomInformation().isFusion();
        }
        if (resetFusion) {
            try {
                // The fusion action is looked up in the VB_FUSION registry on every call, with the
                // settings object as the event source, id 0 and the action's own command key.
                BaseAction ra = ResourceManager.getRegistry(
                        ResourcePath.VB_FUSION).getAction("CMD_IMAGEFUSION_RESET");
                ra.actionPerformed(new ActionEvent(settings, 0, ra
                        .getActionCommandKey()));
            } catch (Exception e) {
                // Any exception from the lookup or the action is logged as a warning, and the rest
                // of performReset continues.
                resetLogger.warn("Failed to reset ImageFusion: {}", e);
            }
        }
    }

    /**
     * Copies values from sourceBean to targetBean depending on the values set
     * in the given settings.
     *
     * @param activeViewport Viewport the states belong to, may be null.
     */
    protected void applyResetFlags(ImageState sourceBean, ImageState targetBean,
            ImageViewportModel activeViewport, ResetSettings settings) {

        // Runs first on every call, whichever flags are set.
        this.mprResetter.copyWaveformAndModel(sourceBean, targetBean, activeViewport);

        // Each flag is tested on its own, in this fixed order. The synchronizer call each flag
        // triggers is exactly the one written under it, so changing what a checkbox resets means
        // changing the call here.
        if (settings.isResetWindowLevel()) {
            this.mprResetter.copyDisplayState(sourceBean, targetBean);
        }
        if (settings.isResetPan()) {
            this.mprResetter.copyViewTransform(sourceBean, targetBean, activeViewport);
        }
        if (settings.isResetZoom()) {
            this.mprResetter.alignViewCenter(sourceBean, targetBean, activeViewport);
        }

        if (settings.resetAnnotations) {
            this.mprResetter.copyPresentationState(sourceBean, targetBean);
        }

        if (settings.resetImageFilter) {
            this.mprResetter.copyInterpolationSettings(sourceBean, targetBean);
        }
        if (settings.resetShutters) {
            this.mprResetter.copyPresentation(sourceBean, targetBean);
        }
        if (settings.resetPseudoColor) {
            this.mprResetter.copyRotation(sourceBean, targetBean);
        }
        if (settings.resetInversion) {
            this.mprResetter.copyMirroring(sourceBean, targetBean);
        }
        if (settings.resetMirroring) {
            this.mprResetter.mergeSpatialState(sourceBean, targetBean);
        }
        if (settings.resetRotation) {
            this.mprResetter.swapSpatialState(sourceBean, targetBean);
        }
        if (settings.resetVRPreset) {
            // These two steps use only the viewport and ignore both beans.
            this.mprResetter.resetVolumeView(activeViewport);
        }
        if (settings.resetVRWindowLevel) {
            this.mprResetter.refreshVolumeView(activeViewport);
        }

    }

    /**
     * A borderless JWindow owned by the frame it was opened from, and it is reused until that
     * frame changes.
     */
    class ResetWindow extends JWindow implements ItemCallback {

        public ResetWindow(JFrame frame) {
            super(frame);
        }

        /**
         * The argument is ignored; every call dispatches a POPUP_CLOSED toggle event with
         * DEACTIVATE.
         */
        @Override
        public void accept(Object object) {
            EventRegistry.dispatch(new ComponentToggleEvent(ComponentController.ComponentControlEventType.POPUP_CLOSED,
                    ComponentController.ActivationState.DEACTIVATE));
        }
    }

    /**
     * One instance serves as the Escape key binding and as the close call from both listeners.
     */
    class ResetEscapeAction extends AbstractAction {

        public void triggerAction() {
            // The event is not used, so the listeners can call this with null.
            actionPerformed(null);
        }

        public void actionPerformed(ActionEvent e) {

            // The global listener is removed first, so no further press is handled while the popup
            // closes.
            Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);

            // The checkbox states are saved on every close, Escape included, so closing with
            // Escape keeps the changes made in the popup.
            restoreResetFlags();

            popupActive = false;
            // The window is hidden but not disposed, and it is reused on the next show unless the
            // frame changes.
            resetWindow.setVisible(false);
            resetWindow.accept(ResetManager.this);
        }

        private void restoreResetFlags() {
            // The mirror of updateResetFlags: each checkbox action's selection is written back
            // into the matching field or setter of the stored flags.
            resetFlags.setResetWindowLevel(
                    actionManager.getAction("CMD_RESET_WINDOWLEVEL").isSelected3());
            resetFlags.setResetPan(
                    actionManager.getAction("CMD_RESET_PAN").isSelected3());
            resetFlags.setResetZoom(
                    actionManager.getAction("CMD_RESET_ZOOM").isSelected3());

            resetFlags.resetAnnotations =
                    actionManager.getAction("CMD_RESET_ANNTOTATIONS").isSelected3();
            resetFlags.resetImageFilter =
                    actionManager.getAction("CMD_RESET_IMAGEFILTER").isSelected3();
            resetFlags.resetShutters =
                    actionManager.getAction("CMD_RESET_SHUTTER").isSelected3();
            resetFlags.resetPseudoColor =
                    actionManager.getAction("CMD_RESET_PSEUDOCOLOR").isSelected3();
            resetFlags.resetInversion =
                    actionManager.getAction("CMD_RESET_INVERSION").isSelected3();
            resetFlags.resetMirroring =
                    actionManager.getAction("CMD_RESET_MIRRORING").isSelected3();
            resetFlags.resetRotation =
                    actionManager.getAction("CMD_RESET_ROTATION").isSelected3();

            resetFlags.resetMPRVROrientation =
                    actionManager.getAction("CMD_RESET_MPRVR_ORIENTATION").isSelected3();

            resetFlags.resetMPRVRUnusedFlag =
                    actionManager.getAction("CMD_RESET_MPRVR_ZOOM").isSelected3();

            resetFlags.resetMPRVRRotationCenter =
                    actionManager.getAction("CMD_RESET_MPRVR_ROTATIONCENTER").isSelected3();

            resetFlags.resetMPRSlab =
                    actionManager.getAction("CMD_RESET_MPR_SLAB").isSelected3();

            resetFlags.resetVRPreset =
                    actionManager.getAction("CMD_RESET_VR_PRESET").isSelected3();
            resetFlags.resetVRWindowLevel =
                    actionManager.getAction("CMD_RESET_VR_WINDOWLEVEL").isSelected3();

            resetFlags.setFusionOpacity(
                    actionManager.getAction("CMD_RESET_FUSION_OPACITY").isSelected3());
            resetFlags.setFusionPseudoColor(
                    actionManager.getAction("CMD_RESET_FUSION_PSEUDOCOLOR").isSelected3());
            resetFlags.setFusionGeometry(
                    actionManager.getAction("CMD_RESET_FUSION_GEOMETRY").isSelected3());
        }
    }

}
