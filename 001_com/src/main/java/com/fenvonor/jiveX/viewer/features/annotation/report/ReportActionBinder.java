/*
 * Registers the report feature's commands in the annotation action registry, and removes them
 * again. Each command is an anonymous action that forwards to one ReportController method. An id
 * already in the registry is left untouched, so a second binder does not replace the first
 * binder's actions, and those keep calling the first controller. The three show-filter commands
 * are check actions that behave as a radio group. Picking one unchecks the other two before the
 * controller applies the filter, and show-all starts checked.
 */
package com.fenvonor.jiveX.viewer.features.annotation.report;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

/**
 * Binds the given controller object to the actions of the report feature.
 *
 */
public class ReportActionBinder {
    private final ResourceActionRegistry resources;
    private final ReportController controller;

    public ReportActionBinder(ReportController controller) {
        this.resources = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);
        this.controller = controller;
        // Installing from the constructor makes the commands available as soon as the binder
        // exists; calling installCommands again adds nothing because every registration is guarded
        // by hasAction.
        installCommands();
    }

    public void installCommands() {
        // The guard keeps an existing action, and the controller it captured, in place instead of
        // registering a duplicate id.
        if (!resources.hasAction(ReportCommands.PREV_ANNO_ELEM_CMD)){
            resources.registerAction(new BaseAction(ReportCommands.PREV_ANNO_ELEM_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.prevAnnotationElement();
                }
            });
        }

        if(!resources.hasAction(ReportCommands.NEXT_ANNO_ELEM_CMD)){
            resources.registerAction(new BaseAction(ReportCommands.NEXT_ANNO_ELEM_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.nextAnnotationElement();
                }
            });
        }

        if (!resources.hasAction(ReportCommands.PREV_ANNO_STACK_CMD)){
            resources.registerAction(new BaseAction(ReportCommands.PREV_ANNO_STACK_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.prevAnnotationStack();
                }
            });
        }

        if(!resources.hasAction(ReportCommands.NEXT_ANNO_STACK_CMD)){
            resources.registerAction(new BaseAction(ReportCommands.NEXT_ANNO_STACK_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.nextAnnotationStack();
                }
            });
        }

        if (!resources.hasAction(ReportCommands.SELECT_FINDING_CMD)) {
            resources.registerAction(new BaseAction(ReportCommands.SELECT_FINDING_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.selectFinding();
                }
            });
        }

        if (!resources.hasAction(ReportCommands.SELECT_FINDING_TYPE_CMD)) {
            resources.registerAction(new BaseAction(ReportCommands.SELECT_FINDING_TYPE_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.selectFindingType();
                }
            });
        }

        if (!resources.hasAction(ReportCommands.SHOW_ALL_CMD)) {
            // The three check actions are registered in the order show-all, show-confirmed,
            // show-not-rejected.
            CheckAction action = new CheckAction(ReportCommands.SHOW_ALL_CMD) {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Siblings are looked up in the registry when the event fires, not captured
                    // here, because show-confirmed and show-not-rejected are registered only after
                    // this action is built.
                    resources
                    .getAction(ReportCommands.SHOW_CONFIRMED_CMD)
                    .setSelected3(false);
                    resources
                    .getAction(ReportCommands.SHOW_NOTREJECTED_CMD)
                    .setSelected3(false);
                    // The check states are updated before the controller call, so the group
                    // already shows this filter when it is applied.
                    controller.showAll();
                }
            };
            // Only show-all starts checked, so exactly one of the three filter actions is selected
            // at first.
            action.setSelected3(true);
            resources.registerAction(action);
        }

        if (!resources.hasAction(ReportCommands.SHOW_CONFIRMED_CMD)) {
            CheckAction action = new CheckAction(ReportCommands.SHOW_CONFIRMED_CMD) {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    resources
                    .getAction(ReportCommands.SHOW_ALL_CMD)
                    .setSelected3(false);
                    resources
                    .getAction(ReportCommands.SHOW_NOTREJECTED_CMD)
                    .setSelected3(false);
                    controller.showConfirmed();
                }
            };
            // Starts unchecked because show-all is the initial filter.
            action.setSelected3(false);
            resources.registerAction(action);
        }

        if (!resources.hasAction(ReportCommands.SHOW_NOTREJECTED_CMD)) {
            CheckAction action = new CheckAction(ReportCommands.SHOW_NOTREJECTED_CMD) {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    resources
                    .getAction(ReportCommands.SHOW_ALL_CMD)
                    .setSelected3(false);
                    resources
                    .getAction(ReportCommands.SHOW_CONFIRMED_CMD)
                    .setSelected3(false);
                    controller.showNotRejected();
                }
            };
            action.setSelected3(false);
            resources.registerAction(action);
        }

        // The controller reads the chosen name from the model's login combo, not from the event.
        if (!resources.hasAction(ReportCommands.SELECT_LOGIN_NAME_CMD)) {
            resources.registerAction(new BaseAction(ReportCommands.SELECT_LOGIN_NAME_CMD) {

                @Override
                public void actionPerformed(ActionEvent anEvt) {
                    controller.selectLoginName();
                }
            });
        }
    }

    /**
     * Removes each of the ten command ids that is present, whichever binder registered it;
     * repeated calls are allowed. A later installCommands call then registers new actions bound to
     * that binder's controller.
     */
    public void uninstallCommands() {
        if (resources.hasAction(ReportCommands.PREV_ANNO_ELEM_CMD)) {
            resources.removeAction(ReportCommands.PREV_ANNO_ELEM_CMD);
        }

        if (resources.hasAction(ReportCommands.NEXT_ANNO_ELEM_CMD)) {
            resources.removeAction(ReportCommands.NEXT_ANNO_ELEM_CMD);
        }
        if (resources.hasAction(ReportCommands.PREV_ANNO_STACK_CMD)) {
            resources.removeAction(ReportCommands.PREV_ANNO_STACK_CMD);
        }

        if (resources.hasAction(ReportCommands.NEXT_ANNO_STACK_CMD)) {
            resources.removeAction(ReportCommands.NEXT_ANNO_STACK_CMD);
        }
        if (resources.hasAction(ReportCommands.SELECT_FINDING_CMD)) {
            resources.removeAction(ReportCommands.SELECT_FINDING_CMD);
        }
        if (resources.hasAction(ReportCommands.SELECT_FINDING_TYPE_CMD)) {
            resources.removeAction(ReportCommands.SELECT_FINDING_TYPE_CMD);
        }
        if (resources.hasAction(ReportCommands.SHOW_ALL_CMD)) {
            resources.removeAction(ReportCommands.SHOW_ALL_CMD);
        }
        if (resources.hasAction(ReportCommands.SHOW_CONFIRMED_CMD)) {
            resources.removeAction(ReportCommands.SHOW_CONFIRMED_CMD);
        }
        if (resources.hasAction(ReportCommands.SHOW_NOTREJECTED_CMD)) {
            resources.removeAction(ReportCommands.SHOW_NOTREJECTED_CMD);
        }
        if (resources.hasAction(ReportCommands.SELECT_LOGIN_NAME_CMD)) {
            resources.removeAction(ReportCommands.SELECT_LOGIN_NAME_CMD);
        }
    }
}
