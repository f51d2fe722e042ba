package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.resources.actions.ToggleAction;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingHelper;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineModel2;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Builds the cine actions, registers each with the model's resource manager and sets their
 * starting selection. Every action keeps a back reference to this instance and reaches the model,
 * resources and logger through it.
 */
public class CineControls {
    CineModel2 cineModel = null;
    ResourceManager resources = null;
    Logger logger = null;
    private FunctionHandler controller = null;

    public CineControls(CineModel2 cineModel, Logger logger) {
        this.cineModel = cineModel;
        this.logger = logger;
        // The constructor reads the resources from the model right away, so a null model fails
        // here with a NullPointerException.
        this.resources = this.cineModel.getResources();
        // Registration has to come before applyInitialStates, because that method looks actions up
        // by command and needs them to be registered already.
        this.registerActions();
        this.applyInitialStates();
    }

    private void registerActions() {
        this.resources.register(new FrameNavFirstAction(this, CineConstants.FRAME_NAV_FIRST_COMMAND));
        this.resources.register(new FrameNavPrevAction(this, CineConstants.FRAME_NAV_PREV_COMMAND));
        this.resources.register(new FrameNavNextAction(this, CineConstants.FRAME_NAV_NEXT_COMMAND));
        this.resources.register(new FrameNavLastAction(this, CineConstants.FRAME_NAV_LAST_COMMAND));

        this.resources.register(new ImageNavFirstAction(this, CineConstants.IMAGE_NAV_FIRST_COMMAND));
        this.resources.register(new ImageNavPrevAction(this, CineConstants.IMAGE_NAV_PREV_COMMAND));
        this.resources.register(new ImageNavNextAction(this, CineConstants.IMAGE_NAV_NEXT_COMMAND));
        this.resources.register(new ImageNavLastAction(this, CineConstants.IMAGE_NAV_LAST_COMMAND));

        this.resources.register(new SameSpeedAction(this, CineConstants.SAME_SPEED_COMMAND));
        this.resources.register(new CineForwardsAction(this, CineConstants.CINE_FORWARDS_COMMAND));
        this.resources.register(new CineBackwardsAction(this, CineConstants.CINE_BACKWARDS_COMMAND));
        this.resources.register(new CineResetFrameRateAction(this, CineConstants.CINE_RESET_DEFAULT_FRAME_RATE_COMMAND));
        this.resources.register(new CineSetStartAction(this, CineConstants.CINE_SET_START_COMMAND));
        this.resources.register(new CineSetEndAction(this, CineConstants.CINE_SET_END_COMMAND));
        this.resources.register(new CineResetRangeAction(this, CineConstants.CINE_RESET_RANGE_COMMAND));
        // The loop toggle has no handler of its own and only holds its selection state.
        this.resources.register(new ToggleAction(CineConstants.CINE_LOOP_COMMAND));

        this.resources.register(new MultiFrameAutoPlayAction(this, CineConstants.MULTI_FRAME_AUTO_PLAY_COMMAND));
        this.resources.register(new MultiFrameCyclingAction(this, CineConstants.MULTI_FRAME_CYCLING_COMMAND));
        this.resources.register(new MultiFrameShowEcgAction(this, CineConstants.MULTI_FRAME_SHOW_ECG_COMMAND));

        this.resources.register(new CinePlayAction(this, CineConstants.CINE_PLAY_COMMAND));
        this.resources.register(new CineStopAction(this, CineConstants.CINE_STOP_COMMAND));
        this.resources.register(new CinePlayStopAction(this, CineConstants.CINE_PLAY_STOP_COMMAND));
        this.resources.register(new CineSpeedFasterAction(this, CineConstants.CINE_SPEED_FASTER_COMMAND));
        this.resources.register(new CineSpeedSlowerAction(this, CineConstants.CINE_SPEED_SLOWER_COMMAND));
        this.resources.register(new CinePlayFocusedAction(this, CineConstants.CINE_PLAY_FOCUSED_COMMAND));
        this.resources.register(new CinePlayLinkedAction(this, CineConstants.CINE_PLAY_LINKED_COMMAND));
        this.resources.register(new CinePlayVisibleAction(this, CineConstants.CINE_PLAY_VISIBLE_COMMAND));
        this.resources.register(new ShowCinePopupAction(this, CineConstants.SHOW_CINE_POPUP_COMMAND));
    }

    /**
     * Forwards is selected by itself, so its early return leaves backwards alone. Focused play is
     * also the default, which matches mode 0.
     */
    private void applyInitialStates() {
        this.resources.getAction(CineConstants.SAME_SPEED_COMMAND).setSelected(true);
        this.resources.getAction(CineConstants.CINE_FORWARDS_COMMAND).setSelected(true);
        this.resources.getAction(CineConstants.CINE_LOOP_COMMAND).setSelected(true);
        this.resources.getAction(CineConstants.CINE_PLAY_FOCUSED_COMMAND).setSelected(true);
    }

    // Closes the popup menu that contains the event source, if there is one.
    static void hidePopupMenu(ActionEvent event) {
        // The event source must be a Container, or this cast fails. The loop walks up through the
        // parents and closes only the first popup it finds. With no popup above the source,
        // nothing happens.
        for (Container source = (Container)event.getSource(); source != null; source = source.getParent()) {
            if (source instanceof JPopupMenu) {
                ((JPopupMenu)source).setVisible(false);
                break;
            }
        }
    }

    /**
     * The target is looked up on first use, not in the constructor, so the viewer context only
     * needs it by the time an action runs. A null result is looked up again on the next call.
     */
    final FunctionHandler getController() {
        if (controller == null) {
            this.controller = cineModel.getViewerContext().getFunctionCommandTarget();
        }

        return controller;
    }

    /**
     * A failure is logged and not rethrown, so the caller still goes on to show the component.
     */
    void updateComponentTreeUI(JComponent component) {
        try {
            SwingHelper.updateComponentTreeUI(component);
        } catch (Exception ex) {
            this.logger.error("Error while updating component tree UI: " + ex, ex);
        }
    }
}
