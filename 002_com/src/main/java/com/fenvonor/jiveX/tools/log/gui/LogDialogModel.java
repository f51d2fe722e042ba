/*
 * Binds the log dialog's commands to named actions. On construction it fetches the dialog's
 * ModelViewAccess and registers one VisusAction per command key. Each action's actionPerformed
 * only calls the matching cmd method on the same dialog. The model keeps no other state, so all
 * command behaviour lives in the dialog.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.event.ActionEvent;

public class LogDialogModel {
    LogDialog logDialog;
    
    public LogDialogModel(LogDialog logDialog) {
        this.logDialog = logDialog;
        
        initActions(logDialog);
    }
    
    /**
     * The parameter is final so the anonymous actions can capture it, and every action calls back
     * into this one dialog instance.
     */
    void initActions(final LogDialog logDialog) {
        ModelViewAccess modelViewAccess = logDialog.getModelViewAcces();
        
        modelViewAccess.addAction(new VisusAction("CMD_SEARCH") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdSearch();
            }
        });

        modelViewAccess.addAction(new VisusAction("CMD_ZOOM_IN") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdZoomIn();
            }
        });

        modelViewAccess.addAction(new VisusAction("CMD_ZOOM_OUT") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdZoomOut();
            }
        });

        modelViewAccess.addAction(new VisusAction("CMD_CLOSE") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdClose();
            }
        });

        modelViewAccess.addAction(new VisusAction("CMD_CLEAR_LOG") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdClearLog();
            }
        });

        // Unlike the other actions, this one passes its ActionEvent on, so cmdUpdateLog can read
        // the event's source and command.
        modelViewAccess.addAction(new VisusAction("NOT_USED") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdUpdateLog(e);
            }
        });

        modelViewAccess.addAction(new VisusAction("CMD_RELOAD_LOG") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdReloadLog();
            }
        });

        modelViewAccess.addAction(new VisusAction("CMD_CONFIG_LOG") {
            public void actionPerformed(ActionEvent e) {
                logDialog.cmdConfigLog();
            }
        });
        
    }
}
