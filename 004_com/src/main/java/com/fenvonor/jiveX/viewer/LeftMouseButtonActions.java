package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides access to the currently active mouse action and all
 * the menu actions which are available in the left mouse button context menu.
 */
public class LeftMouseButtonActions {

    /**
     * Defines all the mouse actions available in the viewer GUI.
     */
    public enum MouseAction {
        /**
         * Codes must stay unique because fromCode returns the first match. The declaration order
         * is the order that advanceAction cycles through.
         */
        NO_ACTION("CMD_MENULMBNONE", 100),
        PAN("CMD_MENULMBPAN", 101, true, true),
        WINDOW("CMD_MENULMBWINDOW", 102, true, true),
        NAVIGATE("CMD_MENULMBNAVI", 103, false, true),
        ZOOM("CMD_MENULMBZOOM", 104, true, true),
        ROTATE("CMD_MENULMBMPRROTATE", 105, false, true),
        TOMOSYNTHESE_SLAB("CMD_MENULMBTOMOSYNTHESESLAB", 110, false, true),
        /**
         * Neither primary nor secondary, so it never appears in either action list.
         */
        RESIZE_MAGNIGLASS("", 4242);
        
        /**
         * Key identifying the menu command of this mouse action.
         */
        private String commandKey;
        
        /**
         * Unique numeric code identifying a mouse action.
         */
        private int code;
        
        /**
         * If true the mouse action is contained in the primary actions.
         */
        private boolean primary;
        
        /**
         * If true the mouse action is contained in the secondary actions.
         */
        private boolean secondary;

        /**
         * Constructor for a MouseAction, associated with a command key and an
         * unique code, which will not show up as primary or secondary.
         * 
         * @param commandKey key identifying the menu command of this action
         * @param code the unique code identifying this mouse action
         */
        private MouseAction(final String commandKey, final int code) {
            this(commandKey, code, false, false);
        }
        
        /**
         * Constructor for a MouseAction associated with a command key and an
         * unique code, optionally set to be available as primary or secondary
         * action.
         * 
         * @param commandKey key identifying the menu command of this action
         * @param code the unique code identifying this mouse action
         * @param primary true if included in the primary actions, false otherwise
         * @param secondary true if included in the secondary actions, false otherwise
         */
        private MouseAction(final String commandKey, final int code, final boolean primary, final boolean secondary) {
            this.commandKey = commandKey;
            this.code = code;
            this.primary = primary;
            this.secondary = secondary;
        }
        
        /** @return command key of the enumeration */
        public String getCommandKey() {
            return commandKey;
        }
        
        /** @return code of the MouseAction */
        public int getCode() {
            return code;
        }
        
        /** @return true if the mouse action is a primary action */
        public boolean isPrimary() {
            return primary;
        }
        
        /** @return true if the MouseAction is a secondary action */
        public boolean isSecondary() {
            return secondary;
        }
    }

    /**
     * All state is static and shared by every viewport. WINDOW is active at start and is also the
     * initial override.
     */
    private static MouseAction activeAction = MouseAction.WINDOW;
    
    private static MouseAction savedAction = MouseAction.NO_ACTION;
    private static MouseAction overrideAction = MouseAction.WINDOW;
    private static boolean temporaryMode = false;
        
    private LeftMouseButtonActions() {
        //  prevent instantiation
    }
    
    /**
     * @return the actions which are marked as primary actions
     */
    public static List<MouseAction> primaryActions() {
        final List<MouseAction> actions = new ArrayList<MouseAction>();
        for (MouseAction action : MouseAction.values()) {
            if (action.isPrimary()) {
                actions.add(action);
            }
        }

        return actions;
    }

    /**
     * @return the actions which are marked as secondary actions
     */
    public static List<MouseAction> secondaryActions() {
        final List<MouseAction> actions = new ArrayList<MouseAction>();
        for (MouseAction action : MouseAction.values()) {
            if (action.isSecondary()) {
                actions.add(action);
            }
        }

        return actions;
    }
    
    /**
     * Returns the MouseAction matching a certain code. If no such MouseAction is found,
     * MouseAction.NO_ACTION is returned.
     * 
     * @param actionCode the code of the MouseAction
     * @return the MouseAction matching the code, or MouseAction.NO_ACTION if not found
     */
    public static MouseAction fromCode(final int actionCode) {
        // An unknown code yields NO_ACTION and never null.
        MouseAction action = MouseAction.NO_ACTION;
        
        for (MouseAction mouseAction : MouseAction.values()) {
            if (mouseAction.getCode() == actionCode) {
                action = mouseAction;
                break;
            }
        }
        
        return action;
    }
    
    /**
     * Updates the LMB button GUI with the new active action.
     * @param activeAction
     *            the currently active LMB action
     */
    public static void setActiveAction(final MouseAction activeAction) {
        // The field is set before the menu selection and the event, so listeners already read the
        // new value. In temporary mode, however, getActiveAction still returns the override.
        LeftMouseButtonActions.activeAction = activeAction;
        ResourceManager.getGroup(ResourceKey.VB_VIEWING_SECTION_ACTIONS)
                       .getChild(activeAction.getCommandKey())
                       .setSelected(true);
        EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.LEFT_MOUSE_BUTTON_ACTION_CHANGED));
    }
    
    /**
     * Gets the active LMB action.
     * @return The MouseAction or the override action if in temporaryMode.
     */
    public static MouseAction getActiveAction() {
        // While temporary mode is on, the override hides the active action.
        return isTemporaryMode() ? overrideAction : activeAction;
    }
    
    /**
     * Sets the saved action.
     * @param savedAction
     *            the saved action to restore as the active one
     */    
    public static void setSavedAction(final MouseAction savedAction) {
        LeftMouseButtonActions.savedAction = savedAction;
    }
    
    /**
     * Gets the saved action.
     * @return The saved MouseAction.
     */
    public static MouseAction getSavedAction() {
        return savedAction;
    }
   
    /**
     * Sets the state of the temporaryMode flag.
     * @param temporaryMode
     *            true for override the active action temporarily,
     *            false otherwise
     */    
    public static void setTemporaryMode(final boolean temporaryMode) {
        LeftMouseButtonActions.temporaryMode = temporaryMode;
    }
    
    /**
     * Returns whether the temporaryMode is set or not.
     * @return true if the override action is currently active, false otherwise
     */
    public static boolean isTemporaryMode() {
        return temporaryMode;
    }
    
    /**
     * Sets the current override action.
     * @param overrideAction
     *            the mouse action to set temporarily as the active one
     */
    public static void setOverrideAction(final MouseAction overrideAction) {
        LeftMouseButtonActions.overrideAction = overrideAction;
    }
    
    /**
     * Returns the current override action.
     * @return The MouseAction to override the active LMB action
     */
    public static MouseAction getOverrideAction() {
        return overrideAction;
    }
    
    /**
     * Makes the next secondary action which is applicable to the image the
     * active one and leaves the temporary mode.
     */
    public static void advanceAction(final ImageViewportModel viewportModel) {
        // Walks the secondary actions in declaration order and wraps around. Example: with ZOOM
        // active (index 3), it tries ROTATE (4), then TOMOSYNTHESE_SLAB (5), then PAN (0), which
        // is always applicable. An active action missing from the list gives index -1, so the walk
        // starts at PAN.
        final List<MouseAction> secondaryActions = secondaryActions();
        int index = secondaryActions.indexOf(activeAction);
        boolean isApplicable = false;
        MouseAction action = activeAction;

        // Without image information the active action is kept, but temporary mode is still cleared
        // and the event is still sent.
        if (viewportModel.getDicomInformation() != null) {
            while (!isApplicable) {
                index = nextIndex(secondaryActions, index);
                action = secondaryActions.get(index);
                isApplicable = isApplicable(action, viewportModel);
                // Coming back to the starting action ends the loop even if that action is not
                // applicable.
                if (action.equals(activeAction)) {
                    isApplicable = true;
                }
            }
        }
        setTemporaryMode(false);
        setActiveAction(action);
    }
    
    /**
     * Temporarily overrides the active action if it is not applicable to the
     * image, otherwise restores the saved action as override action.
     */
    public static void toggleAction(final ImageViewportModel viewportModel) {
        // Does nothing without image information. Actions that isApplicable can reject (WINDOW,
        // NAVIGATE, ROTATE, TOMOSYNTHESE_SLAB) each get an override below.
        if (viewportModel.getDicomInformation() != null) {
            if (!isApplicable(activeAction, viewportModel)) {
                setSavedAction(activeAction);
                setTemporaryMode(true);

                if (MouseAction.ROTATE.equals(activeAction)
                        || MouseAction.TOMOSYNTHESE_SLAB.equals(activeAction)) {
                    setOverrideAction(viewportModel.getDicomInformation().windowLevelEnabled ? MouseAction.WINDOW
                            : MouseAction.ZOOM);
                } else if (MouseAction.WINDOW.equals(activeAction)) {
                    setOverrideAction(MouseAction.ZOOM);
                } else if (MouseAction.NAVIGATE.equals(activeAction)) {
                    // The override is set without checking whether ROTATE itself applies.
                    setOverrideAction(MouseAction.ROTATE);
                }
            } else {
                // Whatever was saved becomes the override, possibly NO_ACTION. Clearing temporary
                // mode makes getActiveAction return the active action again.
                setOverrideAction(savedAction);
                setSavedAction(MouseAction.NO_ACTION);
                setTemporaryMode(false);
            }
        }
    }
    
    /**
     * Wraps to 0 after the last entry. A current index of -1 also yields 0.
     */
    private static int nextIndex(final List<MouseAction> actions, final int currentIndex) {
        return (currentIndex + 1 < actions.size()) ? currentIndex + 1 : 0;
    }

    private static boolean isApplicable(final MouseAction action, final ImageViewportModel viewportModel) {
        boolean retVal = true;
        final DicomImage dicomInformation = viewportModel.getDicomInformation();

        // Only these four actions can be inapplicable, and every other action always applies.
        // Callers ensure the image information is not null.
        switch (action) {
        case WINDOW:
            retVal = dicomInformation.windowLevelEnabled;
            break;
        case NAVIGATE:
            retVal = !dicomInformation.isThreeDimensional();
            break;
        case ROTATE:
            retVal = isRotateAllowed(viewportModel);
            break;
        case TOMOSYNTHESE_SLAB:
           // Needs both a tomosynthesis license and a tomosynthesis image.
           retVal = (LicenseManager.getInstance().isTomo() && dicomInformation.getImageStateModel().getDicomInformation().isTomosynthesis()); 
           break;
        default:
            retVal = true;
            break;
        }
        return retVal;
    }

    private static boolean isRotateAllowed(final ImageViewportModel viewportModel) {
        final DicomImage dicomInformation = viewportModel.getDicomInformation();
        final boolean mprRestricted = isMprRestricted(viewportModel);
        // A multi-frame image counts only when it is not shown in single-frame mode. Rotation is
        // also blocked while a curved MPR state exists for the viewport.
        final boolean multiframe = dicomInformation.multiFrame && !dicomInformation.isSingleFrameMode();
        final boolean threeDimensional = dicomInformation.isThreeDimensional();
        final boolean curveEditable = CurvedMprHandler.isCurvedEditable(viewportModel);
        return (multiframe || threeDimensional || curveEditable) && !mprRestricted;
    }

    private static boolean isMprRestricted(final ImageViewportModel viewportModel) {
        return CurvedMprStateChecker.getInstance().containsCurveState(viewportModel);
    }

}
