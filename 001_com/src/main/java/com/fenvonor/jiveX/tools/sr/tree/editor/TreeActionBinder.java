/*
 * Registers seven command actions with a shared action registry, each forwarding its event to one
 * method of the tree controller, and later removes them again by command key. The registry is kept
 * for that removal, while the controller is captured only by the anonymous actions. Construction
 * does the registering; unregisterAll is the matching teardown.
 */
package com.fenvonor.jiveX.tools.sr.tree.editor;

import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.COPY_COMMAND;
import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.NODE_CREATE_COMMAND;
import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.NODE_DELETE_COMMAND;
import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.NODE_EDIT_COMMAND;
import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.SAVE_COMMAND;
import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.SEARCH_COMMAND;
import static com.fenvonor.jiveX.tools.sr.tree.editor.TreeCommands.SELECT_COMMAND;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Binder for tree based actions. This class binds <code>Action</code>s to
 * their implementation in the tree controller.
 */
public class TreeActionBinder {

    /**
     * Kept for unregisterAll; both registration and removal go through this registry by command
     * key.
     */
    private final ResourceActionRegistry actionManager;

    /**
     * Creates a new instance of this binder and registers <code>Action</code>s with the handler.
     * 
     * @param aManager
     *            the action manager
     * @param aHandler
     *            the tree controller
     */
    public TreeActionBinder(final ResourceActionRegistry aManager,
            final TreeController aHandler) {
        actionManager = aManager;

        // Each action is keyed by its command constant, which registerAction uses for its
        // duplicate check.
        registerAction(new BaseAction(COPY_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                aHandler.copyNode();
            }
        });

        registerAction(new BaseAction(SEARCH_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                aHandler.search();
            }
        });

        registerAction(new BaseAction(SELECT_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The event source is cast to Component to serve as the dialog owner; a source of
                // another type throws ClassCastException.
                aHandler.selectNode((Component) e.getSource());
            }
        });

        registerAction(new BaseAction(SAVE_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                aHandler.saveTree((Component) e.getSource());
            }
        });

        registerAction(new BaseAction(NODE_DELETE_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                aHandler.deleteNode();
            }
        });

        registerAction(new BaseAction(NODE_EDIT_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                aHandler.createNode();
            }
        });

        registerAction(new BaseAction(NODE_CREATE_COMMAND) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                aHandler.editNode();
            }
        });
    }

    private void registerAction(final BaseAction action) {
        // If an action already holds this key, it stays registered and this one is dropped, so a
        // second binder leaves the first registration in place.
        if (!actionManager.hasAction(action.getActionCommandKey())) {
            actionManager.registerAction(action);
        }
    }

    /**
     * Tries to unregister all actions from action manager.
     */
    public void unregisterAll() {
        // Removal goes by key, so an action that other code registered under one of these keys is
        // removed as well.
        unregister(COPY_COMMAND);
        unregister(SEARCH_COMMAND);
        unregister(SELECT_COMMAND);
        unregister(SAVE_COMMAND);
        unregister(NODE_DELETE_COMMAND);
        unregister(NODE_EDIT_COMMAND);
        unregister(NODE_CREATE_COMMAND);
    }

    private void unregister(final String action) {
        // Keys not present are skipped, so a second call to unregisterAll has no further effect.
        if (actionManager.hasAction(action)) {
            actionManager.removeAction(action);
        }
    }

}
